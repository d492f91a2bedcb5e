package com.garmin.health;

public enum BikePosition {
  BASELINE((short) 0),
  TOPS((short) 1),
  HOODS((short) 2),
  DROPS((short) 3),
  AERO_BARS((short) 4),
  /**
   * Both code 255 and any unknown code come back as INVALID, so the two cannot be told apart.
   */
  INVALID((short) 255);

  protected short value;

  BikePosition(short value2) {
    value = value2;
  }

  /**
   * Retrieves the BikePosition enumeration associated with the specified value.
   *
   * @param value code used to look up the associated value.
   * @return Associated BikePosition enumeration value, else if not found, INVALID.
   */
  public static BikePosition fromCode(Short value) {
    for (BikePosition enm : BikePosition.values()) {
      // The Short is unboxed, so a null code throws NullPointerException.
      if (value == enm.value) {
        return enm;
      }
    }
    return INVALID;
  }

  public static String nameOf(BikePosition value) {
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
