/*
 * The SyncSource base is given the PULSE_OX feature and the licences. A fresh Spo2Collector,
 * registered with the broadcaster, gathers the readings. applySyncData then stamps each reading
 * with the stored timezone id and file id and sets its seconds unit.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.SPO2Reading;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Collects the SpO2 readings of a sync's FIT files (PULSE_OX licence) and puts them on the result,
 * stamped with the timezone and file id like the other handlers.
 */
public final class Spo2SyncHandler extends SyncSource<SPO2Reading, Spo2Collector> {
    private long fileId = -1L;
    /**
     * getDefault is read when the handler is created, so a later change to the default zone has no
     * effect unless setTimeZone is called.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    Spo2SyncHandler(LicenseResults licenses) {
        super(LicenseProto.Feature.PULSE_OX, licenses);
    }

    @Override
    protected Spo2Collector createDelegate() {
        return new Spo2Collector();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, Spo2Collector collector) {
        broadcaster.addListener(collector);
    }

    @Override
    public void applySyncData(SyncData result) {
        List<SPO2Reading> readings = getItems();
        // With no readings, the sync data's SpO2 list is left untouched rather than replaced with
        // an empty list.
        if (!readings.isEmpty()) {
            for (SPO2Reading reading : readings) {
                reading.setTimezone(timeZone.getID());
                reading.setFileId(fileId);
                // Sets each timestamp again, this time with TimeUnit.SECONDS as the unit; the
                // value is the FIT timestamp that Spo2Collector stored.
                reading.setTimestamp(reading.getTimestamp(), TimeUnit.SECONDS);
            }
            result.setSpo2ReadingList(readings);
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
