package com.garmin.health;

/**
 * The Class HealthEvent2.
 *
 */
public class HealthEvent2 extends Mesg {

    /**
     * The Constant START_TIME_FIELD.
     */
    public static final int START_TIME_FIELD = 0;
    
    /**
     * The Constant STOP_TIME_FIELD.
     */
    public static final int STOP_TIME_FIELD = 1;
    
    /**
     * The Constant CHECKSUM_FIELD.
     */
    public static final int CHECKSUM_FIELD = 252;
    
    /**
     * The Constant PAD_FIELD.
     */
    public static final int PAD_FIELD = 251;
    
    /**
     * The Constant PROFILE.
     */
    protected static final Mesg PROFILE = new Mesg("session_state", 60);

    static {
        // The accessors follow the field types: start_time is UINT8, handled as Short, and
        // stop_time is UINT16, handled as Integer.
        PROFILE.addField(new FieldDefinition("start_time", START_TIME_FIELD, 2, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT8));

        PROFILE.addField(new FieldDefinition("stop_time", STOP_TIME_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));

        // Field numbers must equal the public constants, because the accessors look fields up by
        // them.
        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));

        PROFILE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Instantiates a new health event2.
     */
    public HealthEvent2() {
        // The message number must match PROFILE's 60, or the message is built for a different
        // profile.
        super(MessageTypes2.createMesg(60));
    }

    /**
     * Sets the stop time.
     *
     * @param stopTime the new stop time
     */
    public void setStopTime(Integer stopTime) {
        setValue(STOP_TIME_FIELD, 0, stopTime, 65535);
    }

    /**
     * Sets the checksum.
     *
     * @param checksum the new checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    /**
     * Sets the start time.
     *
     * @param startTime the new start time
     */
    public void setStartTime(Short startTime) {
        // Takes Short to match the UINT8 start_time field, not the Integer used for stop_time.
        setValue(START_TIME_FIELD, 0, startTime, 65535);
    }

    /**
     * Gets the checksum.
     *
     * @return the checksum
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Gets the pad.
     *
     * @return the pad
     */
    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }

    /**
     * Gets the start time.
     *
     * @return the start time
     */
    public Short getStartTime() {
        return getShortValue(START_TIME_FIELD, 0, 65535);
    }

    /**
     * Gets the stop time.
     *
     * @return the stop time
     */
    public Integer getStopTime() {
        return getIntegerValue(STOP_TIME_FIELD, 0, 65535);
    }

    /**
     * Instantiates a new health event2.
     *
     * @param mesg the mesg
     */
    public HealthEvent2(Mesg mesg) {
        // Wraps a message that was already decoded, with no check of its message number.
        super(mesg);
    }

    /**
     * Sets the pad.
     *
     * @param pad the new pad
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

}
