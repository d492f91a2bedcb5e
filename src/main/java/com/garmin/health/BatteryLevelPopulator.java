/*
 * Collects battery level records from broadcast messages and copies the first one collected into a
 * sync result. createDelegate supplies the listener and registerListeners attaches it to the
 * broadcaster. applySyncData then stamps that record with the stored time zone ID, the stored file
 * id and the current time. setTimeZone and setFileId must run before applySyncData for their
 * values to be used.
 */
package com.garmin.health;

import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.SyncData;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class BatteryLevelPopulator extends SyncSource<BatteryLevel, BatteryLevelListener> {

    private static final Logger2 LOG = Logger2.createLogger(BatteryLevelPopulator.class);

    /**
     * Stays -1 until setFileId is called; applySyncData copies whatever value is here at that
     * moment.
     */
    private long fileId = -1;
    private TimeZone timeZone = TimeZone.getDefault();

    public BatteryLevelPopulator() {
        super(null, null);
    }

    @Override
    protected BatteryLevelListener createDelegate() {
        return new BatteryLevelListener();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, BatteryLevelListener delegate) {
        LOG.debug("registerListener()");
        broadcaster.addListener(delegate);
    }

    @Override
    public void applySyncData(SyncData syncResult) {
        LOG.debug("populateSyncResult()");
        // Only element 0 is used, so any later battery records in the list are ignored; an empty
        // or null list leaves the sync result untouched.
        if (getItems() != null && !getItems().isEmpty()) {
            LOG.debugFormatted("battery = %s", getItems().get(0));
            final BatteryLevel battery = getItems().get(0);
            battery.setTimezone(timeZone.getID());
            battery.setFileId(fileId);
            // The timestamp is the time of this call, not a time carried by the record.
            battery.setTimestamp(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            syncResult.setBatteryLevel(battery);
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
