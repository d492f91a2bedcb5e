/*
 * Callback interface that receives an ErrorEvent through onStatus.
 */
package com.garmin.health;

public interface StatusCallback7 {
    public void onStatus(ErrorEvent event);
}
