/*
 * Holds a device's resting heart rate and its current-day value, together with a Unix-epoch
 * timestamp in seconds, and moves them between processes as a Parcelable. The constructor that
 * takes a device message turns each missing field into 0, so a zero here can mean "not reported".
 * A static initializer writes placeholder values in writeToParcel's layout once to fix the size
 * that estimateSize returns. The Parcel constructor reads the same three fields in the same order.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.RecordEvent;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/** Resting heart rate. */
public final class RestingHeartRate extends AbstractSyncData implements Parcelable {

    /**
     * Fixed per-class size estimate. No field is optional, so every instance parcels to this same
     * layout.
     */
    static final long baseSize;

    static {
        Parcel p = Parcel.obtain();
        writeSampleData(p);
        baseSize = p.dataSize() + extraSize();
        p.recycle();
    }

    /**
     * Mirrors writeToParcel: the base size slot, a long for the timestamp, then one int for each
     * heart rate.
     */
    private static void writeSampleData(Parcel p) {
        AbstractSyncData.writeSizePlaceholder(p);

        p.writeLong(1);
        p.writeInt(1);
        p.writeInt(1);

    }

    private static long extraSize() {
        return 0;
    }

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("restingHeartRate")
    private int restingHeartRate;

    @SerializedName("currentDayRHR")
    private int currentDayRestingHeartRate;

    public RestingHeartRate(RecordEvent monitoringHrDataMesg) {
        // Both rates pass through shortValue() before widening to int. A null field becomes 0
        // instead of staying null.
        restingHeartRate = monitoringHrDataMesg.getRestingHeartRate() != null ? (int) monitoringHrDataMesg.getRestingHeartRate().shortValue() : 0;
        currentDayRestingHeartRate = monitoringHrDataMesg.getCurrentDayRestingHeartRate() != null ? (int) monitoringHrDataMesg.getCurrentDayRestingHeartRate().shortValue() : 0;
        // The timestamp stays in seconds, e.g. a raw 100 becomes 631065700. A missing timestamp
        // becomes 0, not the offset alone.
        timestamp = (monitoringHrDataMesg.getTimestamp() != null)
                ? convertGarminEpochToUnixEpoch(monitoringHrDataMesg.getTimestamp().longValue(), TimeUnit.SECONDS, TimeUnit.SECONDS)
                : 0;
    }

    public long estimateSize() {
        return baseSize;
    }

    private static final long garminEpochOffset = 631065600L;

    /**
     * Converts the input to whole seconds, adds the offset and converts to outputUnit. With
     * SECONDS in and out, as the constructor uses it, this is a plain addition.
     */
    public static long convertGarminEpochToUnixEpoch(long timestamp, TimeUnit timestampUnit, TimeUnit outputUnit) {
        return outputUnit.convert(
                timestampUnit.toSeconds(timestamp) + garminEpochOffset,
                TimeUnit.SECONDS);
    }

    /**
     * Reads in writeToParcel's order after the base class has consumed its own fields. Changing
     * one side without the other misreads every later value.
     */
    protected RestingHeartRate(Parcel in) {
        super(in);
        timestamp = in.readLong();
        restingHeartRate = in.readInt();
        currentDayRestingHeartRate = in.readInt();
    }

    /** RestingHeartRate constructor. */
    public RestingHeartRate() {
        // Leaves the timestamp and both rates at 0.
        super();
    }

    /**
     * Gets the timestamp when this point was recorded.
     *
     * @return The timestamp in unix epoch time
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Gets current resting heart rate
     *
     * @return The RHR
     */
    public int getRestingHeartRate() {
        return restingHeartRate;
    }

    /**
     * Gets the RHR for the current day.
     *
     * @return The RHR for the current day
     */
    public int getCurrentDayRestingHeartRate() {
        return currentDayRestingHeartRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RestingHeartRate{" + "timestamp=" + timestamp + ", restingHeartRate=" + restingHeartRate + ", currentDayRestingHeartRate=" + currentDayRestingHeartRate + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);
        dest.writeInt(restingHeartRate);
        dest.writeInt(currentDayRestingHeartRate);
    }

    public static final Parcelable.Creator<RestingHeartRate> CREATOR =
            new Parcelable.Creator<RestingHeartRate>() {
                @Override
                public RestingHeartRate createFromParcel(Parcel source) {
                    return new RestingHeartRate(source);
                }

                @Override
                public RestingHeartRate[] newArray(int size) {
                    return new RestingHeartRate[size];
                }
            };
}
