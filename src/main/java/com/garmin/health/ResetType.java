package com.garmin.health;

/**
 * Codes 0x00 to 0x06 are contiguous. INVALID is 255, not -1, because the cast keeps 0xFF positive.
 */
public enum ResetType {
  BEFORE_WAKEUP_RESET((short) 0x00),
  AFTER_WAKEUP_RESET((short) 0x01),
  BEFORE_PRE_EXERCISE_RESET((short) 0x02),
  BEFORE_POST_EXERCISE_RESET((short) 0x03),
  AFTER_POST_EXERCISE_RESET((short) 0x04),
  BEFORE_UPDATE_PARAMETERS_RESET((short) 0x05),
  UPDATE_REALTIME_VARIABLES((short) 0x06),
  INVALID((short) 0xFF);

  protected short code;

  ResetType(short code) {
    this.code = code;
  }

  /**
   * Generate item from the code value.
   * @param code The code value.
   * @return The item stands for code, or the item of INVALID if the code is not in available range.
   */
  public static ResetType fromCode(Short code) {
    ResetType[] resetTypes = ResetType.values();
    for (ResetType item : resetTypes) {
      // Unboxes code, so a null argument throws NullPointerException. Any unmatched value falls
      // through to INVALID.
      if (code == item.code) {
        return item;
      }
    }
    return ResetType.INVALID;
  }

  /**
   * Get the name of the item.
   * @param zone The zone specify the item.
   * @return The name of the item.
   */
  public static String nameOf(ResetType zone) {
    return zone.name();
  }

  /**
   * Get the code of the item.
   * @return The code of the item.
   */
  public short getCode() {
    return code;
  }
}
