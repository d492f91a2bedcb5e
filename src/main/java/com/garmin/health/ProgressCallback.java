package com.garmin.health;

/** Callback that receives body battery dynamic feedback events. */
public interface ProgressCallback {

    /**
     * Called once per event; single-method, so a lambda fits.
     */
    void onProgress(BodyBatteryDynamicFeedbackEventMessage event);
}
