/*
 * Typed view of message 83, activity_monitor_profile: a static PROFILE lists its three field ids
 * with their definitions, and the getters and setters read and write those fields by id through
 * the Mesg base class, always at index 0. The logging interval is exposed as Integer, the checksum
 * as Short and the pad as Byte.
 */
package com.garmin.health;

public class ActivityMonitorProfileMesg extends Mesg {

    public static final int LOGGING_INTERVAL = 0;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * Field layout shared by every instance, filled once by the static block when the class is
     * first loaded; instances do not own it.
     */
    protected static final Mesg PROFILE = new Mesg("activity_monitor_profile", 83);

    static {
        PROFILE.addField(new FieldDefinition("logging_interval", LOGGING_INTERVAL, 132, 1.0, 0.0, "mins", false, FieldTypes.FieldType.UINT16));
        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        PROFILE.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public ActivityMonitorProfileMesg() {
        // Asks ConfigIds for a new message numbered 83, the same number PROFILE is registered
        // under, so the two numbers must change together.
        super(ConfigIds.createMesg(83));
    }

    public ActivityMonitorProfileMesg(final Mesg mesg) {
        super(mesg);
    }

    /**
     * Set logging_interval field
     */
    public void setLoggingInterval(Integer loggingInterval) {
        setValue(LOGGING_INTERVAL, 0, loggingInterval, 65535);
    }

    /**
     * Set checksum field
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    /**
     * Get checksum field
     *
     * @return checksum
     */

    public Short getChecksum() {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    /**
     * Get logging_interval field
     *
     * @return logging_interval
     */

    public Integer getLoggingInterval() {
        return getIntegerValue(LOGGING_INTERVAL, 0, 65535);
    }

    /**
     * Get pad field
     *
     * @return pad
     */

    public Byte getPad() {
        return getByteValueAt(PAD, 0, 65535);
    }

    /**
     * Set pad field
     */
    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }
}
