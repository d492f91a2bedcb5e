/*
 * Holds one VO2Max reading: a Unix-seconds timestamp, the VO2Max value and a fitness age, filled
 * from a MaxMetDataMessage or read back from a Parcel. writeToParcel and the Parcel constructor
 * share a field order after the AbstractSyncData fields. writeDefaults repeats that layout so
 * baseSize can be measured once, and estimateSize returns that constant for every instance.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.GarminEpochTime;
import com.garmin.health.MaxMetDataMessage;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/** VO2Max reading (VO2Max level) */
public final class VO2Max extends AbstractSyncData implements Parcelable, Comparable<VO2Max> {

  @SerializedName("timestamp")
  private long timestamp;

  @SerializedName("vo2maxValue")
  private float vo2MaxValue;

  @SerializedName("fitnessAge")
  private int fitnessAge;

  public VO2Max(MaxMetDataMessage maxMetData) {
    super();
    // The message's FIT-epoch seconds are stored as Unix seconds, as the other readings are.
    this.timestamp = GarminEpochTime.toUnixTime(maxMetData.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS);
    // A missing VO2Max in the message is stored as 0.
    this.vo2MaxValue =
        maxMetData.getVO2Max() == null ? 0 : maxMetData.getVO2Max().floatValue();
    // A missing fitness age becomes 0; otherwise byteValue keeps only the low eight bits as a
    // signed value, so 200 would be stored as -56.
    this.fitnessAge =
        maxMetData.getFitnessAge() == null ? 0 : (int) maxMetData.getFitnessAge().byteValue();
  }

  /**
   * Leaves all three fields at zero.
   */
  public VO2Max() {}

  /**
   * Get the timestamp
   *
   * @return Timestamp
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Get the VO2Max level
   *
   * @return VO2Max level
   */
  public float getVO2MaxValue() {
    return vo2MaxValue;
  }

  /**
   * Get the Fitness Age
   *
   * @return Fitness age
   */
  public int getFitnessAge() {
    return fitnessAge;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("VO2Max")
        .append("{mTimestamp=")
        .append(timestamp)
        .append(", mVO2MaxValue=")
        .append(vo2MaxValue)
        .append(", mFitnessAge=")
        .append(fitnessAge)
        .append('}');
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The superclass writes its own fields first, and the Parcel constructor calls super(in) first
    // to match.
    super.writeToParcel(dest, flags);
    dest.writeLong(timestamp);
    dest.writeFloat(vo2MaxValue);
    dest.writeInt(fitnessAge);
  }

  public static final Creator<VO2Max> CREATOR =
      new Creator<VO2Max>() {
        @Override
        public VO2Max createFromParcel(Parcel in) {
          return new VO2Max(in);
        }

        @Override
        public VO2Max[] newArray(int size) {
          return new VO2Max[size];
        }
      };

  @Override
  public int compareTo(VO2Max vo2Max) {
    // Readings are ordered by VO2Max value, so values less than 1 apart still compare as unequal.
    // For example, 45.7 vs 45.2 gives a positive result.
    return Float.compare(vo2MaxValue, vo2Max.vo2MaxValue);
  }

  /**
   * Writes the same sequence as writeToParcel, starting with AbstractSyncData's size placeholder;
   * the long, float and int take a fixed number of bytes whatever their value.
   */
  private static void writeDefaults(Parcel dest) {
    AbstractSyncData.writeSizePlaceholder(dest);
    dest.writeLong(1);
    dest.writeFloat(-1);
    dest.writeInt(1);
  }

  /**
   * Also read by SyncData to account for its single VO2Max field.
   */
  static final long baseSize = computeExtraSize();

  private static long computeExtraSize() {
    Parcel sampleParcel = Parcel.obtain();
    writeDefaults(sampleParcel);
    long size = 0;
    size += sampleParcel.dataSize();
    sampleParcel.recycle();
    return size;
  }

  protected VO2Max(Parcel in) {
    super(in);
    timestamp = in.readLong();
    vo2MaxValue = in.readFloat();
    fitnessAge = in.readInt();
  }

  public long estimateSize() {
    return baseSize;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
