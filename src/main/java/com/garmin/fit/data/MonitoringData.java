/*
 * Builds one wellness interval from a single FIT monitoring message, turning its raw fields into
 * steps, distance, calories, heart rate, ascent and intensity minutes. The parsing constructor
 * reads those fields in a fixed order and resolves the interval's begin and end from either a full
 * message timestamp or a 16-bit one. It then fills in estimated calories and derived flags. A map
 * of reference times per TimestampType is passed in and updated in place, so consecutive messages
 * parsed with the same map chain their times together. The valid and incomplete flags record
 * whether usable time values were found and whether the interval has a positive duration.
 */
package com.garmin.fit.data;

import com.garmin.health.ActivityValues;
import com.garmin.health.DateTime2;
import com.garmin.health.GarminEpochTime;
import com.garmin.health.GarminLogger;
import com.garmin.health.LegacyActivityType;
import com.garmin.health.MonitoringMesg;
import com.garmin.health.ProtocolConstants2;
import com.garmin.health.sync.ActivityType;
import com.garmin.health.sync.Timestamp;
import com.garmin.health.sync.WellnessData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class MonitoringData extends WellnessData {
  private static final GarminLogger LOG = GarminLogger.forClass(MonitoringData.class);

  /**
   * Reference time per field kind, holding raw message time values. In the parsing constructor
   * this is the caller's map itself, not a copy, and it is written back as each message resolves
   * its times.
   */
  private final Map<TimestampType, Long> startTimestamps;

  /**
   * Set only when a full message timestamp supplied the interval's times; it stops the 16-bit
   * fallback from running.
   */
  private boolean timestampsResolved;

  /**
   * True when the message carries a positive recorded step count. Such messages skip both
   * timestamp paths and always end up incomplete.
   */
  private boolean hasSteps;

  private boolean incomplete;

  private boolean activeCaloriesDerived;

  private boolean distanceDerived;

  /**
   * Starts true in the parsing constructor. It becomes false when no usable time value or
   * reference time exists, or when the resolved interval runs backwards.
   */
  private boolean valid;

  /**
   * Stays null until setSteps runs, so an unset count can be told apart from zero.
   */
  private Integer stepCount;

  private LegacyActivityType activityType;

  public boolean isActiveCaloriesDerived() {
    return activeCaloriesDerived;
  }

  public boolean isDistanceDerived() {
    return distanceDerived;
  }

  public LegacyActivityType getActivityType() {
    return activityType;
  }

  /**
   * Compares the inherited state, the six flags and the start-timestamp map. stepCount and
   * activityType take no part, matching hashCode below.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    MonitoringData data = (MonitoringData) o;
    boolean hasDifferentState = timestampsResolved != data.timestampsResolved
                                || hasSteps != data.hasSteps
                                || incomplete != data.incomplete
                                || activeCaloriesDerived != data.activeCaloriesDerived
                                || distanceDerived != data.distanceDerived
                                || valid != data.valid;
    return !hasDifferentState
           && Objects.equals(startTimestamps, data.startTimestamps);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), startTimestamps, timestampsResolved, hasSteps, incomplete,
        activeCaloriesDerived, distanceDerived, valid);
  }

  public boolean isIncomplete() {
    return incomplete;
  }

  public boolean hasStepsRecorded() {
    return hasSteps;
  }

  public boolean isValid() {
    return valid;
  }

  public Integer getStepCount() {
    return stepCount;
  }

  /**
   * Keeps stepCount in line with the inherited count. Every step assignment in this class,
   * including the cycles conversion, goes through here.
   */
  @Override
  public void setSteps(int steps) {
    stepCount = steps;
    super.setSteps(steps);
  }

  public MonitoringData() {
    startTimestamps = new HashMap<>();
  }

  /**
   * All flags keep their Java defaults here, so valid is false for intervals built this way.
   */
  public MonitoringData(long beginTimestamp, long endTimestamp) {
    startTimestamps = new HashMap<>();
    setTimestamp(new Timestamp(beginTimestamp, endTimestamp));
  }

  // Create a new monitoring from information stored on this one
  public MonitoringData(MonitoringData monitoring) {
    this.setTimestamp(monitoring.getTimestamp());
    this.setSteps(monitoring.getSteps());
    // setSteps has just set stepCount from the source's step value; this overwrites it with the
    // source's own field, so an unset (null) count stays null in the copy.
    this.stepCount = monitoring.stepCount;

    this.setActivityTypes(monitoring.getActivityTypes());
    this.activityType = monitoring.activityType;
    this.setDistance(monitoring.getDistance());

    this.setActiveCalories(monitoring.getActiveCalories());
    this.setTotalCalories(monitoring.getTotalCalories());

    this.setHeartRate(monitoring.getHeartRate());
    this.setMetersAscended(monitoring.getMetersAscended());
    this.setMetersDescended(monitoring.getMetersDescended());
    this.setModerateIntensityMinutes(monitoring.getModerateIntensityMinutes());
    this.setVigorousIntensityMinutes(monitoring.getVigorousIntensityMinutes());

    // The copy refers to the same map object as the source, so later puts through either instance
    // are seen by both.
    this.startTimestamps = monitoring.startTimestamps;
    this.timestampsResolved = monitoring.timestampsResolved;
    this.hasSteps = monitoring.hasSteps;
    this.incomplete = monitoring.incomplete;
    this.activeCaloriesDerived = monitoring.activeCaloriesDerived;
    this.distanceDerived = monitoring.distanceDerived;
    this.valid = monitoring.valid;
  }

  private boolean isPositiveFloat(Float f) {
    // Check for positive, non-null, values
    return f != null && !f.equals(ProtocolConstants2.INVALID_FLOAT) && f > 0;
  }

  private boolean isPresentFloat(Float f) {
    // Check for present (not necessarily positive) non-null values
    return f != null && !f.equals(ProtocolConstants2.INVALID_FLOAT);
  }

  private boolean isPositiveInt(Integer i) {
    return i != null && !i.equals(ProtocolConstants2.INVALID_INTEGER) && i > 0;
  }

  private boolean isValidShort(Short i) {
    return i != null && !i.equals(ProtocolConstants2.INVALID_SHORT);
  }

  /**
   * A timestamp counts only when it is present, is not the INVALID marker and is greater than
   * zero.
   */
  private boolean isValidTimestamp(DateTime2 ts) {
    return ts != null && ts.getTimestamp() != null && !ts.getTimestamp().equals(DateTime2.INVALID)
           && ts.getTimestamp() > 0;
  }

  /**
   * timestamps must not be null, since it is read and written directly. Each present field clears
   * incomplete as it is read, but the final check at the end can set it again.
   */
  public MonitoringData(MonitoringMesg monitoringMesg,
      ActivityValues monitoringInfo,
      Map<TimestampType, Long> timestamps) {
    Float f;
    Float distance;
    Float ascent;
    Float descent;
    Integer varint;
    Integer activeCals;
    Integer totalCals;
    Short hr;
    DateTime2 ts;

    // The caller's map is kept, not copied, so the times stored below carry over to the next
    // message parsed with the same map.
    startTimestamps = timestamps;
    timestampsResolved = false;
    hasSteps = false;
    valid = true;
    activeCaloriesDerived = false;
    distanceDerived = false;

    // Calculate start and end of monitoring info
    varint = monitoringMesg.getRecordedSteps();
    // Tracks the last field kind found in this message, checked in order: ascent or descent, then
    // heart rate, then intensity minutes. It picks which stored time anchors a 16-bit timestamp,
    // and stays STEP when none of them is present.
    TimestampType latestTimestampType = TimestampType.STEP;
    if (isPositiveInt(varint)) {
      hasSteps = true;
    }

    ascent = monitoringMesg.getAscent();
    if (isPositiveFloat(ascent)) {
      this.setMetersAscended(ascent);
      incomplete = false;
      latestTimestampType = TimestampType.ASCENT;
    }

    descent = monitoringMesg.getDescent();
    if (isPositiveFloat(descent)) {
      this.setMetersDescended(descent);
      incomplete = false;
      latestTimestampType = TimestampType.ASCENT;
    }

    hr = monitoringMesg.getHeartRate();
    if (isValidShort(hr)) {
      if (hr == 0) {
        // A heart rate of zero is stored as 1 to distinguish it from no HR value.
        this.setHeartRate(1);
      } else {
        this.setHeartRate(hr);
      }
      incomplete = false;
      latestTimestampType = TimestampType.HEART_RATE;
    }

    varint = monitoringMesg.getModerateActivityMinutes();
    if (isPositiveInt(varint)) {
      this.setModerateIntensityMinutes(varint);
      incomplete = false;
      latestTimestampType = TimestampType.ACTIVITY_MINUTES;
    }

    varint = monitoringMesg.getVigorousActivityMinutes();
    if (isPositiveInt(varint)) {
      this.setVigorousIntensityMinutes(varint);
      incomplete = false;
      latestTimestampType = TimestampType.ACTIVITY_MINUTES;
    }

    // A full message timestamp spans from the stored step start to the message time.
    ts = monitoringMesg.getTimestamp();
    // Only messages without recorded steps resolve their times here. The interval begins at the
    // stored STEP time cut to the whole minute (12:03:47 becomes 12:03:00) and ends at the message
    // time. Every key already in the map is then moved to the message time, so later 16-bit
    // timestamps anchor to it.
    if (isValidTimestamp(ts) && !hasSteps) {
      Long startTimestamp = timestamps.get(TimestampType.STEP);
      if (startTimestamp == null) {
        incomplete = true;
        LOG.error("ASSERT: Initial Timestamps were ZERO when FIT files parsing occurred.");
      } else {
        DateTime start = GarminEpochTime.toDateTime(startTimestamp);
        DateTime end = GarminEpochTime.toDateTime(ts.getTimestamp());
        // Truncate to the start of the minute
        start = start.withSecondOfMinute(0);
        Timestamp newTimestamp = new Timestamp();
        newTimestamp.setBeginTimestamp(start.getMillis() / 1000);
        newTimestamp.setEndTimestamp(end.getMillis() / 1000);
        this.setTimestamp(newTimestamp);
        timestampsResolved = true;
        for (TimestampType key : timestamps.keySet()) {
          startTimestamps.put(key, ts.getTimestamp());
        }
      }
    }

    // Fallback when no full timestamp was usable: the low 16 bits carried by the message are
    // combined with the stored time for the latest field kind.
    if (!timestampsResolved && !hasSteps) {
      varint = monitoringMesg.getTimestamp16();
      // Ensure we have valid info to derive timestamps from
      if (isPositiveInt(varint)) {
        // Get the previous timestamp to determine the timestamp
        // referenced by this message.
        Long lastTimestamp = timestamps.get(latestTimestampType);
        if (lastTimestamp == null) {
          LOG.error("ASSERT: No valid stored time in the previous timestamps.");
          incomplete = true;
          valid = false;
        } else {
          // Rebuild the full timestamp from its low 16 bits and the previous timestamp.
          long message16Adjust = lastTimestamp.intValue()
                                 + ((varint - (lastTimestamp.intValue() & 0xFFFF)) & 0xFFFF);
          DateTime start = GarminEpochTime.toDateTime(lastTimestamp);
          DateTime end = GarminEpochTime.toDateTime(message16Adjust);
          // Truncate to the start of the minute
          DateTime roundedStart = start.withSecondOfMinute(0);
          Timestamp newTimestamp = new Timestamp();
          newTimestamp.setBeginTimestamp(roundedStart.getMillis() / 1000);
          // Set the end to the actual timestamp time
          newTimestamp.setEndTimestamp(end.getMillis() / 1000);
          this.setTimestamp(newTimestamp);
          // Only the entry for this field kind advances; the other kinds keep their older
          // reference times.
          startTimestamps.put(latestTimestampType, message16Adjust);
        }
      } else {
        LOG.error("ASSERT: No valid time values were found in a FIT monitoring message.");
        valid = false;
        incomplete = true;
      }
    }

    // An end before the begin marks the record invalid as well as incomplete.
    if (getTimestamp() != null && getTimestamp().getDuration() < 0) {
      LOG.error("ASSERT: Timestamp were not in proceeding order in a fit monitoring message after parsing.");
      valid = false;
      incomplete = true;
    }

    // A real activity type is kept both as the legacy value and, through the mapping table, as an
    // entry added to the inherited activity type set.
    LegacyActivityType activityMesgType = monitoringMesg.getActivityType();
    if (activityMesgType != null && activityMesgType != LegacyActivityType.INVALID) {
      activityType = activityMesgType;
      ActivityType wellnessActivityType = ActivityType.activityTypeMapping.get(activityType);
      Set<ActivityType> activityTypes = this.getActivityTypes();
      activityTypes.add(wellnessActivityType);
      this.setActivityTypes(activityTypes);
      incomplete = false;
    }

    // Steps are twice the reported cycle count.
    f = monitoringMesg.getCycles();
    // Uses isPresentFloat, so a cycle count of zero still sets steps to zero. Fractions are
    // truncated: 3.7 cycles give (int) 7.4 = 7 steps.
    if (isPresentFloat(f)) {
      this.setSteps((int) (f * 2));
      incomplete = false;
    }

    distance = monitoringMesg.getDistance();
    if (isPositiveFloat(distance)) {
      this.setDistance(distance);
      incomplete = false;
    }

    activeCals = monitoringMesg.getActiveCalories();
    if (isPositiveInt(activeCals)) {
      this.setActiveCalories(activeCals);
      incomplete = false;
    }

    // When the message has no positive total but the stored total is below the active calories,
    // the total is rebuilt as active plus sportIndex times duration over 86400 seconds. Example:
    // active 40, sportIndex 1728 and a 900-second interval give 40 + 1728 * 900 / 86400 = 58.
    totalCals = monitoringMesg.getTotalCalories();
    if (isPositiveInt(totalCals)) {
      this.setTotalCalories(totalCals);
      incomplete = false;
    } else if (this.getTotalCalories() < this.getActiveCalories()) {
      // Estimate total calories from the active calories plus the daily value
      // scaled to the duration of the timestamp.
      if (this.getTimestamp() == null) {
        this.setTotalCalories(activeCals);
      } else {
        this.setTotalCalories(this.getActiveCalories() +
                              Integer.valueOf(monitoringInfo.getSportIndex()).floatValue() *
                              (this.getTimestamp() == null ? 0.f
                                  : Long.valueOf(this.getTimestamp().getDuration()).floatValue()) /
                              Long.valueOf(TimeUnit.DAYS.toSeconds(1)).floatValue());
      }
    }

    // With an activity type and steps present, mark missing values as derived
    if (!this.getActivityTypes().isEmpty() && this.getSteps() > 0) {
      if (this.getDistance() == 0) {
        distanceDerived = true;
      }
      if (this.getActiveCalories() == 0) {
        activeCaloriesDerived = true;
      }
      if (this.getTotalCalories() == 0) {
        this.setTotalCalories(this.getActiveCalories() +
                              Integer.valueOf(monitoringInfo.getSportIndex()).floatValue() *
                              (this.getTimestamp() == null ? 0.f
                                  : Long.valueOf(this.getTimestamp().getDuration()).floatValue()) /
                              Long.valueOf(TimeUnit.DAYS.toSeconds(1)).floatValue());
      }
    }

    // Requires a positive duration, the SEDENTARY type, and no heart rate, ascent, descent or
    // intensity minutes. Example: sportIndex 1728 over 3600 seconds gives a total of 72, with
    // active set to 0.
    if (this.getHeartRate() == 0
        && this.getMetersAscended() == 0
        && this.getMetersDescended() == 0
        && this.getModerateIntensityMinutes() == 0
        && this.getVigorousIntensityMinutes() == 0
        && this.getTimestamp() != null && this.getTimestamp().getDuration() > 0
        && this.getActivityTypes().contains(ActivityType.SEDENTARY)) {
      // During a sedentary period without other activity, active calories are zero
      // and the total is the daily value scaled to the duration.
      this.setActiveCalories(0);
      this.setTotalCalories(Integer.valueOf(monitoringInfo.getSportIndex()).floatValue() *
                            (this.getTimestamp() != null ? Long.valueOf(this.getTimestamp().getDuration()).floatValue() : 0.f) /
                            Long.valueOf(TimeUnit.DAYS.toSeconds(1)).floatValue());
    }

    // If steps were recorded or the timestamp is still invalid,
    // then the record is incomplete.
    if (hasSteps
        || this.getTimestamp() == null || this.getTimestamp().getDuration() == 0) {
      // This runs last, so it overrides every earlier clearing of incomplete; a message with
      // recorded steps therefore always ends incomplete.
      incomplete = true;
    }
  }

  /**
   * Keys of the start-timestamp map, one reference time per field kind. The latest field kind
   * found in each message selects which one anchors its 16-bit timestamp.
   */
  public enum TimestampType {
    STEP,
    HEART_RATE,
    ASCENT,
    ACTIVITY_MINUTES
  }
}
