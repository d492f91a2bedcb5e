/*
 * Receives RecordSignal values through a single callback method.
 */
package com.garmin.health;

public interface RecordCallback {
    void onRecordSignal(RecordSignal signal);
}
