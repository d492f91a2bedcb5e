/*
 * Wraps a FIT device_info message, number 23, with typed accessors keyed by field number.
 * DEVICE_INFO_MESG describes the message's fields once, each with its base type, scale, offset and
 * units. An instance either starts from MessageTypes2.createMesg(23) or wraps a FitMessage that
 * was already decoded. Every accessor reaches sub field 0 of its field number through the Mesg get
 * and set helpers and passes 65535 as the last argument.
 */
package com.garmin.health;

/**
 * The FIT device_info message (23), with the fields its users read and write.
 */
public class ActivityMessage extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int DEVICE_INDEX_FIELD = 0;
    public static final int MANUFACTURER_FIELD = 2;
    public static final int SERIAL_NUMBER_FIELD = 3;
    public static final int PRODUCT_FIELD = 4;
    public static final int SOFTWARE_VERSION_FIELD = 5;
    public static final int PRODUCT_NAME_FIELD = 27;
    public static final int BATTERY_VOLTAGE_FIELD = 10;
    public static final int BATTERY_STATUS_FIELD = 11;

    /**
     * One static description shared by all instances. The static block below fills it when the
     * class initializes, so a new field definition belongs in that block.
     */
    protected static final Mesg DEVICE_INFO_MESG = new Mesg("device_info", 23);

    static {
        DEVICE_INFO_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        DEVICE_INFO_MESG.addField(new FieldDefinition("device_index", DEVICE_INDEX_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        DEVICE_INFO_MESG.addField(new FieldDefinition("manufacturer", MANUFACTURER_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MANUFACTURER));
        DEVICE_INFO_MESG.addField(new FieldDefinition("serial_number", SERIAL_NUMBER_FIELD, 140, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
        DEVICE_INFO_MESG.addField(new FieldDefinition("product", PRODUCT_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        // Scale 100 means the stored integer is the version times 100: a raw 1250 reads as 12.5.
        DEVICE_INFO_MESG.addField(new FieldDefinition("software_version", SOFTWARE_VERSION_FIELD, 132, 100.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        DEVICE_INFO_MESG.addField(new FieldDefinition("product_name", PRODUCT_NAME_FIELD, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        // Scale 256 stores volts times 256: a raw 960 reads as 3.75 V.
        DEVICE_INFO_MESG.addField(new FieldDefinition("battery_voltage", BATTERY_VOLTAGE_FIELD, 132, 256.0, 0.0, "V", false, FieldTypes.FieldType.UINT16));
        DEVICE_INFO_MESG.addField(new FieldDefinition("battery_status", BATTERY_STATUS_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public ActivityMessage() {
        super(MessageTypes2.createMesg(23));
    }

    /**
     * Wraps an existing message so that the typed getters read its values.
     */
    public ActivityMessage(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // value.getTimestamp() is called at once, so a null DateTime2 throws NullPointerException,
        // unlike the setters that take boxed values.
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

    public Short getIndex() {
        return getShortValue(DEVICE_INDEX_FIELD, 0, 65535);
    }

    public void setIndex(Short value) {
        setValue(DEVICE_INDEX_FIELD, 0, value, 65535);
    }

    public void setManufacturer(Integer value) {
        setValue(MANUFACTURER_FIELD, 0, value, 65535);
    }

    public void setSerialNumber(Long value) {
        setValue(SERIAL_NUMBER_FIELD, 0, value, 65535);
    }

    public void setProduct(Integer value) {
        setValue(PRODUCT_FIELD, 0, value, 65535);
    }

    public void setVersion(Float value) {
        setValue(SOFTWARE_VERSION_FIELD, 0, value, 65535);
    }

    public void setName(String value) {
        setValue(PRODUCT_NAME_FIELD, 0, value, 65535);
    }
}
