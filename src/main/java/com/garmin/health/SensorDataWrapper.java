package com.garmin.health;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Wrapper around a typed record entry.
 */
public class SensorDataWrapper extends FieldValue{

    /**
     * Constructor.
     *
     * @param data Typed record entry.
     */
    public SensorDataWrapper(TypedRecordEntry data) {
        this.entry = data;
    }

    /**
     * Return data bytes.
     */
    public Byte[] getBytes(){ return this.entry.getDataBytes(); }

    /**
     * Return data as UUID.
     */
    public UUID getUuid() {
        Byte[] data = this.entry.getDataBytes();
        byte[] bytes = new byte[data.length];
        // Copies the boxed bytes into a primitive array, because ByteBuffer.wrap takes byte[]. A
        // null element throws NullPointerException on unboxing.
        for(byte i = 0; i < data.length; ++i){
            bytes[i] = data[i];
        }
        ByteBuffer converter = ByteBuffer.wrap(bytes);
        // Reads big-endian, the ByteBuffer default: bytes 0 to 7 give the most significant half
        // and bytes 8 to 15 the least. Fewer than 16 bytes throws BufferUnderflowException, and
        // bytes past 16 are ignored.
        return new UUID(converter.getLong(), converter.getLong());
    }

    /**
     * Return entry's identifier.
     */
    public long getLongValue(){
        return this.entry.getIdentifier();
    }

    /**
     * Return entry length.
     */
    public short getShortValue(){
        return this.entry.getLength();
    }

    /**
     * Return typed record entry.
     */
    TypedRecordEntry getData() { return this.entry; }

    /**
     * Return entry category.
     */
    public short getShortField() {
        return this.entry.getCategory();
    }

    /**
     * Returns entry load status.
     */
    public boolean isValid(){
        return this.entry.isLoaded();
    }

    /**
     * Return the entry type.
     */
    public int getIntValue(){
        return this.entry.getType();
    }

    /**
     * Return the label.
     */
    @Override
    protected String getLabel() {
        return this.entry.getLabel();
    }

    /**
     * Gets the offset field.
     */
    @Override
    protected double getDoubleValueA(){
        return this.entry.getOffset();
    }

    /**
     * Get the size field.
     */
    @Override
    protected double getDoubleValueB(){
        return this.entry.getSize();
    }

    /**
     * Get the version field.
     */
    @Override
    public int getIntField(){
        return this.entry.getVersion();
    }

    /**
     * Get the source name field.
     */
    @Override
    public String getStringField(){
        return this.entry.getSourceName();
    }

    /**
     * This wrapper defines no subfields, so lookups by name or number always yield null.
     */
    @Override
    protected SubFieldDef getFieldByName(String fieldName) {
        return null;
    }

    @Override
    protected SubFieldDef getFieldByNumber(int fieldId) {
        return null;
    }

    /**
     * Constructor.
     *
     * @param source Record source.
     * @param data Record data.
     */
    public SensorDataWrapper(RecordSource source, RecordData data){
        this.entry = new TypedRecordEntry(source, data);
    }

    /**
     * Copy constructor.
     *
     * @param copy Sensor wrapper to copy.
     */
    public SensorDataWrapper(SensorDataWrapper copy){
        super(copy);
        // The copy shares the same TypedRecordEntry reference, so changes to the entry show
        // through both wrappers.
        this.entry = copy.entry;
    }

    /**
     * Size in bytes of the values, the size a definition gives this developer field.
     */
    public int getSequence() {
        return getSize();
    }

    private TypedRecordEntry entry;

}
