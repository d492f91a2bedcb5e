/*
 * Holds one span of sleep as mutable start and end seconds, gives a duration that never goes
 * negative, and carries the span through a Parcel as two longs in start, end order.
 */
package com.garmin.health.sleep;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Deprecated
public final class SleepInterval implements Parcelable {

  /**
   * The JSON names are startSeconds and endSeconds, plural, which differ from the field names.
   */
  @SerializedName("startSeconds")
  private long startSecond;
  @SerializedName("endSeconds")
  private long endSecond;



  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj != null && SleepInterval.class == obj.getClass()) {
      SleepInterval target = (SleepInterval) obj;
      return this.startSecond == target.startSecond && this.endSecond == target.endSecond;
    } else {
      return false;
    }
  }

  public long getDuration() {
    // Subtracts start from end and clamps anything at or below zero: start 100 and end 160 give
    // 60, while start 160 and end 100 give 0, as does an empty span.
    long dur = this.endSecond - this.startSecond;
    return dur <= 0L ? 0L : dur;
  }

  public long getEndSecond() {
    return this.endSecond;
  }

  public long getStartSecond() {
    return this.startSecond;
  }

  @Override
  public int hashCode() {
    return Objects.hash(new Object[]{this.startSecond, this.endSecond});
  }

  public void setEndSecond(long endSecond) {
    this.endSecond = endSecond;
  }

  public void setStartSecond(long startSecond) {
    this.startSecond = startSecond;
  }

  @Override
  public String toString() {
    return "SleepInterval{startSecond=" + this.startSecond + ", endSecond=" + this.endSecond + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Start is written first and read first by the private Parcel constructor; swapping the order
    // on one side reverses every interval.
    dest.writeLong(this.startSecond);
    dest.writeLong(this.endSecond);
  }

  public SleepInterval() {
  }

  private SleepInterval(Parcel in) {
    this.startSecond = in.readLong();
    this.endSecond = in.readLong();
  }

  public static final Parcelable.Creator<SleepInterval> CREATOR = new Parcelable.Creator<SleepInterval>() {
    @Override
    public SleepInterval createFromParcel(Parcel source) {
      return new SleepInterval(source);
    }

    @Override
    public SleepInterval[] newArray(int size) {
      return new SleepInterval[size];
    }
  };
}
