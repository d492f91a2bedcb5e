/*
 * Typed wrapper over message number 392. Its field layout is declared once, in a static block on
 * the shared SETTINGS template. Getters and setters read and write those fields by field id at
 * index 0, passing 65535 as the third argument.
 */
package com.garmin.health;

public class JetLagSettings extends FitMessage {
    public static final int CHECKSUM_ID = 252;
    public static final int ENABLED_ID = 0;
    public static final int NOTIFICATIONS_ENABLED_ID = 1;
    public static final int NOTIFICATION_TYPES_ID = 2;
    public static final int PAD_ID = 251;

    /**
     * The template for message 392. The static block below adds its five field definitions once,
     * when the class loads.
     */
    protected static final FitMessage SETTINGS = new FitMessage("jet_lag_settings", 392);

    static {
        FieldTypes.FieldType boolType = FieldTypes.FieldType.BOOL;
        SETTINGS.addField(new FieldDefinition("enabled", ENABLED_ID, 0, 1.0d, 0.0d, "", false, boolType));
        SETTINGS.addField(new FieldDefinition("notifications_enabled", NOTIFICATIONS_ENABLED_ID, 0, 1.0d, 0.0d, "", false, boolType));
        SETTINGS.addField(new FieldDefinition("notification_types", NOTIFICATION_TYPES_ID, 140, 1.0d, 0.0d, "", false, FieldTypes.FieldType.JET_LAG_NOTIFICATION_TYPE_BITS));
        FieldTypes.FieldType checksumType = FieldTypes.FieldType.CHECKSUM;
        SETTINGS.addField(new FieldDefinition("checksum", CHECKSUM_ID, 2, 1.0d, 0.0d, "", false, checksumType));
        FieldTypes.FieldType padType = FieldTypes.FieldType.BYTE;
        SETTINGS.addField(new FieldDefinition("pad", PAD_ID, 13, 1.0d, 0.0d, "", false, padType));
    }

    /**
     * Wraps an existing message by passing it to the FitMessage constructor.
     */
    public JetLagSettings(FitMessage fitMessage) {
        super(fitMessage);
    }

    public void setNotificationTypes(Long types) {
        // The literal 2 is the same id as NOTIFICATION_TYPES_ID, and getNotificationTypes reads
        // the field back the same way.
        setValue(2, 0, types, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_ID, 0, checksum, 65535);
    }

    public void setPad(Byte pad) {
        setValue(PAD_ID, 0, pad, 65535);
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM_ID, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(PAD_ID, 0, 65535);
    }

    public Long getNotificationTypes() {
        return getLongValueAt(2, 0, 65535);
    }

    public JetLagSettings() {
        // Looks up message 392 through ConfigIds, the same number SETTINGS is built with, instead
        // of taking a message from the caller.
        super(ConfigIds.getMessage(392));
    }

    /**
     * Reads field 0, the id defined as ENABLED_ID, as a BoolValue. Returns null when the
     * field is unset. getSecondaryTime does the same with field 1.
     */
    public BoolValue getPrimaryTime() {
        Short value = getShortValue(0, 0, 65535);
        if (value == null) {
            //noinspection ConstantConditions
            return null;
        }
        return BoolValue.fromValue(value);
    }

    public void setPrimaryTime(BoolValue e) {
        // e must be non-null: its value is read and boxed as a Short before it is stored in field
        // 0. setSecondaryTime does the same for field 1.
        setValue(0, 0, Short.valueOf(e.value), 65535);
    }

    public BoolValue getSecondaryTime() {
        Short value = getShortValue(1, 0, 65535);
        if (value == null) {
            //noinspection ConstantConditions
            return null;
        }
        return BoolValue.fromValue(value);
    }

    public void setSecondaryTime(BoolValue e) {
        setValue(1, 0, Short.valueOf(e.value), 65535);
    }
}
