/*
 * Maps alert settings to short codes and back; fromCode returns INVALID (255) for any code no
 * constant carries.
 */
package com.garmin.health;

public enum AlertType2 {
  OFF((short) 0),
  TONE((short) 1),
  VIBRATE((short) 2),
  TONE_AND_VIBRATE((short) 3),
  INVALID((short) 255);

  protected short code;

  AlertType2(short code) {
    this.code = code;
  }

  /**
   * The Short is unboxed for the == test, so a null code throws NullPointerException; 3 gives
   * TONE_AND_VIBRATE and 7 gives INVALID.
   */
  public static AlertType2 fromCode(Short code) {
    for (AlertType2 value : values()) {
      if (code == value.code) return value;
    }
    return INVALID;
  }

  public static String nameOf(AlertType2 value) {
    return value.name();
  }

  public short getCode() {
    return code;
  }
}
