package com.garmin.health;

/**
 * Receives the user's answer to a device reset prompt.
 */
public interface Callback {
    /**
     * @param confirmed true if the user agreed to reset the device
     */
    void onResetPrompted(boolean confirmed);
}
