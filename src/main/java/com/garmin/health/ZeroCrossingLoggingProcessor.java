/*
 * Plugs a per-device ZeroCrossingLogCollector into ListSyncTask under the zero-crossing logging
 * feature, then copies the gathered logs into a LegacyLoggingResult.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.ZeroCrossingLog;
import com.garmin.health.licensing.LicenseProto;

/**
 * The logged zero crossings of a logging file, gated on the zero-crossing logging feature.
 */
class ZeroCrossingLoggingProcessor extends ListSyncTask<ZeroCrossingLog, ZeroCrossingLogCollector> {
    private final String macAddress;

    ZeroCrossingLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_ZERO_CROSSING, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected ZeroCrossingLogCollector createListener() {
        // A new collector per call, each tagged with this task's macAddress.
        return new ZeroCrossingLogCollector(macAddress);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        // Replaces the result's zero-crossing list; a null from getLogs becomes an empty list in
        // the setter.
        result.setZeroCrossingList(getLogs());
    }
}
