package com.garmin.health;

/**
 * Codes run contiguously from 0x00 to 0x27 (0 to 39) in declaration order. So each constant's
 * ordinal equals its code, except INVALID, whose code is 255.
 */
public enum TrainingStatus2 {
  NO_STATUS_1((short) 0x0000),
  NO_STATUS_2((short) 0x0001),
  DETRAINING((short) 0x0002),
  RECOVERY_1((short) 0x0003),
  RECOVERY_2((short) 0x0004),
  MAINTAINING_1((short) 0x0005),
  MAINTAINING_2((short) 0x0006),
  MAINTAINING_3((short) 0x0007),
  MAINTAINING_4((short) 0x0008),
  MAINTAINING_5((short) 0x0009),
  MAINTAINING_6((short) 0x000A),
  MAINTAINING_7((short) 0x000B),
  PRODUCTIVE_1((short) 0x000C),
  PRODUCTIVE_2((short) 0x000D),
  PRODUCTIVE_3((short) 0x000E),
  PRODUCTIVE_4((short) 0x000F),
  PRODUCTIVE_5((short) 0x0010),
  PRODUCTIVE_6((short) 0x0011),
  PRODUCTIVE_7((short) 0x0012),
  PRODUCTIVE_8((short) 0x0013),
  PRODUCTIVE_9((short) 0x0014),
  PRODUCTIVE_10((short) 0x0015),
  PEAKING_1((short) 0x0016),
  PEAKING_2((short) 0x0017),
  OVERREACHING_1((short) 0x0018),
  OVERREACHING_2((short) 0x0019),
  OVERREACHING_3((short) 0x001A),
  OVERREACHING_4((short) 0x001B),
  OVERREACHING_5((short) 0x001C),
  UNPRODUCTIVE_1((short) 0x001D),
  UNPRODUCTIVE_2((short) 0x001E),
  UNPRODUCTIVE_3((short) 0x001F),
  UNPRODUCTIVE_4((short) 0x0020),
  UNPRODUCTIVE_5((short) 0x0021),
  UNPRODUCTIVE_6((short) 0x0022),
  STRAINED_1((short) 0x0023),
  STRAINED_2((short) 0x0024),
  STRAINED_3((short) 0x0025),
  STRAINED_4((short) 0x0026),
  STRAINED_5((short) 0x0027),
  INVALID((short) 0xFF);

  protected short code;

  TrainingStatus2(short code) {
    this.code = code;
  }

  /**
   * Generate item from the code value.
   *
   * @param code The code value.
   * @return The item stands for code, or the item of INVALID if the code is not in available range.
   */
  public static TrainingStatus2 fromCode(Short code) {
    TrainingStatus2[] trainingStatus2S = TrainingStatus2.values();
    for (TrainingStatus2 item : trainingStatus2S) {
      // Linear scan over all 41 constants. Comparing against the unboxed code means a null
      // argument throws NullPointerException. Any other unmatched code returns INVALID.
      if (code == item.code) {
        return item;
      }
    }
    return TrainingStatus2.INVALID;
  }

  /**
   * Get the name of the item.
   *
   * @param zone The zone specify the item.
   * @return The name of the item.
   */
  public static String statusName(TrainingStatus2 zone) {
    // A null zone throws NullPointerException.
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
