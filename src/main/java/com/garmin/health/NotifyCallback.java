/*
 * Callback interface that receives a SignalEvent through onNotify.
 */
package com.garmin.health;

public interface NotifyCallback {
    public void onNotify(SignalEvent event);
}
