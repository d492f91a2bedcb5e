package com.garmin.health;

/**
 * The FIT device_info message (23), with the battery fields its users read.
 */
public class ActivityMessage extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int BATTERY_VOLTAGE_FIELD = 10;
    public static final int BATTERY_STATUS_FIELD = 11;

    protected static final Mesg DEVICE_INFO_MESG = new Mesg("device_info", 23);

    static {
        DEVICE_INFO_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        DEVICE_INFO_MESG.addField(new FieldDefinition("battery_voltage", BATTERY_VOLTAGE_FIELD, 132, 256.0, 0.0, "V", false, FieldTypes.FieldType.UINT16));
        DEVICE_INFO_MESG.addField(new FieldDefinition("battery_status", BATTERY_STATUS_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public ActivityMessage() {
        super(MessageTypes2.createMesg(23));
    }

    public ActivityMessage(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Float getBatteryVoltage() {
        return getFloatValue(BATTERY_VOLTAGE_FIELD, 0, 65535);
    }

    public void setBatteryVoltage(Float value) {
        setValue(BATTERY_VOLTAGE_FIELD, 0, value, 65535);
    }

    public Short getBatteryStatus() {
        return getShortValue(BATTERY_STATUS_FIELD, 0, 65535);
    }

    public void setBatteryStatus(Short value) {
        setValue(BATTERY_STATUS_FIELD, 0, value, 65535);
    }
}
