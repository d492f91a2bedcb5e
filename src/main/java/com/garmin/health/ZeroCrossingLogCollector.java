/*
 * Turns zero-crossing messages from one device into ZeroCrossingLog records, tagging each with the
 * device address and the current deadband in mg. onMesg drops samples that carry the sentinel
 * value or whose timestamp is not newer than the last one kept. onHsaConfigurationMesg updates the
 * deadband from a protobuf config embedded in a byte array. The deadband starts at 50 and applies
 * only to samples received after it changes.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.ZeroCrossingLog;
import com.garmin.health.proto.HSAProto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ZeroCrossingLogCollector implements DataCollector<ZeroCrossingLog>, LogHandler, MesgHandler {
  private final long INVALID_VALUE = Long.decode("0xFFFFFFF0");
  private final Logger2 log = Logger2.createLogger(ZeroCrossingLogCollector.class);
  private final String macAddress;
  /**
   * Holds the Unix seconds of the newest kept sample; the starting 0 lets the first valid sample
   * through.
   */
  private final AtomicLong lastTimestamp = new AtomicLong(0L);
  private final AtomicInteger deadbandMg = new AtomicInteger(50);
  private final List<ZeroCrossingLog> logs = new ArrayList<>();

  public ZeroCrossingLogCollector(String macAddress) {
    this.macAddress = macAddress;
  }

  @Override
  public List<ZeroCrossingLog> getActivities() {
    // Returns the live list rather than a copy, so later messages still append to it.
    return logs;
  }

  @Override
  public void onMesg(ZeroCrossingMesg mesg) {

    if (mesg.getEnergyTotal().longValue() == INVALID_VALUE || mesg.getZeroCrossingCount().longValue() == INVALID_VALUE) {
      // sample is invalid.  Ignore it
      return;
    }

    // Only strictly newer timestamps pass: for incoming 100, 100, 99, 101 the records kept are 100
    // and 101.
    if (lastTimestamp.get() >= GarminEpochTime.toUnixTime(mesg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS)) {
      // Timestamp has already been processed.  Ignore it
      return;
    }
    lastTimestamp.set(GarminEpochTime.toUnixTime(mesg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS));

    logs.add(
            new ZeroCrossingLog(
                    macAddress,
                    GarminEpochTime.toUnixTime(
                            mesg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS),
                    mesg.getTimeElapsed(),
                    mesg.getEnergyTotal(),
                    mesg.getZeroCrossingCount(),
                    deadbandMg.get()));
  }

  @Override
  public void onHsaConfigurationMesg(HsaConfigurationDataMesg mesg) {
    if (mesg == null) {
      return;
    }
    // Bytes are copied up to the first null or zero entry, and the array is then trimmed to that
    // count; size 4 with a zero at index 2 gives a two-byte array.
    int size = mesg.getNumData();

    byte[] protobuf = new byte[size];
    int j = 0;
    for (int i = 0; i < size; i++, j++) {
      Byte current = mesg.getData(i);
      if (current != null && current != (byte) 0) {
        protobuf[j] = current;
      } else {
        // We are done parsing, skip the rest of the clearly empty
        // bytes
        break;
      }
    }

    // Copy the protobuf data array to avoid any extra empty data
    protobuf = Arrays.copyOf(protobuf, j);
    try {
      HSAProto.HSAFitLogConfig config = HSAProto.HSAFitLogConfig.parseFrom(protobuf);
      // A config without the deadband field keeps the current value.
      this.deadbandMg.set(config.hasZcrossDeadbandMg() ? config.getZcrossDeadbandMg() : deadbandMg.get());
    } catch (Throwable e) {
      // A parse failure is only logged and leaves the deadband unchanged.
      log.errorWithThrowable("Error parsing HsaConfigurationDataMesg for deadband value", e);
    }
  }
}
