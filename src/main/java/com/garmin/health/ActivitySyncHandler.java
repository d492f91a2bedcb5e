/*
 * Connects an ActivityMessageHandler to a message broadcaster, then stamps the activities returned
 * by getItems and places them in SyncData. registerListeners adds the same listener object under
 * each listener role, plus a lambda that feeds a FitMessage copy of every message to its summary
 * builder. setFileId and setTimeZone only store values, and applySyncData reads them. They must
 * therefore be called first, or the items get file id -1 and the JVM default zone.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.Activity;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ActivitySyncHandler extends SyncSource<Activity, ActivityMessageHandler> {
    private static final Logger2 LOG = Logger2.getLogger(ActivitySyncHandler.class);

    private long fileId = -1;
    private TimeZone timeZone = TimeZone.getDefault();

    public ActivitySyncHandler(LicenseResults results) {
        super(LicenseProto.Feature.ACTIVITIES, results);
    }

    @Override
    protected ActivityMessageHandler createDelegate() {
        return new ActivityMessageHandler();
    }

    @Override
    public void registerListeners(MesgBroadcaster broadcaster, ActivityMessageHandler listener) {
        LOG.debug("registerListener()");
        broadcaster.addEventCallback((EventCallback)listener);
        broadcaster.addSettingsListener((SettingsListener)listener);
        broadcaster.addLapListener((LapListener)listener);
        broadcaster.addPositionCallback((PositionCallback)listener);
        broadcaster.addEventListener((EventListener)listener);
        broadcaster.addMessageListener7((MessageListener7)listener);
        // A copy to the summary builder: it drops a message's invalid fields, which the handlers after it still read.
        broadcaster.addListener((MessageListener9) message -> listener.summaryBuilder.onMessage(new FitMessage(message)));
    }

    @Override
    public void applySyncData(SyncData data) {
        // A null or empty item list returns without touching SyncData, so no activity list is set
        // at all.
        if(getItems() == null || getItems().isEmpty()) {
            return;
        }

        List<Activity> items = getItems();
        for (Activity item : items) {
            item.setTimezone(timeZone.getID());
            item.setFileId(fileId);
            // Each item's timestamp is set from its own start timestamp, taken as seconds.
            item.setTimestamp(item.getStartTimestamp(), TimeUnit.SECONDS);
        }
        data.setActivitySyncData(items);
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        this.timeZone = zone;
    }

    @Override
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }
}
