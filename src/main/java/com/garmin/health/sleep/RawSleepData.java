/*
 * Wraps a list of motion intensity samples. The list is taken from one sync record, concatenated
 * in order from several records, or merged from existing RawSleepData objects, and it passes
 * through a Parcel as a typed list.
 */
package com.garmin.health.sleep;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.sync.MotionIntensity;
import com.garmin.health.sync.SyncData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@Deprecated
public final class RawSleepData implements Parcelable {

  private List<MotionIntensity> motionIntensities;

  /**
   * Appends each input's samples in list order into one new list, without sorting or removing
   * duplicates. An input made by the public no-argument constructor holds a null list, and
   * addAll(null) throws NullPointerException.
   */
  public static RawSleepData combineRawSleepData(List<RawSleepData> rawSleepData) {
    List<MotionIntensity> allMotionIntensities = new ArrayList<>();

    Iterator<RawSleepData> it = rawSleepData.iterator();

    while (it.hasNext()) {
      RawSleepData nextRawSleepData = it.next();
      allMotionIntensities.addAll(nextRawSleepData.getMotionIntensities());
    }

    return new RawSleepData(allMotionIntensities);
  }

  public static RawSleepData createRawSleepData(SyncData syncData) {
    // Keeps the list object that getMotionIntensityList returns rather than copying it.
    return new RawSleepData(syncData.getMotionIntensityList());
  }

  /**
   * Same concatenation as combineRawSleepData, but reads each SyncData's motion intensity list; an
   * empty input list yields an empty result.
   */
  public static RawSleepData createRawSleepData(List<SyncData> rawSleepData) {
    List<MotionIntensity> allMotionIntensities = new ArrayList<>();

    Iterator<SyncData> it = rawSleepData.iterator();

    while (it.hasNext()) {
      SyncData nextSyncData = it.next();
      allMotionIntensities.addAll(nextSyncData.getMotionIntensityList());
    }

    return new RawSleepData(allMotionIntensities);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || RawSleepData.class != obj.getClass()) {
      return false;
    }
    RawSleepData target = (RawSleepData) obj;
    return Objects.equals(this.motionIntensities, target.motionIntensities);
  }

  public List<MotionIntensity> getMotionIntensities() {
    return this.motionIntensities;
  }

  @Override
  public int hashCode() {
    return Objects.hash(new Object[]{this.motionIntensities});
  }

  @Override
  public String toString() {
    return "RawSleepData{mMotionIntensities=" + this.motionIntensities + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeTypedList records a null list as null, and createTypedArrayList in the Parcel
    // constructor turns it back into null, so an instance without a list round-trips unchanged.
    dest.writeTypedList(motionIntensities);
  }

  private RawSleepData(List<MotionIntensity> motionIntensities) {
    this.motionIntensities = motionIntensities;
  }

  private RawSleepData(Parcel in) {
    this.motionIntensities = in.createTypedArrayList(MotionIntensity.CREATOR);
  }

  public RawSleepData() {
  }

  public static Parcelable.Creator<RawSleepData> CREATOR = new Parcelable.Creator<RawSleepData>() {
    @Override
    public RawSleepData createFromParcel(Parcel source) {
      return new RawSleepData(source);
    }

    @Override
    public RawSleepData[] newArray(int size) {
      return new RawSleepData[size];
    }
  };
}
