/*
 * Signal quality levels from NONE (0x00) to PRIME (0x05) as an enum, plus INVALID at 0xFF.
 */
package com.garmin.health;

public enum SignalQuality2 {
  NONE((short)0x00),
  POOR((short)0x01),
  LOW((short)0x02),
  MODERATE((short)0x03),
  HIGH((short)0x04),
  PRIME((short)0x05),
  INVALID((short)0xFF);

  protected short code;

  private SignalQuality2(short code) {
    this.code = code;
  }

  /**
   * Returns INVALID for any code outside the listed ones, for example 0x06; a null code throws on
   * unboxing.
   */
  public static SignalQuality2 fromCode(Short code) {
    SignalQuality2 byCode = SignalQuality2.INVALID;
    for (SignalQuality2 value : SignalQuality2.values()) {
      if (code == value.code) {
        byCode = value;
        break;
      }
    }

    return byCode;
  }

  public static String toName(SignalQuality2 value) {
    return value.name();
  }

  public short getCode() {
    return code;
  }
}
