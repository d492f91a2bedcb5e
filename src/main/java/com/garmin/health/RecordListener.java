/*
 * Single-method callback that receives a RecordData through onData.
 */
package com.garmin.health;

public interface RecordListener {
    void onData(RecordData data);
}
