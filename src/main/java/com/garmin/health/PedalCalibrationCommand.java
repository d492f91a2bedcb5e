/*
 * Pairs each pedal calibration command with a short code, where codes start at 1 and 0 has no
 * constant; fromValue searches every constant and returns INVALID when no code matches.
 */
package com.garmin.health;

/** Represents pedal calibration commands. */
public enum PedalCalibrationCommand {
  FORCE_MANUAL_OFFSET((short) 1),
  SET_INNER_OFFSETS((short) 2),
  SET_OUTER_OFFSET((short) 3),
  SET_VEX_OFFSET((short) 4),
  RE_BOOT((short) 5),
  CLEAR_MANUAL_OFFSET((short) 6),
  INVALID((short) 255);

  protected short value;

  PedalCalibrationCommand(short value) {
    this.value = value;
  }

  /**
   * For example fromValue((short) 0) returns INVALID, and a null argument throws
   * NullPointerException when unboxed.
   */
  public static PedalCalibrationCommand fromValue(Short x) {
    for (PedalCalibrationCommand object : PedalCalibrationCommand.values()) {
      if (x == object.value) {
        return object;
      }
    }
    return INVALID;
  }

  public static String nameOf(PedalCalibrationCommand x) {
    return x.name();
  }

  public short getValue() {
    return value;
  }
}
