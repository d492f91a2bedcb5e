/*
 * One callback per decoded message; implementations get the typed wrapper, not raw data.
 */
package com.garmin.health;

/**
 * Receives the hsa_spo2_data messages a broadcaster hands on.
 */
public interface PulseOxMesgListener {
    void onMesg(PulseOxMesg mesg);
}
