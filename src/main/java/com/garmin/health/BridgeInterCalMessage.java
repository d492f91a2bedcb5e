/*
 * Gives typed read and write access to the fields of a "bridge_inter_cal" FIT message, type number
 * 107. A static initializer builds one shared definition, messageDefinition, and registers each
 * field on it with its name, field number, a base type code, two doubles and a FieldTypes profile
 * type. The no-argument constructor asks MessageTypes2 for type 107, the same number that
 * definition carries. Each accessor forwards a field number, an element index and the value 65535
 * to FitMessage's generic getters or to setValue. Multi-valued fields get three readers (the whole
 * array, one element, a count) and an indexed setter; single-valued fields always read and write
 * element 0.
 */
package com.garmin.health;

public class BridgeInterCalMessage extends FitMessage {

    /**
     * Built once, when the class is initialised, by the static block at the end of the class;
     * every FieldDefinition is added to this object.
     */
    protected static final FitMessage messageDefinition;
    /**
     * Each constant must equal the number given to the matching FieldDefinition in the static
     * block, because accessors address fields only by number. Several accessors and definitions
     * use the literals 0 to 5 instead of these constants (for example 5 for GAIN_FIELD), so
     * renumbering a field means changing those literals as well.
     */
    public static final int ADB_OFFSET_FIELD = 11;
    public static final int AVG_MAG_ERROR_FIELD = 10;
    public static final int BIAS_FIELD = 17;
    public static final int CHECKSUM_FIELD = 252;
    public static final int FORCE_FIELD = 0;
    public static final int G_RANGE_FIELD = 13;
    public static final int MAGNITUDE_FIELD = 6;
    public static final int MAG_MAX_FIELD = 9;
    public static final int MAG_MIN_FIELD = 8;
    public static final int MAG_VAR_FIELD = 7;
    public static final int MESSAGE_INDEX_FIELD = 254;
    public static final int OFFSET_FIELD = 3;
    public static final int PAD_FIELD = 251;
    public static final int PCO_FIELD = 1;
    public static final int TEMPERATURE_FIELD = 2;
    public static final int VEX_OFFSET_FIELD = 14;
    public static final int VEX_OFFSET_OLD_FIELD = 12;
    public static final int X_AMPLITUDE_FIELD = 15;
    public static final int X_OFFSET_FIELD = 16;
    public static final int X_SENS_FIELD = 4;
    public static final int GAIN_FIELD = 5;

    public BridgeInterCalMessage() {
        // Starts a new message from the type looked up for number 107, which matches the number
        // used for the static block's definition.
        super(MessageTypes2.getMessageType(107));
    }

    public BridgeInterCalMessage(FitMessage fitMessage) {
        // Hands an existing FitMessage to the superclass constructor, so the typed accessors below
        // can be used on it.
        super(fitMessage);
    }

    /**
     * For each multi-valued field, the Values method returns every element and the indexed getter
     * returns one element. The no-argument overload of the same name returns getCount's int for
     * the field, not one of its values.
     */
    public Integer[] getAdbOffsetValues() {
        return getIntArray(ADB_OFFSET_FIELD, 65535);
    }

    public Integer getAdbOffset(int index) {
        return getIntegerValue(ADB_OFFSET_FIELD, index, 65535);
    }

    public int getAdbOffset() {
        return getCount(ADB_OFFSET_FIELD, 65535);
    }

    public Float[] getAvgMagErrorValues() {
        return getFloatArray(AVG_MAG_ERROR_FIELD, 65535);
    }

    public Float getAvgMagError(int index) {
        return getFloatValue(AVG_MAG_ERROR_FIELD, index, 65535);
    }

    public int getAvgMagError() {
        return getCount(AVG_MAG_ERROR_FIELD, 65535);
    }

    /**
     * Gain uses the literal 5, which equals GAIN_FIELD. Gain and x_sens are the two fields whose
     * definitions carry 16384.0, where the other scaled fields carry 16.0.
     */
    public Float[] getGainValues() {
        return getFloatArray(5, 65535);
    }

    public Float getGain(int index) {
        return getFloatValue(5, index, 65535);
    }

    public int getGain() {
        return getCount(5, 65535);
    }

    /**
     * Single-valued fields such as bias read only element 0 and have no count or array accessor.
     */
    public Float getBias() {
        return getFloatValue(BIAS_FIELD, 0, 65535);
    }

    public Float[] getMagMaxValues() {
        return getFloatArray(MAG_MAX_FIELD, 65535);
    }

    public Float getMagMax(int index) {
        return getFloatValue(MAG_MAX_FIELD, index, 65535);
    }

    public int getMagMax() {
        return getCount(MAG_MAX_FIELD, 65535);
    }

    public Float[] getMagMinValues() {
        return getFloatArray(MAG_MIN_FIELD, 65535);
    }

    public Float getMagMin(int index) {
        return getFloatValue(MAG_MIN_FIELD, index, 65535);
    }

    public int getMagMin() {
        return getCount(MAG_MIN_FIELD, 65535);
    }

    public Integer[] getMagVarValues() {
        return getIntArray(MAG_VAR_FIELD, 65535);
    }

    public Integer getMagVar(int index) {
        return getIntegerValue(MAG_VAR_FIELD, index, 65535);
    }

    public int getMagVar() {
        return getCount(MAG_VAR_FIELD, 65535);
    }

    public Float[] getMagnitudeValues() {
        return getFloatArray(MAGNITUDE_FIELD, 65535);
    }

    public Float getMagnitude(int index) {
        return getFloatValue(MAGNITUDE_FIELD, index, 65535);
    }

    public int getMagnitude() {
        return getCount(MAGNITUDE_FIELD, 65535);
    }

    /**
     * g_range is the one field defined as UINT8, and it is read and written as a Short.
     */
    public Short getGRange() {
        return getShortValue(G_RANGE_FIELD, 0, 65535);
    }

    /**
     * The literal 0 stands for FORCE_FIELD. Force is the only field defined as UINT32, and it is
     * read as a Float.
     */
    public Float getForce() {
        return getFloatValue(0, 0, 65535);
    }

    /**
     * The indexed getter comes before the array getter here, but the three readers behave as they
     * do for the other multi-valued fields, using literal 3 for OFFSET_FIELD.
     */
    public Float getOffset(int index) {
        return getFloatValue(3, index, 65535);
    }

    public Float[] getOffsetValues() {
        return getFloatArray(3, 65535);
    }

    public int getOffset() {
        return getCount(3, 65535);
    }

    public Float getPco() {
        return getFloatValue(1, 0, 65535);
    }

    public Float[] getVexOffsetValues() {
        return getFloatArray(VEX_OFFSET_FIELD, 65535);
    }

    public Float getVexOffset(int index) {
        return getFloatValue(VEX_OFFSET_FIELD, index, 65535);
    }

    public int getVexOffset() {
        return getCount(VEX_OFFSET_FIELD, 65535);
    }

    public Float getVexOffsetOld() {
        return getFloatValue(VEX_OFFSET_OLD_FIELD, 0, 65535);
    }

    public Float[] getXAmplitudeValues() {
        return getFloatArray(X_AMPLITUDE_FIELD, 65535);
    }

    public Float getXAmplitude(int index) {
        return getFloatValue(X_AMPLITUDE_FIELD, index, 65535);
    }

    public int getXAmplitude() {
        return getCount(X_AMPLITUDE_FIELD, 65535);
    }

    public Float[] getXSensValues() {
        return getFloatArray(4, 65535);
    }

    public Float getXSens(int index) {
        return getFloatValue(4, index, 65535);
    }

    public int getXSens() {
        return getCount(4, 65535);
    }

    public Float[] getXOffsetValues() {
        return getFloatArray(X_OFFSET_FIELD, 65535);
    }

    public Float getXOffset(int index) {
        return getFloatValue(X_OFFSET_FIELD, index, 65535);
    }

    public int getXOffset() {
        return getCount(X_OFFSET_FIELD, 65535);
    }

    /**
     * message_index is the first field added in the static block, with the MESSAGE_INDEX profile
     * type; it is read as an Integer from element 0.
     */
    public Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    /**
     * Reads element 0 of pad through getByteValueAt rather than a numeric getter, so the result is
     * a Byte.
     */
    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }

    /**
     * Temperature uses the literal 2 for TEMPERATURE_FIELD and is read as an Integer, like its
     * UINT16 definition with factor 1.0.
     */
    public Integer getTemperature() {
        return getIntegerValue(2, 0, 65535);
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Indexed setters write one element at the given index. The boxed type of the value parameter
     * matches the getter for the same field, for example Integer for adb_offset and Float for
     * avg_mag_error.
     */
    public void setAdbOffset(int index, Integer adbOffset) {
        setValue(ADB_OFFSET_FIELD, index, adbOffset, 65535);
    }

    public void setAvgMagError(int index, Float avgMagError) {
        setValue(AVG_MAG_ERROR_FIELD, index, avgMagError, 65535);
    }

    public void setGain(int index, Float gain) {
        setValue(5, index, gain, 65535);
    }

    /**
     * Single-valued setters always write element 0, which is the same element the matching getter
     * reads back.
     */
    public void setBias(Float bias) {
        setValue(BIAS_FIELD, 0, bias, 65535);
    }

    public void setMagMax(int index, Float magMax) {
        setValue(MAG_MAX_FIELD, index, magMax, 65535);
    }

    public void setMagMin(int index, Float magMin) {
        setValue(MAG_MIN_FIELD, index, magMin, 65535);
    }

    public void setMagVar(int index, Integer magVar) {
        setValue(MAG_VAR_FIELD, index, magVar, 65535);
    }

    public void setMagnitude(int index, Float magnitude) {
        setValue(MAGNITUDE_FIELD, index, magnitude, 65535);
    }

    public void setGRange(Short gRange) {
        setValue(G_RANGE_FIELD, 0, gRange, 65535);
    }

    /**
     * The literal 0 again stands for FORCE_FIELD; it has to stay in step with the constant and
     * with the definition.
     */
    public void setForce(Float force) {
        setValue(0, 0, force, 65535);
    }

    public void setOffset(int index, Float offset) {
        setValue(3, index, offset, 65535);
    }

    public void setPco(Float pco) {
        setValue(1, 0, pco, 65535);
    }

    public void setVexOffset(int index, Float vexOffset) {
        setValue(VEX_OFFSET_FIELD, index, vexOffset, 65535);
    }

    public void setVexOffsetOld(Float vexOffsetOld) {
        setValue(VEX_OFFSET_OLD_FIELD, 0, vexOffsetOld, 65535);
    }

    public void setXAmplitude(int index, Float xAmplitude) {
        setValue(X_AMPLITUDE_FIELD, index, xAmplitude, 65535);
    }

    public void setXSens(int index, Float xSens) {
        setValue(4, index, xSens, 65535);
    }

    public void setXOffset(int index, Float xOffset) {
        setValue(X_OFFSET_FIELD, index, xOffset, 65535);
    }

    public void setMessageIndex(Integer messageIndex) {
        setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
    }

    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

    public void setTemperature(Integer temperature) {
        setValue(2, 0, temperature, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    static {
        // The definition is stored in messageDefinition before any field is added. The first
        // addField call therefore goes through the local variable and the rest go through the
        // field, and all of them reach the same object.
        FitMessage fitMessage = new FitMessage("bridge_inter_cal", 107);
        messageDefinition = fitMessage;
        // Each FieldDefinition is given a name, a field number, a base type code, two doubles, an
        // empty string, false and a FieldTypes profile type.
        fitMessage.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        messageDefinition.addField(new FieldDefinition("force", 0, 134, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT32));
        messageDefinition.addField(new FieldDefinition("pco", 1, 130 | 1, 16.0d, 0.0d, "", false, FieldTypes.FieldType.SINT16));
        messageDefinition.addField(new FieldDefinition("temperature", 2, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("offset", 3, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        // x_sens and gain both use the type code written as 130 | 1 together with SINT16, and both
        // use 16384.0 as the first double.
        messageDefinition.addField(new FieldDefinition("x_sens", 4, 130 | 1, 16384.0d, 0.0d, "", false, FieldTypes.FieldType.SINT16));
        messageDefinition.addField(new FieldDefinition("gain", 5, 130 | 1, 16384.0d, 0.0d, "", false, FieldTypes.FieldType.SINT16));
        messageDefinition.addField(new FieldDefinition("magnitude", MAGNITUDE_FIELD, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("mag_var", MAG_VAR_FIELD, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("mag_min", MAG_MIN_FIELD, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("mag_max", MAG_MAX_FIELD, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("avg_mag_error", AVG_MAG_ERROR_FIELD, 130 | 1, 16.0d, 0.0d, "", false, FieldTypes.FieldType.SINT16));
        messageDefinition.addField(new FieldDefinition("adb_offset", ADB_OFFSET_FIELD, 132, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("vex_offset_old", VEX_OFFSET_OLD_FIELD, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("g_range", G_RANGE_FIELD, 2, 1.0d, 0.0d, "", false, FieldTypes.FieldType.UINT8));
        messageDefinition.addField(new FieldDefinition("vex_offset", VEX_OFFSET_FIELD, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        messageDefinition.addField(new FieldDefinition("x_amplitude", X_AMPLITUDE_FIELD, 130 | 1, 16.0d, 0.0d, "", false, FieldTypes.FieldType.SINT16));
        messageDefinition.addField(new FieldDefinition("x_offset", X_OFFSET_FIELD, 130 | 1, 16.0d, 0.0d, "", false, FieldTypes.FieldType.SINT16));
        messageDefinition.addField(new FieldDefinition("bias", BIAS_FIELD, 132, 16.0d, 0.0d, "", false, FieldTypes.FieldType.UINT16));
        // checksum and pad take field numbers 252 and 251 with the CHECKSUM and BYTE profile
        // types. Their accessors touch only element 0.
        messageDefinition.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0d, 0.0d, "", false, FieldTypes.FieldType.CHECKSUM));
        messageDefinition.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0d, 0.0d, "", false, FieldTypes.FieldType.BYTE));
    }
}
