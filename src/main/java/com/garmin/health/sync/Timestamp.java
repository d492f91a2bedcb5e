package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * Container for a timestamp
 *
 * <p>This class contains an epoch timestamp value in the Unix epoch format. Instances of this class
 * can be converted from/to Garmin epoch format values.
 *
 * <p>Timestamps represent the start and end time of an event (e.g., activities, wellness data).
 * Timestamps typically contain the following:
 *
 * <ul>
 *   <li><code>begin_timestamp</code>: The start time of the event in UNIX epoch time represented in seconds
 *   <li><code>end_timestamp</code>: The end time of the event in UNIX epoch time represented in seconds
 * </ul>
 */
public class Timestamp implements Parcelable {

  /** Offset between Garmin epoch (December 31, 1989) and UNIX epoch (January 1, 1970) */
  private static final long garminEpochOffset = 631065600;

  /**
   * Convert a timestamp from Garmin epoch to Unix epoch
   *
   * @param timestamp Garmin epoch
   * @param inputUnit Unit of the given timestamp
   * @param desiredUnit Unit of the desired timestamp
   * @return Timestamp represented in desired unit
   */
  public static long convertGarminEpochToUnixEpoch(
      long timestamp, TimeUnit inputUnit, TimeUnit desiredUnit) {
    // The input is cut to whole seconds before the offset is added, so sub-second parts are lost.
    // For example, 1500 ms in and ms out gives (1 + 631065600) * 1000.
    return desiredUnit.convert(
        inputUnit.toSeconds(timestamp) + garminEpochOffset, TimeUnit.SECONDS);
  }

  /**
   * Convert a timestamp from Unix epoch to Garmin epoch
   *
   * @param timestamp Unix epoch
   * @param inputUnit Unit of the given timestamp
   * @param desiredUnit Unit of the desired timestamp
   * @return Timestamp represented in desired unit
   */
  public static long convertUnixEpochToGarminEpoch(
      long timestamp, TimeUnit inputUnit, TimeUnit desiredUnit) {
    // Same truncation to seconds. Unix times before the Garmin epoch give negative results.
    return desiredUnit.convert(
        inputUnit.toSeconds(timestamp) - garminEpochOffset, TimeUnit.SECONDS);
  }

  /** Start time of the event in Unix epoch time represented in seconds */
  @SerializedName("begin_timestamp")
  private long beginTimestampUnix;
  /** End time of the event in Unix epoch time represented in seconds */
  @SerializedName("end_timestamp")
  private long endTimestampUnix;

  public Timestamp() {}

  /**
   * Both values are Garmin epoch seconds. The end is rounded up to a full minute; the begin is
   * rounded up too when it is not before the end.
   */
  public Timestamp(long beginTimestampGarmin, long endTimestampGarmin) {
    // Example: begin 125 and end 100 become begin 180 and end 120. Begin 125 and end 200 become
    // begin 125 and end 240.
    if (endTimestampGarmin <= beginTimestampGarmin && beginTimestampGarmin % 60 != 0) {
      beginTimestampGarmin += 60 - beginTimestampGarmin % 60;
    }

    if (endTimestampGarmin % 60 != 0) {
      endTimestampGarmin = endTimestampGarmin + (60 - endTimestampGarmin % 60);
    }

    beginTimestampUnix =
        convertGarminEpochToUnixEpoch(beginTimestampGarmin, TimeUnit.SECONDS, TimeUnit.SECONDS);
    endTimestampUnix =
        convertGarminEpochToUnixEpoch(endTimestampGarmin, TimeUnit.SECONDS, TimeUnit.SECONDS);
  }

  /**
   * Reads the two longs in the order writeToParcel writes them.
   */
  protected Timestamp(Parcel in) {
    beginTimestampUnix = in.readLong();
    endTimestampUnix = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(beginTimestampUnix);
    dest.writeLong(endTimestampUnix);
  }

  public static final Creator<Timestamp> CREATOR =
      new Creator<Timestamp>() {
        @Override
        public Timestamp createFromParcel(Parcel in) {
          return new Timestamp(in);
        }

        @Override
        public Timestamp[] newArray(int size) {
          return new Timestamp[size];
        }
      };

  /** Get the start time of the event in Garmin epoch represented as seconds */
  public long getBeginTimestampGarmin() {
    return convertUnixEpochToGarminEpoch(beginTimestampUnix, TimeUnit.SECONDS, TimeUnit.SECONDS);
  }

  /** Get the end time of the event in Garmin epoch represented as seconds */
  public long getEndTimestampGarmin() {
    return convertUnixEpochToGarminEpoch(endTimestampUnix, TimeUnit.SECONDS, TimeUnit.SECONDS);
  }

  /** Get the start time of the event in Unix epoch represented as seconds */
  public long getBeginTimestampSeconds() {
    return beginTimestampUnix;
  }

  /** Get the end time of the event in Unix epoch represented as seconds */
  public long getEndTimestampSeconds() {
    return endTimestampUnix;
  }

  /**
   * Compute the duration in seconds from begin time to end time
   *
   * @return Duration in seconds
   */
  public long getDuration() {
    // No ordering check is made, so this is negative when end is before begin, as in the 180/120
    // constructor example.
    return endTimestampUnix - beginTimestampUnix;
  }

  /**
   * Set the start time of the event in Unix epoch time represented in seconds
   *
   * @param beginTimestamp Start time in Unix epoch seconds
   */
  public void setBeginTimestamp(long beginTimestamp) {
    beginTimestampUnix = beginTimestamp;
  }

  /**
   * Set the end time of the event in Unix epoch time represented in seconds
   *
   * @param endTimestamp End time in Unix epoch seconds
   */
  public void setEndTimestamp(long endTimestamp) {
    endTimestampUnix = endTimestamp;
  }

  /**
   * Does timestamp include the given Garmin timestamp?
   *
   * @param timestampGarmin Timestamp in Garmin epoch time represented in seconds
   * @return <code>true</code> if the given timestamp is within [begin of timestamp, end of
   *     timestamp), otherwise <code>false</code>
   */
  public boolean includesTimestampGarmin(long timestampGarmin) {
    // The Garmin value is cut to whole seconds and shifted by the epoch offset before the
    // half-open range test.
    return includesTimestamp(
        convertGarminEpochToUnixEpoch(timestampGarmin, TimeUnit.SECONDS, TimeUnit.SECONDS));
  }

  /**
   * Does the timestamp include the given Unix epoch time stamp?
   *
   * @param timestamp Timestamp in Unix epoch time represented in seconds
   * @return <code>true</code> if the given timestamp is within [begin of timestamp, end of
   *     timestamp), otherwise <code>false</code>
   */
  public boolean includesTimestamp(long timestamp) {
    // Half-open range: the end second is excluded, and a zero-length timestamp includes nothing.
    return timestamp >= beginTimestampUnix && timestamp < endTimestampUnix;
  }

  @Override
  public String toString() {
    return "\nTimestamp {"
        + "mBeginTimestampUnixSeconds="
        + beginTimestampUnix
        + ", mEndTimestampUnixSeconds="
        + endTimestampUnix
        + "}\n";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Timestamp timestamp = (Timestamp) o;

    if (beginTimestampUnix != timestamp.beginTimestampUnix) return false;
    return endTimestampUnix == timestamp.endTimestampUnix;
  }

  @Override
  public int hashCode() {
    // Folds each long's high and low halves as Long.hashCode does. Both fields are the ones equals
    // compares, so equal timestamps hash equally.
    return 31 * (int) (beginTimestampUnix ^ (beginTimestampUnix >>> 32))
        + (int) (endTimestampUnix ^ (endTimestampUnix >>> 32));
  }

  /**
   * Only used to measure parcel size. The two values are written as fixed-width longs, so their
   * size does not depend on the values.
   */
  private static Timestamp createSample() {
    return new Timestamp(1, 1);
  }

  static final long baseSize;

  static {
    // Measured from a real parcel: two longs of 8 bytes each, 16 bytes. Every instance reports
    // this same size.
    Parcel sampleParcel = Parcel.obtain();
    Timestamp sample = createSample();
    sample.writeToParcel(sampleParcel, 0);
    baseSize = sampleParcel.dataSize();
    sampleParcel.recycle();
  }

  public long estimateSize() {
    return baseSize;
  }
}
