/*
 * Turns step-log messages into StepLog records for one device, keeping the previous cumulative
 * step count and Unix timestamp as a running baseline. Each sample becomes a record of the steps
 * and seconds since that baseline, stamped with the baseline's time, and then becomes the new
 * baseline. Samples with negative steps or an interval outside 0 to 60 seconds are logged and
 * dropped, but they still advance the baseline.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.StepLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class StepLogCollector implements DataCollector<StepLog>, StepLogMesgListener {

  private static final GarminLogger LOG = GarminLogger.getLogger(StepLogCollector.class);

  /**
   * Used both as the seed of lastStepCount and as the end marker of values in a type-60 batch.
   */
  private final long INVALID_TIMESTAMP = Long.decode("0xFFFFFFF0");
  private final int INTERVAL_TYPE = Integer.decode("0xFFF0") - 1;
  private final int SINGLE_STEP_TYPE = Integer.decode("0xFFF0") - 2;
  private AtomicLong lastStepCount = new AtomicLong(INVALID_TIMESTAMP);
  private AtomicLong lastTimestamp = new AtomicLong(-1);
  private List<StepLog> stepLogs = new ArrayList<>();
  private final String macAddress;

  public StepLogCollector(String mMacAddress) {
    macAddress = mMacAddress;
  }

  @Override
  public List<StepLog> getActivities() {
    // Returns the live list, so later messages keep appending to what the caller holds.
    return stepLogs;
  }

  @Override
  public void onMesg(StepLogMesg mesg) {
    if (mesg.getType().intValue() == INTERVAL_TYPE) {
      // An interval-type message only resets the baseline and produces no record.
      lastStepCount.set(mesg.getValueAt(0));
      lastTimestamp.set(
          GarminEpochTime.toUnixTime(
              mesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS));
    } else if (mesg.getType().intValue() == SINGLE_STEP_TYPE) {
      // Example: a baseline of 100 steps at time 1000 and a sample of 130 at 1020 give a record at
      // 1000 with 30 steps, total 130 and interval 20.
      int steps = (int) (mesg.getValueAt(0) - lastStepCount.get());
      int interval =
          (int)
              (GarminEpochTime.toUnixTime(
                      mesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS)
                  - lastTimestamp.get());
      long timestamp = lastTimestamp.get();
      lastStepCount.set(mesg.getValueAt(0));
      lastTimestamp.set(
          GarminEpochTime.toUnixTime(
              mesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS));

      if (steps < 0 || interval < 0 || interval > 60) {
        LOG.debug(
            String.format(
                "Some problem occurred in processing logging steps: [steps=%d, interval=%d, timestamp=%d]",
                steps, interval, timestamp));
      } else {
        StepLog stepLog =
            new StepLog(
                macAddress,
                timestamp,
                steps,
                mesg.getValueAt(0),
                interval);
        stepLogs.add(stepLog);
      }
    } else if (mesg.getType().intValue() == 60) {
      DateTime2 timestamp = mesg.getTimestamp();
      // Element i is taken at the message time plus 60·i seconds, since the type in this branch is
      // 60. Iteration stops at the first end marker.
      for (int i = 0; i < mesg.getCount(); i++) {

        if (mesg.getValueAt(i) == INVALID_TIMESTAMP) break;

        long lastTimestamp = this.lastTimestamp.get();
        long currentTimestamp =
            GarminEpochTime.toUnixTime(
                timestamp.getSeconds() + mesg.getType() * i, TimeUnit.SECONDS, TimeUnit.SECONDS);
        long interval = currentTimestamp - lastTimestamp;
        try {
          int steps = (int) (mesg.getValueAt(i) - lastStepCount.get());
          if (steps < 0 || interval < 0 || interval > 60) {
            throw new RuntimeException(
                String.format(
                    "Some problem occurred in processing logging steps: [steps=%d, interval=%d, timestamp=%d]",
                    steps, interval, this.lastTimestamp.get()));
          }
          // After the first element, each gap must be exactly 60 seconds; the first gap may be
          // anything from 0 to 60.
          if (i > 0 && interval != mesg.getType()) {
            throw new RuntimeException("Processing interval should match reported value.");
          }

          StepLog stepLog =
              new StepLog(
                  macAddress,
                  lastTimestamp,
                  steps,
                  mesg.getValueAt(i),
                  (int) interval);
          stepLogs.add(stepLog);
        } catch (Throwable e) {
          LOG.debugFormatted("Step Log Failure: [%s]", e.getMessage());
        } finally {
          // Runs even when a check threw, so one bad element does not skew the next element's
          // delta.
          lastStepCount.set(mesg.getValueAt(i));
          this.lastTimestamp.set(currentTimestamp);
        }
      }
    } else {
      LOG.debug(
          String.format("Logging step processing interval is invalid: [value=%d]", mesg.getType()));
    }
  }
}
