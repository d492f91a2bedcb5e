/*
 * Gathers resting heart rate items from decoded messages and passes them into a sync result.
 * createDelegate supplies the collector and registerListeners attaches it to the broadcaster.
 * applySyncData then stamps each collected item with the stored time zone id and file id, and
 * stores the list in the result. setTimeZone and setFileId must be called before applySyncData for
 * their values to be applied.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.RestingHeartRate;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class RestingHeartRateSyncHandler extends SyncSource<RestingHeartRate, RestingHeartRateCollector> {

    private static final Logger2 LOG = Logger2.getLogger(RestingHeartRateSyncHandler.class);
    /**
     * Stays -1 until setFileId is called.
     */
    private long fileId = -1;
    private TimeZone timeZone = TimeZone.getDefault();

    RestingHeartRateSyncHandler(LicenseResults licenses) {
        super(LicenseProto.Feature.HEART_RATE, licenses);
    }

    @Override
    protected RestingHeartRateCollector createDelegate() {
        return new RestingHeartRateCollector();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, RestingHeartRateCollector listener) {
        LOG.debug("registerListener()");
        broadcaster.addListener(listener);
    }

    @Override
    public void applySyncData(SyncData result) {
        LOG.debug("populateSyncResult()");
        // With no items, the result is left untouched rather than given an empty list.
        if (getItems() != null && !getItems().isEmpty()) {
            List<RestingHeartRate> restingHeartRates = getItems();
            for (RestingHeartRate restingHeartRate : restingHeartRates) {
                restingHeartRate.setTimezone(timeZone.getID());
                restingHeartRate.setFileId(fileId);

                // Writes the item's own timestamp back, tagged as seconds.
                restingHeartRate.setTimestamp(restingHeartRate.getTimestamp(), TimeUnit.SECONDS);
            }

            result.setRestingHeartRateList(restingHeartRates);
        }
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

}
