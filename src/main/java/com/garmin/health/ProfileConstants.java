/*
 * Holds profile-wide defaults; the private constructor keeps it from being instantiated.
 */
package com.garmin.health;

/**
 * Profile defaults.
 */
public class ProfileConstants {
    /** Targets no message: decoding runs to the end of the file. */
    public static final int DEFAULT_MESG_NUM = MesgNum.INVALID;

    private ProfileConstants() {
    }
}
