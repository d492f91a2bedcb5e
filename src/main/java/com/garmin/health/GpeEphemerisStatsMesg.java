/*
 * Wraps a record, number 394, describing a stored ephemeris: a valid flag, start, end and seed
 * times, and a seed position, along with a timestamp, checksum and pad. The time fields are set
 * from DateTime2 seconds and read back through toDate. The flag goes through BoolValue, and the
 * seed coordinates stay raw Integers. The static block fills the shared MESG template once, and
 * the constructors either start from the configuration for number 394 or wrap an existing Mesg.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class GpeEphemerisStatsMesg extends Mesg {

  public static final int TIMESTAMP_FIELD = 253;
  public static final int VALID_FIELD = 0;
  public static final int START_TIME_FIELD = 1;
  public static final int END_TIME_FIELD = 2;
  public static final int SEED_TIME_FIELD = 3;
  public static final int SEED_LAT_FIELD = 4;
  public static final int SEED_LONG_FIELD = 5;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;
  protected static final Mesg MESG = new Mesg("gpe_ephemeris_stats", 394);

  public GpeEphemerisStatsMesg() {
    super(ConfigIds.forMesgNum(394));
  }

  public void setTimestamp(DateTime2 timestamp) {
    setValue(TIMESTAMP_FIELD, 0, timestamp.getSeconds(), 65535);
  }

  public void setEndTime(DateTime2 endTime) {
    // A null endTime throws NullPointerException on getSeconds; the other time setters behave the
    // same way.
    setValue(END_TIME_FIELD, 0, endTime.getSeconds(), 65535);
  }

  public void setSeedTime(DateTime2 seedTime) {
    setValue(SEED_TIME_FIELD, 0, seedTime.getSeconds(), 65535);
  }

  public void setStartTime(DateTime2 startTime) {
    setValue(START_TIME_FIELD, 0, startTime.getSeconds(), 65535);
  }

  public DateTime2 getTimestamp() {
    return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
  }

  public Short getChecksum() {
    return getShortValue(CHECKSUM_FIELD, 0, 65535);
  }

  public DateTime2 getEndTime() {
    return toDate(getLongValueAt(END_TIME_FIELD, 0, 65535));
  }

  public Byte getPad() {
    return getByteValueAt(PAD_FIELD, 0, 65535);
  }

  public Integer getSeedPositionLat() {
    // Returns the raw stored integer in semicircles, with no conversion to degrees.
    return getIntegerValue(SEED_LAT_FIELD, 0, 65535);
  }

  public Integer getSeedPositionLong() {
    return getIntegerValue(SEED_LONG_FIELD, 0, 65535);
  }

  public DateTime2 getSeedTime() {
    return toDate(getLongValueAt(SEED_TIME_FIELD, 0, 65535));
  }

  public DateTime2 getStartTime() {
    return toDate(getLongValueAt(START_TIME_FIELD, 0, 65535));
  }

  /**
   * The raw flag is mapped through BoolValue, and a null raw value gives null.
   */
  public BoolValue getValid() {
    Short val = getShortValue(VALID_FIELD, 0, 65535);
    if(val == null) { return null; }
    return BoolValue.fromValue(val);
  }

  public GpeEphemerisStatsMesg(Mesg mesg) {
    super(mesg);
  }

  public void setValid(BoolValue valid) {
    // Stores the flag's underlying value, which getValid maps back through BoolValue.fromValue.
    setValue(VALID_FIELD, 0, valid.value, 65535);
  }

  public void setSeedPositionLong(Integer seedPositionLong) {
    setValue(SEED_LONG_FIELD, 0, seedPositionLong, 65535);
  }

  public void setSeedPositionLat(Integer seedPositionLat) {
    setValue(SEED_LAT_FIELD, 0, seedPositionLat, 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(CHECKSUM_FIELD, 0, checksum, 65535);
  }

  public void setPad(Byte pad) {
    setValue(PAD_FIELD, 0, pad, 65535);
  }

  static {
    // The timestamp, start, end and seed times all share this DATE_TIME type, so each one uses the
    // same seconds and toDate conversion.
    FieldType timestampType = FieldType.DATE_TIME;
    MESG.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "", false, timestampType));
    MESG.addField(new FieldDefinition("valid", 0, 0, 1.0D, 0.0D, "", false, FieldType.BOOL));
    MESG.addField(new FieldDefinition("start_time", 1, 134, 1.0D, 0.0D, "", false, timestampType));
    MESG.addField(new FieldDefinition("end_time", 2, 134, 1.0D, 0.0D, "", false, timestampType));
    MESG.addField(new FieldDefinition("seed_time", 3, 134, 1.0D, 0.0D, "", false, timestampType));
    // Latitude and longitude share one signed 32-bit type, so negative positions can be stored.
    FieldType sint32Type = FieldType.SINT32;
    MESG.addField(new FieldDefinition("seed_position_lat", 4, 133, 1.0D, 0.0D, "semicircles", false, sint32Type));
    MESG.addField(new FieldDefinition("seed_position_long", 5, 133, 1.0D, 0.0D, "semicircles", false, sint32Type));
    MESG.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldType.CHECKSUM));
    MESG.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldType.BYTE));
  }
}
