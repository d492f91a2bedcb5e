/*
 * Maps enable states to and from their short codes; fromCode checks every constant and returns
 * INVALID for any code that none of them uses.
 */
package com.garmin.health;

/** Enable state. */
public enum EnableState {

  /** Disabled. */
  DISABLED((short) (0)),

  /** Enabled. */
  ENABLED((short) (1)),

  BACKUP_ONLY((short) (2)),

  /** Invalid. */
  INVALID((short) (255));

  protected short code;

  private EnableState(short code) {
    this.code = code;
  }

  public static EnableState fromCode(Short value) {
    for (EnableState type : EnableState.values()) {
      // The Short argument is unboxed here, so a null value throws NullPointerException instead of
      // returning INVALID.
      if (value == type.code) {
        return type;
      }
    }
    return INVALID;
  }

  public short getCode() {
    return this.code;
  }

  public static String toName(final EnableState value) {
    return value.name();
  }
}
