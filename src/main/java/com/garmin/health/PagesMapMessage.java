/*
 * Typed wrapper over the FIT message numbered 254, pages_map, holding a message_index, an array of
 * map bytes kept as shorts, a default_to_last flag, a checksum and a pad byte. Each accessor
 * forwards its field number, an index and 0xFFFF to the generic FitMessage getters and setters.
 */
package com.garmin.health;

/**
 * Pages_Map fit encodable message
 */
public class PagesMapMessage extends FitMessage
{

    public static final int MESSAGE_INDEX = 254;
    public static final int MAP = 0;
    public static final int DEFAULT_TO_LAST = 1;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    protected static final FitMessage PAGES_MAP_SCHEMA;
    static {
        // The static schema is built once at class load. Its field numbers match the constants
        // above, including 254 for message_index.
        PAGES_MAP_SCHEMA = new FitMessage("pages_map", 254);
        PAGES_MAP_SCHEMA.addField(new FieldDefinition("message_index", 254, 132, 1, 0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        PAGES_MAP_SCHEMA.addField(new FieldDefinition("map", 0, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        PAGES_MAP_SCHEMA.addField(new FieldDefinition("default_to_last", 1, 0, 1, 0, "", false, FieldTypes.FieldType.BOOL));
        PAGES_MAP_SCHEMA.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        PAGES_MAP_SCHEMA.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
    }

    public PagesMapMessage() {
        // The message type is looked up by 254, the same number the schema uses.
        super(MessageTypes2.forMessageNumber(254));
    }

    public void setMessageIndex(Integer MessageIndex){
        setValue(MESSAGE_INDEX, 0, MessageIndex, 0xFFFF);
    }

    public void setChecksum(Short Checksum){
        setValue(CHECKSUM, 0, Checksum, 0xFFFF);
    }

    public Short getChecksum(){
        return getShortValue(CHECKSUM, 0, 0xFFFF);
    }

    /**
     * default_to_last is read back through BoolValue.fromValue. Returns null when the field
     * is unset.
     */
    public BoolValue getDefaultToLast(){
        Short datum = getShortValue(DEFAULT_TO_LAST, 0, 0xFFFF);
        return datum==null ? null : BoolValue.fromValue((short)datum);
    }

    public Short[] getMaps(){
        // Returns the whole map array as raw Short values, with no conversion.
        return getShortArray(MAP, 0xFFFF);
    }


    public Integer getMessageIndex(){
        return getIntegerValue(MESSAGE_INDEX, 0, 0xFFFF);
    }

    public int getMapCount() {
        return getCount(MAP, 0xFFFF);
    }


    public Byte getPad(){
        return getByteValueAt(PAD, 0, 0xFFFF);
    }


    public Short getMapAt(int index) {
        // Returns one element of the map array by index, as a raw Short.
        return getShortValue(MAP, index, 0xFFFF);
    }

    public PagesMapMessage(FitMessage message) {
        super(message);
    }

    public void setMapAt(int index, Short Map){
        // Stores one raw map value at the given index.
        setValue(MAP, index, Map, 0xFFFF);
    }


    public void setDefaultToLast(BoolValue DefaultToLast){
        // DefaultToLast must be non-null, since its value is read before storing.
        setValue(DEFAULT_TO_LAST, 0, DefaultToLast.value, 0xFFFF);
    }

    public void setPad(Byte Pad){
        setValue(PAD, 0, Pad, 0xFFFF);
    }

}
