/*
 * Collects motion-intensity records during a sync through a delegate collector registered on the
 * message broadcaster, then writes them into the sync result. Before writing, applySyncData stamps
 * every record with the file id and time zone last set on this handler. setFileId and setTimeZone
 * therefore have to be called before applySyncData for their values to appear.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.MotionIntensity;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.Timestamp;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Handler for MotionIntensity sync data
 */
public final class MotionIntensityHandler extends SyncSource<MotionIntensity,
    MotionIntensityCollector> {
    /**
     * Falls back to the device's default zone if setTimeZone is never called.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Stays -1 on every record unless setFileId runs first.
     */
    private long fileId = -1;

    MotionIntensityHandler(LicenseResults licenseResults) {
        super(LicenseProto.Feature.MOTION_INTENSITY, licenseResults);
    }

    @Override
    protected MotionIntensityCollector createDelegate() {
        return new MotionIntensityCollector();
    }

    @Override
    public void applySyncData(SyncData syncResult) {
        List<MotionIntensity> itemsList = getItems();

        // Changes the collected items in place before the same list is handed to the result.
        for (MotionIntensity motionIntensity : itemsList) {
            motionIntensity.setFileId(fileId);
            motionIntensity.setTimezone(timeZone.getID());

            Timestamp timestamp = motionIntensity.getTimestamp();
            // Collapses each record's time to its begin second, in seconds.
            motionIntensity.setTimestamp(timestamp.getBeginTimestampSeconds(), TimeUnit.SECONDS);
        }
        syncResult.setMotionIntensityList(itemsList);
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster,
        MotionIntensityCollector delegate) {
        // The collector is registered under two listener interfaces, so it gets both kinds of
        // callback from one broadcaster.
        broadcaster.addListener((PacketListener) delegate);
        broadcaster.addListener((DataCallback3) delegate);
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
