/*
 * A single-method listener type; each call delivers one Spo2DataMesg.
 */
package com.garmin.health;

/**
 * Receives the spo2_data messages a decoded file holds (NeuralNetParser reads their timestamps,
 * Spo2Collector their readings).
 */
public interface Spo2DataListener {
    void onSpo2Data(Spo2DataMesg spo2DataMesg);
}
