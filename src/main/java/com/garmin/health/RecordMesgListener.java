/*
 * One call per accelerometer message, with the typed wrapper.
 */
package com.garmin.health;

/**
 * Receives the hsa_accelerometer_data messages a broadcaster hands on.
 */
public interface RecordMesgListener {
    void onRecord(HsaAccelerometerMesg mesg);
}
