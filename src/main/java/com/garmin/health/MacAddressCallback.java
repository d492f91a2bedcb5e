package com.garmin.health;

/**
 * The pairing steps of one connected device, addressed by its MAC address.
 */
interface MacAddressCallback {
    void setVisibility(boolean discoverable);

    void start();

    void finish();

    void stop();

    void recordMilestone(String milestoneName);
}
