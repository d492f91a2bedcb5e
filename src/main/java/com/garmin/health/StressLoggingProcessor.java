/*
 * Plugs stress logging into the shared list sync flow. The constructor registers the stress
 * logging feature and license results with ListSyncTask. createListener gives a StressLogCollector
 * tied to the device address, and applySyncData copies the collected logs from getLogs into the
 * result's stress list.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.StressLog;
import com.garmin.health.licensing.LicenseProto;

/**
 * The logged stress levels of a logging file, gated on the stress logging feature.
 */
class StressLoggingProcessor extends ListSyncTask<StressLog, StressLogCollector> {
    private final String macAddress;

    StressLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_STRESS, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected StressLogCollector createListener() {
        return new StressLogCollector(macAddress);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setStressList(getLogs());
    }
}
