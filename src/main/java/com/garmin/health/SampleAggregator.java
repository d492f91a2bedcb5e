/*
 * Contract for reducing each activity type's list of ServiceResult samples to one ServiceResult,
 * returned under the same sorted key. Per-sample enable flags by name, a window size, a time range
 * and a time offset set up a run before process.
 */
package com.garmin.health;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Sums up the monitoring samples of each activity type over a time window into one sample per
 * type; single fields can be switched off by name.
 */
public interface SampleAggregator {
    SortedMap<LegacyActivityType, ServiceResult> process(SortedMap<LegacyActivityType, List<ServiceResult>> source);

    Map<String, Boolean> getEnabledStates();

    void enableAll();

    void disableAll();

    void suppressGym();

    void setEnabled(String sample, boolean enabled);

    void setAllEnabled(Map<String, Boolean> states);

    void setWindowSize(int size);

    void setTimeRange(long lastTime, long currentTime);

    void setTimeOffset(long offset);
}
