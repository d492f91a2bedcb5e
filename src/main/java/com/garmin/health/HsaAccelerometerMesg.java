/*
 * Typed view over message number 302, which carries accelerometer samples on three axes plus
 * timing fields. A static PROFILE lists each field's name, number, scale, offset, unit and type.
 * The getters and setters read and write the underlying Mesg by field number. Single-valued fields
 * always use index 0, while the three axis fields are indexed arrays with whole-array and count
 * accessors.
 */
package com.garmin.health;

public class HsaAccelerometerMesg extends Mesg {

  public static final int TIMESTAMP_FIELD = 253;
  public static final int TIMESTAMP_MS_FIELD = 0;
  public static final int SAMPLING_INTERVAL_FIELD = 1;
  public static final int ACCEL_X_FIELD = 2;
  public static final int ACCEL_Y_FIELD = 3;
  public static final int ACCEL_Z_FIELD = 4;
  public static final int TIMESTAMP_32K_FIELD = 5;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;

  /**
   * Built once when the class loads; field numbers come from the constants above, so changing one
   * constant changes both the profile and its accessors.
   */
  protected static final Mesg PROFILE;

  static {
    PROFILE = new Mesg("hsa_accelerometer_data", 302);
    PROFILE.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
    PROFILE.addField(new FieldDefinition("timestamp_ms", TIMESTAMP_MS_FIELD, 132, 1.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
    PROFILE.addField(new FieldDefinition("sampling_interval", SAMPLING_INTERVAL_FIELD, 132, 1.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
    // Each axis field is declared signed 16-bit with scale 1.024, offset 0 and unit mG.
    PROFILE.addField(new FieldDefinition("accel_x", ACCEL_X_FIELD, 131, 1.024, 0.0, "mG", false, FieldTypes.FieldType.SINT16));
    PROFILE.addField(new FieldDefinition("accel_y", ACCEL_Y_FIELD, 131, 1.024, 0.0, "mG", false, FieldTypes.FieldType.SINT16));
    PROFILE.addField(new FieldDefinition("accel_z", ACCEL_Z_FIELD, 131, 1.024, 0.0, "mG", false, FieldTypes.FieldType.SINT16));
    PROFILE.addField(new FieldDefinition("timestamp_32k", TIMESTAMP_32K_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
    PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
    PROFILE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
  }

  public HsaAccelerometerMesg() {
    // Starts from the message object ConfigIds builds for number 302, the same number the profile
    // uses.
    super(ConfigIds.createMesg(302));
  }

  /**
   * Wraps an existing Mesg; the field accessors then read its values.
   */
  public HsaAccelerometerMesg(final Mesg mesg) {
    super(mesg);
  }


  public Short getChecksum() {return getShortValue(CHECKSUM_FIELD, 0, 65535);}

  /**
   * Reads the raw long at index 0 and converts it with toDate.
   */
  public DateTime2 getTimestamp() {return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));}

  public Byte getPad() {return getByteValueAt(PAD_FIELD, 0, 65535);}

  /**
   * Unsigned 16-bit fields come back as Integer because their range up to 65535 does not fit in a
   * Java short.
   */
  public Integer getTimestampMs() {return getIntegerValue(TIMESTAMP_MS_FIELD, 0, 65535);}

  public Integer getSamplingInterval() {return getIntegerValue(SAMPLING_INTERVAL_FIELD, 0, 65535);}

  /**
   * index selects one sample of the axis array; getAccelXCount gives how many samples there are.
   */
  public Float getAccelX(final int index) {return getFloatValue(ACCEL_X_FIELD, index, 65535);}

  public Float getAccelY(final int index) {return getFloatValue(ACCEL_Y_FIELD, index, 65535);}

  public Float getAccelZ(final int index) {return getFloatValue(ACCEL_Z_FIELD, index, 65535);}

  public Float[] getAccelXArray() {return getFloatArray(ACCEL_X_FIELD, 65535);}

  public Float[] getAccelYArray() {return getFloatArray(ACCEL_Y_FIELD, 65535);}

  public Float[] getAccelZArray() {return getFloatArray(ACCEL_Z_FIELD, 65535);}

  public int getAccelXCount() {return getCount(ACCEL_X_FIELD, 65535);}

  public int getAccelYCount() {return getCount(ACCEL_Y_FIELD, 65535);}

  public int getAccelZCount() {return getCount(ACCEL_Z_FIELD, 65535);}

  public Long getTimestamp32k() {return getLongValueAt(TIMESTAMP_32K_FIELD, 0, 65535);}



  public void setChecksum(final Short checksum) {setValue(CHECKSUM_FIELD, 0, checksum, 65535);}

  /**
   * timestamp must not be null, since its raw value is taken before storing.
   */
  public void setTimestamp(final DateTime2 timestamp) {setValue(TIMESTAMP_FIELD, 0, timestamp.getTimestamp(), 65535);}

  public void setPad(final Byte pad) {setValue(PAD_FIELD, 0, pad, 65535);}

  public void setTimestampMs(final Integer timestampMs) {setValue(TIMESTAMP_MS_FIELD, 0, timestampMs, 65535);}

  public void setSamplingInterval(final Integer samplingInterval) {setValue(SAMPLING_INTERVAL_FIELD, 0, samplingInterval, 65535);}

  public void setAccelX(final int index, final Float accelX) {setValue(ACCEL_X_FIELD, index, accelX, 65535);}

  public void setAccelY(final int index, final Float accelY) {setValue(ACCEL_Y_FIELD, index, accelY, 65535);}

  public void setAccelZ(final int index, final Float accelZ) {setValue(ACCEL_Z_FIELD, index, accelZ, 65535);}

  public void setTimestamp32k(final Long timestamp32k) {setValue(TIMESTAMP_32K_FIELD, 0, timestamp32k, 65535);}

}
