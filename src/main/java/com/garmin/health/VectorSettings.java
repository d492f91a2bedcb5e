package com.garmin.health;

/**
 * VectorSettings represents the "vector_settings" message, the device configuration of a
 * Vector device.
 */
public class VectorSettings extends FitMessage {
    /**
     * These constants equal the field numbers in the static block. The accessors use literal
     * numbers, so renumbering a field requires updating both.
     */
    public static final int leftAntId = 0;
    public static final int rightAntId = 1;
    public static final int leftScaleFactor = 2;
    public static final int rightScaleFactor = 3;
    public static final int powerPhaseThreshold = 4;
    public static final int riderPositionThresholdTime = 5;
    public static final int cranklength = 6;
    public static final int logging = 7;
    public static final int loggingConfig = 8;
    public static final int tePsEnabled = 9;
    public static final int cyclingDynamicsEnabled = 10;
    public static final int autoZeroOffsetEnabled = 11;
    public static final int bleCyclingPowerEnabled = 12;
    public static final int checksum = 252;
    public static final int pad = 251;
    /**
     * Message number 230 must match the number used by the no-argument constructor.
     */
    protected static final FitMessage config
            = new FitMessage("vector_settings", 230);

    static {
        // UINT32Z ant IDs are read as Long, because unsigned 32-bit values can exceed the int
        // range.
        config.addField(new FieldDefinition("left_ant_id", 0, 140, 1.0, 0,
                "", false, FieldTypes.FieldType.UINT32Z));
        config.addField(new FieldDefinition("right_ant_id", 1, 140, 1.0, 0,
                "", false, FieldTypes.FieldType.UINT32Z));
        // Scale 32768 makes the raw value a fraction of 32768. Raw 32768 reads as 1.0 and raw
        // 16384 as 0.5.
        config.addField(new FieldDefinition("left_scale_factor", 2, 132, 32768.0, 0,
                "", false, FieldTypes.FieldType.UINT16));
        config.addField(new FieldDefinition("right_scale_factor", 3, 132, 32768.0, 0,
                "", false, FieldTypes.FieldType.UINT16));
        // Unscaled UINT8 fields are exposed as Short, because Java byte is signed and cannot hold
        // the range 128 to 255.
        config.addField(new FieldDefinition("power_phase_threshold", 4, 2, 1.0, 0,
                "%", false, FieldTypes.FieldType.UINT8));
        config.addField(new FieldDefinition("rider_position_threshold_time", 5, 2, 1.0,
                0, "seconds", false, FieldTypes.FieldType.UINT8));
        // Scale 2 with offset -110 gives raw / 2 + 110, so a raw value of 120 is 170 mm.
        config.addField(new FieldDefinition("cranklength", 6, 2, 2.0,
                (-110), "mm", false, FieldTypes.FieldType.UINT8));
        config.addField(new FieldDefinition("logging", 7, 2, 1.0,
                0, "", false, FieldTypes.FieldType.UINT8));
        // logging_config is read and written by index, and its getters expose the stored elements
        // as an array.
        config.addField(new FieldDefinition("logging_config", 8, 2, 1.0,
                0, "", false, FieldTypes.FieldType.UINT8));
        config.addField(new FieldDefinition("te_ps_enabled", 9, 0, 1.0,
                0, "", false, FieldTypes.FieldType.BOOL));
        config.addField(new FieldDefinition("cycling_dynamics_enabled", 10, 0, 1.0,
                0, "", false, FieldTypes.FieldType.BOOL));
        config.addField(new FieldDefinition("auto_zero_offset_enabled", 11, 0, 1.0,
                0, "", false, FieldTypes.FieldType.BOOL));
        config.addField(new FieldDefinition("ble_cycling_power_enabled", 12, 0, 1.0,
                0, "", false, FieldTypes.FieldType.BOOL));
        // Checksum and pad use the reserved field numbers 252 and 251, outside the 0 to 12 range
        // of the data fields.
        config.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0, "",
                false, FieldTypes.FieldType.CHECKSUM));
        config.addField(new FieldDefinition("pad", 251, 13, 1.0, 0, "",
                false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Construct a new instance.
     */
    public VectorSettings() {
        super(MessageTypes2.createMessage(230));
    }

    /**
     * Construct a new instance from the given message.
     */
    public VectorSettings(FitMessage message) {
        super(message);
    }

    /**
     * Get the value of the "cranklength" field.
     * Scale: 2, offset: -110
     * Units: mm
     *
     * @return the value of the field
     */
    public Float getCranklength() {
        // Returns Float because scale 2 and offset -110 can produce half-millimetre values.
        return getFloatValue(6, 0, 65535);
    }

    /**
     * Set the value of the "cranklength" field.
     * Scale: 2, offset: -110
     * Units: mm
     *
     * @param value the value to set
     */
    public void setCranklength(Float value) {
        setValue(6, 0, value, 65535);
    }

    /**
     * Get the value of the "left_ant_id" field.
     *
     * @return the value of the field
     */
    public Long getLeftAntId() {
        return getLongValueAt(0, 0, 65535);
    }

    /**
     * Set the value of the "left_ant_id" field.
     *
     * @param value the value to set
     */
    public void setLeftAntId(Long value) {
        setValue(0, 0, value, 65535);
    }

    /**
     * Get the value of the "right_ant_id" field.
     *
     * @return the value of the field
     */
    public Long getRightAntId() {
        return getLongValueAt(1, 0, 65535);
    }

    /**
     * Set the value of the "right_ant_id" field.
     *
     * @param value the value to set
     */
    public void setRightAntId(Long value) {
        setValue(1, 0, value, 65535);
    }

    /**
     * Get the value of the "power_phase_threshold" field.
     *
     * @return the value of the field
     */
    public Short getPowerPhaseThreshold() {
        // This is the raw unscaled value, in percent according to the field definition.
        return getShortValue(4, 0, 65535);
    }

    /**
     * Set the value of the "power_phase_threshold" field.
     *
     * @param value the value to set
     */
    public void setPowerPhaseThreshold(Short value) {
        setValue(4, 0, value, 65535);
    }

    /**
     * Get the value of the "rider_position_threshold_time" field.
     *
     * @return the value of the field
     */
    public Short getRiderPositionThresholdTime() {
        // This is the raw unscaled value, in seconds according to the field definition.
        return getShortValue(5, 0, 65535);
    }

    /**
     * Set the value of the "rider_position_threshold_time" field.
     *
     * @param value the value to set
     */
    public void setRiderPositionThresholdTime(Short value) {
        setValue(5, 0, value, 65535);
    }

    /**
     * Get the value of the "auto_zero_offset_enabled" field.
     *
     * @return the value of the field, or null if it is not set
     */
    public BoolValue getAutoZeroOffsetEnabled() {
        // Returns null when the field has no value, and otherwise maps the stored code through
        // BoolValue.fromCode.
        Short value = getShortValue(11, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    /**
     * Set the value of the "auto_zero_offset_enabled" field.
     *
     * @param value the value to set
     */
    public void setAutoZeroOffsetEnabled(BoolValue value) {
        // value.code is dereferenced, so null throws NullPointerException. Every BoolValue setter in
        // this class behaves the same way.
        setValue(11, 0, Short.valueOf(value.code), 65535);
    }

    /**
     * Get the value of the "ble_cycling_power_enabled" field.
     *
     * @return the value of the field, or null if it is not set
     */
    public BoolValue getBleCyclingPowerEnabled() {
        Short value = getShortValue(12, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    /**
     * Set the value of the "ble_cycling_power_enabled" field.
     *
     * @param value the value to set
     */
    public void setBleCyclingPowerEnabled(BoolValue value) {
        setValue(12, 0, Short.valueOf(value.code), 65535);
    }

    /**
     * Get the value of the "checksum" field.
     *
     * @return the value of the field
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    /**
     * Set the value of the "checksum" field.
     *
     * @param value the value to set
     */
    public void setChecksum(Short value) {
        setValue(252, 0, value, 65535);
    }

    /**
     * Get the value of the "cycling_dynamics_enabled" field.
     *
     * @return the value of the field, or null if it is not set
     */
    public BoolValue getCyclingDynamicsEnabled() {
        Short value = getShortValue(10, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    /**
     * Set the value of the "cycling_dynamics_enabled" field.
     *
     * @param value the value to set
     */
    public void setCyclingDynamicsEnabled(BoolValue value) {
        setValue(10, 0, Short.valueOf(value.code), 65535);
    }

    /**
     * Get the value of the "left_scale_factor" field.
     * Scale: 32768, offset: 0
     *
     * @return the value of the field
     */
    public Float getLeftScaleFactor() {
        // Returns Float because the 32768 scale produces fractional values.
        return getFloatValue(2, 0, 65535);
    }

    /**
     * Set the value of the "left_scale_factor" field.
     * Scale: 32768, offset: 0
     *
     * @param value the value to set
     */
    public void setLeftScaleFactor(Float value) {
        setValue(2, 0, value, 65535);
    }

    /**
     * Get the value of the "logging" field.
     *
     * @return the value of the field
     */
    public Short getLogging() {
        return getShortValue(7, 0, 65535);
    }

    /**
     * Set the value of the "logging" field.
     *
     * @param value the value to set
     */
    public void setLogging(Short value) {
        setValue(7, 0, value, 65535);
    }

    /**
     * Get the count of the "logging_config" field.
     *
     * @return number of elements with a value
     */
    public int getLoggingConfigCount() {
        // This counts only the elements that hold a value, so it is the bound to use for
        // getLoggingConfig indexes.
        return getCount(8, 65535);
    }

    /**
     * Get the value of the "logging_config" field.
     *
     * @param index array index
     *
     * @return the value of the field
     */
    public Short getLoggingConfig(int index) {
        return getShortValue(8, index, 65535);
    }

    /**
     * Get the value of the "logging_config" field.
     *
     * @return all values of the field
     */
    public Short[] getLoggingConfigs() {
        return getShortArray(8, 65535);
    }

    /**
     * Set the value of the "logging_config" field.
     *
     * @param index array index
     * @param value the value to set
     */
    public void setLoggingConfig(int index, Short value) {
        setValue(8, index, value, 65535);
    }

    /**
     * Get the value of the "pad" field.
     *
     * @return the value of the field
     */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Set the value of the "pad" field.
     *
     * @param value the value to set
     */
    public void setPad(Byte value) {
        setValue(251, 0, value, 65535);
    }

    /**
     * Get the value of the "right_scale_factor" field.
     * Scale: 32768, offset: 0
     *
     * @return the value of the field
     */
    public Float getRightScaleFactor() {
        return getFloatValue(3, 0, 65535);
    }

    /**
     * Set the value of the "right_scale_factor" field.
     * Scale: 32768, offset: 0
     *
     * @param value the value to set
     */
    public void setRightScaleFactor(Float value) {
        setValue(3, 0, value, 65535);
    }

    /**
     * Get the value of the "te_ps_enabled" field.
     *
     * @return the value of the field, or null if it is not set
     */
    public BoolValue getTePsEnabled() {
        Short value = getShortValue(9, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    /**
     * Set the value of the "te_ps_enabled" field.
     *
     * @param value the value to set
     */
    public void setTePsEnabled(BoolValue value) {
        setValue(9, 0, Short.valueOf(value.code), 65535);
    }

}
