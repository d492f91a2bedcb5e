/*
 * Each service carries an explicit integer id, from 0 for REGISTRATION up to 16 for ECHO, one per
 * constant with no gaps or repeats.
 */
package com.garmin.health;

/**
 * The services a device offers over Multi-Link; multilinkId is the 16-bit id sent in register and
 * close commands. The code names the services but not their ids: these ids (REGISTRATION 0, then
 * declaration order) are stand-in values, since the device side is not rebuilt.
 */
public enum DeviceService {
    REGISTRATION(0),
    GFDI(1),
    NFC(2),
    REAL_TIME_HR(3),
    REAL_TIME_STEPS(4),
    REAL_TIME_CALORIES(5),
    REAL_TIME_ACCELEROMETER(6),
    REAL_TIME_FLOORS(7),
    REAL_TIME_INTENSITY(8),
    REAL_TIME_HRV(9),
    REAL_TIME_STRESS(10),
    REAL_TIME_SPO2(11),
    REAL_TIME_BODY_BATTERY(12),
    REAL_TIME_RESPIRATION(13),
    KEEP_ALIVE(14),
    REAL_TIME_SPAM(15),
    ECHO(16);

    /**
     * Read this field rather than ordinal(); the two agree now only because the ids follow
     * declaration order.
     */
    public final int multilinkId;

    DeviceService(int multilinkId) {
        this.multilinkId = multilinkId;
    }
}
