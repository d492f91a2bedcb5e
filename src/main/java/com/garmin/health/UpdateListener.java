/*
 * Single-method callback that receives an UpdateData through onData.
 */
package com.garmin.health;

public interface UpdateListener {
    void onData(UpdateData data);
}
