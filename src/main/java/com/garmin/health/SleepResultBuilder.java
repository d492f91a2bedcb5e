/*
 * Assembles at most one SleepResult from device messages delivered through its listener callbacks.
 * Event messages set the start and stop times, sleep-level messages become back-to-back intervals,
 * assessments are collected, and restless-moment deltas become timestamps. All of this stays in
 * instance fields until getActivities reads it. Level messages are accepted only after a
 * neural-network info message has switched level tracking on, and restless moments need a start
 * time first. Nothing here clears the collected lists, so each instance builds a single record.
 */
package com.garmin.health;

import com.garmin.health.sleep.SleepAssessmentData;
import com.garmin.health.sleep.SleepIntervalData;
import com.garmin.health.sleep.SleepLevel;
import com.garmin.health.sleep.SleepResult;
import com.garmin.health.sleep.SleepResultType;
import com.garmin.health.sleep.SleepSourceType;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SleepResultBuilder
    implements DataCollector<SleepResult>,
               FsListener,
               SleepAssessmentListener,
               SleepLevelListener,
               NeuralNetworkInfoListener,
               ResultListener3 {

  private LocalDateTime startTime;
  private LocalDateTime stopTime;
  private boolean levelTrackingEnabled;
  private long sleepSeconds;
  /**
   * Holds minutes carried over from delta entries equal to 250; they are added to the next
   * ordinary delta and then cleared.
   */
  private long restlessCarrySeconds = 0;
  private final List<LocalDateTime> restlessMomentTimes = new ArrayList<>();

  /**
   * The latest level message that produced an interval; the next interval starts at its timestamp.
   */
  private SleepLevelMessage lastLevelMesg;

  private final List<SleepAssessmentMesg> assessments = new ArrayList<>();
  private final List<SleepIntervalData> intervals = new ArrayList<>();

  /**
   * Raw device seconds of the last START event, kept without conversion.
   */
  Long startTimestamp = null;

  @Override
  public void handle(EventMesg msg) {
    if (msg.getCategory() == ActivityCategory2.SLEEP
        || msg.getCategory() == ActivityCategory2.SLEEP_DETECTION) {
      if (msg.getEventType() == EventKind.START) {
        // Device seconds are converted to Unix seconds and then to a UTC LocalDateTime; a later
        // START overwrites an earlier one.
        startTime = Instant.ofEpochSecond(
            GarminEpochTime.toUnixTime(msg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS)
            ).atZone(ZoneOffset.UTC).toLocalDateTime();
        startTimestamp = msg.getTimestamp().getSeconds();
      } else if (msg.getEventType() == EventKind.STOP) {
        stopTime = Instant.ofEpochSecond(
            GarminEpochTime.toUnixTime(msg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS)
            ).atZone(ZoneOffset.UTC).toLocalDateTime();
      }
    }
  }

  @Override
  public void onSleepAssessment(SleepAssessmentMesg sleepAssessmentMesg) {
    assessments.add(sleepAssessmentMesg);
  }

  @Override
  public void onSleepLevel(final SleepLevelMessage sleepLevelMesg) {
    // Level messages are dropped until onNeuralNetworkInfo sets levelTrackingEnabled, which starts
    // out false.
    if (levelTrackingEnabled && sleepLevelMesg != null && sleepLevelMesg.getTimestamp() != null) {
      // Without a START event, the first level's own time becomes the start. Its interval then has
      // zero length and is skipped, so that message is not kept as lastLevelMesg.
      if (startTime == null) {
        startTime = Instant.ofEpochSecond(
            GarminEpochTime.toUnixTime(sleepLevelMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS)
            ).atZone(ZoneOffset.UTC).toLocalDateTime();
      }

      addLevelInterval(sleepLevelMesg);

    }
  }

  /**
   * Each interval runs from the time of the previous kept level message, or from the start time,
   * to the new message's time, and takes the new message's level. For example, a start at 22:00
   * followed by LIGHT at 22:30 and DEEP at 23:10 gives 22:00 to 22:30 LIGHT and 22:30 to 23:10
   * DEEP, adding 4200 sleep seconds.
   */
  private void addLevelInterval(final SleepLevelMessage newMesg) {
    final LocalDateTime startTime;
    final long startSeconds;
    if (lastLevelMesg != null) {
      startSeconds = GarminEpochTime.toUnixTime(
          lastLevelMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS);
      startTime = LocalDateTime.ofEpochSecond(startSeconds, 0, ZoneOffset.UTC);
    } else {
      startTime = this.startTime;
      startSeconds = startTime.toEpochSecond(ZoneOffset.UTC);
    }

    final LocalDateTime stopTime = LocalDateTime.ofEpochSecond(
        GarminEpochTime
        .toUnixTime(newMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS),
        0, ZoneOffset.UTC);
    long durationSeconds = stopTime.toEpochSecond(ZoneOffset.UTC) - startSeconds;
    // A message at the same time as the previous one adds nothing and does not replace
    // lastLevelMesg.
    if (durationSeconds == 0) {
      return;
    }

    SleepLevel level;
    switch (newMesg.getSleepLevel()) {
      case UNMEASURABLE:
        level = SleepLevel.UNMEASURABLE;
        break;
      case AWAKE:
        level = SleepLevel.AWAKE;
        break;
      case LIGHT:
        level = SleepLevel.LIGHT;
        // Only LIGHT, DEEP and REM count toward sleepSeconds; AWAKE and UNMEASURABLE intervals are
        // kept but not counted.
        sleepSeconds += durationSeconds;
        break;
      case DEEP:
        level = SleepLevel.DEEP;
        sleepSeconds += durationSeconds;
        break;
      case REM:
        level = SleepLevel.REM;
        sleepSeconds += durationSeconds;
        break;
      default:
        level = SleepLevel.INVALID;
    }

    intervals.add(new SleepIntervalData(startTime, stopTime, level));

    lastLevelMesg = newMesg;
  }

  @Override
  public List<SleepResult> getActivities() {
    // With no start time or no kept level interval, there is nothing to report.
    if (startTime == null || lastLevelMesg == null) {
      return new ArrayList<>();
    }

    if (stopTime == null) {
      // Without a STOP event, the last level's time closes the record, and that time is also
      // stored in stopTime for later calls.
      stopTime = Instant.ofEpochSecond(GarminEpochTime.toUnixTime(lastLevelMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS))
                        .atZone(ZoneOffset.UTC).toLocalDateTime();
    }

    final List<SleepAssessmentData> assessmentDataList = new ArrayList<>();
    for (SleepAssessmentMesg assessmentMesg : assessments) {
      assessmentDataList.add(
          new SleepAssessmentData(assessmentMesg, startTime, stopTime));
    }

    final SleepResult result =
        new SleepResult(
            startTime,
            stopTime,
            SleepResultType.ENHANCED,
            SleepSourceType.DEVICE,
            intervals,
            assessmentDataList,
            restlessMomentTimes);

    final List<SleepResult> results = new ArrayList<>();
    results.add(result);
    // A record made only of awake, unmeasurable or invalid intervals is reported as an empty list.
    return sleepSeconds == 0 ? new ArrayList<>() : results;
  }

  @Override
  public void onNeuralNetworkInfo(NeuralNetworkInfoMesg neuralNetworkInfoMesg) {
    if (neuralNetworkInfoMesg.getSleepSource() == null) {
      levelTrackingEnabled = false;
    } else {
      // Level tracking is on only when the sleep source value is 1; a missing source turns it off.
      levelTrackingEnabled = neuralNetworkInfoMesg.getSleepSource().getValue() == 1;
    }
  }

  @Override
  public void onResult(SleepRestlessMomentsLog sleepRestlessMomentsMesg) {
    for(short deltaMinutes : sleepRestlessMomentsMesg.getDeltaMinutesArray()) {
      // 250 carries over into the next delta; larger values end the list
      if(deltaMinutes == 250) {
        // A carry left over at the end of one array still applies to the first ordinary delta of
        // the next call.
        restlessCarrySeconds += 250L;
      } else if(deltaMinutes >= 250) {
        return;
      } else {
        // Each moment is measured from the previous moment, or from startTime for the first, plus
        // any carried minutes. For example, a start at 23:00 with deltas 250, 10 and 5 gives 03:20
        // and 03:25.
        long epochRestlessMoments = restlessCarrySeconds + deltaMinutes;
        // startTime must already be set, or the plus call below throws NullPointerException.
        LocalDateTime start = restlessMomentTimes.size() == 0 ? this.startTime
            : restlessMomentTimes.get(restlessMomentTimes.size() - 1);
        LocalDateTime nextRestlessMomentTime = start.plus(epochRestlessMoments, ChronoUnit.MINUTES);
        restlessMomentTimes.add(nextRestlessMomentTime);
        restlessCarrySeconds = 0;
      }
    }
  }
}
