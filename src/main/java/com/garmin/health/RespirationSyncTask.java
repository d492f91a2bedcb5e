/*
 * Syncs respiration logs: a collector built for this device's MAC address is attached to the
 * message broadcaster, and the logs returned by the inherited getLogs() are stored as the legacy
 * result's respiration list.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RespirationLog;
import com.garmin.health.licensing.LicenseProto;

import java.util.TimeZone;

class RespirationSyncTask extends ListSyncTask<RespirationLog, RespirationLogCollector> {

    private final String macAddress;

    RespirationSyncTask(String macAddress, LicenseResults licenseResults) {
        // Binds this task to the respiration logging feature and the given license results.
        super(LicenseProto.LoggingFeature.LOGGING_RESPIRATION, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setRespirationList(getLogs());
    }

    @Override
    protected RespirationLogCollector createListener() {
        return new RespirationLogCollector(macAddress);
    }

    @Override
    protected void registerListener(MesgBroadcaster broadcaster,
            RespirationLogCollector listener) {
        broadcaster.addListener(listener);
    }

    /**
     * Sync id and time zone are ignored, so this task keeps no per-file or time-zone state.
     */
    @Override
    public void setFileId(long syncId) {}

    @Override
    public void setTimeZone(TimeZone timezone) {}
}
