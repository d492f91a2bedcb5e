package com.garmin.health;

/**
 * Implementation of the ConnectIqDataFields message.
 */
public class ConnectIqDataFieldsMesg extends Mesg {

    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int APP_UUID_FIELD = 1;
    public static final int DATA_FIELDS_ATTRIBUTE_FIELD = 2;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    /**
     * The message number 170 must match the one passed to ConfigIds.createMesg in the constructor.
     */
    protected static final Mesg DEFINITION = new Mesg("connect_iq_data_fields", 170);

    static {
        // connect_iq_data_fields
        DEFINITION.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        DEFINITION.addField(new FieldDefinition("app_uuid", APP_UUID_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        DEFINITION.addField(new FieldDefinition("data_fields_attribute", DATA_FIELDS_ATTRIBUTE_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        DEFINITION.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Constructor for a new ConnectIqDataFields message
     */
    public ConnectIqDataFieldsMesg() {
        super(ConfigIds.createMesg(170));
    }

    /**
     * Get message_index field
     *
     * @return message_index
     */
    public Integer getMessageIndex() {
        // message_index holds a single value and is always read at index 0.
        return getFieldIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    /**
     * Sets message_index field
     *
     * @param value Message index of message
     */
    public void setMessageIndex(Integer value) {
        setFieldValue(MESSAGE_INDEX_FIELD, 0, value, 65535);
    }

    /**
     * Get app_uuid field
     * @return app_uuid
     */
    public Short getAppUuid(int index) {
        // app_uuid holds several values read by position; getAppUuidCount gives how many there
        // are.
        return getFieldShortValue(APP_UUID_FIELD, index, 65535);
    }

    /**
     * Get array of app_uuid fields
     * @return array of app_uuid
     */
    public Short[] getAppUuids() {
        return getFieldShortValues(APP_UUID_FIELD, 65535);
    }

    /**
     * Sets app_uuid field
     *
     * @param value app_uuid value
     */
    public void setAppUuid(int index, Short value) {
        setFieldValue(APP_UUID_FIELD, index, value, 65535);
    }

    /**
     * @return Number of app_uuid fields
     */
    public int getAppUuidCount() {
        return getFieldCount(APP_UUID_FIELD, 65535);
    }

    /**
     * Get data_fields_attribute field
     *
     * @return data_fields_attribute
     */
    public Long getDataFieldsAttributeAt(int index) {
        // data_fields_attribute is an array like app_uuid, and its values are read at the given
        // index.
        return getFieldLongValue(DATA_FIELDS_ATTRIBUTE_FIELD, index, 65535);
    }

    /**
     * Get array of data_fields_attribute fields
     *
     * @return array of data_fields_attribute
     */
    public Long[] getDataFieldsAttribute() {
        return getFieldLongValues(DATA_FIELDS_ATTRIBUTE_FIELD, 65535);
    }

    /**
     * Sets data_fields_attribute field
     *
     * @param value data_fields_attribute value
     */
    public void setDataFieldsAttribute(int index, Long value) {
        setFieldValue(DATA_FIELDS_ATTRIBUTE_FIELD, index, value, 65535);
    }

    /**
     * @return Number of data_fields_attribute fields
     */
    public int getDataFieldsAttributeCount() {
        return getFieldCount(DATA_FIELDS_ATTRIBUTE_FIELD, 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum
     */
    public Short getChecksum() {
        // checksum and pad are single values, always read and written at index 0.
        return getFieldShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Sets checksum field
     *
     * @param value checksum value
     */
    public void setChecksum(Short value) {
        setFieldValue(CHECKSUM_FIELD, 0, value, 65535);
    }

    /**
     * Get pad field
     *
     * @return pad
     */
    public Byte getPad() {
        return getFieldByteValue(PAD_FIELD, 0, 65535);
    }

    /**
     * Sets pad field
     *
     * @param value pad value
     */
    public void setPad(Byte value) {
        setFieldValue(PAD_FIELD, 0, value, 65535);
    }

    /**
     * Wraps an existing Mesg as this type, so the typed getters work on a message that was decoded
     * generically.
     */
    public ConnectIqDataFieldsMesg(Mesg mesg) {
        super(mesg);
    }
}
