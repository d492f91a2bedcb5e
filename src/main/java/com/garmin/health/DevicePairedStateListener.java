package com.garmin.health;

/**
 * Callbacks for device pairing status
 */
public interface DevicePairedStateListener {
    /** Host should start handle authentication now */
    default boolean onAuthRequested(Device device, AuthCompletion completion) {return false;}

    /**
     * Every callback has an empty default, so a host overrides only the events it handles.
     */
    default void onServiceDisconnected() {}
    /** First sync has started. Host needs to report success or failure */
    default void onFirstSyncRequest(Device device, FirstSyncStartCompletion completion) {}

    default void onDeviceSetupComplete(Device device) {}
    /** Device is paired */
    default void onDevicePaired(Device device) {}
    /** Device is unpaired */
    default void onDeviceUnpaired(String macAddress) {}

    default void onDeviceSoftwareUpdate(Device device) {}
}
