/*
 * Binds the list sync task to the pulse-ox logging feature and one device: the collector it
 * creates gathers PulseOxLog rows for macAddress, and applySyncData hands the collected rows to
 * the result.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.PulseOxLog;
import com.garmin.health.licensing.LicenseProto;

/**
 * The logged SpO2 readings of a logging file, gated on the pulse-ox logging feature.
 */
class PulseOxLoggingProcessor extends ListSyncTask<PulseOxLog, PulseOxLogCollector> {
    private final String macAddress;

    PulseOxLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_PULSE_OX, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected PulseOxLogCollector createListener() {
        return new PulseOxLogCollector(macAddress);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setPulseOxList(getLogs());
    }
}
