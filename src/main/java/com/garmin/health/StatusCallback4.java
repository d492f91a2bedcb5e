package com.garmin.health;

/**
 * Interface for receiving status updates
 */
public interface StatusCallback4 {

    /**
     * Callback containing a status message
     *
     * @param padMessage the status message
     */
    public void onStatus(PadMessage padMessage);
}
