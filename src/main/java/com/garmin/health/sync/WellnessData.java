/*
 * Holds statistics for one time window: a Timestamp, step count, activity types, distance,
 * calories, heart rate, elevation change and intensity minutes. Each field has a Gson name through
 * SerializedName. Fields are written to a Parcel in a fixed order that the private Parcel
 * constructor reads back. estimateSize returns one constant computed at class load from
 * Timestamp.baseSize plus a sample parcel laid out like writeToParcel.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/** Data class which stores the statistics data for the activity (number of steps) */
public class WellnessData implements Parcelable {

  @SerializedName("timestamp")
  private Timestamp timestamp;

  @SerializedName("steps")
  private int steps;

  /**
   * May be null, for instance after the protected constructor or setActivityTypes(null); the
   * getter hides this by returning an empty set.
   */
  @SerializedName("activity_types")
  private Set<ActivityType> activityTypes;

  @SerializedName("distance")
  private double distance;

  @SerializedName("active_calories")
  private float activeCalories;

  @SerializedName("total_calories")
  private float totalCalories;

  @SerializedName("heart_rate")
  private int heartRate;

  @SerializedName(value = "meters_ascended")
  private double metersAscended;

  @SerializedName(value = "meters_descended")
  private double metersDescended;

  @SerializedName(value = "moderate_intensity_minutes")
  private int moderateIntensityMinutes;

  @SerializedName(value = "vigorous_intensity_minutes")
  private int vigorousIntensityMinutes;

  /**
   * Leaves timestamp and activityTypes null and every number at zero.
   */
  protected WellnessData() {}

  /**
   * Both arguments are Garmin-epoch seconds, which Timestamp rounds and shifts to Unix seconds.
   * For example, (100, 130) keeps the begin at 100 and rounds the end up to 180, while (130, 130)
   * rounds both to 180 because the begin is not before the end.
   */
  WellnessData(long beginTimestamp, long endTimestamp) {
    this.timestamp = new Timestamp(beginTimestamp, endTimestamp);
  }

  /**
   * Get the sample timestamp
   *
   * @return Timestamp
   */
  public Timestamp getTimestamp() {
    // Returns null when the object came from the protected constructor and no timestamp has been
    // set.
    return timestamp;
  }

  /**
   * Get total steps taken
   *
   * @return Total step count
   */
  public int getSteps() {
    return steps;
  }

  /**
   * Get set of activity types
   *
   * @return Set of activity types
   */
  public Set<ActivityType> getActivityTypes() {
    // Returns a copy so callers cannot change the stored set; the empty case is handled first
    // because EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not
    // itself an EnumSet.
    return activityTypes == null || activityTypes.isEmpty()
        ? EnumSet.noneOf(ActivityType.class)
        : EnumSet.copyOf(activityTypes);
  }

  /**
   * Get distance traveled
   *
   * @return Distance traveled
   */
  public double getDistance() {
    return distance;
  }

  /**
   * Get active calories burned
   *
   * @return Active calories burned
   */
  public float getActiveCalories() {
    return activeCalories;
  }

  /**
   * Get total calories burned
   *
   * @return Total calories burned
   */
  public float getTotalCalories() {
    return totalCalories;
  }

  /**
   * Get heart rate
   *
   * @return Heart rate
   */
  public int getHeartRate() {
    return heartRate;
  }

  /**
   * Get meters ascended
   *
   * @return Meters ascended
   */
  public double getMetersAscended() {
    return metersAscended;
  }

  /**
   * Get meters descended
   *
   * @return Meters descended
   */
  public double getMetersDescended() {
    return metersDescended;
  }

  /**
   * Get the total duration spent in activities classified as <code>Moderate</code> intensity
   * activities
   *
   * @return Minutes in moderate intensity activities
   */
  public int getModerateIntensityMinutes() {
    return moderateIntensityMinutes;
  }

  /**
   * Get the total duration spent in activities classified as <code>Vigorous</code> intensity
   * activities
   *
   * @return Minutes in vigorous intensity activities
   */
  public int getVigorousIntensityMinutes() {
    return vigorousIntensityMinutes;
  }

  public void setTimestamp(Timestamp timestamp) {
    this.timestamp = timestamp;
  }

  public void setSteps(int steps) {
    this.steps = steps;
  }

  /**
   * Stores the given set itself without copying, so later changes the caller makes to it show
   * through here.
   */
  public void setActivityTypes(Set<ActivityType> activityTypes) {
    this.activityTypes = activityTypes;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public void setActiveCalories(float activeCalories) {
    this.activeCalories = activeCalories;
  }

  public void setTotalCalories(float totalCalories) {
    this.totalCalories = totalCalories;
  }

  public void setHeartRate(int heartRate) {
    this.heartRate = heartRate;
  }

  public void setMetersAscended(double metersAscended) {
    this.metersAscended = metersAscended;
  }

  public void setMetersDescended(double metersDescended) {
    this.metersDescended = metersDescended;
  }

  public void setModerateIntensityMinutes(int moderateIntensityMinutes) {
    this.moderateIntensityMinutes = moderateIntensityMinutes;
  }

  public void setVigorousIntensityMinutes(int vigorousIntensityMinutes) {
    this.vigorousIntensityMinutes = vigorousIntensityMinutes;
  }

  /**
   * Float and double fields are compared with Float.compare and Double.compare, so two NaN values
   * count as equal and 0.0 differs from -0.0; hashCode hashes the same eleven fields, so equal
   * objects share a hash.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    WellnessData that = (WellnessData) o;
    return steps == that.steps
        && Double.compare(that.distance, distance) == 0
        && Float.compare(that.activeCalories, activeCalories) == 0
        && Float.compare(that.totalCalories, totalCalories) == 0
        && heartRate == that.heartRate
        && Double.compare(that.metersAscended, metersAscended) == 0
        && Double.compare(that.metersDescended, metersDescended) == 0
        && moderateIntensityMinutes == that.moderateIntensityMinutes
        && vigorousIntensityMinutes == that.vigorousIntensityMinutes
        && Objects.equals(timestamp, that.timestamp)
        && Objects.equals(activityTypes, that.activityTypes);
  }

  @Override
  public int hashCode() {
    return Objects.hash(
        timestamp,
        steps,
        activityTypes,
        distance,
        activeCalories,
        totalCalories,
        heartRate,
        metersAscended,
        metersDescended,
        moderateIntensityMinutes,
        vigorousIntensityMinutes);
  }

  @Override
  public String toString() {
    return "WellnessData{"
        + "mTimestamp="
        + timestamp
        + ", mSteps="
        + steps
        + ", mActivityTypes="
        + activityTypes
        + ", mDistance="
        + distance
        + ", mActiveCalories="
        + activeCalories
        + ", mTotalCalories="
        + totalCalories
        + ", mHeartRate="
        + heartRate
        + ", mMetersAscended="
        + metersAscended
        + ", mMetersDescended="
        + metersDescended
        + ", mModerateIntensityMinutes="
        + moderateIntensityMinutes
        + ", mVigorousIntensityMinutes="
        + vigorousIntensityMinutes
        + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The timestamp goes first as a Parcelable and the enum set through ParcelHelper; the
    // constructor below must read the same eleven values in this order.
    dest.writeParcelable(timestamp, flags);
    dest.writeInt(steps);
    ParcelHelper.writeEnumSet(dest, activityTypes);
    dest.writeDouble(distance);
    dest.writeFloat(activeCalories);
    dest.writeFloat(totalCalories);
    dest.writeInt(heartRate);
    dest.writeDouble(metersAscended);
    dest.writeDouble(metersDescended);
    dest.writeInt(moderateIntensityMinutes);
    dest.writeInt(vigorousIntensityMinutes);
  }

  /**
   * Private, so only CREATOR below builds instances from a Parcel.
   */
  private WellnessData(Parcel in) {
    this.timestamp = in.readParcelable(Timestamp.class.getClassLoader());
    this.steps = in.readInt();
    this.activityTypes = ParcelHelper.readEnumSet(in, ActivityType.class);
    this.distance = in.readDouble();
    this.activeCalories = in.readFloat();
    this.totalCalories = in.readFloat();
    this.heartRate = in.readInt();
    this.metersAscended = in.readDouble();
    this.metersDescended = in.readDouble();
    this.moderateIntensityMinutes = in.readInt();
    this.vigorousIntensityMinutes = in.readInt();
  }

  public static final Creator<WellnessData> CREATOR =
      new Creator<WellnessData>() {
        @Override
        public WellnessData createFromParcel(Parcel source) {
          return new WellnessData(source);
        }

        @Override
        public WellnessData[] newArray(int size) {
          return new WellnessData[size];
        }
      };

  /**
   * Mirrors writeToParcel without the timestamp, which computeBaseSize adds separately; the
   * activity-type set is written with every ActivityType present.
   */
  private static void writeDefaults(Parcel dest) {
    dest.writeInt(1);
    ParcelHelper.writeEnumSet(dest, EnumSet.allOf(ActivityType.class));
    dest.writeDouble(1);
    dest.writeFloat(-1);
    dest.writeFloat(-1);
    dest.writeInt(1);
    dest.writeDouble(1);
    dest.writeDouble(1);
    dest.writeInt(1);
    dest.writeInt(1);
  }

  /**
   * Initialized when the class loads, which also triggers Timestamp's own initialization through
   * Timestamp.baseSize.
   */
  private static final long baseSize = computeBaseSize();

  /**
   * Adds Timestamp.baseSize, the parcel size of its two longs, to the measured size of the sample
   * fields, then recycles the parcel.
   */
  private static long computeBaseSize() {
    Parcel sampleParcel = Parcel.obtain();
    long size = 0;
    size += Timestamp.baseSize;
    writeDefaults(sampleParcel);
    size += sampleParcel.dataSize();
    sampleParcel.recycle();

    return size;
  }

  /**
   * Every instance reports the same value, whatever its activity-type set actually holds.
   */
  public long estimateSize() {
    return baseSize;
  }
}
