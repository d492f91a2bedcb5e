/*
 * Holds a battery status code and voltage, taken from an activity message or given directly, and
 * parcels them after the fields AbstractSyncData writes. Its size estimate is fixed: the static
 * block writes sample values into a pooled Parcel once at class load and keeps that byte count.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ActivityMessage;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

/**
 * Data about the battery level of the connected device.
 */
public final class BatteryLevel extends AbstractSyncData implements Parcelable {

  /** Invalid value. */
  public static final int INVALID = -1;

  /**
   * Leaves both fields at 0, and a status of 0 equals BatteryStatus.NEW.
   */
  public BatteryLevel() {
  }

  public BatteryLevel(ActivityMessage batteryMesg) {
    // The status is narrowed to short before widening back to int.
    this.batteryStatus = batteryMesg.getBatteryStatus().shortValue();
    this.batteryVoltage = batteryMesg.getBatteryVoltage();
  }

  public BatteryLevel(int batteryStatus, float batteryVoltage) {
    this.batteryStatus = batteryStatus;
    this.batteryVoltage = batteryVoltage;
  }

  public static final Creator<BatteryLevel> CREATOR = new Creator<BatteryLevel>() {
    @Override
    public BatteryLevel createFromParcel(Parcel source) {
      return new BatteryLevel(source);
    }

    @Override
    public BatteryLevel[] newArray(int size) {
      return new BatteryLevel[size];
    }
  };

  @SerializedName("batteryStatus")
  private int batteryStatus;

  @SerializedName("batteryVoltage")
  private float batteryVoltage;

  static final long BASE_SIZE;

  static {
    Parcel dummy = Parcel.obtain();
    writeSampleData(dummy);
    BASE_SIZE = baseSize() + dummy.dataSize();
    dummy.recycle();
  }

  /**
   * Must write the same types in the same order as writeToParcel (superclass placeholder, int,
   * float), otherwise BASE_SIZE no longer matches real parcels.
   */
  private static void writeSampleData(Parcel dummy) {
    writeSizePlaceholder(dummy);
    dummy.writeInt(1); // batteryStatus
    dummy.writeFloat(INVALID);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return "BatteryLevel{"
        + "batteryStatus="
        + batteryStatus
        + ", batteryVoltage="
        + batteryVoltage
        + '}';
  }

  /**
   * Get a high-level metric reporting on the remaining battery power of the device.
   */
  public @BatteryStatus int getBatteryStatus() {
    return batteryStatus;
  }

  /**
   * Battery voltage
   */
  public float getBatteryVoltage() {
    return batteryVoltage;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.batteryStatus);
    dest.writeFloat(this.batteryVoltage);
  }

  /**
   * Reads in exactly the order writeToParcel writes.
   */
  protected BatteryLevel(Parcel in) {
    super(in);
    this.batteryStatus = in.readInt();
    this.batteryVoltage = in.readFloat();
  }

  /**
   * There are no nested variable-size values, so nothing is added to the measured sample size.
   */
  private static long baseSize() {
    long size = 0;
    return size;
  }

  /**
   * Both fields are fixed width, so every instance reports the same estimate.
   */
  public long estimateSize() {
    return BASE_SIZE;
  }
}
