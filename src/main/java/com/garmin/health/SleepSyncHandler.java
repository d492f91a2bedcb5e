/*
 * The SyncSource base is given the SLEEP feature and the licences. This subclass supplies a new
 * SleepResultBuilder as the delegate and registers it with the broadcaster as a listener. In
 * applySyncData it stamps each item from getItems with the stored timezone id and file id, then
 * hands the list to the sync data.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sleep.SleepResult;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.TimeZone;

/**
 * Builds the sleep result of each sleep file of a sync (SLEEP licence) with
 * {@link SleepResultBuilder} and puts the results on the sync's result.
 */
public final class SleepSyncHandler extends SyncSource<SleepResult, SleepResultBuilder> {
    private long fileId = -1L;
    private TimeZone timeZone = TimeZone.getDefault();

    SleepSyncHandler(LicenseResults licenses) {
        super(LicenseProto.Feature.SLEEP, licenses);
    }

    @Override
    protected SleepResultBuilder createDelegate() {
        return new SleepResultBuilder();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, SleepResultBuilder builder) {
        broadcaster.addListener(builder);
    }

    @Override
    public void applySyncData(SyncData result) {
        List<SleepResult> results = getItems();
        // With no results, the sync data's sleep list is left untouched rather than replaced with
        // an empty list.
        if (!results.isEmpty()) {
            for (SleepResult sleepResult : results) {
                sleepResult.setTimezone(timeZone.getID());
                sleepResult.setFileId(fileId);
            }
            result.setSleepResultList(results);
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
