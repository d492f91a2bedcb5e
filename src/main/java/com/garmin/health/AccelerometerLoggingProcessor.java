/*
 * Collects raw accelerometer logs for one device address under the accelerometer logging license
 * feature, and hands the collected list to the legacy logging result. The processor keeps the
 * logger it created so that reset can flush it before the base class resets.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawAccelerometerLog;
import com.garmin.health.licensing.LicenseProto;

/**
 * The logged accelerometer samples of a logging file, gated on the accelerometer logging feature.
 * The logger holds back the file's last message until it is flushed, which happens once the file
 * is decoded.
 */
class AccelerometerLoggingProcessor extends ListSyncTask<RawAccelerometerLog, RawAccelerometerLogger> {
    private final String macAddress;
    private RawAccelerometerLogger logger;

    AccelerometerLoggingProcessor(String macAddress, LicenseResults licenseResults) {
        super(LicenseProto.LoggingFeature.LOGGING_ACCELEROMETER, licenseResults);
        this.macAddress = macAddress;
    }

    @Override
    protected RawAccelerometerLogger createListener() {
        logger = new RawAccelerometerLogger(macAddress);
        return logger;
    }

    @Override
    public void reset() {
        if (logger != null) {
            // The null check covers a reset that comes before createListener has made a logger.
            logger.flush();
        }
        super.reset();
    }

    @Override
    public void applySyncData(LegacyLoggingResult result) {
        result.setRawAccelerometerList(getLogs());
    }
}
