/*
 * Typed wrapper over a FitMessage of message number 272 that reads and writes fields by number: a
 * timestamp and its millisecond part, two indexed arrays of sample time offsets and exposure frame
 * times, a checksum and a pad byte. The static PROTOTYPE lists each field's name, number, type and
 * unit. The accessors pass the same field numbers, so the two must stay in step.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class CameraExposureMesg extends FitMessage {
  /**
   * The accessors use literal numbers rather than these constants, so renumbering a field means
   * editing both the constant and every setValue or getter call that uses it.
   */
  public static final int FIELD_TIMESTAMP = 253;
  public static final int FIELD_TIMESTAMP_MS = 0;
  public static final int FIELD_SAMPLE_TIME_OFFSET = 1;
  public static final int FIELD_CAMERA_EXPOSURE_FRAME_TIME = 2;
  public static final int FIELD_CHECKSUM = 252;
  public static final int FIELD_PAD = 251;
  protected static final FitMessage PROTOTYPE;

  public CameraExposureMesg() {
    // A fresh message is built from the message-type registry for number 272, the same number
    // PROTOTYPE is registered under.
    super(MessageTypes2.create(272));
  }

  public void setTimestamp(DateTime2 timestamp) {
    // Stores the seconds value taken from DateTime2 at index 0. A null timestamp throws
    // NullPointerException before anything is set.
    this.setValue(253, 0, timestamp.getTimestamp(), 65535);
  }

  public void setChecksum(Short checksum) {
    this.setValue(252, 0, checksum, 65535);
  }

  public DateTime2 getTimestamp() {
    // Reads the raw long at field 253, index 0, and turns it back into a DateTime2 through toDate.
    return this.toDate(this.getLongValueAt(253, 0, 65535));
  }

  public Float[] getCameraExposureFrameTimes() {
    return this.getFloatArray(2, 65535);
  }

  public Short getChecksum() {
    return this.getShortValue(252, 0, 65535);
  }

  public int getCameraExposureFrameTimeCount() {
    return this.getCount(2, 65535);
  }

  public int getSampleTimeOffsetCount() {
    return this.getCount(1, 65535);
  }

  public Byte getPad() {
    return this.getByteValueAt(251, 0, 65535);
  }

  public Integer[] getSampleTimeOffsets() {
    return this.getIntArray(1, 65535);
  }

  public Integer getTimestampMs() {
    return this.getIntegerValue(0, 0, 65535);
  }

  /**
   * The index selects one element of repeated field 2, and getCameraExposureFrameTimeCount gives
   * how many elements exist.
   */
  public Float getCameraExposureFrameTime(int index) {
    return this.getFloatValue(2, index, 65535);
  }

  public Integer getSampleTimeOffset(int index) {
    return this.getIntegerValue(1, index, 65535);
  }

  public CameraExposureMesg(FitMessage mesg) {
    super(mesg);
  }

  public void setTimestampMs(Integer timestampMs) {
    this.setValue(0, 0, timestampMs, 65535);
  }

  public void setSampleTimeOffset(int index, Integer sampleTimeOffset) {
    this.setValue(1, index, sampleTimeOffset, 65535);
  }

  public void setCameraExposureFrameTime(int index, Float frameTime) {
    this.setValue(2, index, frameTime, 65535);
  }

  public void setPad(Byte pad) {
    this.setValue(251, 0, pad, 65535);
  }

  static {
    PROTOTYPE = new FitMessage("camera_exposure", 272);
    FieldType type = FieldType.DATE_TIME;
    PROTOTYPE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, type));
    type = FieldType.UINT16;
    PROTOTYPE.addField(new FieldDefinition("timestamp_ms", 0, 132, 1.0, 0.0, "ms", false, type));
    type = FieldType.UINT16;
    PROTOTYPE.addField(new FieldDefinition("sample_time_offset", 1, 132, 1.0, 0.0, "ms", false, type));
    type = FieldType.FLOAT32;
    PROTOTYPE.addField(new FieldDefinition("camera_exposure_frame_time", 2, 136, 1.0, 0.0, "s", false, type));
    type = FieldType.CHECKSUM;
    PROTOTYPE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, type));
    type = FieldType.BYTE;
    PROTOTYPE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, type));
  }
}
