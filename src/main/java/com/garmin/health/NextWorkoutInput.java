package com.garmin.health;

/** The com.garmin.health.NextWorkoutInput class. */
public class NextWorkoutInput extends FitMessage {

  public static final int FIELD_SOURCE = 0; // 0x00
  public static final int FIELD_TIMESTAMP = 1; // 0x01
  public static final int FIELD_VALUE = 2; // 0x02
  public static final int FIELD_LOCAL_TIMESTAMP = 3; // 0x03
  public static final int FIELD_CHECKSUM = 252; // 0xFC
  public static final int FIELD_PAD = 251; // 0xFB

  /**
   * Schema for message number 330; the no-argument constructor must ask MessageTypes2 for the same
   * number.
   */
  protected static final FitMessage DEFINITION =
      new FitMessage("next_workout_input", 330);

  static {
    DEFINITION.addField(
        new FieldDefinition(
            "source",
            0,
            0,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.NEXT_WORKOUT_INPUT_SRC));

    // This timestamp is a plain UINT32 field, handled as a raw Long with no date conversion.
    DEFINITION.addField(
        new FieldDefinition(
            "timestamp",
            1,
            134,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.UINT32));

    // SINT8, so a signed Byte keeps the full -128 to 127 range.
    DEFINITION.addField(
        new FieldDefinition(
            "value", 2, 1, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.FieldType.SINT8));

    // Also exposed as a raw Long; no conversion to a date type happens in this class.
    DEFINITION.addField(
        new FieldDefinition(
            "local_timestamp",
            3,
            134,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.LOCAL_DATE_TIME));

    DEFINITION.addField(
        new FieldDefinition(
            "checksum",
            252,
            2,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.CHECKSUM));

    DEFINITION.addField(
        new FieldDefinition(
            "pad", 251, 13, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.FieldType.BYTE));
  }

  public NextWorkoutInput() {
    super(MessageTypes2.getMesg(330));
  }

  /**
   * Set source field
   *
   * @param source Manufacturer value
   */
  public void setSource(final Manufacturer source) {
    // Stores the manufacturer's numeric code; a null argument throws NullPointerException.
    setValue(FIELD_SOURCE, 0, Short.valueOf(source.code), 65535);
  }

  /**
   * Set value field
   *
   * @param value Value of the input source
   */
  public void setValue(final Byte value) {
    // This one-argument setValue shares its name with the inherited four-argument setValue, which
    // is the one called here.
    setValue(FIELD_VALUE, 0, value, 65535);
  }

  /**
   * Set timestamp field
   *
   * @param timestamp Timestamp value
   */
  public void setTimestamp(final Long timestamp) {
    // A Long holds the full unsigned 32-bit range, 0 to 4294967295, which an Integer would wrap.
    setValue(FIELD_TIMESTAMP, 0, timestamp, 65535);
  }

  /**
   * @return Unsigned short checksum field
   */
  public Short getChecksum() {
    return getShortValue(FIELD_CHECKSUM, 0, 65535);
  }

  /**
   * @return Unsigned integer local_timestamp field
   */
  public Long getLocalTimestamp() {
    return getLongValueAt(FIELD_LOCAL_TIMESTAMP, 0, 65535);
  }

  /**
   * @return Byte pad field
   */
  public Byte getPad() {
    return getByteValueAt(FIELD_PAD, 0, 65535);
  }

  /**
   * @return com.garmin.health.Manufacturer source field
   */
  public Manufacturer getSource() {
    final Short val = getShortValue(FIELD_SOURCE, 0, 65535);
    // An absent field gives null rather than a Manufacturer.
    return val != null ? Manufacturer.fromCode(val) : null;
  }

  /**
   * @return Unsigned integer timestamp field
   */
  public Long getTimestamp() {
    return getLongValueAt(FIELD_TIMESTAMP, 0, 65535);
  }

  /**
   * @return Byte value field
   */
  public Byte getValue() {
    return getByteValueAt(FIELD_VALUE, 0, 65535);
  }

  public NextWorkoutInput(final FitMessage mesg) {
    super(mesg);
  }

  /**
   * Set pad field
   *
   * @param pad Byte value
   */
  public void setPad(final Byte pad) {
    setValue(FIELD_PAD, 0, pad, 65535);
  }

  /**
   * Set local_timestamp field
   *
   * @param localTimestamp Local timestamp value
   */
  public void setLocalTimestamp(final Long localTimestamp) {
    setValue(FIELD_LOCAL_TIMESTAMP, 0, localTimestamp, 65535);
  }

  /**
   * Set checksum field
   *
   * @param checksum Data Integrity Verification Value
   */
  public void setChecksum(final Short checksum) {
    setValue(FIELD_CHECKSUM, 0, checksum, 65535);
  }
}
