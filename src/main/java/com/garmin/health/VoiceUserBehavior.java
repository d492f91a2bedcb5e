/*
 * Typed view of FIT message 374. The static DEFINITION registers six fields: a timestamp, three
 * counters, a checksum and a pad. Each field is given its number, base type code, scale 1.0,
 * offset 0.0, unit and FieldType. A new instance either starts from MessageTypes2.getMesg(374) or
 * wraps an existing FitMessage. Every getter and setter reaches element 0 of one field through its
 * FIELD_ constant, and each one passes the same trailing 65535 argument to the FitMessage helpers.
 */
package com.garmin.health;

/** The com.garmin.health.VoiceUserBehavior class. */
public class VoiceUserBehavior extends FitMessage {

  /**
   * Every FIELD_ constant must equal the number registered for its field in the static block;
   * otherwise the accessor reads or writes a different field.
   */
  public static final int FIELD_TIMESTAMP = 253;
  public static final int FIELD_VOICE_ASSISTANT_COUNT = 0; // 0x00
  public static final int FIELD_INCOMING_BLUETOOTH_CALL_COUNT = 1; // 0x01
  public static final int FIELD_OUTGOING_BLUETOOTH_CALL_COUNT = 2; // 0x02
  public static final int FIELD_CHECKSUM = 252; // 0xFC
  public static final int FIELD_PAD = 251; // 0xFB

  protected static final FitMessage DEFINITION =
      new FitMessage("voice_user_behavior", 374);

  static {
    // Only this field has a unit, "s", and it uses DATE_TIME, which getTimestamp turns into a
    // DateTime2 through toDate.
    DEFINITION.addField(
        new FieldDefinition(
            "timestamp",
            253,
            134,
            1.0,
            0.0,
            "s",
            false,
            com.garmin.health.FieldTypes.FieldType.DATE_TIME));

    // The three counters are all UINT16, so each holds a count from 0 to 65535.
    DEFINITION.addField(
        new FieldDefinition(
            "voice_assistant_count",
            0,
            132,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.UINT16));

    DEFINITION.addField(
        new FieldDefinition(
            "incoming_bluetooth_call_count",
            1,
            132,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.UINT16));

    DEFINITION.addField(
        new FieldDefinition(
            "outgoing_bluetooth_call_count",
            2,
            132,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.UINT16));

    // The checksum (252) and pad (251) use the same field numbers and types as in the other
    // message classes in this package.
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

  /**
   * The 374 passed here must match the number given to DEFINITION so the new message gets this
   * field layout.
   */
  public VoiceUserBehavior() {
    super(MessageTypes2.getMesg(374));
  }

  /**
   * Set timestamp field
   *
   * @param timestamp DateTime value
   */
  public void setTimestamp(final DateTime2 timestamp) {
    // A null timestamp throws NullPointerException here, before anything is stored.
    setValue(FIELD_TIMESTAMP, 0, timestamp.getTimestamp(), 65535);
  }

  /**
   * Set outgoing_bluetooth_call_count field
   *
   * @param outgoingBluetoothCallCount Integer value
   */
  public void setOutgoingBluetoothCallCount(final Integer outgoingBluetoothCallCount) {
    // This value goes into a UINT16 field, so a count above 65535 lies outside the declared type.
    setValue(FIELD_OUTGOING_BLUETOOTH_CALL_COUNT, 0, outgoingBluetoothCallCount, 65535);
  }

  /**
   * Set voice_assistant_count field
   *
   * @param voiceAssistantCount Integer value
   */
  public void setVoiceAssistantCount(final Integer voiceAssistantCount) {
    setValue(FIELD_VOICE_ASSISTANT_COUNT, 0, voiceAssistantCount, 65535);
  }

  /**
   * @return DateTime timestamp field
   */
  public DateTime2 getTimestamp() {
    // The stored seconds value is read as a Long and turned into a DateTime2 by toDate.
    return toDate(getLongValueAt(FIELD_TIMESTAMP, 0, 65535));
  }

  /**
   * @return Unsigned short checksum field
   */
  public Short getChecksum() {
    return getShortValue(FIELD_CHECKSUM, 0, 65535);
  }

  /**
   * @return Integer incoming_bluetooth_call_count field
   */
  public Integer getIncomingBluetoothCallCount() {
    return getIntegerValue(FIELD_INCOMING_BLUETOOTH_CALL_COUNT, 0, 65535);
  }

  /**
   * @return Integer outgoing_bluetooth_call_count field
   */
  public Integer getOutgoingBluetoothCallCount() {
    return getIntegerValue(FIELD_OUTGOING_BLUETOOTH_CALL_COUNT, 0, 65535);
  }

  /**
   * @return Byte pad field
   */
  public Byte getPad() {
    return getByteValueAt(FIELD_PAD, 0, 65535);
  }

  /**
   * @return Integer voice_assistant_count field
   */
  public Integer getVoiceAssistantCount() {
    return getIntegerValue(FIELD_VOICE_ASSISTANT_COUNT, 0, 65535);
  }

  /**
   * Wraps an existing FitMessage instead of starting from the registered template, so the
   * accessors read whatever fields that message carries.
   */
  public VoiceUserBehavior(final FitMessage mesg) {
    super(mesg);
  }

  /**
   * Set incoming_bluetooth_call_count field
   *
   * @param incomingBluetoothCallCount Integer value
   */
  public void setIncomingBluetoothCallCount(final Integer incomingBluetoothCallCount) {
    setValue(FIELD_INCOMING_BLUETOOTH_CALL_COUNT, 0, incomingBluetoothCallCount, 65535);
  }

  /**
   * Set checksum field
   *
   * @param checksum Data Integrity Verification Value
   */
  public void setChecksum(final Short checksum) {
    setValue(FIELD_CHECKSUM, 0, checksum, 65535);
  }

  /**
   * Set pad field
   *
   * @param pad Byte value
   */
  public void setPad(final Byte pad) {
    setValue(FIELD_PAD, 0, pad, 65535);
  }
}
