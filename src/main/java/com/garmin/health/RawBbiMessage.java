package com.garmin.health;

public class RawBbiMessage extends FitMessage {

  /**
   * Timestamp milliseconds field (ms).
   */
  public static final int TIMESTAMP_MS = 0;
  /**
   * Time field (ms).
   */
  public static final int TIME = 1;
  /**
   * Checksum field.
   */
  public static final int CHECKSUM = 252;
  /**
   * Pad field.
   */
  public static final int PAD = 251;
  /**
   * Timestamp field.
   */
  public static final int TIMESTAMP = 253;

  /**
   * Registered as message 372; the no-argument constructor looks its definition up by that same
   * number.
   */
  protected static final FitMessage DEFINITION = new FitMessage("raw_bbi", 372);

  static {
    // These field numbers must match the constants above and the literals in the accessors below,
    // which use numbers rather than the constants.
    DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
    DEFINITION.addField(new FieldDefinition("timestamp_ms", 0, 132, 16.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
    DEFINITION.addField(new FieldDefinition("time", 1, 132, 16.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
    DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
    DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
  }

  public RawBbiMessage() {
    super(MessageTypes2.getMessage(372));
  }

  public RawBbiMessage(FitMessage message) {
    super(message);
  }

  /**
   * Time field (ms).
   *
   * @param fieldNumber field's index number
   * @return message field's value
   */
  public Float getTimeAt(int fieldNumber) {
    return getFloatValue(1, fieldNumber, 65535);
  }

  /**
   * Time field (ms).
   *
   * @return message field's array of values
   */
  public Float[] getTimeArray() {
    // Returns every value stored in field 1, whereas getTime returns only how many there are.
    return getFloatArray(1, 65535);
  }

  /**
   * Time field (ms).
   *
   * @param count field's index number
   * @param fieldValue field's value
   */
  public void setTimeAt(int count, Float fieldValue) {
    // count selects which entry of the multi-valued time field is set.
    setValue(1, count, fieldValue, 65535);
  }

  /**
   * Pad field.
   *
   * @return message field's value
   */
  public Byte getPad() {
    return getByteValueAt(251, 0, 65535);
  }

  /**
   * Pad field.
   *
  */
  public void setPad(Byte value) {
    setValue(251, 0, value, 65535);
  }

  /**
   * Timestamp field.
   *
   * @return message field's value
   */
  public DateTime2 getTimestamp() {
    return toDate(getLongValueAt(253, 0, 65535));
  }

  /**
   * Timestamp field.
   *
  */
  public void setTimestamp(DateTime2 value) {
    // A null value throws NullPointerException before anything is set.
    setValue(253, 0, value.getTimestamp(), 65535);
  }

  /**
   * Timestamp milliseconds field (ms).
   *
   * @return message field's value
   */
  public Float getTimestampMs() {
    return getFloatValue(0, 0, 65535);
  }

  /**
   * Timestamp milliseconds field (ms).
   *
  */
  public void setTimestampMs(Float value) {
    setValue(0, 0, value, 65535);
  }

  /**
   * Count of the values in the time field.
   *
   * @return message field's value
   */
  public int getTime() {
    return getCount(1, 65535);
  }

  /**
   * Checksum field.
   *
   * @return message field's value
   */
  public Short getChecksum() {
    return getShortValue(252, 0, 65535);
  }

  /**
   * Checksum field.
   *
  */
  public void setChecksum(Short value) {
    setValue(252, 0, value, 65535);
  }
}
