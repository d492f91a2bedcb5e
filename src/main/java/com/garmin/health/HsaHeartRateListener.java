/*
 * Callback interface; HeartRateLogCollector implements it to turn each message into logs.
 */
package com.garmin.health;

/**
 * Receives the hsa_heart_rate_data messages a broadcaster hands on.
 */
public interface HsaHeartRateListener {
    void onMesg(HsaHeartRateMesg mesg);
}
