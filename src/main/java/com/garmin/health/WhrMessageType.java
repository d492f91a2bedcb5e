/*
 * Maps heart-rate status message kinds to their stored short codes; any code not listed maps to
 * INVALID.
 */
package com.garmin.health;

public enum WhrMessageType {
  WHR_STATUS_TAG_VALUE((short)0),
  WHR_CURRENT_GAIN_STATUS_KVP((short)1),
  WHR_STATUS_KVP((short)2),
  WHR_AGC_CONFIG_STATUS_KVP((short)3),
  WHR_HR_USAGE((short)4),
  INVALID((short)255);

  protected short value;

  private WhrMessageType(short value) {
    this.value = value;
  }

  /**
   * Linear search over the five real codes and INVALID; the argument is unboxed, so it must not be
   * null.
   */
  public static WhrMessageType fromValue(Short value) {
    for (WhrMessageType obj : WhrMessageType.values()) {
      if (value == obj.value) {
        return obj;
      }
    }
    return INVALID;
  }

  public static String toName(WhrMessageType value) {
    return value.name();
  }

  public short getValue() {
    return value;
  }
}
