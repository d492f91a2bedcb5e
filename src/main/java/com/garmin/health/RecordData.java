/*
 * Registers the layout of message 207 once, in a static block, and wraps a FitMessage to read it.
 * Several getters reach the same field under different names.
 */
package com.garmin.health;

/**
 * The FIT developer_data_id message (207): names the application of developer fields.
 */
public class RecordData extends Mesg {
    protected static final Mesg DEVELOPER_DATA_ID = new Mesg("developer_data_id", 207);

    static {
        // Base types: 13 is a byte array, 132 a 2-byte uint16, 2 a 1-byte uint8, 134 a 4-byte
        // uint32.
        DEVELOPER_DATA_ID.addField(new FieldDefinition("application_id", 1, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
        DEVELOPER_DATA_ID.addField(new FieldDefinition("manufacturer_id", 2, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MANUFACTURER));
        DEVELOPER_DATA_ID.addField(new FieldDefinition("developer_data_index", 3, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        DEVELOPER_DATA_ID.addField(new FieldDefinition("application_version", 4, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
    }

    public RecordData() {
        super(MessageTypes2.createMesg(207));
    }

    public RecordData(FitMessage mesg) {
        super(mesg);
    }

    /** application_id */
    public Byte[] getBytes() {
        // Returns the whole array of field 1, one Byte per element; getUuidBytes returns the same.
        return getByteArray(1, 65535);
    }

    /** application_id */
    public Byte[] getUuidBytes() {
        return getByteArray(1, 65535);
    }

    /** manufacturer_id */
    public Long getSubId() {
        // Field 2 is declared uint16 but is read here as a Long.
        return getLongValueAt(2, 0, 65535);
    }

    /** application_version */
    public Long getIdentifier() {
        // Field 4 is a uint32, read as Long so values above 2,147,483,647 stay positive.
        return getLongValueAt(4, 0, 65535);
    }
}
