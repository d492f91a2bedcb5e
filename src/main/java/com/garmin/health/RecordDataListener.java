/*
 * Each decoded record message arrives as its typed wrapper.
 */
package com.garmin.health;

/**
 * Receives the record messages a decoded file holds (NeuralNetParser reads their timestamps).
 */
public interface RecordDataListener {
    void onRecordData(RecordMesg recordMesg);
}
