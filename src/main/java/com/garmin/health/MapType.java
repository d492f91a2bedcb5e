/*
 * Map type codes as an enum; fromCode scans the constants and falls back to INVALID.
 */
package com.garmin.health;

public enum MapType {
  GARMIN((short)0x01),
  BIRDS_EYE((short)0x02),
  CUSTOM((short)0x03),
  INVALID((short)0xFF);

  protected short code;

  private MapType(short code) {
    this.code = code;
  }

  public static MapType fromCode(Short code) {
    MapType byCode = MapType.INVALID;
    for (MapType value : MapType.values()) {
      // Unboxes code, so a null argument throws; 0x03 gives CUSTOM, 0x07 gives INVALID.
      if (code == value.code) {
        byCode = value;
        break;
      }
    }

    return byCode;
  }

  public static String toName(MapType value) {
    return value.name();
  }

  public short getCode() {
    return code;
  }
}
