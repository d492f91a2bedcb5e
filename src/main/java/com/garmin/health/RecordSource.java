/*
 * Registers the layout of message 206 once, in a static block, and wraps a FitMessage to read it.
 * The getter names do not follow the fields; the javadoc on each names the field it reads. Two
 * getters read the same field, and the string fields take an element index.
 */
package com.garmin.health;

/**
 * The FIT field_description message (206): describes one developer field.
 */
public class RecordSource extends Mesg {
    protected static final Mesg FIELD_DESCRIPTION = new Mesg("field_description", 206);

    static {
        // Base types: 2 is a 1-byte uint8, 7 a string, 1 a 1-byte sint8.
        FIELD_DESCRIPTION.addField(new FieldDefinition("developer_data_index", 0, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        FIELD_DESCRIPTION.addField(new FieldDefinition("field_definition_number", 1, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        FIELD_DESCRIPTION.addField(new FieldDefinition("fit_base_type_id", 2, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        FIELD_DESCRIPTION.addField(new FieldDefinition("field_name", 3, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        FIELD_DESCRIPTION.addField(new FieldDefinition("scale", 6, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        FIELD_DESCRIPTION.addField(new FieldDefinition("offset", 7, 1, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT8));
        FIELD_DESCRIPTION.addField(new FieldDefinition("units", 8, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
        FIELD_DESCRIPTION.addField(new FieldDefinition("native_field_num", 15, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public RecordSource() {
        super(MessageTypes2.createMesg(206));
    }

    public RecordSource(FitMessage mesg) {
        super(mesg);
    }

    /** developer_data_index */
    public Short getLength() {
        // Element 0 of field 0; getProductIndex returns the same value.
        return getShortValue(0, 0, 65535);
    }

    /** developer_data_index */
    public Short getProductIndex() {
        return getShortValue(0, 0, 65535);
    }

    /** field_definition_number */
    public Short getType() {
        // The number the described developer field uses within its developer data index.
        return getShortValue(1, 0, 65535);
    }

    /** fit_base_type_id */
    public Short getVersion() {
        // The base type id as a number; it fits the same index scheme as BASE_TYPE_SIZES.
        return getShortValue(2, 0, 65535);
    }

    /** field_name */
    public String getLabel(int index) {
        // index picks which string of field 3 comes back; 0 is the first.
        return getStringValue(3, index, 65535);
    }

    /** scale */
    public Short getSize() {
        return getShortValue(6, 0, 65535);
    }

    /** offset */
    public Byte getOffset() {
        // sint8 range -128 to 127, where 127 is BYTE_INVALID.
        return getByteValueAt(7, 0, 65535);
    }

    /** units */
    public String getSourceName(int index) {
        // index picks which string of field 8 comes back.
        return getStringValue(8, index, 65535);
    }

    /** native_field_num */
    public Short getCategory() {
        return getShortValue(15, 0, 65535);
    }
}
