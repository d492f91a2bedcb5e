package com.garmin.health;

/**
 * DiverConfig represents the "tsb_diver_config" message. It contains diver configuration data
 * such as the ANT ID and the name of the diver.
 */
public class DiverConfig extends FitMessage {
    /**
     * These constants equal the field numbers registered in the static block. The accessors below
     * use the literal numbers, so renumbering a field means changing both places.
     */
    public static final int antId = 0;
    public static final int diverName = 1;
    public static final int tankpodSwVer = 2;
    public static final int locationEnabled = 3;
    public static final int messagingEnabled = 4;
    public static final int t1OwnerAntId = 5;
    public static final int checksum = 252;
    public static final int pad = 251;
    /**
     * Message number 366 must match the number passed to MessageTypes2.createMessage in the
     * no-argument constructor.
     */
    protected static final FitMessage config
            = new FitMessage("tsb_diver_config", 366);

    static {
        config.addField(new FieldDefinition("ant_id", 0, 140, 1.0, 0,
                "", false, FieldTypes.FieldType.UINT32Z));
        config.addField(new FieldDefinition("diver_name", 1, 7, 1.0, 0, "",
                false, FieldTypes.FieldType.STRING));
        // Scale 100 stores hundredths, so a raw value of 150 reads back as 1.5.
        config.addField(new FieldDefinition("t1_tankpod_sw_ver", 2, 132, 100.0, 0,
                "", false, FieldTypes.FieldType.UINT16));
        config.addField(new FieldDefinition("location_enabled", 3, 0, 1.0, 0,
                "", false, FieldTypes.FieldType.BOOL));
        config.addField(new FieldDefinition("messaging_enabled", 4, 0, 1.0, 0,
                "", false, FieldTypes.FieldType.BOOL));
        config.addField(new FieldDefinition("t1_owner_ant_id", 5, 140, 1.0, 0,
                "", false, FieldTypes.FieldType.UINT32Z));
        // Checksum and pad use the reserved field numbers 252 and 251, not the 0 to 5 range used
        // by the data fields.
        config.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0, "",
                false, FieldTypes.FieldType.CHECKSUM));
        config.addField(new FieldDefinition("pad", 251, 13, 1.0, 0, "",
                false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Construct a new instance.
     */
    public DiverConfig() {
        super(MessageTypes2.createMessage(366));
    }

    /**
     * Construct a new instance from the given message.
     */
    public DiverConfig(FitMessage message) {
        super(message);
    }

    /**
     * Get the value of the "t1_tankpod_sw_ver" field.
     * Scale: 100, offset: 0
     *
     * @return the value of the field
     */
    public Float getTankpodSwVer() {
        // Returns Float rather than an integer type because the scale of 100 can produce
        // fractional values.
        return getFloatValue(2, 0, 65535);
    }

    /**
     * Set the value of the "t1_tankpod_sw_ver" field.
     * Scale: 100, offset: 0
     *
     * @param value the value to set
     */
    public void setTankpodSwVer(Float value) {
        setValue(2, 0, value, 65535);
    }

    /**
     * Get the value of the "ant_id" field.
     *
     * @return the value of the field
     */
    public Long getAntId() {
        // UINT32Z values are read as Long, because an unsigned 32-bit value can exceed the int
        // range.
        return getLongValueAt(0, 0, 65535);
    }

    /**
     * Set the value of the "ant_id" field.
     *
     * @param value the value to set
     */
    public void setAntId(Long value) {
        setValue(0, 0, value, 65535);
    }

    /**
     * Get the value of the "t1_owner_ant_id" field.
     *
     * @return the value of the field
     */
    public Long getT1OwnerAntId() {
        return getLongValueAt(5, 0, 65535);
    }

    /**
     * Set the value of the "t1_owner_ant_id" field.
     *
     * @param value the value to set
     */
    public void setT1OwnerAntId(Long value) {
        setValue(5, 0, value, 65535);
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
     * Get the count of the "diver_name" field.
     *
     * @return number of elements with a value
     */
    public int getDiverNameCount() {
        return getCount(1, 65535);
    }

    /**
     * Get the value of the "diver_name" field.
     *
     * @param index array index
     *
     * @return the value of the field
     */
    public String getDiverName(int index) {
        return getStringValue(1, index, 65535);
    }

    /**
     * Get the value of the "diver_name" field.
     *
     * @return all values of the field
     */
    public String[] getDiverNames() {
        return getStringArray(1, 65535);
    }

    /**
     * Set the value of the "diver_name" field.
     *
     * @param index array index
     * @param value the value to set
     */
    public void setDiverName(int index, String value) {
        setValue(1, index, value, 65535);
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
     * Get the value of the "location_enabled" field.
     *
     * @return the value of the field, or null if it is not set
     */
    public BoolValue getLocationEnabled() {
        // Returns null when the field has no value, and otherwise maps the stored code through
        // BoolValue.fromCode.
        Short value = getShortValue(3, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    /**
     * Set the value of the "location_enabled" field.
     *
     * @param value the value to set
     */
    public void setLocationEnabled(BoolValue value) {
        // value.code is dereferenced here, so passing null throws NullPointerException instead of
        // clearing the field.
        setValue(3, 0, Short.valueOf(value.code), 65535);
    }

    /**
     * Get the value of the "messaging_enabled" field.
     *
     * @return the value of the field, or null if it is not set
     */
    public BoolValue getMessagingEnabled() {
        Short value = getShortValue(4, 0, 65535);
        if (value == null) {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    /**
     * Set the value of the "messaging_enabled" field.
     *
     * @param value the value to set
     */
    public void setMessagingEnabled(BoolValue value) {
        setValue(4, 0, Short.valueOf(value.code), 65535);
    }
}
