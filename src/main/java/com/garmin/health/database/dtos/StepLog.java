/*
 * Immutable record of a step count for a device over a span that begins at startTimestamp and
 * lasts duration. It also carries a running totalSteps value. getEndTimestamp adds the duration to
 * the start. The fields are parcelled in a fixed order that the protected Parcel constructor reads
 * back.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;

/**
 * StepLog is a database DTO representing a step count at a given time.
 */
@Deprecated
public class StepLog implements Parcelable, Marker {
    private final String macAddress;
    private final long startTimestamp;
    private final long stepCount;
    private final long totalSteps;
    private final int duration;

    public StepLog(String macAddress, long startTimestamp, long stepCount, long totalSteps, int duration) {
        this.macAddress = macAddress;
        this.startTimestamp = startTimestamp;
        this.stepCount = stepCount;
        this.totalSteps = totalSteps;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * End time is the start time plus duration with no unit conversion, so both must use the same
     * unit. For example, a start of 1000 and a duration of 60 give 1060.
     */
    public long getEndTimestamp() {
        return startTimestamp + getDuration();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getStepCount() {
        return stepCount;
    }

    public long getTotalSteps() {
        return totalSteps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly, because Parcel values are
        // read back by position.
        dest.writeString(this.macAddress);
        dest.writeLong(this.startTimestamp);
        dest.writeLong(this.stepCount);
        dest.writeLong(this.totalSteps);
        dest.writeInt(this.duration);
    }

    protected StepLog(Parcel in) {
        this.macAddress = in.readString();
        this.startTimestamp = in.readLong();
        this.stepCount = in.readLong();
        this.totalSteps = in.readLong();
        this.duration = in.readInt();
    }

    public static final Parcelable.Creator<StepLog> CREATOR = new Parcelable.Creator<StepLog>() {
        @Override
        public StepLog createFromParcel(Parcel source) {
            return new StepLog(source);
        }

        @Override
        public StepLog[] newArray(int size) {
            return new StepLog[size];
        }
    };
}
