/*
 * Fluent builder that gathers one wellness epoch's values and turns them into a WellnessEpoch in
 * build. Setters overwrite, while addMetersAscended, addMetersDescended and the activity type
 * adders accumulate across calls. The begin and end times also produce a Timestamp as soon as both
 * are known, and the debug flag decides whether build insists on both.
 */
package com.garmin.health;

import com.garmin.health.sync.ActivityType;
import com.garmin.health.sync.Timestamp;
import com.garmin.health.sync.WellnessEpoch;

import java.util.HashSet;
import java.util.Set;

public class WellnessEpochBuilder {
  /**
   * Boxed so that null means not yet set; the timestamp setters and build test for this.
   */
  private Long beginTimestamp;
  private Long endTimestamp;
  /**
   * Null until both ends are set, then rebuilt on each later change to either end.
   */
  private Timestamp timestamp;
  private int steps;
  private float totalCalories;
  private float activeCalories;
  private float distance;
  private int moderateMinutes;
  private int vigorousMinutes;
  private float metersAscended;
  private float metersDescended;
  private int heartRate;
  private final boolean debug;

  /**
   * A set, so adding the same activity type twice keeps one entry.
   */
  private Set<ActivityType> activityTypes;

  private WellnessEpochBuilder(boolean debug) {
    this.debug = debug;
    activityTypes = new HashSet<>();
  }

  public static WellnessEpochBuilder create(boolean debug) {
    return new WellnessEpochBuilder(debug);
  }

  /**
   * Same as create(false).
   */
  public static WellnessEpochBuilder createDefault() {
    return new WellnessEpochBuilder(false);
  }

  public WellnessEpochBuilder setSteps2(int steps) {
    this.steps = steps;
    return this;
  }

  public WellnessEpochBuilder setDistance2(float distance) {
    this.distance = distance;
    return this;
  }

  public WellnessEpochBuilder setTotalCalories2(float totalCalories) {
    this.totalCalories = totalCalories;
    return this;
  }

  public WellnessEpochBuilder setBeginTimestamp(long timestamp32) {
    this.beginTimestamp = timestamp32;
    // The order of the two setters does not matter: setEndTimestamp(200) followed by
    // setBeginTimestamp(100) gives Timestamp(100, 200) here.
    if (endTimestamp != null) {
      timestamp = new Timestamp(beginTimestamp, endTimestamp);
    }
    return this;
  }

  public WellnessEpochBuilder setEndTimestamp(long timestamp32) {
    this.endTimestamp = timestamp32;
    if (beginTimestamp != null) {
      timestamp = new Timestamp(beginTimestamp, endTimestamp);
    }
    return this;
  }

  public Timestamp getTimestamp() {
    return timestamp;
  }

  public WellnessEpochBuilder setVigorousMinutes(int vigorousMinutes) {
    this.vigorousMinutes = vigorousMinutes;
    return this;
  }

  public WellnessEpochBuilder setActiveCalories2(float activeCalories) {
    this.activeCalories = activeCalories;
    return this;
  }

  public WellnessEpochBuilder addMetersAscended(float metersAscended) {
    // Accumulates: two calls with 2.5 give 5.0.
    this.metersAscended += metersAscended;
    return this;
  }

  public WellnessEpochBuilder setModerateMinutes(int moderateMinutes) {
    this.moderateMinutes = moderateMinutes;
    return this;
  }

  public WellnessEpochBuilder setHeartRate2(int heartRate) {
    this.heartRate = heartRate;
    return this;
  }

  public WellnessEpochBuilder addMetersDescended(float metersDescended) {
    this.metersDescended += metersDescended;
    return this;
  }

  public WellnessEpochBuilder addActivityType(LegacyActivityType legacyActivityType) {
    // Converts the legacy type through ActivityType.activityTypeMapping before adding it.
    activityTypes.add(ActivityType.activityTypeMapping.get(legacyActivityType));
    return this;
  }

  public WellnessEpochBuilder addActivityTypes(Set<ActivityType> activityTypes) {
    // Adds the given elements to this builder's own set.
    this.activityTypes.addAll(activityTypes);
    return this;
  }

  public WellnessEpoch build() {
    // && binds tighter than ||. Without debug, the epoch is built even with unset timestamps; in
    // debug mode both must be set, or AssertionError is thrown.
    if (!debug || beginTimestamp != null && endTimestamp != null) {
      WellnessEpoch wellnessEpoch = new WellnessEpoch(beginTimestamp, endTimestamp);
      // Fields that were never set keep Java's default of 0.
      wellnessEpoch.getWellnessData().setHeartRate(this.heartRate);
      wellnessEpoch.getWellnessData().setSteps(this.steps);
      wellnessEpoch.getWellnessData().setTotalCalories(this.totalCalories);
      wellnessEpoch.getWellnessData().setActiveCalories(this.activeCalories);
      wellnessEpoch.getWellnessData().setDistance(this.distance);
      wellnessEpoch.getWellnessData().setMetersAscended(this.metersAscended);
      wellnessEpoch.getWellnessData().setMetersDescended(this.metersDescended);
      wellnessEpoch.getWellnessData().setModerateIntensityMinutes(this.moderateMinutes);
      wellnessEpoch.getWellnessData().setVigorousIntensityMinutes(this.vigorousMinutes);
      wellnessEpoch.setActivityTypes(activityTypes);
      return wellnessEpoch;
    } else {
      throw new AssertionError("Must set timestamps and utc offset to build object.");
    }
  }
}
