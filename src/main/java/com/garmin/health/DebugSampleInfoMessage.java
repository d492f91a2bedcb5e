package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

/**
 * Debug sample info message (message number 52).
 */
public class DebugSampleInfoMessage extends FitMessage {

    /**
     * Field index for field 253 - timestamp.
     */
    public static final int TIMESTAMP_FIELD = 253;

    /**
     * Field index for field 0 - stream_index.
     */
    public static final int STREAM_INDEX_FIELD = 0;

    /**
     * Field index for field 1 - type.
     */
    public static final int TYPE_FIELD = 1;

    /**
     * Field index for field 2 - rate.
     */
    public static final int RATE_FIELD = 2;

    /**
     * Field index for field 3 - range.
     */
    public static final int RANGE_FIELD = 3;

    /**
     * Field index for field 4 - sensor_location.
     */
    public static final int SENSOR_LOCATION_FIELD = 4;

    /**
     * Field index for field 5 - num_channels.
     */
    public static final int NUM_CHANNELS_FIELD = 5;

    /**
     * Field index for field 6 - scale.
     */
    public static final int SCALE_FIELD = 6;

    /**
     * Field index for field 7 - raw_initial.
     */
    public static final int RAW_INITIAL_FIELD = 7;

    /**
     * Field index for field 8 - fractional_timestamp.
     */
    public static final int FRACTIONAL_TIMESTAMP_FIELD = 8;

    /**
     * Field index for field 9 - status_type.
     */
    public static final int STATUS_TYPE_FIELD = 9;

    /**
     * Field index for field 10 - nominal_rate.
     */
    public static final int NOMINAL_RATE_FIELD = 10;

    /**
     * Field index for field 252 - checksum.
     */
    public static final int CHECKSUM_FIELD = 252;

    /**
     * Field index for field 251 - pad.
     */
    public static final int PAD_FIELD = 251;

    /**
     * The name and message number 52 must match the ConfigIds lookup in the constructor.
     */
    protected static final FitMessage DEFINITION = new FitMessage("debug_sample_info", 52);
    static {
        DEFINITION.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FieldType.DATE_TIME));
        DEFINITION.addField(new FieldDefinition("stream_index", 0, 2, 1.0, 0.0, "", false, FieldType.UINT8));
        DEFINITION.addField(new FieldDefinition("type", 1, 0, 1.0, 0.0, "", false, FieldType.DEBUG_SAMPLE_TYPE));
        DEFINITION.addField(new FieldDefinition("rate", 2, 132, 1.0, 0.0, "Hz", false, FieldType.UINT16));
        DEFINITION.addField(new FieldDefinition("range", 3, 2, 1.0, 0.0, "bits", false, FieldType.UINT8));
        DEFINITION.addField(new FieldDefinition("sensor_location", 4, 0, 1.0, 0.0, "", false, FieldType.SENSOR_LOCATION));
        DEFINITION.addField(new FieldDefinition("num_channels", 5, 2, 1.0, 0.0, "", false, FieldType.UINT8));
        // Scale must stay the eighth addField call. The lines below reach it by list position 7,
        // so inserting or reordering earlier fields would attach g_scale to a different field.
        DEFINITION.addField(new FieldDefinition("scale", 6, 134, 1.0, 0.0, "", false, FieldType.UINT32));
        // the scale field (list position 7) gets the g_scale subfield
        DEFINITION.fields.get(7).subFields.add(new SubFieldDef("g_scale", 134, 1.0, 0.0, "counts/g"));
        // This indexes subFields by 0, so it must stay directly after the add above while g_scale
        // is the only subfield.
        DEFINITION.fields.get(7).subFields.get(0).addMapping(1, 0L);
        DEFINITION.addField(new FieldDefinition("raw_initial", 7, 134, 1.0, 0.0, "counts", false, FieldType.UINT32));
        // Under the FIT rule of value = raw / scale - offset, a raw 16384 reads as 0.5 s, and raw
        // 32768 as 1 s.
        DEFINITION.addField(new FieldDefinition("fractional_timestamp", 8, 132, 32768.0, 0.0, "s", false, FieldType.UINT16));
        DEFINITION.addField(new FieldDefinition("status_type", 9, 0, 1.0, 0.0, "", false, FieldType.DEBUG_SAMPLE_STATUS_TYPE));
        DEFINITION.addField(new FieldDefinition("nominal_rate", 10, 132, 1.0, 0.0, "Hz", false, FieldType.UINT16));
        DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldType.BYTE));
    }

    /**
     * Constructor.
     */
    public DebugSampleInfoMessage() {
        // This uses the same message number 52 as DEFINITION. Changing one without the other
        // breaks the pairing.
        super(ConfigIds.getMesgName(52));
    }

    /**
     * Set timestamp field.
     *
     * @param value New timestamp.
     */
    public void setTimestamp(DateTime2 value) {
        // The last argument 65535 addresses the field itself rather than a subfield. A null value
        // throws NullPointerException at getTimestamp().
        setValue(253,0, value.getTimestamp(), 65535);
    }

    /**
     * Set rate field.
     *
     * @param value New rate.
     */
    public void setRate(Integer value) {
        setValue(2,0, value, 65535);
    }

    /**
     * Set num_channels field.
     *
     * @param value New num_channels.
     */
    public void setNumChannels(Short value) {
        setValue(5,0, value, 65535);
    }

    /**
     * Set range field.
     *
     * @param value New range.
     */
    public void setRange(Short value) {
        setValue(3,0, value, 65535);
    }

    /**
     * Set stream_index field.
     *
     * @param value New stream_index.
     */
    public void setStreamIndex(Short value) {
        setValue(0,0, value, 65535);
    }

    /**
     * Return timestamp field.
     *
     * @return timestamp.
     */
    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(253,0, 65535));
    }

    /**
     * Return checksum field.
     *
     * @return checksum.
     */
    public Short getChecksum() {
        return getShortValue(252,0, 65535);
    }

    /**
     * Return fractional_timestamp field.
     *
     * @return fractional_timestamp.
     */
    public Float getFractionalTimestamp() {
        return getFloatValue(8,0, 65535);
    }

    /**
     * Return scale field through its g_scale subfield.
     *
     * @return scale.
     */
    public Long getScale() {
        // The last argument 0 reads scale through subfield 0, g_scale. getScaleRaw reads the same
        // field number 6 with 65535.
        return getLongValueAt(6,0, 0);
    }

    /**
     * Return nominal_rate field.
     *
     * @return nominal_rate.
     */
    public Integer getNominalRate() {
        return getIntegerValue(10,0, 65535);
    }

    /**
     * Return num_channels field.
     *
     * @return num_channels.
     */
    public Short getNumChannels() {
        return getShortValue(5,0, 65535);
    }

    /**
     * Return number of raw_initial values.
     *
     * @return number of raw_initial values.
     */
    public int getRawInitialCount() {
        // raw_initial can hold several values. Use this count to bound the indexes passed to
        // getRawInitialAt.
        return super.getCount(7, 65535);
    }

    /**
     * Return pad field.
     *
     * @return pad.
     */
    public Byte getPad() {
        return getByteValueAt(251,0, 65535);
    }

    /**
     * Return range field.
     *
     * @return range.
     */
    public Short getRange() {
        return getShortValue(3,0, 65535);
    }

    /**
     * Return rate field.
     *
     * @return rate.
     */
    public Integer getRate() {
        return getIntegerValue(2,0, 65535);
    }

    /**
     * Return raw_initial values.
     *
     * @return raw_initial values.
     */
    public Long[] getRawInitials() {
        return getLongArray(7, 65535);
    }

    /**
     * Return scale field.
     *
     * @return scale.
     */
    public Long getScaleRaw() {
        return getLongValueAt(6,0, 65535);
    }

    /**
     * Return sensor_location field.
     *
     * @return sensor_location.
     */
    public SensorLocation getSensorLocation() {
        // An absent field returns null rather than attempting a lookup.
        Short val = getShortValue(4,0, 65535);
        if( val == null )
            return null;
        return SensorLocation.fromCode(val);
    }

    /**
     * Return status_type field.
     *
     * @return status_type.
     */
    public WhrMessageType getStatusType() {
        Short val = getShortValue(9,0, 65535);
        if( val == null )
            return null;
        return WhrMessageType.fromValue(val);
    }

    /**
     * Return stream_index field.
     *
     * @return stream_index.
     */
    public Short getStreamIndex() {
        return getShortValue(0,0, 65535);
    }

    /**
     * Return type field.
     *
     * @return type.
     */
    public SensorType getType() {
        Short val = getShortValue(1,0, 65535);
        if( val == null )
            return null;
        return SensorType.fromValue(val);
    }

    /**
     * Return raw_initial field at the given index.
     *
     * @return Long element at the given index.
     */
    public Long getRawInitialAt(int idx) {
        return getLongValueAt(7, idx, 65535);
    }

    /**
     * Helper constructor to wrap a FitMessage as a pre defined message.
     *
     */
    public DebugSampleInfoMessage(FitMessage fitMessage) {
        super(fitMessage);
    }

    /**
     * Sets type field.
     *
     * @param value Sensor type.
     */
    public void setType(SensorType value) {
        // A null value throws NullPointerException. The enum's value is stored as a Short in field
        // 1.
        setValue(1,0, Short.valueOf(value.value), 65535);
    }

    /**
     * Set scale field through its g_scale subfield.
     *
     * @param value New scale.
     */
    public void setScale(Long value) {
        // This writes through the g_scale subfield (last argument 0). setScaleRaw writes field 6
        // directly.
        setValue(6,0, value, 0);
    }

    /**
     * Set scale field.
     *
     * @param value New scale.
     */
    public void setScaleRaw(Long value) {
        setValue(6,0, value, 65535);
    }

    /**
     * Sets sensor_location field.
     *
     * @param value Sensor location.
     */
    public void setSensorLocation(SensorLocation value) {
        // A null value throws NullPointerException. The location's code is stored in field 4.
        setValue(4,0, Short.valueOf(value.code), 65535);
    }

    /**
     * Set checksum field.
     *
     * @param value New checksum.
     */
    public void setChecksum(Short value) {
        setValue(252,0, value, 65535);
    }

    /**
     * Set raw_initial field at the given index.
     *
     * @param value New raw_initial.
     */
    public void setRawInitialAt(int idx, Long value) {
        // idx selects the element of the raw_initial array.
        setValue(7, idx, value, 65535);
    }

    /**
     * Set fractional_timestamp field.
     *
     * @param value New fractional_timestamp.
     */
    public void setFractionalTimestamp(Float value) {
        setValue(8,0, value, 65535);
    }

    /**
     * Sets status_type field.
     *
     * @param value Whr message type.
     */
    public void setStatusType(WhrMessageType value) {
        setValue(9,0, Short.valueOf(value.value), 65535);
    }

    /**
     * Set nominal_rate field.
     *
     * @param value New nominal_rate.
     */
    public void setNominalRate(Integer value) {
        setValue(10,0, value, 65535);
    }

    /**
     * Set pad field.
     *
     * @param value New pad.
     */
    public void setPad(Byte value) {
        setValue(251,0, value, 65535);
    }
}
