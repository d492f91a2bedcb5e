/*
 * Gathers raw gyroscope logs during a sync, gated by the gyroscope logging feature in the license
 * results. The base task gets a collector for the device address from createListener and passes it
 * to registerListener to receive broadcast messages. applySyncData then copies the collected list
 * into the result.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.RawGyroscopeLog;
import com.garmin.health.licensing.LicenseProto;

import java.util.TimeZone;

public class GyroscopeLogSync extends ListSyncTask<RawGyroscopeLog, RawGyroscopeLogCollector> {

  private final String macAddress;

  GyroscopeLogSync(String macAddress, LicenseResults licenseResults) {
    super(LicenseProto.LoggingFeature.LOGGING_GYROSCOPE, licenseResults);
    this.macAddress = macAddress;
  }

  @Override
  protected RawGyroscopeLogCollector createListener() {
    return new RawGyroscopeLogCollector(macAddress);
  }

  @Override
  protected void registerListener(
      MesgBroadcaster broadcaster, RawGyroscopeLogCollector rawAccelerometerLogCollector) {
    broadcaster.addListener(rawAccelerometerLogCollector);
  }

  /**
   * File id and time zone are ignored, so the collected entries depend only on the device address.
   */
  @Override
  public void setFileId(long syncId) {
    // do nothing
  }

  @Override
  public void setTimeZone(TimeZone timeZone) {
    // do nothing
  }

  @Override
  public void applySyncData(LegacyLoggingResult syncResult) {
    syncResult.setRawGyroscopeList(getLogs());
  }
}
