/*
 * Callback interface that receives a SensorProfile through onUpdate.
 */
package com.garmin.health;

public interface UpdateCallback2 {
    public void onUpdate(SensorProfile profile);
}
