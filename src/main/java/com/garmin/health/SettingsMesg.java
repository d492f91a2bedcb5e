package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

/**
 * The settings_change FIT message.
 */
public class SettingsMesg extends FitMessage {
    /**
     * These numbers must match the field numbers registered in PROFILE below, because every getter
     * and setter locates its field through them.
     */
    public static final int TIMESTAMP_FIELD = 253;
    public static final int MESSAGE_NUMBER_FIELD = 0;
    public static final int MESSAGE_IDX_FIELD = 1;
    public static final int FIELD_NUMBER_FIELD = 2;
    public static final int FIELD_IDX_FIELD = 3;
    public static final int DATA_FIELD = 4;
    public static final int STRING_FIELD = 5;
    public static final int SPORT_FIELD = 6;
    public static final int SUB_SPORT_FIELD = 7;
    public static final int PROFILE_INDEX_FIELD = 8;
    public static final int CHANGE_TYPE_FIELD = 9;
    public static final int CHANGE_ID_UPPER_FIELD = 10;
    public static final int CHANGE_ID_LOWER_FIELD = 11;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;
    /**
     * Class-wide field layout for message number 217, built once when the class loads.
     */
    protected static final FitMessage PROFILE;

    static {
        PROFILE = new FitMessage("settings_change", 217);
        PROFILE.addField(new FieldDefinition("timestamp", 253, 134, 1, 0, "", false, FieldType.DATE_TIME));
        PROFILE.addField(new FieldDefinition("message_number", 0, 132, 1, 0, "", false, FieldType.MESG_NUM));
        PROFILE.addField(new FieldDefinition("message_idx", 1, 132, 1, 0, "", false, FieldType.MESSAGE_INDEX));
        PROFILE.addField(new FieldDefinition("field_number", 2, 2, 1, 0, "", false, FieldType.UINT8));
        PROFILE.addField(new FieldDefinition("field_idx", 3, 2, 1, 0, "", false, FieldType.UINT8));
        PROFILE.addField(new FieldDefinition("data", 4, 134, 1, 0, "", false, FieldType.UINT32));
        PROFILE.addField(new FieldDefinition("string", 5, 7, 1, 0, "", false, FieldType.STRING));
        PROFILE.addField(new FieldDefinition("sport", 6, 0, 1, 0, "", false, FieldType.SPORT));
        PROFILE.addField(new FieldDefinition("sub_sport", 7, 0, 1, 0, "", false, FieldType.SUB_SPORT));
        PROFILE.addField(new FieldDefinition("profile_index", 8, 2, 1, 0, "", false, FieldType.ACTIVITY_PROFILE_INDEX));
        PROFILE.addField(new FieldDefinition("change_type", 9, 0, 1, 0, "", false, FieldType.SETTINGS_CHANGE_TYPE));
        PROFILE.addField(new FieldDefinition("change_id_upper", 10, 134, 1, 0, "", false, FieldType.UINT32));
        PROFILE.addField(new FieldDefinition("change_id_lower", 11, 134, 1, 0, "", false, FieldType.UINT32));
        PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldType.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldType.BYTE));
    }

    public SettingsMesg() {
        // Creates the message under 217, the same number PROFILE is registered with.
        super(MessageTypes2.createMessage(217));
    }

    /**
     * Builds from any FitMessage; this constructor itself checks nothing about the message number.
     */
    public SettingsMesg(FitMessage copy) {
        super(copy);
    }

    // Fields

    /**
     * Get timestamp field
     *
     * @return timestamp or null if not set
     */
    public DateTime2 getTimestamp() {
        // The raw value is read as a long, then converted with toDate.
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 0xFFFF));
    }

    /**
     * Set timestamp field
     * @param value
     *
     */
    public void setTimestamp(DateTime2 value) {
        // value must not be null; only its getTimestamp result is stored.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 0xFFFF);
    }

    /**
     * Get message_number field
     *
     * @return message_number or null if not set
     */
    public Integer getMessageNumber() {
        return getIntegerValue(MESSAGE_NUMBER_FIELD, 0, 0xFFFF);
    }

    /**
     * Set message_number field
     *
     * @param value
     *
     */
    public void setMessageNumber(Integer value) {
        setValue(MESSAGE_NUMBER_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get message_idx field: Message Index
     *
     * @return message_idx or null if not set
     */
    public Integer getMessageIdx() {
        return getIntegerValue(MESSAGE_IDX_FIELD, 0, 0xFFFF);
    }

    /**
     * Set message_idx field: Message Index
     *
     * @param value
     *
     */
    public void setMessageIdx(Integer value) {
        setValue(MESSAGE_IDX_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get field_number field
     *
     * @return field_number or null if not set
     */
    public Short getFieldNumber() {
        return getShortValue(FIELD_NUMBER_FIELD, 0, 0xFFFF);
    }

    /**
     * Set field_number field
     *
     * @param value
     *
     */
    public void setFieldNumber(Short value) {
        setValue(FIELD_NUMBER_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get field_idx field
     *
     * @return field_idx or null if not set
     */
    public Short getFieldIdx() {
        return getShortValue(FIELD_IDX_FIELD, 0, 0xFFFF);
    }

    /**
     * Set field_idx field
     *
     * @param value
     *
     */
    public void setFieldIdx(Short value) {
        setValue(FIELD_IDX_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get data field
     *
     * @return data or null if not set
     */
    public Long getData() {
        return getLongValueAt(DATA_FIELD, 0, 0xFFFF);
    }

    /**
     * Set data field
     * @param value
     *
     */
    public void setData(Long value) {
        setValue(DATA_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get string field
     *
     * @return string or null if not set
     */
    public String getString() {
        return getStringValue(STRING_FIELD, 0, 0xFFFF);
    }

    /**
     * Set string field
     * @param value
     *
     */
    public void setString(String value) {
        setValue(STRING_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get sport field
     * @return sport or null if not set
     */
    public Sport2 getSport() {
        Short raw = getShortValue(SPORT_FIELD, 0, 0xFFFF);
        // No raw value gives null; otherwise Sport2.fromValue picks the constant.
        return raw == null ? null : Sport2.fromValue(raw);
    }

    /**
     * Set sport field
     * @param field
     */
    public void setSport(Sport2 field) {
        // field must not be null; only its numeric value is stored.
        setValue(SPORT_FIELD, 0, field.value, 0xFFFF);
    }

    /**
     * Get sub_sport field
     * @return sub_sport or null if not set
     */
    public SubSport getSubSport() {
        Short raw = getShortValue(SUB_SPORT_FIELD, 0, 0xFFFF);
        // No raw value gives null; otherwise SubSport.fromValue picks the constant.
        return raw == null ? null : SubSport.fromValue(raw);
    }

    /**
     * Set sub_sport field
     * @param field
     */
    public void setSubSport(SubSport field) {
        // field must not be null; only its numeric value is stored.
        setValue(SUB_SPORT_FIELD, 0, field.value, 0xFFFF);
    }

    /**
     * Get profile_index field
     *
     * @return profile_index or null if not set
     */
    public Short getProfileIndex() {
        return getShortValue(PROFILE_INDEX_FIELD, 0, 0xFFFF);
    }

    /**
     * Set profile_index field
     * @param value
     *
     */
    public void setProfileIndex(Short value) {
        setValue(PROFILE_INDEX_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get change_type field
     * @return change_type or null if not set
     */
    public ChangeType getChangeType() {
        Short raw = getShortValue(CHANGE_TYPE_FIELD, 0, 0xFFFF);
        // No raw value gives null; otherwise ChangeType.fromValue picks the constant.
        return raw == null ? null : ChangeType.fromValue(raw);
    }

    /**
     * Set change_type field
     * @param field
     */
    public void setChangeType(ChangeType field) {
        // field must not be null; only its numeric value is stored.
        setValue(CHANGE_TYPE_FIELD, 0, field.value, 0xFFFF);
    }

    /**
     * Get change_id_upper field
     *
     * @return change_id_upper or null if not set
     */
    public Long getChangeIdUpper() {
        // Upper and lower change id parts are read as separate longs and never combined in this
        // class.
        return getLongValueAt(CHANGE_ID_UPPER_FIELD, 0, 0xFFFF);
    }

    /**
     * Set change_id_upper field
     * @param value
     *
     */
    public void setChangeIdUpper(Long value) {
        setValue(CHANGE_ID_UPPER_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get change_id_lower field
     *
     * @return change_id_lower or null if not set
     */
    public Long getChangeIdLower() {
        return getLongValueAt(CHANGE_ID_LOWER_FIELD, 0, 0xFFFF);
    }

    /**
     * Set change_id_lower field
     * @param value
     *
     */
    public void setChangeIdLower(Long value) {
        setValue(CHANGE_ID_LOWER_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get checksum field
     *
     * @return checksum or null if not set
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 0xFFFF);
    }

    /**
     * Set checksum field
     * @param value
     *
     */
    public void setChecksum(Short value) {
        setValue(CHECKSUM_FIELD, 0, value, 0xFFFF);
    }

    /**
     * Get pad field
     *
     * @return pad or null if not set
     */
    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 0xFFFF);
    }

    /**
     * Set pad field
     * @param value
     *
     */
    public void setPad(Byte value) {
        setValue(PAD_FIELD, 0, value, 0xFFFF);
    }

}
