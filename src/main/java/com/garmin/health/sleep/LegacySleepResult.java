/*
 * Holds one night's sleep summary, filled in either by Gson from JSON or by its setters, and
 * carries it between Android components as a Parcelable. Stage durations are plain seconds. Start
 * and end times have two sources: nullable millisecond values read from JSON, and second-based
 * fallback fields that the setters write. The start and end getters, and the local date and time
 * derived from the end, prefer the millisecond values and use the fallbacks only when those are
 * null. Parcel writing and the private Parcel constructor must keep the same field order, and the
 * nested level map and assessment travel as Parcelables inside that order.
 */
package com.garmin.health.sleep;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.LocalDateTime;

/**
 * Stores stage durations, an optional per-stage interval map and assessment, a result type and two
 * pairs of times; getFileId and getTimezone return fixed values (-1 and null) rather than stored
 * data.
 */
@Deprecated
public final class LegacySleepResult extends AbstractSyncData implements Parcelable  {

  @SerializedName("sleepSeconds")
  private long sleepSeconds;

  @SerializedName("lightSleepSeconds")
  private long lightSleepSeconds;

  @SerializedName("deepSleepSeconds")
  private long deepSleepSeconds;

  @SerializedName("remSleepSeconds")
  private long remSleepSeconds;

  @SerializedName("awakeSeconds")
  private long awakeSeconds;

  @SerializedName("unmeasurableSeconds")
  private long unmeasurableSeconds;

  @SerializedName("sleepLevelsMap")
  private SleepLevelMap sleepLevelMap;

  @SerializedName("sleepAssessment")
  private SleepAssessment sleepAssessment = null;

  /**
   * Holds milliseconds, unlike the second-based fallbacks; it stays null unless JSON supplies
   * sleepStart, and only then does getStartTimestamp use it.
   */
  @SerializedName("sleepStart")
  private Long startTimeMillis = null;

  @SerializedName("sleepEnd")
  private Long endTimeMillis = null;

  /**
   * Gson builds the object through the public no-argument constructor, so JSON without
   * sleepResultType leaves this default in place.
   */
  @SerializedName("sleepResultType")
  private LegacySleepResultType sleepResultType = LegacySleepResultType.ENHANCED_REM_SLEEP;

  // Fallback timestamps in seconds, used when the millisecond values above are not set
  private long defaultStartTimestamp;
  private long defaultEndTimestamp;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null || LegacySleepResult.class != obj.getClass()) {
      return false;
    } else {
      LegacySleepResult target = (LegacySleepResult) obj;
      // Compares every stored field, the millisecond times and the second fallbacks alike. Two
      // results that report the same getStartTimestamp can therefore still differ, e.g. one with
      // sleepStart 5000 ms and one with fallback 5 s.
      return sleepSeconds == target.sleepSeconds && lightSleepSeconds == target.lightSleepSeconds && deepSleepSeconds == target.deepSleepSeconds && remSleepSeconds == target.remSleepSeconds && awakeSeconds == target.awakeSeconds && unmeasurableSeconds == target.unmeasurableSeconds && defaultStartTimestamp == target.defaultStartTimestamp && defaultEndTimestamp == target.defaultEndTimestamp
          && this.sleepResultType == target.sleepResultType && Objects.equals(this.sleepLevelMap, target.sleepLevelMap) && Objects.equals(this.sleepAssessment, target.sleepAssessment) && Objects.equals(this.startTimeMillis, target.startTimeMillis) && Objects.equals(this.endTimeMillis, target.endTimeMillis);
    }
  }

  @Override
  public long getFileId() {
    return -1;
  }

  public long getAwakeSeconds() {
    return this.awakeSeconds;
  }

  public long getDeepSleepSeconds() {
    return this.deepSleepSeconds;
  }

  public long getEndTimestamp() {
    // Converts milliseconds to seconds by integer division, which truncates: 1699999 ms gives 1699
    // s. setEndTimestamp writes only the fallback, so once endTimeMillis is set, the setter has no
    // effect on this result.
    return this.endTimeMillis == null ? this.defaultEndTimestamp : this.endTimeMillis / 1000L;
  }

  public long getLightSleepSeconds() {
    return this.lightSleepSeconds;
  }

  @Override
  public int getLocalDate() {
    // Both the date and the time come from the end of sleep, not the start, through
    // getEndTimestamp.
    long targetTimestamp = this.getEndTimestamp();
    // Joda's LocalDateTime(long) reads the instant in the default time zone, so the same result
    // can give a different date or time on a device set to another zone.
    LocalDateTime localDateTime = new LocalDateTime(targetTimestamp * 1000L);
    // Packs the date as decimal digits in year, month, day order: month 3 and day 5 add 3*100 + 5
    // = 305 to year*10000.
    return localDateTime.getYear() * 10000 + localDateTime.getMonthOfYear() * 100 + localDateTime.getDayOfMonth();
  }

  @Override
  public int getLocalTime() {
    long targetTimestamp = this.getEndTimestamp();
    LocalDateTime localDateTime = new LocalDateTime(targetTimestamp * 1000L);
    // Same packing for the clock: 23:07:45 gives 23*10000 + 7*100 + 45 = 230745.
    return localDateTime.getHourOfDay() * 10000 + localDateTime.getMinuteOfHour() * 100 + localDateTime.getSecondOfMinute();
  }

  public long getRemSleepSeconds() {
    return this.remSleepSeconds;
  }

  public SleepAssessment getSleepAssessment() {
    return sleepAssessment;
  }

  public SleepLevelMap getSleepLevelMap() {
    return this.sleepLevelMap;
  }

  public LegacySleepResultType getSleepResultType() {
    return this.sleepResultType;
  }

  public long getSleepSeconds() {
    return this.sleepSeconds;
  }

  public long getStartTimestamp() {
    // Same rule as getEndTimestamp: startTimeMillis wins when present and is truncated to whole
    // seconds.
    return this.startTimeMillis == null ? this.defaultStartTimestamp : this.startTimeMillis / 1000L;
  }

  public long getUnmeasurableSeconds() {
    return this.unmeasurableSeconds;
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares, so equal objects get equal hashes.
    return Objects.hash(sleepSeconds, lightSleepSeconds, deepSleepSeconds, remSleepSeconds, awakeSeconds, unmeasurableSeconds, sleepLevelMap, sleepAssessment, sleepResultType,
                        startTimeMillis, endTimeMillis, defaultStartTimestamp, defaultEndTimestamp);
  }

  public void setAwakeSeconds(long awakeSeconds) {
    this.awakeSeconds = awakeSeconds;
  }

  public void setDeepSleepSeconds(long deepSleepSeconds) {
    this.deepSleepSeconds = deepSleepSeconds;
  }

  public void setEndTimestamp(long endTimestamp) {
    this.defaultEndTimestamp = endTimestamp;
  }

  public void setLightSleepSeconds(long lightSleepSeconds) {
    this.lightSleepSeconds = lightSleepSeconds;
  }

  public void setRemSleepSeconds(long remSleepSeconds) {
    this.remSleepSeconds = remSleepSeconds;
  }

  public void setSleepAssessment(SleepAssessment sleepAssessment) {
    this.sleepAssessment = sleepAssessment;
  }

  public void setSleepLevelMap(SleepLevelMap sleepLevelMap) {
    this.sleepLevelMap = sleepLevelMap;
  }

  public void setSleepResultType(LegacySleepResultType sleepResultType) {
    this.sleepResultType = sleepResultType;
  }

  public void setSleepSeconds(long sleepSeconds) {
    this.sleepSeconds = sleepSeconds;
  }

  public void setStartTimestamp(long startTimestamp) {
    this.defaultStartTimestamp = startTimestamp;
  }

  public void setUnmeasurableSeconds(long unmeasurableSeconds) {
    this.unmeasurableSeconds = unmeasurableSeconds;
  }

  @Override
  public String toString() {
    return "SleepResult{mSleepSeconds=" + this.sleepSeconds + ", mLightSleepSeconds=" + this.lightSleepSeconds + ", mDeepSleepSeconds=" + this.deepSleepSeconds + ", mRemSleepSconds=" + this.remSleepSeconds + ", mAwakeSeconds=" + this.awakeSeconds + ", mSleepLevelMap=" + this.sleepLevelMap + ", mSleepAssessment=" + this.sleepAssessment + ", mSleepResultType=" + this.sleepResultType + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads fields in this write order; adding or moving a field on one
    // side only shifts every later value.
    dest.writeLong(this.sleepSeconds);
    dest.writeLong(this.lightSleepSeconds);
    dest.writeLong(this.deepSleepSeconds);
    dest.writeLong(this.remSleepSeconds);
    dest.writeLong(this.awakeSeconds);
    dest.writeLong(this.unmeasurableSeconds);
    // Nested objects are written as Parcelables and read back using their own class loaders.
    dest.writeParcelable(this.sleepLevelMap, flags);
    dest.writeParcelable(this.sleepAssessment, flags);
    // The enum and the two nullable millisecond values go through paired ParcelHelper calls, whose
    // write and read sides must stay matched.
    ParcelHelper.writeEnum(dest, this.sleepResultType);
    dest.writeLong(this.defaultStartTimestamp);
    dest.writeLong(this.defaultEndTimestamp);
    ParcelHelper.writeNullableLong(dest, this.startTimeMillis);
    ParcelHelper.writeNullableLong(dest, this.endTimeMillis);
  }

  public LegacySleepResult() {
  }

  private LegacySleepResult(Parcel in) {
    this.sleepSeconds = in.readLong();
    this.lightSleepSeconds = in.readLong();
    this.deepSleepSeconds = in.readLong();
    this.remSleepSeconds = in.readLong();
    this.awakeSeconds = in.readLong();
    this.unmeasurableSeconds = in.readLong();
    // The nested type's class loader lets readParcelable find that type's CREATOR.
    this.sleepLevelMap = in.readParcelable(SleepLevelMap.class.getClassLoader());
    this.sleepAssessment = in.readParcelable(SleepAssessment.class.getClassLoader());
    this.sleepResultType = ParcelHelper.readEnum(in, LegacySleepResultType.class);
    this.defaultStartTimestamp = in.readLong();
    this.defaultEndTimestamp = in.readLong();
    this.startTimeMillis = ParcelHelper.readNullableLong(in);
    this.endTimeMillis = ParcelHelper.readNullableLong(in);
  }

  /**
   * Android looks up this public static CREATOR by name to rebuild instances from a Parcel.
   */
  public static Parcelable.Creator<LegacySleepResult> CREATOR = new Parcelable.Creator<LegacySleepResult>() {
    @Override
    public LegacySleepResult createFromParcel(Parcel source) {
      return new LegacySleepResult(source);
    }

    @Override
    public LegacySleepResult[] newArray(int size) {
      return new LegacySleepResult[size];
    }
  };

  @Override
  public String getTimezone() {
    return null;
  }
}
