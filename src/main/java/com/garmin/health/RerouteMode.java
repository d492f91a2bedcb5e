/*
 * Reroute behaviour codes as an enum, converted from a code by linear scan with INVALID as the
 * fallback.
 */
package com.garmin.health;

public enum RerouteMode {
  ALWAYS_PAUSE((short)0x00),
  ALWAYS_REROUTE((short)0x01),
  PROMPT((short)0x02),
  PROMPT_AND_COUNTDOWN((short)0x03),
  INVALID((short)0xFF);

  protected short code;

  private RerouteMode(short code) {
    this.code = code;
  }

  public static RerouteMode fromCode(Short code) {
    RerouteMode byCode = RerouteMode.INVALID;
    for (RerouteMode value : RerouteMode.values()) {
      // code is unboxed for the comparison, so null must not be passed; 0x02 yields PROMPT.
      if (code == value.code) {
        byCode = value;
        break;
      }
    }

    return byCode;
  }

  public static String toName(RerouteMode value) {
    return value.name();
  }

  public short getCode() {
    return code;
  }
}
