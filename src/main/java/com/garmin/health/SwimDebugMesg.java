package com.garmin.health;

import com.garmin.health.FitProfile.BaseType;

/**
 * Swim Debug Message.
 *
 */
public class SwimDebugMesg extends FitMessage {
    /**
     * Field numbers. The accessors pass these same numbers, with subfield selectors 0 to 9 for
     * data and 0xFFFF for the main field.
     */
    public static final int FILE_TIMESTAMP = 253;
    public static final int TYPE = 0;
    public static final int FRACTIONAL_TIMESTAMP = 1;
    public static final int ACTUAL_EVENT_TIMESTAMP = 2;
    public static final int ACTUAL_EVENT_FRACTIONAL_TIMESTAMP = 3;
    public static final int DATA8 = 4;
    public static final int DATA = 5;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

/**
 * @hide
 */
    protected static final FitMessage PROFILE =  new FitMessage("swim_debug_event", 89);
    static {
        PROFILE.addField( new FieldDefinition("timestamp", FILE_TIMESTAMP, 0x86, 1.0, 0.0, "", false, BaseType.DATE_TIME));
        PROFILE.addField( new FieldDefinition("type", TYPE, 0, 1.0, 0.0, "", false, BaseType.SWIM_DEBUG_EVENT_TYPE));
        // With scale 32768 and unit seconds, a stored count of 16384 reads as 0.5 s.
        PROFILE.addField( new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP, 0x84, 32768.0, 0.0, "s", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("actual_event_timestamp", ACTUAL_EVENT_TIMESTAMP, 0x86, 1.0, 0.0, "", false, BaseType.DATE_TIME));
        PROFILE.addField( new FieldDefinition("actual_event_fractional_timestamp", ACTUAL_EVENT_FRACTIONAL_TIMESTAMP, 0x84, 32768.0, 0.0, "s", false, BaseType.UINT16));
        PROFILE.addField( new FieldDefinition("data8", DATA8, 0x0d, 1.0, 0.0, "", false, BaseType.BYTE));
        // fields.get(5) is the sixth field added, data8, and get(6) below is data. Both indexes
        // depend on the addField order, so inserting or reordering fields above shifts them.
        PROFILE.fields.get(5).components.add( new Component(5, false, 0x8, 1.0, 0.0));
        PROFILE.addField( new FieldDefinition("data", DATA, 0x86, 1.0, 0.0, "", false, BaseType.UINT32));
        // Each addMap ties its subfield to a value of field 0, type. The order of these
        // SubFieldDefs fixes the selectors 0 to 9 used by the slice accessors.
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("pool_length", 2, 1.0, 0.0, "m"));
        PROFILE.fields.get(6).subFields.get(0).addMap(0, 0x11L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("turn_score", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(1).addMap(0, 0x14L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("core_index", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(2).addMap(0, 0x13L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("stroke_count_x", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(3).addMap(0, 0x15L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("stroke_count_y", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(4).addMap(0, 0x16L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("pushoff_index", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(5).addMap(0, 0x17L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("xz_y_power_ratio", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(6).addMap(0, 0x18L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("power_3d", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(7).addMap(0, 0x19L);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("power_1d_ratios", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(8).addMap(0, 0x1aL);
        PROFILE.fields.get(6).subFields.add( new SubFieldDef("last_cross_ratio", 0x86, 1.0, 0.0, ""));
        PROFILE.fields.get(6).subFields.get(9).addMap(0, 0x1bL);
        PROFILE.addField( new FieldDefinition("checksum", CHECKSUM, 0x02, 1.0, 0.0, "", false, BaseType.CHECKSUM));
        PROFILE.addField( new FieldDefinition("pad", PAD, 0x0d, 1.0, 0.0, "", false, BaseType.BYTE));
    }
/**
 * Constucts a new SwimDebugMesg
 */
    public SwimDebugMesg() {
        super(MessageTypes2.createMessage(89));
    }
/**
 * Construct a new SwimDebugMesg
 * @param other a FitMessage to copy data from
 */
    public SwimDebugMesg(FitMessage other) {
        super(other);
    }
/**
 * Set field timestamp
 * @param timestamp new value
 */
    public void setTimestamp(DateTime2 timestamp) {
        // A null timestamp throws before anything is stored. The DateTime2 is stored as its
        // getTimestamp() value.
        setValue(253, 0, timestamp.getTimestamp(), 0xFFFF);
    }
/**
 * Set field type
 * @param type new value
 */
    public void setType(SwimDebugEventType type) {
        setValue(0, 0, type.value, 0xFFFF);
    }
/**
 * Set field fractional_timestamp
 * @param fractionalTimestamp new value
 */
    public void setFractionalTimestamp(Float fractionalTimestamp) {
        setValue(1, 0, fractionalTimestamp, 0xFFFF);
    }
/**
 * Set field actual_event_timestamp
 * @param actualEventTimestamp new value
 */
    public void setActualEventTimestamp(DateTime2 actualEventTimestamp) {
        setValue(2, 0, actualEventTimestamp.getTimestamp(), 0xFFFF);
    }
/**
 * Set field actual_event_fractional_timestamp
 * @param actualEventFractionalTimestamp new value
 */
    public void setActualEventFractionalTimestamp(Float actualEventFractionalTimestamp) {
        setValue(3, 0, actualEventFractionalTimestamp, 0xFFFF);
    }
/**
 * Set field data8
 * @param data8 new value
 */
    public void setData8(Byte data8) {
        setValue(4, 0, data8, 0xFFFF);
    }
/**
 * Set field data
 * @param data new value
 */
    public void setData(Long data) {
        setValue(5, 0, data, 0xFFFF);
    }
/**
 * Set field data SUB_FIELD core_index
 * @param coreIndex new value
 */
    public void setDataSlice2(Long coreIndex) {
        // The last argument selects a subfield by its position in the list built in the static
        // block; here it is core_index.
        setValue(5, 0, coreIndex, 2);
    }
/**
 * Set field data SUB_FIELD last_cross_ratio
 * @param lastCrossRatio new value
 */
    public void setDataSlice9(Long lastCrossRatio) {
        setValue(5, 0, lastCrossRatio, 9);
    }
/**
 * Set field data SUB_FIELD power_1d_ratios
 * @param power1dRatios new value
 */
    public void setDataSlice8(Long power1dRatios) {
        setValue(5, 0, power1dRatios, 8);
    }
/**
 * Set field data SUB_FIELD power_3d
 * @param power3d new value
 */
    public void setDataSlice7(Long power3d) {
        setValue(5, 0, power3d, 7);
    }
/**
 * Set field data SUB_FIELD pushoff_index
 * @param pushoffIndex new value
 */
    public void setDataSlice5(Long pushoffIndex) {
        setValue(5, 0, pushoffIndex, 5);
    }
/**
 * Set field data SUB_FIELD stroke_count_x
 * @param strokeCountX new value
 */
    public void setDataSlice3(Long strokeCountX) {
        setValue(5, 0, strokeCountX, 3);
    }
/**
 * Set field data SUB_FIELD stroke_count_y
 * @param strokeCountY new value
 */
    public void setDataSlice4(Long strokeCountY) {
        setValue(5, 0, strokeCountY, 4);
    }
/**
 * Set field data SUB_FIELD xz_y_power_ratio
 * @param xzYPowerRatio new value
 */
    public void setDataSlice6(Long xzYPowerRatio) {
        setValue(5, 0, xzYPowerRatio, 6);
    }
/**
 * Set field data SUB_FIELD turn_score
 * @param turnScore new value
 */
    public void setDataSlice1(Long turnScore) {
        setValue(5, 0, turnScore, 1);
    }
/**
 * Set field data SUB_FIELD pool_length
 * @param poolLength new value
 */
    public void setChecksumSlice(Short poolLength) {
        // Writes subfield 0 of data, pool_length. It is the only data subfield set from a Short.
        setValue(5, 0, poolLength, 0);
    }
/**
 * Set field checksum
 * @param checksum new value
 */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 0xFFFF);
    }
/**
 * Set field pad
 * @param pad new value
 */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 0xFFFF);
    }
/**
 * Get field timestamp
 */
    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(253, 0, 0xFFFF));
    }

    /**
     * Get field data SUB_FIELD pool_length
     */
    public Short getType() {
        // Reads subfield 0 of data, pool_length, not field 0. The type field is read by
        // getTypeEnum.
        return getShortValue(5, 0, 0);
    }

    /**
     * Get field type
     */
    public SwimDebugEventType getTypeEnum() {
        // A missing type returns null before fromValue is called.
        Short value = getShortValue(0, 0, 0xFFFF);
        if( value == null ) return null;
        return SwimDebugEventType.fromValue(value);
    }
    
/**
 * Get field fractional_timestamp
 */
    public Float getFractionalTimestamp() {
        return getFloatValue(1, 0, 0xFFFF);
    }
/**
 * Get field actual_event_timestamp
 */
    public DateTime2 getActualEventTimestamp() {
        return toDate(getLongValueAt(2, 0, 0xFFFF));
    }
/**
 * Get field actual_event_fractional_timestamp
 */
    public Float getActualEventFractionalTimestamp() {
        return getFloatValue(3, 0, 0xFFFF);
    }
/**
 * Get field data8
 */
    public Byte getData8() {
        return getByteValueAt(4, 0, 0xFFFF);
    }
/**
 * Get field data
 */
    public Long getDataRaw() {
        // Raw value of data with no subfield selector, whatever type is set.
        return getLongValueAt(5, 0, 0xFFFF);
    }
/**
 * Get field data SUB_FIELD last_cross_ratio
 */
    public Long getDataSlice9Value() {
        // The selectors in these getters must stay in step with the SubFieldDef order in the
        // static block.
        return getLongValueAt(5, 0, 9);
    }
/**
 * Get field data SUB_FIELD power_1d_ratios
 */
    public Long getDataSlice8Value() {
        return getLongValueAt(5, 0, 8);
    }
/**
 * Get field data SUB_FIELD power_3d
 */
    public Long getDataSlice7Value() {
        return getLongValueAt(5, 0, 7);
    }
/**
 * Get field data SUB_FIELD pushoff_index
 */
    public Long getDataSlice5Value() {
        return getLongValueAt(5, 0, 5);
    }
/**
 * Get field data SUB_FIELD stroke_count_x
 */
    public Long getDataSlice3Value() {
        return getLongValueAt(5, 0, 3);
    }
/**
 * Get field data SUB_FIELD stroke_count_y
 */
    public Long getDataSlice4Value() {
        return getLongValueAt(5, 0, 4);
    }
/**
 * Get field data SUB_FIELD turn_score
 */
    public Long getDataSlice1Value() {
        return getLongValueAt(5, 0, 1);
    }

    /**
     * Get field data SUB_FIELD core_index
     */
    public Long getDataSlice2() {
        return getLongValueAt(5, 0, 2);
    }

    /**
     * Get field data SUB_FIELD xz_y_power_ratio
     */
    public Long getDataSlice6Value() {
        return getLongValueAt(5, 0, 6);
    }

    /**
 * Get field checksum
 */
    public Short getChecksum() {
        return getShortValue(252, 0, 0xFFFF);
    }
/**
 * Get field pad
 */
    public Byte getPad() {
        return getByteValueAt(251, 0, 0xFFFF);
    }
}
