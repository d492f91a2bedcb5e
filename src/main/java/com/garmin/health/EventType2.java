/*
 * Maps event kinds to fixed short codes and back, with INVALID as the answer for any code that no
 * constant carries.
 */
package com.garmin.health;

public enum EventType2 {
    ERROR((short) 0),
    WARNING((short) 1),
    START((short) 2),
    STOP((short) 3),
    LAP((short) 4),
    RESUME((short) 5),
    CLEAR((short) 6),
    BUTTON_UP((short) 7),
    BUTTON_DOWN((short) 8),
    BUTTON_ENTER((short) 9),
    BUTTON_LAP((short) 10),
    BUTTON_LIGHT((short) 11),
    MODE_SETTINGS((short) 12),
    MODE_SESSION((short) 13),
    END((short) 14),
    PEDAL_POSITION_TRUTH((short) 15),
    MARKER((short) 16),
    START_ANTFS((short) 17),
    STOP_ANTFS((short) 18),
    INVALID((short) 255);

  protected short value;

  EventType2(short value) {
    this.value = value;
  }

  /**
   * Does a linear scan over values(). The argument must not be null, because the comparison
   * unboxes it. Example: 4 returns LAP, and 19 falls through to INVALID.
   */
  public static EventType2 fromValue(Short value) {
    for (EventType2 type : values()) {
      if (value == type.value) {
        return type;
      }
    }
      // This is reached only for unmatched codes. The code 255 is matched inside the loop and also
      // yields INVALID.
      return INVALID;
  }

  public static String nameOf(EventType2 eventType) {
    return eventType.name();
  }

  public short getValue() {
    return value;
  }
}
