package com.garmin.health.component;

/**
 * Listener interface for registering for HealthSdkActivity status change callbacks.
 * To register, call HealthSdkActivity#registerSdkStateListener(HealthSdkStateListener)
 */
public interface HealthSdkStateListener {
    /**
     * Notify listeners that the Health SDK has been initialized or restarted and is safe to use.
     */
    void onHealthSdkReady();

    /**
     * Notify listeners that the Health SDK has been released.
     */
    void onHealthSdkReleased();

    /**
     * Notify listeners that a health sdk lifecycle event has thrown an exception.
     */
    void onHealthSdkError(Throwable cause);
}
