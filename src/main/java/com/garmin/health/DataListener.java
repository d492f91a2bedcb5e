/*
 * Single-method callback that receives a DataPacket through onData.
 */
package com.garmin.health;

public interface DataListener {
    void onData(DataPacket data);
}
