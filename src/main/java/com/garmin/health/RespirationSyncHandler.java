/*
 * Turns the respiration messages of a sync into Respiration records under the RESPIRATION licence
 * feature. SyncSource gets a RespirationCollector from createDelegate, and registerListeners
 * attaches it to the broadcaster. applySyncData then stamps each item from getItems with the
 * timezone id and file id held here and sets the list on SyncData. setTimeZone and setFileId must
 * come before applySyncData, or the defaults are stamped.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.Respiration;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Collects the respiration rates of a sync's FIT files (RESPIRATION licence) and puts them on the
 * result, stamped with the timezone and file id like the other handlers.
 */
public final class RespirationSyncHandler extends SyncSource<Respiration, RespirationCollector> {
    /**
     * Stays -1 until setFileId is called.
     */
    private long fileId = -1L;
    private TimeZone timeZone = TimeZone.getDefault();

    RespirationSyncHandler(LicenseResults licenses) {
        super(LicenseProto.Feature.RESPIRATION, licenses);
    }

    @Override
    protected RespirationCollector createDelegate() {
        return new RespirationCollector();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, RespirationCollector collector) {
        broadcaster.addListener(collector);
    }

    @Override
    public void applySyncData(SyncData result) {
        List<Respiration> respirations = getItems();
        // An empty list leaves the result's respiration list unset rather than setting an empty
        // one.
        if (!respirations.isEmpty()) {
            for (Respiration respiration : respirations) {
                respiration.setTimezone(timeZone.getID());
                respiration.setFileId(fileId);
                respiration.setTimestamp(respiration.getTimestampMs(), TimeUnit.MILLISECONDS);
            }
            result.setRespirationList(respirations);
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
