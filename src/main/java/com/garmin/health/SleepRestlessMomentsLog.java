package com.garmin.health;

/**
 * Message 382; the number given to DEFINITION and the one in the no-argument constructor must stay
 * the same.
 */
public class SleepRestlessMomentsLog extends FitMessage {

  // indexes of fields
  public static final int SLEEP_TIME_INDEX = 0;
  public static final int COUNT_INDEX = 1;
  public static final int DELTA_MINUTES_INDEX = 2;
  /**
   * checksum and pad sit at 252 and 251, away from the data fields at 0 to 2. A new field must not
   * reuse any of these indexes.
   */
  public static final int CHECKSUM_INDEX = 252;
  public static final int PAD_INDEX = 251;
  // definition of this message
  protected static final FitMessage DEFINITION = new FitMessage("sleep_restless_moments", 382);


  static {
    DEFINITION.addField(
        new FieldDefinition("sleep_time", SLEEP_TIME_INDEX, 134, 1, 0, "", false, FieldTypes.FieldType.LOCALTIME_INTO_DAY));
    DEFINITION.addField(
        new FieldDefinition("count", COUNT_INDEX, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
    DEFINITION.addField(
        new FieldDefinition("delta_minutes", DELTA_MINUTES_INDEX, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
    DEFINITION.addField(
        new FieldDefinition("checksum", CHECKSUM_INDEX, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
    DEFINITION.addField(
        new FieldDefinition("pad", PAD_INDEX, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
  }


  public SleepRestlessMomentsLog() {
    super(MessageTypes2.forNumber(382));
  }

  /**
   * Builds this log from an existing FitMessage, giving typed access to its fields.
   */
  public SleepRestlessMomentsLog(FitMessage fitMessage) {
    super(fitMessage);
  }

  /*
      Field Name: delta_minutes
      Field Profile Type: uint8 Scale: 1.0 Offset: 0.0
  */
  public void setDeltaMinutes(int index, Short delta_minutes) {
    // delta_minutes is the one repeated field, so its setter and getter take an element index. The
    // other fields always use element 0.
    setValue(DELTA_MINUTES_INDEX, index, delta_minutes, 65535);
  }
  /*
      Field Name: sleep_time
      Field Profile Type: localtime_into_day Scale: 1.0 Offset: 0.0
  */
  public void setSleepTime(Long sleep_time) {
    setValue(SLEEP_TIME_INDEX, 0, sleep_time, 65535);
  }
  /*
       Field Name: count
       Field Profile Type: uint8 Scale: 1.0 Offset: 0.0
   */
  public void setCount(Short count) {
    setValue(COUNT_INDEX, 0, count, 65535);
  }
  /*
       Field Name: checksum
       Field Profile Type: checksum Scale: 1.0 Offset: 0.0
   */
  public Short getChecksum() {
    return getShortValue(CHECKSUM_INDEX, 0, 65535);
  }
  /*
       Field Name: count
       Field Profile Type: uint8 Scale: 1.0 Offset: 0.0
   */
  public Short getCount() {
    return getShortValue(COUNT_INDEX, 0, 65535);
  }
  /*
     Field Name: delta_minutes
     Field Profile Type: uint8 Scale: 1.0 Offset: 0.0
 */
  public Short[] getDeltaMinutesArray() {
    // Returns every delta_minutes element; getDeltaMinutesCount gives the size without building an
    // array.
    return getShortArray(DELTA_MINUTES_INDEX, 65535);
  }

  public int getDeltaMinutesCount() {
    // This two-argument getCount counts delta_minutes elements. It is a different overload from
    // getCount() above, which reads the count field.
    return getCount(DELTA_MINUTES_INDEX, 65535);
  }

  /*
     Field Name: pad
     Field Profile Type: byte Scale: 1.0 Offset: 0.0
 */
  public Byte getPad() {
    return getByteValueAt(PAD_INDEX, 0, 65535);
  }
  /*
       Field Name: sleep_time
       Field Profile Type: localtime_into_day Scale: 1.0 Offset: 0.0
   */
  public Long getSleepTime() {
    return getLongValueAt(SLEEP_TIME_INDEX, 0, 65535);
  }
  /*
       Field Name: delta_minutes
       Field Profile Type: uint8 Scale: 1.0 Offset: 0.0
   */
  public Short getDeltaMinutes(int index) {
    return getShortValue(DELTA_MINUTES_INDEX, index, 65535);
  }


  public void setPad(Byte i) {
    setValue(PAD_INDEX, 0, i, 65535);
  }

  public void setChecksum(Short i) {
    setValue(CHECKSUM_INDEX, 0, i, 65535);
  }

}
