/*
 * Collects step logs during a device sync under the steps logging feature. It creates a
 * StepLogCollector for the device address, registers it on the message broadcaster, and then
 * copies the collected logs into the legacy logging result.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.StepLog;
import com.garmin.health.licensing.LicenseProto;

import java.util.TimeZone;

class StepLogSync extends ListSyncTask<StepLog, StepLogCollector> {

    private final String macAddress;

    StepLogSync(String syncDeviceAddress, LicenseResults featureResult) {
        super(LicenseProto.LoggingFeature.LOGGING_STEPS, featureResult);
        macAddress = syncDeviceAddress;
    }

    @Override
    protected StepLogCollector createListener() {
        return new StepLogCollector(macAddress);
    }

    @Override
    protected void registerListener(MesgBroadcaster mesgBroadcaster, StepLogCollector stepLogStepLogCollector) {
        mesgBroadcaster.addListener(stepLogStepLogCollector);
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setStepList(getLogs());
    }

    /**
     * Both setters are empty, so the file id and time zone passed in are dropped.
     */
    @Override
    public void setFileId(long syncId) {
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
    }

}
