/*
 * Callback interface that receives a SettingsMesg through onData.
 */
package com.garmin.health;

public interface DataCallback8 {
    public void onData(SettingsMesg data);
}
