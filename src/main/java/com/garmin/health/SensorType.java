/*
 * Pairs each sensor data layout with a short code, numbered consecutively from 0 to 27 with 255 as
 * INVALID; fromValue turns a received code back into its constant and getValue goes the other way.
 */
package com.garmin.health;

public enum SensorType {
  ACCEL_1X_1Y_1Z((short) 0),
  ACCEL_1X_1Y((short) 1),
  HRM((short) 2),
  ACCEL_2X_1X_1Y((short) 3),
  ACCEL_2X_1X_1Y_1Z((short) 4),
  WHRM((short) 5),
  PEDAL_FORCE_ACCEL((short) 6),
  PEDAL_FORCE_ACCEL_CAD((short) 7),
  PEDAL_FORCE_ACCEL_TEMP((short) 8),
  PEDAL_FORCE_ACCEL_TEMP_CAD((short) 9),
  PEDAL_BRIDGE_ACCEL_TEMP_VEX((short) 10),
  PEDAL_BRIDGE_ACCEL_TEMP_VEX_CAD((short) 11),
  PEDAL_BRIDGE_ACCEL_TEMP_VEX_DEBUG((short) 12),
  PEDAL_BRIDGE_ACCEL_TEMP_VEX_CAD_DEBUG((short) 13),
  MAG_1X_1Y_1Z((short) 14),
  PEDAL_BRIDGE_ACCEL_TEMP_IVEX((short) 15),
  PEDAL_BRIDGE_ACCEL_TEMP_IVEX_DEBUG((short) 16),
  PEDAL_ACCEL_FORCE_PCO((short) 17),
  PEDAL_ACCEL_FORCE_DIRECTFORCE_PCO((short) 18),
  HRM_ANALOG((short) 19),
  BATTERY_VOLTAGE((short) 20),
  ACCEL_PPG((short) 21),
  ACCEL_PPG_TIA((short) 22),
  PPG_TIA_DIFF((short) 23),
  PPG((short) 24),
  WHRM_HR((short) 25),
  PPG_FLOAT((short) 26),
  BAROMETER((short) 27),
  /**
   * Code 255 maps to this constant directly, and fromValue also returns it as the fallback for
   * unmatched codes.
   */
  INVALID((short) 255);

  protected short value;

  SensorType(short value) {
    this.value = value;
  }

  /**
   * The Short is unboxed for the comparison, so a null argument throws NullPointerException; a
   * code between 28 and 254 finds no constant and returns INVALID.
   */
  public static SensorType fromValue(Short x) {
    for (SensorType object : SensorType.values()) {
      if (x == object.value) {
        return object;
      }
    }
    return INVALID;
  }

  public static String nameOf(SensorType x) {
    return x.name();
  }

  public short getValue() {
    return value;
  }
}
