/*
 * Immutable record of one stress score for a device at a timestamp. writeToParcel and the
 * protected Parcel constructor move the fields through a Parcel in the same fixed order, and
 * CREATOR uses that constructor.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;

/**
 * StressLog is a database DTO representing stress value at a given time.
 */
@Deprecated
public class StressLog implements Parcelable, Marker {

    private final String macAddress;
    private final long timestamp;
    private final int stressScore;

    public StressLog(String macAddress, long timestamp, int stressScore) {
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.stressScore = stressScore;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getStressScore() {
        return stressScore;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order string, long, int must match the reads in the Parcel constructor.
        dest.writeString(this.macAddress);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.stressScore);
    }

    protected StressLog(Parcel in) {
        this.macAddress = in.readString();
        this.timestamp = in.readLong();
        this.stressScore = in.readInt();
    }

    public static final Parcelable.Creator<StressLog> CREATOR = new Parcelable.Creator<StressLog>() {
        @Override
        public StressLog createFromParcel(Parcel source) {
            return new StressLog(source);
        }

        @Override
        public StressLog[] newArray(int size) {
            return new StressLog[size];
        }
    };
}
