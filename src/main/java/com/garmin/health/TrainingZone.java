package com.garmin.health;

/**
 * Codes run 0 to 7 in declaration order. INVALID is 255, not -1, because the cast keeps 0xFF
 * positive.
 */
public enum TrainingZone {
  UNKNOWN((short) 0),
  RECOVERY((short) 1),
  AEROBIC_BASE((short) 2),
  TEMPO((short) 3),
  LACTATE_THRESHOLD((short) 4),
  VO2MAX((short) 5),
  ANAEROBIC_CAPACITY((short) 6),
  SPEED((short) 7),
  INVALID((short) 0xFF);

  protected short code;

  TrainingZone(short code) {
    this.code = code;
  }

  /**
   * Generate item from the code value.
   *
   * @param code The code value.
   * @return The item stands for code, or the item of INVALID if the code is not in available range.
   */
  public static TrainingZone fromCode(Short code) {
    TrainingZone[] trainingZones = TrainingZone.values();
    for (TrainingZone item : trainingZones) {
      // Unboxing a null code throws NullPointerException. Unmatched codes return INVALID.
      if (code == item.code) {
        return item;
      }
    }
    return TrainingZone.INVALID;
  }

  /**
   * Get the name of the item.
   *
   * @param zone The zone specify the item.
   * @return The name of the item.
   */
  public static String zoneName(TrainingZone zone) {
    return zone.name();
  }

  /**
   * Get the code of the item.
   *
   * @return The code of the item.
   */
  public short getCode() {
    return code;
  }
}
