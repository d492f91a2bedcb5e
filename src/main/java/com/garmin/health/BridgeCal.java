package com.garmin.health;

/**
 * Typed view of message 108 with twenty calibration fields (0 to 19) plus checksum (252) and pad
 * (251). Accessors use raw field numbers, which must match these constants.
 */
public class BridgeCal extends Message {

    public static final int CHECKSUM_FIELD = 252;

    public static final int PAD_FIELD = 251;

    /**
     * Six fields are single values: force, temperature, handedness, g_range, pedal_weight and
     * pedal_pco. The other fourteen are indexed and have element, count and array accessors.
     */
    public static final int FORCE_INDEX = 0;

    public static final int PCO_INDEX = 1;

    public static final int TEMPERATURE_INDEX = 2;

    public static final int TEMP_SLOPE_INDEX = 3;

    public static final int HANDEDNESS_INDEX = 4;

    public static final int OFFSET_INDEX = 5;

    public static final int X_SENS_INDEX = 6;

    public static final int GAIN_INDEX = 7;

    public static final int ADB_MATRIX_INDEX = 8;

    public static final int CORRECTION_INDEX = 9;

    public static final int DB_SLOPE_INDEX = 10;

    public static final int DB_OFFSET_INDEX = 11;

    public static final int VEX_OFFSET_INDEX = 12;

    public static final int G_RANGE_INDEX = 13;

    public static final int XB_INDEX = 14;

    public static final int XM_INDEX = 15;

    public static final int PEDAL_WEIGHT_INDEX = 16;

    public static final int PEDAL_PCO_INDEX = 17;

    public static final int MAG_INDEX = 18;

    public static final int OFFSET_SLOPE_INDEX = 19;

    protected static final Message BRIDGE_CAL;
    static {
        // Keep 108 equal to the number in the no-argument constructor.
        BRIDGE_CAL = new Message("bridge_cal", 108);
        // Accessor return types differ by field. Most are Float, temperature is Integer, and
        // temp_slope and g_range are Short, so changing a type here means changing its accessors
        // too.
        BRIDGE_CAL.addField(new FieldDefinition("force", FORCE_INDEX, 134, 16, 0, "", false, FieldProfile.FieldType.UINT32));
        BRIDGE_CAL.addField(new FieldDefinition("pco", PCO_INDEX, 131, 16, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("temperature", TEMPERATURE_INDEX, 132, 1, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("temp_slope", TEMP_SLOPE_INDEX, 131, 1, 0, "", false, FieldProfile.FieldType.SINT16));
        // handedness is the only enum-typed field. Its accessors go through HandSide and its value
        // member, not a code member.
        BRIDGE_CAL.addField(new FieldDefinition("handedness", HANDEDNESS_INDEX, 0, 1, 0, "", false, FieldProfile.FieldType.SIDE));
        BRIDGE_CAL.addField(new FieldDefinition("offset", OFFSET_INDEX, 132, 16, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("x_sens", X_SENS_INDEX, 131, 16384, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("gain", GAIN_INDEX, 131, 16384, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("adb_matrix", ADB_MATRIX_INDEX, 131, 32768, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("correction", CORRECTION_INDEX, 131, 16384, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("db_slope", DB_SLOPE_INDEX, 132, 4096, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("db_offset", DB_OFFSET_INDEX, 132, 16, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("vex_offset", VEX_OFFSET_INDEX, 132, 16, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("g_range", G_RANGE_INDEX, 2, 1, 0, "", false, FieldProfile.FieldType.UINT8));
        BRIDGE_CAL.addField(new FieldDefinition("xb", XB_INDEX, 131, 16384, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("xm", XM_INDEX, 131, 0x1000000, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("pedal_weight", PEDAL_WEIGHT_INDEX, 132, 16, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("pedal_pco", PEDAL_PCO_INDEX, 131, 16, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("mag", MAG_INDEX, 132, 16, 0, "", false, FieldProfile.FieldType.UINT16));
        BRIDGE_CAL.addField(new FieldDefinition("offset_slope", OFFSET_SLOPE_INDEX, 131, 16384, 0, "", false, FieldProfile.FieldType.SINT16));
        BRIDGE_CAL.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1, 0, "", false, FieldProfile.FieldType.CHECKSUM));
        BRIDGE_CAL.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1, 0, "", false, FieldProfile.FieldType.BYTE));
    }

    public BridgeCal() {
        super(MessageFactory.createMesg(108));
    }

    public BridgeCal(Message mesg) {
        // Wraps an existing message as is; this constructor does not check that its number is 108.
        super(mesg);
    }

    /**
     * Get force field
     *
     * @return force
     */
    public Float getForce() {
        // Null when force has no value.
        return getFloatValue(0, 0, 65535);
    }

    /**
     * Set force field
     *
     * @param force force
     */
    public void setForce(Float force) {
        setValue(0, 0, force, 65535);
    }

    /**
     * Get pco field
     *
     * @return pco
     */
    public Float getPco(int i) {
        // i selects one pco element. getPco() with no argument returns the element count instead
        // of a value.
        return getFloatValue(1, i, 65535);
    }

    /**
     * Get pco count
     *
     * @return amount of pco fields
     */
    public int getPco() {
        // This overload returns a count, not a pco value. Use it as the upper bound for i in
        // getPco(int).
        return getCount(1, 65535);
    }

    /**
     * Set pco field
     *
     * @param pco pco
     */
    public void setPco(int i, Float pco) {
        setValue(1, i, pco, 65535);
    }

    /**
     * Get pco field
     *
     * @return pco
     */
    public Float[] getPcoValues() {
        // Returns every pco element at once. Each indexed field below has the same element, count
        // and array accessors.
        return getFloatArray(1, 65535);
    }

    /**
     * Get temperature field
     *
     * @return temperature
     */
    public Integer getTemperature() {
        // temperature is a single Integer, not indexed, although its neighbours are.
        return getIntegerValue(2, 0, 65535);
    }

    /**
     * Set temperature field
     *
     * @param temperature temperature
     */
    public void setTemperature(Integer temperature) {
        setValue(2, 0, temperature, 65535);
    }

    /**
     * Get tempSlope field
     *
     * @return tempSlope
     */
    public Short getTempSlope(int i) {
        // temp_slope elements are Short, unlike the Float elements of the other indexed fields.
        return getShortValue(3, i, 65535);
    }

    /**
     * Get tempSlope count
     *
     * @return amount of tempSlope fields
     */
    public int getTempSlope() {
        return getCount(3, 65535);
    }

    /**
     * Set tempSlope field
     *
     * @param tempSlope tempSlope
     */
    public void setTempSlope(int i, Short tempSlope) {
        setValue(3, i, tempSlope, 65535);
    }

    /**
     * Get tempSlope field
     *
     * @return tempSlope
     */
    public Short[] getTempSlopeValues() {
        // Returns a Short array, matching the Short element getter above.
        return getShortArray(3, 65535);
    }

    /**
     * Get handedness field
     *
     * @return handedness
     */
    public HandSide getHandedness() {
        // Null when handedness is absent; otherwise decoded with HandSide.fromValue.
        Short value = getShortValue(4, 0, 65535);
        if (value == null) return null;
        return HandSide.fromValue(value);
    }

    /**
     * Set handedness field
     *
     * @param handedness handedness
     */
    public void setHandedness(HandSide handedness) {
        // handedness must not be null, since reading handedness.value throws NullPointerException
        // before anything is written.
        setValue(4, 0, Short.valueOf(handedness.value), 65535);
    }

    /**
     * Get offset field
     *
     * @return offset
     */
    public Float getOffset(int i) {
        return getFloatValue(5, i, 65535);
    }

    /**
     * Get offset count
     *
     * @return amount of offset fields
     */
    public int getOffset() {
        return getCount(5, 65535);
    }

    /**
     * Set offset field
     *
     * @param offset offset
     */
    public void setOffset(int i, Float offset) {
        setValue(5, i, offset, 65535);
    }

    /**
     * Get offset field
     *
     * @return offset
     */
    public Float[] getOffsetValues() {
        return getFloatArray(5, 65535);
    }

    /**
     * Get xSens field
     *
     * @return xSens
     */
    public Float getXSens(int i) {
        return getFloatValue(6, i, 65535);
    }

    /**
     * Get xSens count
     *
     * @return amount of xSens fields
     */
    public int getXSens() {
        return getCount(6, 65535);
    }

    /**
     * Set xSens field
     *
     * @param xSens xSens
     */
    public void setXSens(int i, Float xSens) {
        setValue(6, i, xSens, 65535);
    }

    /**
     * Get xSens field
     *
     * @return xSens
     */
    public Float[] getXSensValues() {
        return getFloatArray(6, 65535);
    }

    /**
     * Get gain field
     *
     * @return gain
     */
    public Float getGain(int i) {
        return getFloatValue(7, i, 65535);
    }

    /**
     * Get gain count
     *
     * @return amount of gain fields
     */
    public int getGain() {
        return getCount(7, 65535);
    }

    /**
     * Set gain field
     *
     * @param gain gain
     */
    public void setGain(int i, Float gain) {
        setValue(7, i, gain, 65535);
    }

    /**
     * Get gain field
     *
     * @return gain
     */
    public Float[] getGainValues() {
        return getFloatArray(7, 65535);
    }

    /**
     * Get adbMatrix field
     *
     * @return adbMatrix
     */
    public Float getAdbMatrix(int i) {
        return getFloatValue(8, i, 65535);
    }

    /**
     * Get adbMatrix count
     *
     * @return amount of adbMatrix fields
     */
    public int getAdbMatrix() {
        return getCount(8, 65535);
    }

    /**
     * Set adbMatrix field
     *
     * @param adbMatrix adbMatrix
     */
    public void setAdbMatrix(int i, Float adbMatrix) {
        setValue(8, i, adbMatrix, 65535);
    }

    /**
     * Get adbMatrix field
     *
     * @return adbMatrix
     */
    public Float[] getAdbMatrixValues() {
        return getFloatArray(8, 65535);
    }

    /**
     * Get correction field
     *
     * @return correction
     */
    public Float getCorrection(int i) {
        return getFloatValue(9, i, 65535);
    }

    /**
     * Get correction count
     *
     * @return amount of correction fields
     */
    public int getCorrection() {
        return getCount(9, 65535);
    }

    /**
     * Set correction field
     *
     * @param correction correction
     */
    public void setCorrection(int i, Float correction) {
        setValue(9, i, correction, 65535);
    }

    /**
     * Get correction field
     *
     * @return correction
     */
    public Float[] getCorrectionValues() {
        return getFloatArray(9, 65535);
    }

    /**
     * Get dbSlope field
     *
     * @return dbSlope
     */
    public Float getDbSlope(int i) {
        return getFloatValue(10, i, 65535);
    }

    /**
     * Get dbSlope count
     *
     * @return amount of dbSlope fields
     */
    public int getDbSlope() {
        return getCount(10, 65535);
    }

    /**
     * Set dbSlope field
     *
     * @param dbSlope dbSlope
     */
    public void setDbSlope(int i, Float dbSlope) {
        setValue(10, i, dbSlope, 65535);
    }

    /**
     * Get dbSlope field
     *
     * @return dbSlope
     */
    public Float[] getDbSlopeValues() {
        return getFloatArray(10, 65535);
    }

    /**
     * Get dbOffset field
     *
     * @return dbOffset
     */
    public Float getDbOffset(int i) {
        return getFloatValue(11, i, 65535);
    }

    /**
     * Get dbOffset count
     *
     * @return amount of dbOffset fields
     */
    public int getDbOffset() {
        return getCount(11, 65535);
    }

    /**
     * Set dbOffset field
     *
     * @param dbOffset dbOffset
     */
    public void setDbOffset(int i, Float dbOffset) {
        setValue(11, i, dbOffset, 65535);
    }

    /**
     * Get dbOffset field
     *
     * @return dbOffset
     */
    public Float[] getDbOffsetValues() {
        return getFloatArray(11, 65535);
    }

    /**
     * Get vexOffset field
     *
     * @return vexOffset
     */
    public Float getVexOffset(int i) {
        return getFloatValue(12, i, 65535);
    }

    /**
     * Get vexOffset count
     *
     * @return amount of vexOffset fields
     */
    public int getVexOffset() {
        return getCount(12, 65535);
    }

    /**
     * Set vexOffset field
     *
     * @param vexOffset vexOffset
     */
    public void setVexOffset(int i, Float vexOffset) {
        setValue(12, i, vexOffset, 65535);
    }

    /**
     * Get vexOffset field
     *
     * @return vexOffset
     */
    public Float[] getVexOffsetValues() {
        return getFloatArray(12, 65535);
    }

    /**
     * Get gRange field
     *
     * @return gRange
     */
    public Short getGRange() {
        // g_range is a single Short value with no index.
        return getShortValue(13, 0, 65535);
    }

    /**
     * Set gRange field
     *
     * @param gRange gRange
     */
    public void setGRange(Short gRange) {
        setValue(13, 0, gRange, 65535);
    }

    /**
     * Get xb field
     *
     * @return xb
     */
    public Float getXb(int i) {
        return getFloatValue(14, i, 65535);
    }

    /**
     * Get xb count
     *
     * @return amount of xb fields
     */
    public int getXb() {
        return getCount(14, 65535);
    }

    /**
     * Set xb field
     *
     * @param xb xb
     */
    public void setXb(int i, Float xb) {
        setValue(14, i, xb, 65535);
    }

    /**
     * Get xb field
     *
     * @return xb
     */
    public Float[] getXbValues() {
        return getFloatArray(14, 65535);
    }

    /**
     * Get xm field
     *
     * @return xm
     */
    public Float getXm(int i) {
        return getFloatValue(15, i, 65535);
    }

    /**
     * Get xm count
     *
     * @return amount of xm fields
     */
    public int getXm() {
        return getCount(15, 65535);
    }

    /**
     * Set xm field
     *
     * @param xm xm
     */
    public void setXm(int i, Float xm) {
        setValue(15, i, xm, 65535);
    }

    /**
     * Get xm field
     *
     * @return xm
     */
    public Float[] getXmValues() {
        return getFloatArray(15, 65535);
    }

    /**
     * Get pedalWeight field
     *
     * @return pedalWeight
     */
    public Float getPedalWeight() {
        // pedal_weight and pedal_pco are single values, unlike pco and offset, which are indexed.
        return getFloatValue(16, 0, 65535);
    }

    /**
     * Set pedalWeight field
     *
     * @param pedalWeight pedalWeight
     */
    public void setPedalWeight(Float pedalWeight) {
        setValue(16, 0, pedalWeight, 65535);
    }

    /**
     * Get pedalPco field
     *
     * @return pedalPco
     */
    public Float getPedalPco() {
        return getFloatValue(17, 0, 65535);
    }

    /**
     * Set pedalPco field
     *
     * @param pedalPco pedalPco
     */
    public void setPedalPco(Float pedalPco) {
        setValue(17, 0, pedalPco, 65535);
    }

    /**
     * Get mag field
     *
     * @return mag
     */
    public Float getMag(int i) {
        return getFloatValue(18, i, 65535);
    }

    /**
     * Get mag count
     *
     * @return amount of mag fields
     */
    public int getMag() {
        return getCount(18, 65535);
    }

    /**
     * Set mag field
     *
     * @param mag mag
     */
    public void setMag(int i, Float mag) {
        setValue(18, i, mag, 65535);
    }

    /**
     * Get mag field
     *
     * @return mag
     */
    public Float[] getMagValues() {
        return getFloatArray(18, 65535);
    }

    /**
     * Get offsetSlope field
     *
     * @return offsetSlope
     */
    public Float getOffsetSlope(int i) {
        return getFloatValue(19, i, 65535);
    }

    /**
     * Get offsetSlope count
     *
     * @return amount of offsetSlope fields
     */
    public int getOffsetSlope() {
        return getCount(19, 65535);
    }

    /**
     * Set offsetSlope field
     *
     * @param offsetSlope offsetSlope
     */
    public void setOffsetSlope(int i, Float offsetSlope) {
        setValue(19, i, offsetSlope, 65535);
    }

    /**
     * Get offsetSlope field
     *
     * @return offsetSlope
     */
    public Float[] getOffsetSlopeValues() {
        return getFloatArray(19, 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum
     */
    public Short getChecksum() {
        // Returns the stored value only; nothing in this class computes or checks the checksum.
        return getShortValue(252, 0, 65535);
    }

    /**
     * Set checksum field
     *
     * @param checksum checksum
     */
    public void setChecksum(Short checksum) {
        // Null is handed to setValue unchanged; this setter does no check of its own.
        setValue(252, 0, checksum, 65535);
    }

    /**
     * Get pad field
     *
     * @return pad
     */
    public Byte getPad() {
        // The only Byte accessor in this class, matching the BYTE type of the pad field.
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Set pad field
     *
     * @param pad pad
     */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }
}
