/*
 * Maps each compass point to a short code from 0 to 7, with 255 as INVALID, and converts between
 * codes, constants and names.
 */
package com.garmin.health;

/**
 * Navigation Compass Directions
 */
public enum CompassDirection {

  NORTH((short) 0),

  NORTH_EAST((short) 1),

  EAST((short) 2),

  SOUTH_EAST((short) 3),

  SOUTH((short) 4),

  SOUTH_WEST((short) 5),

  WEST((short) 6),

  NORTH_WEST((short) 7),

  INVALID((short) 255);

  protected short value;

  CompassDirection(final short value) {
    this.value = value;
  }

  /**
   * Scans values() in order; an unmatched code such as 8 yields INVALID, and a null argument
   * throws NullPointerException on unboxing.
   */
  public static CompassDirection fromValue(final Short value) {
    for (final CompassDirection directionType : CompassDirection.values()) {
      if (value.shortValue() == directionType.getValue()) {
        return directionType;
      }
    }

    return CompassDirection.INVALID;
  }

  public static String toName(final CompassDirection direction) {
    return String.valueOf(direction.name());
  }

  public short getValue() {
    return this.value;
  }
}
