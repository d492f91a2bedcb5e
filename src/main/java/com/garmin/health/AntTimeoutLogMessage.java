package com.garmin.health;

/**
 * Implementation of Fit message ant_timeout_log.
 */
public class AntTimeoutLogMessage extends FitMessage {
    /**
     * Field Numbers for <code>AntTimeoutLogMessage</code>
     */
    public static final int 	TIMESTAMP_FIELD = 253;
    public static final int 	FRACTIONAL_TIMESTAMP_FIELD = 0;
    public static final int 	CHANNEL_NUMBER_FIELD = 1;
    public static final int 	DATA_FIELD = 2;
    public static final int 	CHECKSUM_FIELD = 252;
    public static final int     PAD_FIELD = 251;

    /**
     * Message number 166. Each field is registered with its number, base type, scale, offset and
     * units.
     */
    protected static final FitMessage TYPE = new FitMessage( "ant_timeout_log", 166 );

    static {
        TYPE.addField( new FieldDefinition( "timestamp", 253, 134, 1.0, 0.0, "s", false, FitProfile.FieldType.DATE_TIME ) );
        // With a scale of 32768, a raw value of 16384 corresponds to 0.5 s.
        TYPE.addField( new FieldDefinition( "fractional_timestamp", 0, 132, 32768.0, 0.0, "s", false, FitProfile.FieldType.UINT16 ) );
        TYPE.addField( new FieldDefinition( "channel_number", 1, 2, 1.0, 0.0, "", false, FitProfile.FieldType.UINT8 ) );
        // Data and pad are byte arrays whose single bytes are addressed by index.
        TYPE.addField( new FieldDefinition( "data", 2, 13, 1.0, 0.0, "", false, FitProfile.FieldType.BYTE ) );
        TYPE.addField( new FieldDefinition( "checksum", 252, 2, 1.0, 0.0, "", false, FitProfile.FieldType.CHECKSUM ) );
        TYPE.addField( new FieldDefinition( "pad", 251, 13, 1.0, 0.0, "", false, FitProfile.FieldType.BYTE ) );
    }

    /**
     * Construct a AntTimeoutLogMessage
     */
    public AntTimeoutLogMessage() {
        // Builds from the message registered under number 166 in ConfigIds rather than from TYPE.
        super( ConfigIds.getMessage(166) );
    }

    /**
     * Set timestamp field
     * @param timestamp the timestamp value
     */
    public void setTimestamp(DateTime2 timestamp) {
        // Stores the value returned by toEpoch. getTimestamp turns it back into a date through
        // getGarminDate.
        this.setValue(TIMESTAMP_FIELD, 0, timestamp.toEpoch(), 65535);
    }

    /**
     * Set Channel Number field
     * @param channelNumber the channel number value
     */
    public void setChannelNumber(Short channelNumber) {
        this.setValue(CHANNEL_NUMBER_FIELD, 0, channelNumber, 65535);
    }

    /**
     * Set Checksum field
     * @param checksum the checksum value
     */
    public void setChecksum(Short checksum) {
        this.setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    /**
     * Get timestamp field
     * @return timestamp
     */
    public DateTime2 getTimestamp()  {
        return getGarminDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    /**
     * Get Channel Number field
     * @return channel number
     */
    public Short getChannelNumber()  {
        return getShortValue(CHANNEL_NUMBER_FIELD, 0, 65535);
    }

    /**
     * Get Checksum field
     * @return checksum
     */
    public Short getChecksum()  {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Get Data field
     * @return data
     */
    public Byte[] getData()  {
        return getByteArray(DATA_FIELD, 65535);
    }

    /**
     * Get Fractional Timestamp field
     * @return Fractional Timestamp
     */
    public Float getFractionalTimestamp()  {
        return getFloatValue(FRACTIONAL_TIMESTAMP_FIELD, 0, 65535);
    }

    public int getDataLength() {
        // Count of values held in the data field.
        return getCount(DATA_FIELD, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }

    public Byte getDataByte(int index) {
        return getByteValueAt(DATA_FIELD, index, 65535);
    }

    public AntTimeoutLogMessage(FitMessage msg) {
        super(msg);
    }

    /**
     * Set Fractional Timestamp field
     * @param fractionalTimestamp the fractionalTimestamp value
     */
    public void setFractionalTimestamp(Float fractionalTimestamp) {
        this.setValue(FRACTIONAL_TIMESTAMP_FIELD, 0, fractionalTimestamp,
                65535);
    }

    /**
     * Sets the value for the data byte at position index in the data array
     * @param index the index in the data array
     * @param datum the byte to be set
     */
    public void setDataByte(int index, Byte datum) {
        // Index selects the position within the data array.
        setValue(DATA_FIELD, index, datum, 65535);
    }

    /**
     * Set the value for pad byte
     * @param pad the pad byte to set
     */
    public void setPad(Byte pad) {
        this.setValue(PAD_FIELD, 0, pad, 65535);
    }
}
