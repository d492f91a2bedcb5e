/*
 * Immutable record of zero crossing data for a device: a timestamp, elapsed time, total energy, a
 * crossing count and an optional deadband. The fields are parcelled in a fixed order. The nullable
 * deadband is written behind a presence flag, so the reading side knows whether a value follows.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;

/**
 * ZeroCrossingLog is a database DTO holding zero crossing data.
 */
@Deprecated
public class ZeroCrossingLog implements Parcelable, Marker {
    private final String macAddress;
    private final long timestamp;
    private final int timeElapsed;
    private final long energyTotal;
    private final int zeroCrossingCount;
    /**
     * Boxed so it can be null; the parcel code below depends on that.
     */
    private final Integer deadband;

    public ZeroCrossingLog(String macAddress, long timestamp, int timeElapsed, long energyTotal, int zeroCrossingCount, Integer deadband) {
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.timeElapsed = timeElapsed;
        this.energyTotal = energyTotal;
        this.zeroCrossingCount = zeroCrossingCount;
        this.deadband = deadband;
    }

    public Integer getDeadband() {
        return deadband;
    }

    public long getEnergyTotal() {
        return energyTotal;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getTimeElapsed() {
        return timeElapsed;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getZeroCrossingCount() {
        return zeroCrossingCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macAddress);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.timeElapsed);
        dest.writeLong(this.energyTotal);
        dest.writeInt(this.zeroCrossingCount);
        // A null deadband is written as a single 0, while a deadband of 7 is written as 1 and then
        // 7. A Parcel has no null int, so the flag marks whether a value follows.
        dest.writeInt(this.deadband == null ? 0 : 1);
        if (this.deadband != null) dest.writeInt(this.deadband);
    }

    protected ZeroCrossingLog(Parcel in) {
        this.macAddress = in.readString();
        this.timestamp = in.readLong();
        this.timeElapsed = in.readInt();
        this.energyTotal = in.readLong();
        this.zeroCrossingCount = in.readInt();
        // The flag is read first, and the next int is read as the deadband only if the flag is
        // greater than 0. Otherwise nothing more is read and deadband stays null.
        this.deadband = (in.readInt() > 0) ? in.readInt() : null;
    }

    public static final Parcelable.Creator<ZeroCrossingLog> CREATOR = new Parcelable.Creator<ZeroCrossingLog>() {
        @Override
        public ZeroCrossingLog createFromParcel(Parcel source) {
            return new ZeroCrossingLog(source);
        }

        @Override
        public ZeroCrossingLog[] newArray(int size) {
            return new ZeroCrossingLog[size];
        }
    };
}
