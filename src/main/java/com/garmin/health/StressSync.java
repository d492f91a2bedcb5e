/*
 * Applies the Stress items gathered by its SyncSource base. When sync data is applied, it stamps
 * each item with the configured time zone ID and file id before handing the list to SyncData.
 * createDelegate supplies a StressListener, and registerListeners attaches that listener to the
 * broadcaster.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.Stress;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class StressSync extends SyncSource<Stress, StressListener> {

    /**
     * Stays -1 until setFileId runs, so items applied before that carry -1.
     */
    private long fileId = -1L;
    private TimeZone timeZone = TimeZone.getDefault();

    public StressSync(LicenseResults licenseResults) {
        super(LicenseProto.Feature.STRESS, licenseResults);
    }

    @Override
    protected StressListener createDelegate() {
        return new StressListener();
    }

    @Override
    protected void registerListeners(MesgBroadcaster mesgBroadcaster, StressListener listener) {
        mesgBroadcaster.addListener(listener);
    }

    @Override
    public void applySyncData(SyncData syncResult) {
        // With no items, the sync result's stress list is left untouched.
        if (getItems() != null && !getItems().isEmpty()) {
            List<Stress> results = getItems();
            for (Stress stress : results) {
                stress.setTimezone(timeZone.getID());
                stress.setFileId(fileId);
                stress.setTimestamp(stress.getTimestamp(), TimeUnit.SECONDS);
            }
            syncResult.setStressList(results);
        }
    }

    @Override
    public void setTimeZone(TimeZone timezone) {
        timeZone = timezone;
    }

    @Override
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }
}
