/*
 * Gives each kind of server-queued device message its download-mask bit number and its JSON name,
 * and finds a kind from the name the server sent. The lookup walks values() in declaration order
 * and compares names without regard to case, so an unrecognized name falls back to UNKNOWN_TYPE
 * instead of throwing.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource;

/**
 * Kind of a message that the server queues for a device. The number is the bit of the device's
 * download mask (the FIT file type where the message is a FIT file); the GC value is the name that
 * the server uses in the message JSON.
 */
public enum MessageType
{
    UNKNOWN_TYPE(-1, "UNKNOWN"),
    SETTINGS(2, "SETTINGS"),
    WORKOUTS(5, "WORKOUTS"),
    COURSES(6, "COURSES"),
    GOALS(11, "GOALS"),
    SOFTWARE_UPDATE(12, "SOFTWARE_UPDATE"),
    INSTALL_APP(13, "INSTALL_APP"),
    GOLF_CLUB(14, "GOLF_CLUB");

    private final int number;
    private final String gcValue;

    MessageType(int number, String gcValue)
    {
        this.number = number;
        this.gcValue = gcValue;
    }

    public int getNumber()
    {
        return number;
    }

    public String getGCValue()
    {
        return gcValue;
    }

    /** Whether a message of this type carries a FIT file (checked with the FIT decoder). */
    public boolean isFitFile()
    {
        return this == SETTINGS || this == WORKOUTS || this == COURSES || this == GOALS || this == GOLF_CLUB;
    }

    /** The type that the server names {@code gcValue} (case ignored), else {@link #UNKNOWN_TYPE}. */
    public static MessageType getMessageType(String gcValue)
    {
        for (MessageType type : values()) {
            // equalsIgnoreCase is false for a null argument, so a null name also ends at
            // UNKNOWN_TYPE; "workouts" matches WORKOUTS.
            if (type.gcValue.equalsIgnoreCase(gcValue)) {
                return type;
            }
        }
        return UNKNOWN_TYPE;
    }
}
