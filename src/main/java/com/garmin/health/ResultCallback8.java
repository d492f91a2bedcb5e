package com.garmin.health;

/**
 * Callback which receives a result.
 */
public interface ResultCallback8 {

    /**
     * Called with the BodyBatteryEventMessage result.
     */
    void onResult(BodyBatteryEventMessage bodyBatteryEventsMessage);

}
