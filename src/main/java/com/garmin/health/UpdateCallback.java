/*
 * Single-method listener that receives a SyncEvent through onUpdate.
 */
package com.garmin.health;

public interface UpdateCallback {

    public void onUpdate(SyncEvent syncEvent);
}
