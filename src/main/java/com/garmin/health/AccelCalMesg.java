package com.garmin.health;

/**
 * Accelerometer calibration data
 */
public class AccelCalMesg extends Mesg {

    /**
     * Field numbers for this message. getPad uses 251 and the constructor uses 85 as literals, so
     * those literals must stay equal to these constants.
     */
    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int OFFSET_FIELD = 0;
    public static final int GAIN_FIELD = 1;
    public static final int VARIANCE_FIELD = 2;
    public static final int DELTA_FIELD = 3;
    public static final int TEMP_SLOPE_FIELD = 4;
    public static final int TEMPERATURE_FIELD = 5;
    public static final int G_RANGE_FIELD = 6;
    public static final int ALIGN_FIELD = 7;

    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    /**
     * Prototype for global message number 85. Offset, gain, variance, delta, temp_slope and align
     * are defined with non-unit scales, so they are exposed as Float. Temperature and g_range have
     * scale 1.0.
     */
    protected static final Mesg ACCEL_CAL_MESG = new Mesg("accel_cal", 85);

    static {
        // message_index
        ACCEL_CAL_MESG.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.BaseType.MESSAGE_INDEX));

        // offset
        ACCEL_CAL_MESG.addField(new FieldDefinition("offset", OFFSET_FIELD, 133, 16.0, 0.0, "", false, FieldTypes.BaseType.SINT32));

        //gain
        ACCEL_CAL_MESG.addField(new FieldDefinition("gain", GAIN_FIELD, 133, 65536.0, 0.0, "", false, FieldTypes.BaseType.SINT32));

        //variance
        ACCEL_CAL_MESG.addField(new FieldDefinition("variance", VARIANCE_FIELD, 132, 256.0, 0.0, "", false, FieldTypes.BaseType.UINT16));

        //delta
        ACCEL_CAL_MESG.addField(new FieldDefinition("delta", DELTA_FIELD, 132, 16.0, 0.0, "", false, FieldTypes.BaseType.UINT16));

        //temp_slope
        ACCEL_CAL_MESG.addField(new FieldDefinition("temp_slope", TEMP_SLOPE_FIELD, 131, 65536.0, 0.0, "", false, FieldTypes.BaseType.SINT16));

        //temperature
        ACCEL_CAL_MESG.addField(new FieldDefinition("temperature", TEMPERATURE_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT16));

        //g_range
        ACCEL_CAL_MESG.addField(new FieldDefinition("g_range", G_RANGE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT8));

        //align
        ACCEL_CAL_MESG.addField(new FieldDefinition("align", ALIGN_FIELD, 131, 32768.0, 0.0, "", false, FieldTypes.BaseType.SINT16));

        // checksum
        ACCEL_CAL_MESG.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));

        // pad
        ACCEL_CAL_MESG.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    public AccelCalMesg() {
        // 85 must match the prototype's message number above.
        super(Factory.createMesg(85));
    }

    public AccelCalMesg(final Mesg mesg) {
        super(mesg);
    }


    /**
     * Get pad field
     *
     */
    public Byte getPad() {
        // The literal 251 is the same number as PAD_FIELD.
        return getBaseTypeValue(251, 0, 65535);
    }

    /**
     * Get gain field
     *
     * @param index element index
     */
    public Float getGain(final int index) {
        // gain is an array field. index selects one element and should lie below getGainCount().
        return getFloatValue(GAIN_FIELD, index, 65535);
    }

    /**
     * Get message_index field
     *
     */
    public Integer getMessageIndex() {
        // message_index is read at index 0 as an Integer.
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    /**
     * Set message_index field
     *
     */
    public void setMessageIndex(Integer messageIndex) {
        setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    /**
     * Get offset field
     *
     * @param index element index
     */
    public Float getOffset(final int index) {
        // offset is an array field. index should lie below getOffsetCount().
        return getFloatValue(OFFSET_FIELD, index, 65535);
    }

    /**
     * Set delta field
     *
     * @param index element index
     */
    public void setDelta(int index, Float delta) {
        // Writes one element of the delta array at index.
        setValue(DELTA_FIELD, index, delta, 65535);
    }

    /**
     * Set gain field
     *
     * @param index element index
     */
    public void setGain(int index, Float gain) {
        setValue(GAIN_FIELD, index, gain, 65535);
    }

    /**
     * Set offset field
     *
     * @param index element index
     */
    public void setOffset(int index, Float offset) {
        setValue(OFFSET_FIELD, index, offset, 65535);
    }

    /**
     * Get temp_slope field
     *
     * @param index element index
     */
    public Float getTempSlope(final int index) {
        // temp_slope is an array field with a SINT16 base type. index should lie below
        // getTempSlopeCount().
        return getFloatValue(TEMP_SLOPE_FIELD, index, 65535);
    }

    /**
     * Set pad field
     *
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    /**
     * Get checksum field
     *
     */
    public Short getChecksum() {
        // The checksum field is read at index 0 and returned as a Short.
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Get temperature field
     *
     */
    public Integer getTemperature() {
        // temperature is a single UINT16 value, so it is read at index 0 only and returned as an
        // Integer to hold its full range.
        return getIntegerValue(TEMPERATURE_FIELD, 0, 65535);
    }

    /**
     * Get variance field
     *
     * @param index element index
     */
    public Float getVariance(final int index) {
        // variance is an array field. index should lie below getVarianceCount().
        return getFloatValue(VARIANCE_FIELD, index, 65535);
    }

    /**
     * Get g_range field
     *
     */
    public Short getGRange() {
        // g_range is a UINT8 and is returned as a Short, because Java's signed byte cannot hold
        // values from 128 to 255.
        return getShortValue(G_RANGE_FIELD, 0, 65535);
    }

    /**
     * Set temp_slope field
     *
     * @param index element index
     */
    public void setTempSlope(int index, Float tempSlope) {
        setValue(TEMP_SLOPE_FIELD, index, tempSlope, 65535);
    }

    /**
     * Set temperature field
     *
     */
    public void setTemperature(Integer temperature) {
        setValue(TEMPERATURE_FIELD, 0, temperature, 65535);
    }

    /**
     * Get align field
     *
     * @param index element index
     */
    public Float getAlign(final int index) {
        // align is an array field with a SINT16 base type. index should lie below getAlignCount().
        return getFloatValue(ALIGN_FIELD, index, 65535);
    }

    /**
     * Set g_range field
     *
     */
    public void setGRange(Short gRange) {
        setValue(G_RANGE_FIELD, 0, gRange, 65535);
    }

    /**
     * Set variance field
     *
     * @param index element index
     */
    public void setVariance(int index, Float variance) {
        setValue(VARIANCE_FIELD, index, variance, 65535);
    }

    /**
     * Set checksum field
     *
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    /**
     * Get delta field
     *
     * @param index element index
     */
    public Float getDelta(final int index) {
        // delta is an array field. index should lie below getDeltaCount().
        return getFloatValue(DELTA_FIELD, index, 65535);
    }

    /**
     * Set align field
     *
     * @param index element index
     */
    public void setAlign(int index, Float align) {
        setValue(ALIGN_FIELD, index, align, 65535);
    }

    /**
     * Get align array
     *
     */
    public Float[] getAlignArray() {
        // Returns every align element at once. Use getAlign for a single element.
        return getFloatArray(ALIGN_FIELD, 65535);
    }

    /**
     * Get delta array
     *
     */
    public Float[] getDeltaArray() {
        return getFloatArray(DELTA_FIELD, 65535);
    }

    /**
     * Get gain array
     *
     */
    public Float[] getGainArray() {
        return getFloatArray(GAIN_FIELD, 65535);
    }

    /**
     * Get offset array
     *
     */
    public Float[] getOffsetArray() {
        return getFloatArray(OFFSET_FIELD, 65535);
    }

    /**
     * Get temp_slope array
     *
     */
    public Float[] getTempSlopeArray() {
        return getFloatArray(TEMP_SLOPE_FIELD, 65535);
    }

    /**
     * Get variance array
     *
     */
    public Float[] getVarianceArray() {
        return getFloatArray(VARIANCE_FIELD, 65535);
    }

    /**
     * Get align count
     *
     */
    public int getAlignCount() {
        // The number of align elements present. It is the upper bound for index in getAlign.
        return getCount(ALIGN_FIELD, 65535);
    }

    /**
     * Get delta count
     *
     */
    public int getDeltaCount() {
        return getCount(DELTA_FIELD, 65535);
    }

    /**
     * Get gain count
     *
     */
    public int getGainCount() {
        return getCount(GAIN_FIELD, 65535);
    }

    /**
     * Get offset count
     *
     */
    public int getOffsetCount() {
        return getCount(OFFSET_FIELD, 65535);
    }

    /**
     * Get temp_slope count
     *
     */
    public int getTempSlopeCount() {
        return getCount(TEMP_SLOPE_FIELD, 65535);
    }

    /**
     * Get variance count
     *
     */
    public int getVarianceCount() {
        return getCount(VARIANCE_FIELD, 65535);
    }
}
