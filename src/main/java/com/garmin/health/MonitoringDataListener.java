/*
 * Callback through which a decoded file hands over its monitoring messages, one call per message.
 */
package com.garmin.health;

/**
 * Receives the monitoring messages a decoded file holds (NeuralNetParser reads their timestamps).
 */
public interface MonitoringDataListener {
    void onMonitoring(MonitoringMesg monitoringMesg);
}
