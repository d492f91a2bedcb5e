/*
 * Listens for record events, wraps each non-null one in a RestingHeartRate and appends it to a
 * list. getActivities hands out that same list rather than a copy, so records that arrive later
 * keep appearing in it and changes made by a caller affect the collector.
 */
package com.garmin.health;

import com.garmin.health.sync.RestingHeartRate;

import java.util.ArrayList;
import java.util.List;

public final class RestingHeartRateCollector implements RecordEventListener, DataProvider<RestingHeartRate> {
    private static final Logger2 LOGGER = Logger2.createLogger(RestingHeartRateCollector.class);

    private List<RestingHeartRate> restingHeartRates = new ArrayList<>();

    @Override
    public void onRecord(RecordEvent monitoringHrDataMesg) {
        LOGGER.debug("onMesg()");
        // Null events are skipped without being logged.
        if (monitoringHrDataMesg != null) {
            RestingHeartRate restingHeartRate = new RestingHeartRate(monitoringHrDataMesg);
            restingHeartRates.add(restingHeartRate);

            LOGGER.debugFormatted("resting heart rate: %s", restingHeartRate.toString());
        }
    }

    @Override
    public List<RestingHeartRate> getActivities() {
        return restingHeartRates;
    }
}
