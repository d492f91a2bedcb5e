/*
 * Describes the fields of FIT message number 277, named vector_air_settings, in a shared static
 * TYPE and wraps one message instance with typed accessors. Each accessor reads or writes the
 * first element (index 0) of one field by its field number, passing the same fixed trailing
 * argument to the FitMessage helpers. Weights and height come back as Float, wheel size as
 * Integer, the two id fields as Long and the small fields as Short or Byte, so each Java type can
 * hold the field's whole unsigned range.
 */
package com.garmin.health;

public class AirSettingsMessage extends FitMessage {

  public static final int FIELD_RIDER_WEIGHT = 0;
  public static final int FIELD_RIDER_HEIGHT = 1;
  public static final int FIELD_BIKE_WEIGHT = 2;
  public static final int FIELD_WHEEL_SIZE = 3;
  public static final int FIELD_SPD_ANT_ID = 4;
  public static final int FIELD_POWER_ANT_ID = 5;
  public static final int FIELD_LOGGING = 6;
  public static final int FIELD_CHECKSUM = 252;
  public static final int FIELD_PAD = 251;
  /**
   * Built once at class load; the static block adds every field definition, each under the same
   * number as its FIELD_ constant, with its scale, offset, units and base type.
   */
  protected static final FitMessage TYPE = new FitMessage("vector_air_settings", 277);

  static {
    // These definitions carry a scale of 100 (10 for height), which is why the getters for these
    // three fields return Float rather than an integer type.
    TYPE.addField(new FieldDefinition("rider_weight", 0, 132, 100.0, 0.0, "kg", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("rider_height", 1, 132, 10.0, 0.0, "mm", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("bike_weight", 2, 132, 100.0, 0.0, "kg", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("wheel_size", 3, 132, 1.0, 0.0, "mm", false, FieldTypes.FieldType.UINT16));
    // UINT32Z values can reach 4294967295, beyond a Java int, which is why both id fields use Long
    // accessors.
    TYPE.addField(new FieldDefinition("spd_ant_id", 4, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
    TYPE.addField(new FieldDefinition("power_ant_id", 5, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
    // logging is UINT8, 0 to 255, wider than a signed byte, so its accessors use Short.
    TYPE.addField(new FieldDefinition("logging", 6, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    TYPE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
    TYPE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
  }

  public AirSettingsMessage() {
    // Takes its message type from the MessageTypes2 lookup for number 277 rather than from TYPE
    // directly.
    super(MessageTypes2.fromNumber(277));
  }

  public AirSettingsMessage(FitMessage other) {
    super(other);
  }

  public Float getRiderWeight() {
    return getFloatValue(FIELD_RIDER_WEIGHT, 0, 65535);
  }

  public void setRiderWeight(Float value) {
    setValue(FIELD_RIDER_WEIGHT, 0, value, 65535);
  }

  public Float getRiderHeight() {
    return getFloatValue(FIELD_RIDER_HEIGHT, 0, 65535);
  }

  public void setRiderHeight(Float value) {
    setValue(FIELD_RIDER_HEIGHT, 0, value, 65535);
  }

  public Float getBikeWeight() {
    return getFloatValue(FIELD_BIKE_WEIGHT, 0, 65535);
  }

  public void setBikeWeight(Float value) {
    setValue(FIELD_BIKE_WEIGHT, 0, value, 65535);
  }

  public Integer getWheelSize() {
    return getIntegerValue(FIELD_WHEEL_SIZE, 0, 65535);
  }

  public void setWheelSize(Integer value) {
    setValue(FIELD_WHEEL_SIZE, 0, value, 65535);
  }

  public Long getSpdAntId() {
    return getLongValueAt(FIELD_SPD_ANT_ID, 0, 65535);
  }

  public void setSpdAntId(Long value) {
    setValue(FIELD_SPD_ANT_ID, 0, value, 65535);
  }

  public Long getPowerAntId() {
    return getLongValueAt(FIELD_POWER_ANT_ID, 0, 65535);
  }

  public void setPowerAntId(Long value) {
    setValue(FIELD_POWER_ANT_ID, 0, value, 65535);
  }

  public Short getLogging() {
    return getShortValue(FIELD_LOGGING, 0, 65535);
  }

  public void setLogging(Short value) {
    setValue(FIELD_LOGGING, 0, value, 65535);
  }

  public Short getChecksum() {
    return getShortValue(FIELD_CHECKSUM, 0, 65535);
  }

  public void setChecksum(Short value) {
    setValue(FIELD_CHECKSUM, 0, value, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(FIELD_PAD, 0, 65535);
  }

  public void setPad(Byte pad) {
    setValue(FIELD_PAD, 0, pad, 65535);
  }
}
