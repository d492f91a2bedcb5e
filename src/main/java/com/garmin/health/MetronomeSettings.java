package com.garmin.health;

/** The com.garmin.health.MetronomeSettings class. */
public class MetronomeSettings extends FitMessage {

  /**
   * Field numbers used by every accessor below; each must equal the number given to the matching
   * FieldDefinition in the static block.
   */
  public static final int FIELD_MESSAGE_INDEX = 254; // 0xFE
  public static final int FIELD_ENABLED = 0; // 0x00
  public static final int FIELD_CADENCE = 1; // 0x01
  public static final int FIELD_FREQUENCY = 2; // 0x02
  public static final int FIELD_ALERTS = 3; // 0x03
  public static final int FIELD_CHECKSUM = 252; // 0xFC
  public static final int FIELD_PAD = 251; // 0xFB

  /**
   * Shared schema for message number 152; the no-argument constructor fetches the same number from
   * MessageTypes2, so the two must stay in step.
   */
  protected static final FitMessage DEFINITION =
      new FitMessage("metronome_settings", 152);

  static {
    DEFINITION.addField(
        new FieldDefinition(
            "message_index",
            254,
            132,
            1.0,
            0.0,
            "",
            false,
            com.garmin.health.FieldTypes.FieldType.MESSAGE_INDEX));

    DEFINITION.addField(
        new FieldDefinition(
            "enabled", 0, 0, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.FieldType.BOOL));

    DEFINITION.addField(
        new FieldDefinition(
            "cadence", 1, 2, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.FieldType.UINT8));

    DEFINITION.addField(
        new FieldDefinition(
            "frequency", 2, 2, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.FieldType.UINT8));

    DEFINITION.addField(
        new FieldDefinition(
            "alerts", 3, 0, 1.0, 0.0, "", false, com.garmin.health.FieldTypes.FieldType.TONE));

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

  public MetronomeSettings() {
    // Must stay equal to the message number given to DEFINITION above.
    super(MessageTypes2.getMesg(152));
  }

  /**
   * Set message_index field
   *
   * @param messageIndex Message Index
   */
  public void setMessageIndex(final Integer messageIndex) {
    setValue(FIELD_MESSAGE_INDEX, 0, messageIndex, 65535);
  }

  /**
   * Set cadence field
   *
   * @param cadence Cadence value
   */
  public void setCadence(final Short cadence) {
    // A Short holds the full 0 to 255 range of the UINT8 cadence field, which a signed Byte would
    // wrap above 127.
    setValue(FIELD_CADENCE, 0, cadence, 65535);
  }

  /**
   * Set checksum field
   *
   * @param checksum Data checksum
   */
  public void setChecksum(final Short checksum) {
    setValue(FIELD_CHECKSUM, 0, checksum, 65535);
  }

  /**
   * Set frequency field
   *
   * @param frequency Frequency value
   */
  public void setFrequency(final Short frequency) {
    setValue(FIELD_FREQUENCY, 0, frequency, 65535);
  }

  /**
   * @return com.garmin.health.AlertType2 alerts field
   */
  public AlertType2 getAlerts() {
    // The raw code is mapped through AlertType2; an absent field gives null, not a converted
    // value.
    final Short val = getShortValue(FIELD_ALERTS, 0, 65535);
    return val != null ? AlertType2.fromCode(val) : null;
  }

  /**
   * @return Unsigned short cadence field
   */
  public Short getCadence() {
    return getShortValue(FIELD_CADENCE, 0, 65535);
  }

  /**
   * @return Unsigned short checksum field
   */
  public Short getChecksum() {
    return getShortValue(FIELD_CHECKSUM, 0, 65535);
  }

  /**
   * @return com.garmin.health.BoolValue enabled field
   */
  public BoolValue getEnabled() {
    // As with alerts, an absent field gives null rather than a BoolValue.
    final Short val = getShortValue(FIELD_ENABLED, 0, 65535);
    return val != null ? BoolValue.fromCode(val) : null;
  }

  /**
   * @return Unsigned short frequency field
   */
  public Short getFrequency() {
    return getShortValue(FIELD_FREQUENCY, 0, 65535);
  }

  /**
   * @return Integer message_index field
   */
  public Integer getMessageIndex() {
    return getIntegerValue(FIELD_MESSAGE_INDEX, 0, 65535);
  }

  /**
   * @return Byte pad field
   */
  public Byte getPad() {
    return getByteValueAt(FIELD_PAD, 0, 65535);
  }

  /**
   * Wraps an already decoded message; reads go through the same field numbers as above.
   */
  public MetronomeSettings(final FitMessage mesg) {
    super(mesg);
  }

  /**
   * Set enabled field
   *
   * @param enabled com.garmin.health.BoolValue value
   */
  public void setEnabled(final BoolValue enabled) {
    // Stores the enum's numeric code; a null argument throws NullPointerException when code is
    // read.
    setValue(FIELD_ENABLED, 0, Short.valueOf(enabled.code), 65535);
  }

  /**
   * Set alerts field
   *
   * @param alerts com.garmin.health.AlertType2 value
   */
  public void setAlerts(final AlertType2 alerts) {
    // Stores the enum's numeric code; a null argument throws NullPointerException.
    setValue(FIELD_ALERTS, 0, Short.valueOf(alerts.code), 65535);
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
