package com.garmin.health;

public enum RepeatMode {
  OFF((short) 0),
  ONCE((short) 1),
  REPEAT((short) 2),
  INVALID((short) 255);

  protected short value;

  RepeatMode(short value2) {
    value = value2;
  }

  /**
   * Retrieves the RepeatMode enumeration associated with the specified value.
   *
   * @param value code used to look up the associated value.
   * @return Associated RepeatMode enumeration value, else if not found, INVALID.
   */
  public static RepeatMode fromCode(Short value) {
    for (RepeatMode enm : RepeatMode.values()) {
      // Unboxes the Short, so null throws NullPointerException; any code matching no constant,
      // such as 7, returns INVALID.
      if (value == enm.value) {
        return enm;
      }
    }
    return INVALID;
  }

  public static String nameOf(RepeatMode value) {
    // Throws NullPointerException when given null.
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
