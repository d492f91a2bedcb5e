/*
 * Match type codes as an enum with a linear code lookup that returns INVALID for unknown codes.
 */
package com.garmin.health;

public enum MatchType {
  GENERIC_WIN_LOSS_RESULT((short)0x00),
  GENERIC_PLACEMENT_RESULT((short)0x01),
  SANDBOX((short)0x02),
  MATCH_PLAY((short)0x03),
  BATTLE_ROYALE((short)0x04),
  INVALID((short)0xFF);

  protected short code;

  private MatchType(short code) {
    this.code = code;
  }

  public static MatchType fromCode(Short code) {
    MatchType byCode = MatchType.INVALID;
    for (MatchType value : MatchType.values()) {
      // The Short argument is unboxed here, so it must not be null; for example 0x04 returns
      // BATTLE_ROYALE and 0x09 returns INVALID.
      if (code == value.code) {
        byCode = value;
        break;
      }
    }

    return byCode;
  }

  public static String toName(MatchType value) {
    return value.name();
  }

  public short getCode() {
    return code;
  }
}
