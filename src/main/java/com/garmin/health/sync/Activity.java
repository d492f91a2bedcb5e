package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.LapMessage;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The Activity class holds basic statistics gathered over the duration of an activity. Fields
 * whose data is unavailable have their value set to -1.
 */
public final class Activity extends AbstractSyncData implements Parcelable {
  public static final Creator<Activity> CREATOR =
      new Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel in) {
          return new Activity(in);
        }

        @Override
        public Activity[] newArray(int size) {
          return new Activity[size];
        }
      };
  /**
   * Marks a field the session message did not carry. In float fields it becomes -1.0f and in short
   * fields -1, so -1 is never a real reading here.
   */
  private static final int UNSET_VALUE = -1;
  // When updating these fields remember to keep in sync equals and hashCode
  @SerializedName("timestamp")
  private final Timestamp timestamp;

  @SerializedName("startPosition")
  private final Position startPosition;

  @SerializedName("endPosition")
  private final Position endPosition;

  @SerializedName("totalElapsedTime")
  private final float totalElapsedTime;

  @SerializedName("totalDistance")
  private final float totalDistance;

  @SerializedName("totalCalories")
  private final long totalCalories;

  @SerializedName("laps")
  private final List<Lap> laps;

  @SerializedName("sets")
  private final List<Set> sets;

  @SerializedName("averageSpeed")
  private final float averageSpeed;

  @SerializedName("maxSpeed")
  private final float maxSpeed;

  @SerializedName("averageHeartRate")
  private final short averageHeartRate;

  @SerializedName("maxHeartRate")
  private final short maxHeartRate;

  @SerializedName("minHeartRate")
  private final short minHeartRate;

  @SerializedName("averageRunningCadence")
  private final float averageRunningCadence;

  @SerializedName("maxRunningCadence")
  private final float maxRunningCadence;

  @SerializedName("averageAltitude")
  private final float averageAltitude;

  @SerializedName("maxAltitude")
  private final float maxAltitude;

  @SerializedName("minAltitude")
  private final float minAltitude;

  @SerializedName("averageTemperature")
  private final short averageTemperature;

  @SerializedName("minTemperature")
  private final short minTemperature;

  @SerializedName("maxTemperature")
  private final short maxTemperature;

  @SerializedName("totalAscent")
  private final int totalAscent;

  @SerializedName("totalDescent")
  private final int totalDescent;

  @SerializedName("avgSpo2")
  private final int avgSpo2;

  @SerializedName("avgStress")
  private final int avgStress;

  @SerializedName("avgRespiration")
  private final float avgRespiration;

  @SerializedName("rmssdHrv")
  private final int rmssdHrv;

  @SerializedName("sdHrv")
  private final int sdHrv;

  /**
   * Not final and not set by the session constructor: these three stay null until applySport runs.
   */
  @SerializedName("sportType")
  private Sport.SportType sportType;

  @SerializedName("sportName")
  private String sportName;

  @SerializedName("subSport")
  private Sport.SubSport subSport;

  // When updating these fields remember to update the sample values in writeSampleData
  private static final long BASE_SIZE;

  static {
    Parcel dummy = Parcel.obtain();
    // Writes sample values in the same primitive layout that writeToParcel uses, so dataSize()
    // gives the bytes every Activity spends on fixed fields regardless of its contents.
    writeSampleData(dummy);
    // BASE_SIZE covers the fixed fields plus the nested parcelables counted by computeBaseSize.
    // Laps and sets vary per instance and are added in estimateSize.
    BASE_SIZE = computeBaseSize() + dummy.dataSize();
    // The sample Parcel is used only for measuring and goes back to the pool right away.
    dummy.recycle();
  }

  Activity(
      LapMessage sessionMessage,
      List<Lap> unmodifiableLaps,
      List<Set> unmodifiableSets) {
    // Start time and timestamp are unwrapped without null checks. A session message missing either
    // throws NullPointerException here, unlike the optional fields below.
    this.timestamp =
        new Timestamp(
            sessionMessage.getStartTime().getValue().longValue(),
            sessionMessage.getTimestamp().getValue().longValue());

    this.startPosition =
        new Position(sessionMessage.getStartPositionLat(), sessionMessage.getStartPositionLong());
    this.endPosition =
        new Position(sessionMessage.getEndPositionLat(), sessionMessage.getEndPositionLong());

    this.totalElapsedTime =
        sessionMessage.getTotalElapsedTime() != null
            ? sessionMessage.getTotalElapsedTime().floatValue()
            : UNSET_VALUE;
    // Passes through int before widening to long, so the stored calories are limited to the int
    // range.
    this.totalCalories =
        sessionMessage.getTotalCalories() != null
            ? sessionMessage.getTotalCalories().intValue()
            : UNSET_VALUE;
    this.totalDistance =
        sessionMessage.getTotalDistance() != null
            ? sessionMessage.getTotalDistance().floatValue()
            : UNSET_VALUE;

    this.averageSpeed =
        sessionMessage.getAvgSpeed() != null
            ? sessionMessage.getAvgSpeed().floatValue()
            : UNSET_VALUE;
    this.maxSpeed =
        sessionMessage.getMaxSpeed() != null
            ? sessionMessage.getMaxSpeed().floatValue()
            : UNSET_VALUE;

    this.averageHeartRate =
        sessionMessage.getAvgHeartRate() != null
            ? sessionMessage.getAvgHeartRate().shortValue()
            : UNSET_VALUE;
    this.maxHeartRate =
        sessionMessage.getMaxHeartRate() != null
            ? sessionMessage.getMaxHeartRate().shortValue()
            : UNSET_VALUE;
    this.minHeartRate =
        sessionMessage.getMinHeartRate() != null
            ? sessionMessage.getMinHeartRate().shortValue()
            : UNSET_VALUE;

    // Narrowed through byte and then widened. Only readings in -128..127 keep their value, e.g. 25
    // stays 25.
    this.averageTemperature =
        sessionMessage.getAvgTemperature() != null
            ? (short) sessionMessage.getAvgTemperature().byteValue()
            : UNSET_VALUE;
    this.maxTemperature =
        sessionMessage.getMaxTemperature() != null
            ? (short) sessionMessage.getMaxTemperature().byteValue()
            : UNSET_VALUE;
    this.minTemperature =
        sessionMessage.getMinTemperature() != null
            ? (short) sessionMessage.getMinTemperature().byteValue()
            : UNSET_VALUE;
    // Going through shortValue() drops any fractional part before widening back to float, e.g.
    // 85.6 becomes 85.0.
    this.averageRunningCadence =
        sessionMessage.getAvgRunningCadence() != null
            ? (float) (sessionMessage.getAvgRunningCadence()).shortValue()
            : UNSET_VALUE;
    this.maxRunningCadence =
        sessionMessage.getMaxRunningCadence() != null
            ? (float) (sessionMessage.getMaxRunningCadence()).shortValue()
            : UNSET_VALUE;

    this.averageAltitude =
        sessionMessage.getAvgAltitude() != null
            ? sessionMessage.getAvgAltitude().floatValue()
            : UNSET_VALUE;
    this.minAltitude =
        sessionMessage.getMinAltitude() != null
            ? sessionMessage.getMinAltitude().floatValue()
            : UNSET_VALUE;
    this.maxAltitude =
        sessionMessage.getMaxAltitude() != null
            ? sessionMessage.getMaxAltitude().floatValue()
            : UNSET_VALUE;
    this.totalAscent =
        sessionMessage.getTotalAscent() != null
            ? sessionMessage.getTotalAscent().intValue()
            : UNSET_VALUE;
    this.totalDescent =
        sessionMessage.getTotalDescent() != null
            ? sessionMessage.getTotalDescent().intValue()
            : UNSET_VALUE;

    this.avgSpo2 =
        sessionMessage.getAvgSpo2() != null
            ? sessionMessage.getAvgSpo2().shortValue()
            : UNSET_VALUE;
    this.avgStress =
        sessionMessage.getAvgStress() != null
            ? sessionMessage.getAvgStress().shortValue()
            : UNSET_VALUE;
    this.avgRespiration =
        sessionMessage.getAvgRespiration() != null
            ? sessionMessage.getAvgRespiration().floatValue()
            : UNSET_VALUE;
    this.rmssdHrv =
        sessionMessage.getRmssdHrv() != null
            ? sessionMessage.getRmssdHrv().shortValue()
            : UNSET_VALUE;
    this.sdHrv =
        sessionMessage.getSdHrv() != null
            ? sessionMessage.getSdHrv().shortValue()
            : UNSET_VALUE;

    // Copied before wrapping, so later changes to the caller's lists do not show through. getLaps
    // and getSets return lists that reject modification. A null argument throws
    // NullPointerException.
    this.laps = Collections.unmodifiableList(new ArrayList<>(unmodifiableLaps));
    this.sets = Collections.unmodifiableList(new ArrayList<>(unmodifiableSets));
  }

  /**
   * Must mirror writeToParcel's primitive writes one slot for one slot. Add a sample write here
   * whenever a primitive field is parcelled, or estimates fall short. The values only take up
   * space: an int or float takes 4 bytes and a long 8.
   */
  private static void writeSampleData(Parcel dummy) {
    writeSizePlaceholder(dummy);

    dummy.writeFloat(UNSET_VALUE);
    dummy.writeFloat(UNSET_VALUE);
    dummy.writeLong(1);

    dummy.writeFloat(UNSET_VALUE);
    dummy.writeFloat(UNSET_VALUE);

    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeInt(1);

    dummy.writeFloat(UNSET_VALUE);
    dummy.writeFloat(UNSET_VALUE);
    dummy.writeFloat(UNSET_VALUE);
    dummy.writeFloat(UNSET_VALUE);
    dummy.writeFloat(UNSET_VALUE);

    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeInt(1);
    dummy.writeFloat(UNSET_VALUE);
    dummy.writeInt(1);
    dummy.writeInt(1);

    // Sizes the sportName slot by this string's length, so the estimate assumes a name of this
    // length.
    dummy.writeString("SHORT_STRING_FOR_SIZE");
  }

  /**
   * Adds the parcel sizes of the fields written with writeParcelable: Timestamp, two Positions,
   * SportType and SubSport. Those classes report their own sizes.
   */
  private static long computeBaseSize() {
    long size = Timestamp.baseSize + 0;
    size += Position.baseSize;
    size += Position.baseSize;
    size += Sport.SportType.SIZE;
    size += Sport.SubSport.SIZE;
    return size;
  }

  /**
   * Fills the sport fields after construction. They take part in equals and hashCode, so an
   * Activity's hash changes here. Apply the sport before putting the Activity into hashed
   * collections.
   */
  void applySport(Sport sport) {
    this.subSport = sport.getSubSport();
    this.sportType = sport.getSportType();
    this.sportName = sport.getSportName();
  }

  /**
   * Indicates whether some other object is "equal to" this one.
   *
   * <p>ATTENTIONS - please ensure all fields are encompassed
   */
  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object o) {
    // Float fields use Float.compare, so NaN equals NaN and 0.0 differs from -0.0. This matches
    // hashCode, which boxes the floats. Keep new fields in equals, hashCode and the parcel code
    // together.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Activity activity = (Activity) o;

    // @formatter:off
    if (Float.compare(activity.totalElapsedTime, totalElapsedTime) != 0) return false;
    if (Float.compare(activity.totalDistance, totalDistance) != 0) return false;
    if (totalCalories != activity.totalCalories) return false;
    if (Float.compare(activity.averageSpeed, averageSpeed) != 0) return false;
    if (Float.compare(activity.maxSpeed, maxSpeed) != 0) return false;
    if (averageHeartRate != activity.averageHeartRate) return false;
    if (maxHeartRate != activity.maxHeartRate) return false;
    if (minHeartRate != activity.minHeartRate) return false;
    if (Float.compare(activity.averageRunningCadence, averageRunningCadence) != 0) return false;
    if (Float.compare(activity.maxRunningCadence, maxRunningCadence) != 0) return false;
    if (Float.compare(activity.averageAltitude, averageAltitude) != 0) return false;
    if (Float.compare(activity.minAltitude, minAltitude) != 0) return false;
    if (Float.compare(activity.maxAltitude, maxAltitude) != 0) return false;
    if (totalAscent != activity.totalAscent) return false;
    if (totalDescent != activity.totalDescent) return false;
    if (avgSpo2 != activity.avgSpo2) return false;
    if (avgStress != activity.avgStress) return false;
    if (Float.compare(activity.avgRespiration, avgRespiration) != 0) return false;
    if (rmssdHrv != activity.rmssdHrv) return false;
    if (sdHrv != activity.sdHrv) return false;

    // Objects.equals lets the sport fields be null on both sides, as before applySport.
    if (!Objects.equals(timestamp, activity.timestamp)) return false;
    if (!Objects.equals(startPosition, activity.startPosition)) return false;
    if (!Objects.equals(endPosition, activity.endPosition)) return false;
    if (!Objects.equals(laps, activity.laps)) return false;
    if (!Objects.equals(sets, activity.sets)) return false;
    if (!Objects.equals(sportType, activity.sportType)) return false;
    if (!Objects.equals(sportName, activity.sportName)) return false;
    if (!Objects.equals(subSport, activity.subSport)) return false;

    if (averageTemperature != activity.averageTemperature) return false;
    if (maxTemperature != activity.maxTemperature) return false;
    if (!(minTemperature == activity.minTemperature)) return false;

    return true;

    // @formatter:on
  }

  /**
   * BASE_SIZE plus each lap's and set's own estimate. Empty lists add nothing, so an Activity with
   * no laps or sets is exactly BASE_SIZE.
   */
  public long estimateSize() {
    long size = BASE_SIZE;
    size += laps.stream().mapToLong(Lap::estimateSize).sum();
    size += sets.stream().mapToLong(Set::estimateSize).sum();
    return size;
  }

  //region getter methods

  /**
   * Gets the average altitude. Returns a value of -1 if this value is unavailable.
   *
   * @return The average altitude.
   */
  public float getAverageAltitude() {
    return averageAltitude;
  }

  /**
   * Gets the average heart rate. Returns a value of -1 if this value is unavailable.
   *
   * @return The average heart rate as a short.
   */
  public short getAverageHeartRate() {
    return averageHeartRate;
  }

  /**
   * Gets the average respiration.
   *
   * @return The average respiration as a floating point number.
   */
  public float getAverageRespiration() {
    return avgRespiration;
  }

  /**
   * Gets the average running cadence. Returns a value of -1 if this value is unavailable.
   *
   * @return The average running cadence as a floating point number.
   */
  public float getAverageRunningCadence() {
    return averageRunningCadence;
  }

  /**
   * Gets the average speed. Returns a value of -1 if this value is unavailable.
   *
   * @return The average speed.
   */
  public float getAverageSpeed() {
    return averageSpeed;
  }

  /** The average blood oxygen. */
  public int getAverageSpo2() {
    return avgSpo2;
  }

  /** The average stress level. */
  public int getAverageStress() {
    return avgStress;
  }

  /**
   * Gets the average temperature. Returns a value of -1 if this value is unavailable.
   *
   * @return The average temperature
   */
  public short getAverageTemperature() {
    return averageTemperature;
  }

  /**
   * Gets the latitude at the end of the activity.
   *
   * @return The latitude.
   */
  public double getEndLatitude() {
    // Position fields come from the session message. Their values when coordinates were absent are
    // decided by Position.
    return endPosition.getLatitude();
  }

  /**
   * Gets the longitude at the end of the activity.
   *
   * @return The longitude.
   */
  public double getEndLongitude() {
    return endPosition.getLongitude();
  }

  /**
   * Gets the end timestamp of the activity.
   *
   * @return The end timestamp in seconds
   */
  public long getEndTimestamp() {
    return timestamp.getEndTimestampSeconds();
  }

  /**
   * Gets the activity laps.
   *
   * @return The activity laps or the empty list there were none
   */
  public List<Lap> getLaps() {
    return laps;
  }

  /**
   * Gets the maximum altitude. Returns a value of -1 if this value is unavailable.
   *
   * @return The maximum altitude.
   */
  public float getMaxAltitude() {
    return maxAltitude;
  }

  /**
   * Gets the maximum heart rate. Returns a value of -1 if this value is unavailable.
   *
   * @return The maximum heart rate as a short.
   */
  public short getMaxHeartRate() {
    return maxHeartRate;
  }

  /**
   * Gets the maximum running cadence. Returns a value of -1 if this value is unavailable.
   *
   * @return The maximum running cadence.
   */
  public float getMaxRunningCadence() {
    return maxRunningCadence;
  }

  /**
   * Gets the maximum speed. Returns a value of -1 if this value is unavailable.
   *
   * @return The maximum speed.
   */
  public float getMaxSpeed() {
    return maxSpeed;
  }

  /**
   * Maximum temperature in the current activity
   *
   * @return Maximum temperature for the current activity.
   */
  public short getMaxTemperature() {
    return maxTemperature;
  }

  /**
   * Gets the minimum altitude. Returns a value of -1 if this value is unavailable.
   *
   * @return The minimum altitude.
   */
  public float getMinAltitude() {
    return minAltitude;
  }

  /**
   * Gets the minimum heart rate. Returns a value of -1 if this value is unavailable.
   *
   * @return The minimum heart rate as a short.
   */
  public short getMinHeartRate() {
    return minHeartRate;
  }

  /**
   * Minimum temperature in the current activity
   *
   * @return Minimum temperature for the current activity.
   */
  public short getMinTemperature() {
    return minTemperature;
  }

  /**
   * The square root of the mean of the squares of the successive differences between adjacent RR
   * intervals
   */
  public int getRootMeanSquareStdDevOfHRV() {
    return rmssdHrv;
  }

  /**
   * Gets the weight sets.
   *
   * @return The weight sets or the empty list there were none
   */
  public List<Set> getSets() {
    return sets;
  }

  /** The name of this activity’s sport */
  public String getSportName() {
    return sportName;
  }

  /** The broader category of this activity’s sport */
  public Sport.SportType getSportType() {
    return sportType;
  }

  /**
   * The standard deviation for normal to normal adjacent RR intervals.
   */
  public int getStandardDeviationOfHRV() {
    return sdHrv;
  }

  /**
   * Gets the latitude at the start of the activity.
   *
   * @return The latitude.
   */
  public double getStartLatitude() {
    return startPosition.getLatitude();
  }

  /**
   * Gets the longitude at the start of the activity.
   *
   * @return The longitude.
   */
  public double getStartLongitude() {
    return startPosition.getLongitude();
  }

  /**
   * Gets the start timestamp of the activity.
   *
   * @return The start timestamp in seconds
   */
  public long getStartTimestamp() {
    return timestamp.getBeginTimestampSeconds();
  }

  /** The more specific sub sport contextual information about what this activity was */
  public Sport.SubSport getSubSport() {
    return subSport;
  }

  /**
   * The sum of all the positive altimeter changes. Returns a value of -1 if this value is
   * unavailable.
   *
   * @return The total amount of ascent.
   */
  public int getTotalAscent() {
    return totalAscent;
  }

  /**
   * Gets the total calories burned during the activity. Returns a value of -1 if this value is
   * unavailable.
   *
   * @return The total calories
   */
  public long getTotalCalories() {
    return totalCalories;
  }

  /**
   * The sum of all the negative altimeter changes. Returns a value of -1 if this value is
   * unavailable.
   *
   * @return The total amount of descent.
   */
  public int getTotalDescent() {
    return totalDescent;
  }

  /**
   * Gets the total activity distance. Returns a value of -1 if this value is unavailable.
   *
   * @return The total distance.
   */
  public float getTotalDistance() {
    return totalDistance;
  }

  /**
   * Gets the total elapsed time during the activity. Returns a value of -1 if this value is not
   * set.
   *
   * @return The total elapsed time.
   */
  public float getTotalElapsedTime() {
    return totalElapsedTime;
  }

  //endregion getter methods

  @Override
  public int hashCode() {
    // Boxed hashing of the floats agrees with the Float.compare checks in equals.
    return Objects.hash(
        timestamp,
        startPosition,
        endPosition,
        totalElapsedTime,
        totalDistance,
        totalCalories,
        laps,
        sets,
        averageSpeed,
        maxSpeed,
        averageHeartRate,
        maxHeartRate,
        minHeartRate,
        averageRunningCadence,
        maxRunningCadence,
        averageAltitude,
        minAltitude,
        maxAltitude,
        totalAscent,
        totalDescent,
        sportType,
        sportName,
        subSport,
        avgSpo2,
        avgStress,
        avgRespiration,
        rmssdHrv,
        sdHrv,
        averageTemperature,
        minTemperature,
        maxTemperature);
  }

  @SuppressWarnings("HardcodedLineSeparator")
  @Override
  public String toString() {
    return "Activity{"
        + "mTimestamp="
        + timestamp
        + ", mStartPosition="
        + startPosition
        + ", mEndPosition="
        + endPosition
        + ", mTotalElapsedTime="
        + totalElapsedTime
        + ", mTotalDistance="
        + totalDistance
        + ", mTotalCalories="
        + totalCalories
        + ", mLaps="
        + laps
        + ", mSets="
        + sets
        + ", mAverageSpeed="
        + averageSpeed
        + ", mMaxSpeed="
        + maxSpeed
        + ", mAverageHeartRate="
        + averageHeartRate
        + ", mMaxHeartRate="
        + maxHeartRate
        + ", mMinHeartRate="
        + minHeartRate
        + ", mAverageRunningCadence="
        + averageRunningCadence
        + ", mMaxRunningCadence="
        + maxRunningCadence
        + ", mAverageAltitude="
        + averageAltitude
        + ", mMinAltitude="
        + minAltitude
        + ", mMaxAltitude="
        + maxAltitude
        + ", mTotalAscent="
        + totalAscent
        + ", mTotalDescent="
        + totalDescent
        + ", mSportType="
        + sportType
        + ", mSportName='"
        + sportName
        + '\''
        + ", mSubSport="
        + subSport
        + ", mAverageSpo2="
        + avgSpo2
        + ", mAverageStress="
        + avgStress
        + ", mAverageRespiration="
        + avgRespiration
        + ", mRootMeanSquareStdDevOfHRV="
        + rmssdHrv
        + ", mStandardDeviationOfHRV="
        + sdHrv
        + ", mAverageTemperature="
        + averageTemperature
        + ", mMaxTemperature="
        + maxTemperature
        + ", mMinTemperature="
        + minTemperature
        + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The superclass data goes first, matching super(in) in the Parcel constructor.
    super.writeToParcel(dest, flags);
    dest.writeParcelable(timestamp, flags);
    dest.writeParcelable(startPosition, flags);
    dest.writeParcelable(endPosition, flags);
    dest.writeFloat(totalElapsedTime);
    dest.writeFloat(totalDistance);
    dest.writeLong(totalCalories);
    // Typed lists carry their own element count, so empty lists round-trip as empty lists.
    dest.writeTypedList(laps);
    dest.writeTypedList(sets);
    dest.writeFloat(averageSpeed);
    dest.writeFloat(maxSpeed);
    // Shorts are written as 4-byte ints and cast back when read, which is why writeSampleData uses
    // writeInt for them.
    dest.writeInt(averageHeartRate);
    dest.writeInt(maxHeartRate);
    dest.writeInt(minHeartRate);
    dest.writeFloat(averageRunningCadence);
    dest.writeFloat(maxRunningCadence);
    dest.writeFloat(averageAltitude);
    dest.writeFloat(maxAltitude);
    dest.writeFloat(minAltitude);
    dest.writeInt(averageTemperature);
    dest.writeInt(minTemperature);
    dest.writeInt(maxTemperature);
    dest.writeInt(totalAscent);
    dest.writeInt(totalDescent);
    dest.writeInt(avgSpo2);
    dest.writeInt(avgStress);
    dest.writeFloat(avgRespiration);
    dest.writeInt(rmssdHrv);
    dest.writeInt(sdHrv);
    // The write order here must match the read order in Activity(Parcel) exactly. Any mismatch
    // shifts every later field.
    dest.writeParcelable(sportType, flags);
    dest.writeString(sportName);
    dest.writeParcelable(subSport, flags);
  }

  /**
   * Reads fields in the exact order writeToParcel wrote them. The laps and sets read back are
   * modifiable ArrayLists, unlike those built by the session constructor.
   */
  protected Activity(Parcel in) {
    super(in);
    timestamp = in.readParcelable(Timestamp.class.getClassLoader());
    startPosition = in.readParcelable(Position.class.getClassLoader());
    endPosition = in.readParcelable(Position.class.getClassLoader());
    totalElapsedTime = in.readFloat();
    totalDistance = in.readFloat();
    totalCalories = in.readLong();
    laps = in.createTypedArrayList(Lap.CREATOR);
    sets = in.createTypedArrayList(Set.CREATOR);
    averageSpeed = in.readFloat();
    maxSpeed = in.readFloat();
    averageHeartRate = (short) in.readInt();
    maxHeartRate = (short) in.readInt();
    minHeartRate = (short) in.readInt();
    averageRunningCadence = in.readFloat();
    maxRunningCadence = in.readFloat();
    averageAltitude = in.readFloat();
    maxAltitude = in.readFloat();
    minAltitude = in.readFloat();
    averageTemperature = (short) in.readInt();
    minTemperature = (short) in.readInt();
    maxTemperature = (short) in.readInt();
    totalAscent = in.readInt();
    totalDescent = in.readInt();
    avgSpo2 = in.readInt();
    avgStress = in.readInt();
    avgRespiration = in.readFloat();
    rmssdHrv = in.readInt();
    sdHrv = in.readInt();
    sportType = in.readParcelable(Sport.SportType.class.getClassLoader());
    sportName = in.readString();
    subSport = in.readParcelable(Sport.SubSport.class.getClassLoader());
  }
}
