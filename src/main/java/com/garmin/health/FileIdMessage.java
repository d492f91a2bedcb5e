/*
 * Typed view of FIT message 0. The static block describes its six fields for the message template,
 * and each getter or setter reads or writes index 0 of one field by its number. The constructors
 * either create an empty message of global number 0 or wrap a message already decoded.
 */
package com.garmin.health;

/**
 * The FIT file_id message (0): what a file is, who made it and when.
 */
public class FileIdMessage extends Mesg {
    public static final int TYPE_FIELD = 0;
    public static final int MANUFACTURER_FIELD = 1;
    public static final int PRODUCT_FIELD = 2;
    public static final int SERIAL_NUMBER_FIELD = 3;
    public static final int TIME_CREATED_FIELD = 4;
    public static final int NUMBER_FIELD = 5;

    protected static final Mesg FILE_ID_MESG = new Mesg("file_id", 0);

    static {
        // Each definition gives name, field number, base type code, scale, offset, units, a flag
        // and the FieldType the value is read as.
        FILE_ID_MESG.addField(new FieldDefinition("type", TYPE_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ENUM));
        FILE_ID_MESG.addField(new FieldDefinition("manufacturer", MANUFACTURER_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MANUFACTURER));
        FILE_ID_MESG.addField(new FieldDefinition("product", PRODUCT_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        FILE_ID_MESG.addField(new FieldDefinition("serial_number", SERIAL_NUMBER_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32Z));
        FILE_ID_MESG.addField(new FieldDefinition("time_created", TIME_CREATED_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        FILE_ID_MESG.addField(new FieldDefinition("number", NUMBER_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    }

    public FileIdMessage() {
        super(MessageTypes2.createMesg(0));
    }

    public FileIdMessage(FitMessage mesg) {
        // Gives typed access to an already decoded message; it should carry global number 0 for
        // these field numbers to mean these fields.
        super(mesg);
    }

    public Short getType() {
        return getShortValue(TYPE_FIELD, 0, 65535);
    }

    public void setType(Short value) {
        setValue(TYPE_FIELD, 0, value, 65535);
    }

    public Integer getManufacturer() {
        return getIntegerValue(MANUFACTURER_FIELD, 0, 65535);
    }

    public void setManufacturer(Integer value) {
        setValue(MANUFACTURER_FIELD, 0, value, 65535);
    }

    public Integer getProduct() {
        return getIntegerValue(PRODUCT_FIELD, 0, 65535);
    }

    public void setProduct(Integer value) {
        setValue(PRODUCT_FIELD, 0, value, 65535);
    }

    public Long getSerialNumber() {
        return getLongValueAt(SERIAL_NUMBER_FIELD, 0, 65535);
    }

    public void setSerialNumber(Long value) {
        setValue(SERIAL_NUMBER_FIELD, 0, value, 65535);
    }

    public DateTime2 getTimeCreated() {
        // The raw value is the creation time in FIT seconds; timestampToDateTime wraps it in a
        // DateTime2.
        return timestampToDateTime(getLongValueAt(TIME_CREATED_FIELD, 0, 65535));
    }

    public void setTimeCreated(DateTime2 value) {
        // The value must not be null: its timestamp is read before anything is stored.
        setValue(TIME_CREATED_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Integer getFileNumber() {
        return getIntegerValue(NUMBER_FIELD, 0, 65535);
    }

    public void setFileNumber(Integer value) {
        setValue(NUMBER_FIELD, 0, value, 65535);
    }
}
