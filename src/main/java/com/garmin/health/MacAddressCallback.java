/*
 * Adapts the DeviceSetupCapability steps onto three MAC-addressed primitives through default
 * methods, so an implementer writes only setVisibility, stop and recordMilestone.
 */
package com.garmin.health;

/**
 * The pairing steps of one connected device, addressed by its MAC address. It is the device's
 * setup capability: the steps the pairing flow names otherwise are carried by these.
 */
interface MacAddressCallback extends DeviceSetupCapability {
    void setVisibility(boolean discoverable);

    void stop();

    void recordMilestone(String milestoneName);

    // Pairing chosen here (the code never gives it): a device that connects, and one that still
    // needs setup, sees the host visible (in the foreground, which asks it to sync), completing the
    // connection stops the step started on connecting, and a status is the milestone of that name.
    @Override
    default void setConnected(boolean connected) {
        // setConnected and setRequiresSetup both feed their flag to setVisibility, so whichever is
        // called last decides visibility, and a false from either hides the host.
        setVisibility(connected);
    }

    @Override
    default void setRequiresSetup(boolean requiresSetup) {
        setVisibility(requiresSetup);
    }

    @Override
    default void completeConnection() {
        stop();
    }

    @Override
    default void sendStatus(String status) {
        recordMilestone(status);
    }
}
