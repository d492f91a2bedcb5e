/*
 * Typed view of message number 59, which holds reset timing fields plus checksum and pad. A static
 * table names each field number with its base type and units. The getters and setters read or
 * write those same numbers through the FitMessage helpers, always at array position 0.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class SessionConfigMessage extends FitMessage {
  public static final int stopTimeReset = 0;
  public static final int startTimeReset = 1;
  public static final int resetStopTime = 2;
  public static final int resetFactor = 3;
  public static final int checksum = 252;
  public static final int pad = 251;
  protected static final FitMessage fieldMap;

  static {
    // The field numbers in this table must match the public constants above and the numbers used
    // in the accessors. A mismatch would make an accessor read or write a different field.
    fieldMap = new FitMessage("session_config", 59);

    fieldMap.addField(
        new FieldDefinition("stop_time_reset", 0, 2, 1.0, 0.0, "s", false, FieldType.UINT8));
    fieldMap.addField(
        new FieldDefinition("start_time_reset", 1, 2, 1.0, 0.0, "s", false, FieldType.UINT8));
    // reset_stop_time is the only UINT16 field, which is why its accessors use Integer while the
    // UINT8 fields use Short.
    fieldMap.addField(
        new FieldDefinition("reset_stop_time", 2, 132, 1.0, 0.0, "s", false, FieldType.UINT16));
    fieldMap.addField(
        new FieldDefinition("reset_factor", 3, 2, 1.0, 0.0, "", false, FieldType.UINT8));
    fieldMap.addField(
        new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldType.CHECKSUM));
    fieldMap.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldType.BYTE));
  }

  /**
   * Creates an empty message 59 to be filled with the setters.
   */
  public SessionConfigMessage() {
    super(MessageTypes2.create(59));
  }

  public void setResetStopTime(Integer resetStopTime) {
    setValue(2, 0, resetStopTime, 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(252, 0, checksum, 65535);
  }

  public void setResetFactor(Short resetFactor) {
    setValue(3, 0, resetFactor, 65535);
  }

  public void setStartTimeReset(Short startTimeReset) {
    setValue(1, 0, startTimeReset, 65535);
  }

  public void setStopTimeReset(Short stopTimeReset) {
    setValue(0, 0, stopTimeReset, 65535);
  }

  public Short getChecksum() {
    return getShortValue(252, 0, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(251, 0, 65535);
  }

  public Short getResetFactor() {
    return getShortValue(3, 0, 65535);
  }

  public Integer getResetStopTime() {
    return getIntegerValue(2, 0, 65535);
  }

  public Short getStartTimeReset() {
    return getShortValue(1, 0, 65535);
  }

  public Short getStopTimeReset() {
    return getShortValue(0, 0, 65535);
  }

  /**
   * Wraps an already populated FitMessage so that its fields can be read through the typed
   * getters.
   */
  public SessionConfigMessage(FitMessage message) {
    super(message);
  }

  public void setPad(Byte pad) {
    setValue(251, 0, pad, 65535);
  }
}
