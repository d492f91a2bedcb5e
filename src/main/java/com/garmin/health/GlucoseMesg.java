package com.garmin.health;

/**
 * Typed view of FIT message 62, "glucose". Accessors address fields by the numbers declared above,
 * so those numbers must match the definitions registered in the static block.
 */
public class GlucoseMesg extends FitMessage {

    public static final int TIMESTAMP = 253;
    public static final int CONCENTRATION = 0;
    public static final int MARKER = 1;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    protected static final FitMessage MESG_TYPE;

    static {
        // Registers the field layout for message number 62. The field numbers passed to addField
        // are the ones every getter and setter below uses.
        MESG_TYPE = new FitMessage("glucose", 62);
        MESG_TYPE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        MESG_TYPE.addField(new FieldDefinition("concentration", 0, 132, 1.0, 0.0, "mg/dL", false, FieldTypes.FieldType.UINT16));
        MESG_TYPE.addField(new FieldDefinition("marker", 1, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.GLUCOSE_MARKER_TYPE));
        MESG_TYPE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        MESG_TYPE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public GlucoseMesg() {
        // Builds a fresh message of type 62 rather than wrapping an existing one.
        super(MessageTypes.createMesg(62));
    }

    /**
     * Set timestamp value.
     * Units: s
     *
     * @param timestamp Value to set field to
     */
    public void setTimestamp(DateTime timestamp) {
        // The argument is dereferenced, so a null timestamp throws NullPointerException.
        setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    /**
     * Set checksum value.
     * Units: 
     *
     * @param checksum Value to set field to
     */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    /**
     * Get timestamp value.
     * Units: s
     *
     * @return timestamp
     */
    public DateTime getTimestamp() {
        return toDate(getLongValueAt(253, 0, 65535));
    }

    /**
     * Get checksum value.
     * Units: 
     *
     * @return checksum
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    /**
     * Get concentration value.
     * Units: mg/dL
     *
     * @return concentration
     */
    public Integer getConcentration() {
        return getIntegerValue(0, 0, 65535);
    }

    /**
     * Get marker value.
     * Units: 
     *
     * @return marker
     */
    public MealType getMarker() {
        Short value = getShortValue(1, 0, 65535);
        // Marker is stored as a raw short. It is null when the field is absent; otherwise it is
        // mapped through MealType.fromValue.
        return (null == value) ? null : MealType.fromValue(value);
    }

    /**
     * Get pad value.
     * Units: 
     *
     * @return pad
     */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Wraps an already built message instead of creating a new type-62 one.
     */
    public GlucoseMesg(FitMessage message) {
        super(message);
    }

    /**
     * Set concentration value.
     * Units: mg/dL
     *
     * @param concentration Value to set field to
     */
    public void setConcentration(Integer concentration) {
        setValue(0, 0, concentration, 65535);
    }

    /**
     * Set marker value.
     * Units: 
     *
     * @param marker Value to set field to
     */
    public void setMarker(MealType marker) {
        // Reads marker.value, so passing null throws NullPointerException.
        setValue(1, 0, marker.value, 65535);
    }

    /**
     * Set pad value.
     * Units: 
     *
     * @param pad Value to set field to
     */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }
}
