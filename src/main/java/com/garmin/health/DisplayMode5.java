package com.garmin.health;

public enum DisplayMode5 {
  AT_DEPTH ((short) 0),
  ALWAYS_ON ((short) 1),
  INVALID ((short) 255);


  protected short value;
  private DisplayMode5(short value) {
    this.value = value;
  }

  /**
   * Unmatched numbers map to INVALID. The comparison unboxes value, so null throws
   * NullPointerException.
   */
  public static DisplayMode5 fromValue(Short value) {
    for (DisplayMode5 t : DisplayMode5.values()) {
      if (value == t.value) {
        return t;
      }
    }
    return INVALID;
  }

  public static String describe(DisplayMode5 dm) {
    return dm.name();
  }

  /**
   * Get the value of this type.
   * @return Numeric value of this type.
   */
  public short getValue() {
    return value;
  }

}
