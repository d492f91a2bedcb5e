/*
 * Callback interface whose one method, onResult, receives a SwingMetricsMesg.
 */
package com.garmin.health;

public interface SwingMetricsCallback {
    void onResult(SwingMetricsMesg swingMetricsMesg);
}
