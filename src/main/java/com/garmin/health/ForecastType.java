/*
 * Maps forecast kinds to their stored short codes and back; codes not listed map to INVALID.
 */
package com.garmin.health;

public enum ForecastType {
  CURRENT((short)0),
  FORECAST((short)1),
  /**
   * Shares code 1 with FORECAST, so fromValue(1) always returns FORECAST, the first match in
   * declaration order.
   */
  HOURLY_FORECAST((short)1),
  DAILY_FORECAST((short)2),
  INVALID((short)255);

  protected short value;

  private ForecastType(short value) {
    this.value = value;
  }

  /**
   * The argument is unboxed for comparison, so it must not be null.
   */
  public static ForecastType fromValue(Short value) {
    for (ForecastType obj : ForecastType.values()) {
      if (value == obj.value) {
        return obj;
      }
    }
    return INVALID;
  }

  public static String toName(ForecastType value) {
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
