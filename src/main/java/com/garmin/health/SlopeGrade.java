package com.garmin.health;

public enum SlopeGrade {
  DESCENT((short) 0),
  LOW((short) 1),
  MODERATE((short) 2),
  STEEP((short) 3),
  STEEPER((short) 4),
  STEEPEST((short) 5),
  /**
   * Code 255 and any unknown code both resolve to INVALID.
   */
  INVALID((short) 255);

  protected short value;

  SlopeGrade(short value2) {
    value = value2;
  }

  /**
   * Retrieves the SlopeGrade enumeration associated with the specified value.
   *
   * @param value code used to look up the associated value.
   * @return Associated SlopeGrade enumeration value, else if not found, INVALID.
   */
  public static SlopeGrade fromCode(Short value) {
    for (SlopeGrade enm : SlopeGrade.values()) {
      // Unboxes the Short, so a null code throws NullPointerException; unmatched codes fall
      // through to INVALID.
      if (value == enm.value) {
        return enm;
      }
    }
    return INVALID;
  }

  public static String nameOf(SlopeGrade value) {
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
