/*
 * Groups sleep intervals into four lists, awake, light, deep and REM, each readable and settable
 * as is, and sends them through a Parcel as four typed lists in that order. Equality and hashing
 * compare the lists element by element, so two maps match only when each list holds equal
 * intervals in the same order.
 */
package com.garmin.health.sleep;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

@Deprecated
public class SleepLevelMap implements Parcelable {

  @SerializedName("awake")
  private List<SleepInterval> awake;
  /**
   * The JSON keys are the short names awake, light, deep and rem.
   */
  @SerializedName("light")
  private List<SleepInterval> lightSleep;
  @SerializedName("deep")
  private List<SleepInterval> deepSleep;
  @SerializedName("rem")
  private List<SleepInterval> remSleep;


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj != null && getClass() == obj.getClass()) {
      SleepLevelMap target = (SleepLevelMap) obj;
      return Objects.equals(this.awake, target.awake) && Objects.equals(this.lightSleep, target.lightSleep) && Objects.equals(this.deepSleep, target.deepSleep) && Objects.equals(
          this.remSleep, target.remSleep);
    } else {
      return false;
    }
  }

  /**
   * Returns the held list itself, so a caller that changes it changes this map; the value is null
   * until set or filled in from JSON or a Parcel.
   */
  public List<SleepInterval> getAwake() {
    return this.awake;
  }

  public List<SleepInterval> getDeepSleep() {
    return this.deepSleep;
  }

  public List<SleepInterval> getLightSleep() {
    return this.lightSleep;
  }

  public List<SleepInterval> getRemSleep() {
    return this.remSleep;
  }

  @Override
  public int hashCode() {
    return Objects.hash(new Object[]{this.awake, this.lightSleep, this.deepSleep, this.remSleep});
  }

  /**
   * Stores the given list without copying it.
   */
  public void setAwake(List<SleepInterval> awake) {
    this.awake = awake;
  }

  public void setDeepSleep(List<SleepInterval> deepSleep) {
    this.deepSleep = deepSleep;
  }

  public void setLightSleep(List<SleepInterval> lightSleep) {
    this.lightSleep = lightSleep;
  }

  public void setRemSleep(List<SleepInterval> remSleep) {
    this.remSleep = remSleep;
  }

  @Override
  public String toString() {
    return "SleepResult{mAwake=" + this.awake + ", mLightSleep=" + this.lightSleep + ", mDeepSleep=" + this.deepSleep + ", mRemSleep=" + this.remSleep + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads the four lists back in this order using SleepInterval.CREATOR;
    // a null list is written as null and comes back null, while an empty list comes back empty.
    dest.writeTypedList(this.awake);
    dest.writeTypedList(this.lightSleep);
    dest.writeTypedList(this.deepSleep);
    dest.writeTypedList(this.remSleep);
  }

  public SleepLevelMap() {
  }

  private SleepLevelMap(Parcel in) {
    this.awake = in.createTypedArrayList(SleepInterval.CREATOR);
    this.lightSleep = in.createTypedArrayList(SleepInterval.CREATOR);
    this.deepSleep = in.createTypedArrayList(SleepInterval.CREATOR);
    this.remSleep = in.createTypedArrayList(SleepInterval.CREATOR);
  }

  public static Parcelable.Creator<SleepLevelMap> CREATOR = new Parcelable.Creator<SleepLevelMap>() {
    @Override
    public SleepLevelMap createFromParcel(Parcel source) {
      return new SleepLevelMap(source);
    }

    @Override
    public SleepLevelMap[] newArray(int size) {
      return new SleepLevelMap[size];
    }
  };
}
