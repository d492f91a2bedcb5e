package com.garmin.health;

/**
 * Typed view of FIT message 363, "sonar_message_event". Accessors address fields by the numbers
 * declared above, so those numbers must match the definitions registered in the static block.
 */
public class SonarMessageMesg extends FitMessage {

    public static final int TIMESTAMP = 253;
    public static final int DISPLAYED_MESSAGE = 0;
    public static final int MESSAGE_UNKNOWN = 1;
    public static final int SONAR_PACKET_ID = 2;
    public static final int MESSAGE_ID = 3;
    public static final int MESSAGE_DATA = 4;
    public static final int FORMATTED_MESSAGE_DATA = 5;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    protected static final FitMessage MESG_TYPE;

    static {
        // Registers the field layout for message number 363. The field numbers passed to addField
        // are the ones every getter and setter below uses.
        MESG_TYPE = new FitMessage("sonar_message_event", 363);
        MESG_TYPE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // displayed_message and formatted_message_data are the two string fields, read and written
        // through getStringValue and setValue.
        MESG_TYPE.addField(new FieldDefinition("displayed_message", 0, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        MESG_TYPE.addField(new FieldDefinition("message_unknown", 1, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL));
        MESG_TYPE.addField(new FieldDefinition("sonar_packet_id", 2, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.SONAR_PACKET_ID));
        MESG_TYPE.addField(new FieldDefinition("message_id", 3, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        MESG_TYPE.addField(new FieldDefinition("message_data", 4, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        MESG_TYPE.addField(new FieldDefinition("formatted_message_data", 5, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        MESG_TYPE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        MESG_TYPE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public SonarMessageMesg() {
        // Builds a fresh message of type 363 rather than wrapping an existing one.
        super(MessageTypes.createMesg(363));
    }

    /**
     * Wraps an already built message instead of creating a new type-363 one.
     */
    public SonarMessageMesg(FitMessage message) {
        super(message);
    }

    /**
     * Set timestamp value.
     * Units: s
     *
     * @param timestamp Value to set field to
     */
    public void setTimestamp(DateTime timestamp) {
        // The argument is dereferenced, so a null timestamp throws NullPointerException.
        setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    /**
     * Set checksum value.
     * Units: 
     *
     * @param checksum Value to set field to
     */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    /**
     * Set messageData value.
     * Units: 
     *
     * @param messageData Value to set field to
     */
    public void setMessageData(Short messageData) {
        // Stored through setValue with the same field number, 4, that getMessageData reads.
        setValue(4, 0, messageData, 65535);
    }

    /**
     * Set messageId value.
     * Units: 
     *
     * @param messageId Value to set field to
     */
    public void setMessageId(Short messageId) {
        // Stored through setValue with the same field number, 3, that getMessageId reads.
        setValue(3, 0, messageId, 65535);
    }

    /**
     * Get timestamp value.
     * Units: s
     *
     * @return timestamp
     */
    public DateTime getTimestamp() {
        return toDate(getLongValueAt(253, 0, 65535));
    }

    /**
     * Get checksum value.
     * Units: 
     *
     * @return checksum
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    /**
     * Get displayedMessage value.
     * Units: 
     *
     * @return displayedMessage
     */
    public String getDisplayedMessage() {
        return getStringValue(0, 0, 65535);
    }

    /**
     * Set displayedMessage value.
     * Units: 
     *
     * @param displayedMessage Value to set field to
     */
    public void setDisplayedMessage(String displayedMessage) {
        setValue(0, 0, displayedMessage, 65535);
    }

    /**
     * Get messageData value.
     * Units: 
     *
     * @return messageData
     */
    public Short getMessageData() {
        return getShortValue(4, 0, 65535);
    }

    /**
     * Get messageId value.
     * Units: 
     *
     * @return messageId
     */
    public Short getMessageId() {
        return getShortValue(3, 0, 65535);
    }

    /**
     * Get messageUnknown value.
     * Units: 
     *
     * @return messageUnknown
     */
    public BoolValue getMessageUnknown() {
        Short value = getShortValue(1, 0, 65535);
        // Field 1 is read as a raw short. It is null when absent; otherwise it is mapped through
        // BoolValue.fromValue.
        return (null == value) ? null : BoolValue.fromValue(value);
    }

    /**
     * Get pad value.
     * Units: 
     *
     * @return pad
     */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Get sonarPacketId value.
     * Units: 
     *
     * @return sonarPacketId
     */
    public SonarPacketId getSonarPacketId() {
        Short value = getShortValue(2, 0, 65535);
        // Field 2 is read as a raw short. It is null when absent; otherwise it is mapped through
        // SonarPacketId.fromValue.
        return (null == value) ? null : SonarPacketId.fromValue(value);
    }

    /**
     * Set messageUnknown value.
     * Units: 
     *
     * @param messageUnknown Value to set field to
     */
    public void setMessageUnknown(BoolValue messageUnknown) {
        // Reads messageUnknown.value, so passing null throws NullPointerException.
        setValue(1, 0, messageUnknown.value, 65535);
    }

    /**
     * Get formattedMessageData value.
     * Units: 
     *
     * @return formattedMessageData
     */
    public String getFormattedMessageData() {
        return getStringValue(5, 0, 65535);
    }

    /**
     * Set formattedMessageData value.
     * Units: 
     *
     * @param formattedMessageData Value to set field to
     */
    public void setFormattedMessageData(String formattedMessageData) {
        setValue(5, 0, formattedMessageData, 65535);
    }

    /**
     * Set sonarPacketId value.
     * Units: 
     *
     * @param sonarPacketId Value to set field to
     */
    public void setSonarPacketId(SonarPacketId sonarPacketId) {
        // Reads sonarPacketId.value, so passing null throws NullPointerException.
        setValue(2, 0, sonarPacketId.value, 65535);
    }

    /**
     * Set pad value.
     * Units: 
     *
     * @param pad Value to set field to
     */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }
}
