package com.garmin.health;

/**
 * Fit message containing Battery Save Mode Settings
 */
public class BatterySaveModeMessage extends FitMessage {

    /**
     * Each field constant is a field number. It must match the number in DEFINITION and the one
     * passed to the accessors below.
     */
    public static final int MESSAGE_INDEX = 254;

    public static final int ENABLED = 0;

    public static final int ALERTS = 1;

    public static final int PHONE_NOTIFICATION_FILTERS = 2;

    public static final int CHECKSUM = 252;

    public static final int PAD = 251;

    protected static final FitMessage DEFINITION;

    static {
        // Message number 215 here must match the one used by the no-argument constructor.
        DEFINITION = new FitMessage("battery_save_mode_settings", 215);
        DEFINITION.addField(new FieldDefinition("message_index", 254, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        DEFINITION.addField(new FieldDefinition("enabled", 0, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL));
        DEFINITION.addField(new FieldDefinition("alerts", 1, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.BATTERY_SAVE_MODE_ALERTS));
        DEFINITION.addField(new FieldDefinition("phone_notification_filters", 2, 10, 1.0, 0.0, "", false, FieldTypes.FieldType.PHONE_NOTIFICATION_FILTER_0));
        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public BatterySaveModeMessage() {
        // Uses the same message number, 215, as DEFINITION.
        super(MessageTypes2.forNumber(215));
    }

    /**
     *  Set message_index field value.
     * @param messageIndex message_index value.
     */
    public void setMessageIndex(final Integer messageIndex) {
        setValue(254, 0, messageIndex, 0xFFFF);
    }

    /**
     * Set alerts field value.
     *
     * @param alerts alerts value.
     */
    public void setAlerts(Long alerts) {
        // Field 1 is written at element index 0 only.
        setValue(1, 0, alerts, 0xFFFF);
    }

    /**
     * Get alerts field value.
     *
     * @return Alerts
     */
    public Long getAlerts() {
        return getLongValueAt(1, 0, 0xFFFF);
    }

    /**
     * Get checksum field value.
     *
     * @return Checksum
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 0xFFFF);
    }

    /**
     * Get enabled field value.
     *
     * @return Enabled
     */
    public BoolValue getEnabled() {
        // An unset field comes back as null and is returned as null rather than being passed to
        // BoolValue.fromValue.
        final Short rawValue = getShortValue(0, 0, 0xFFFF);
        if (rawValue == null) {
            return null;
        }
        return BoolValue.fromValue(rawValue);
    }

    /**
     * Get message_index field value.
     *
     * @return Integer - message_index.
     */
    public Integer getMessageIndex() {
        return getIntegerValue(254, 0, 0xFFFF);
    }

    public int getPhoneNotificationFilterCount() {
        // Field 2 is an array. This returns how many elements it holds, which bounds the indices
        // valid for getPhoneNotificationFilter.
        return getCount(2, 0xFFFF);
    }

    /**
     * Get pad field value.
     *
     * @return Pad
     */
    public Byte getPad() {
        return getByteValueAt(251, 0, 0xFFFF);
    }

    /**
     * Get phone_notification_filters field values.
     *
     * @return Short[] of phone_notification_filters.
     */
    public Short[] getPhoneNotificationFilters() {
        return getShortArray(2, 0xFFFF);
    }

    /**
     * Get phone_notification_filters field value.
     *
     * @param index element for which to retrieve value
     * @return Phone notification filters
     */
    public Short getPhoneNotificationFilter(final int index) {
        // Reads one element of array field 2. Use getPhoneNotificationFilterCount to find the
        // valid indices.
        return getShortValue(2, index, 0xFFFF);
    }

    /**
     * Construct FitMessage from base {@link FitMessage}
     *
     * @param base base message
     */
    public BatterySaveModeMessage(final FitMessage base) {
        // Wraps an existing message, for example a decoded one, so its fields can be read through
        // the typed accessors.
        super(base);
    }

    /**
     * Set enabled field value.
     *
     * @param enabled enabled value.
     */
    public void setEnabled(final BoolValue enabled) {
        // A null argument throws NullPointerException here, because enabled.value is read before
        // setValue runs.
        setValue(0, 0, enabled.value, 0xFFFF);
    }

    /**
     * Set checksum field value.
     *
     * @param checksum checksum value.
     */
    public void setChecksum(final Short checksum) {
        setValue(252, 0, checksum, 0xFFFF);
    }

    /**
     * Set phone_notification_filters field value.
     *
     * @param index element for which to set value.
     * @param phoneNotificationFilter phone_notification_filter value.
     */
    public void setPhoneNotificationFilter(final int index, final Short phoneNotificationFilter) {
        // Writes one element of array field 2 at the given index.
        setValue(2, index, phoneNotificationFilter, 0xFFFF);
    }

    /**
     *  Set pad field value.
     * @param pad pad value.
     */
    public void setPad(final Byte pad) {
        setValue(251, 0, pad, 0xFFFF);
    }
}
