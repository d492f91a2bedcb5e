/*
 * Marks a point in sleep blood-oxygen monitoring and records whether it is a beginning. Its
 * timestamp is converted from device seconds to Unix seconds on construction. It parcels the
 * base-class data, then the flag, then the timestamp, and the Parcel constructor reads them back
 * in that order.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;

import java.util.concurrent.TimeUnit;

public class SPO2Event extends SPO2Data implements Parcelable {

    /**
     * True when the event marks a beginning, as given by the caller.
     */
    private boolean sleepBeginning;
    private long timestamp;

    public SPO2Event(Parcel in) {
        super(in);
        // Uses ParcelHelper for the boolean, to match the ParcelHelper.writeBoolean call in
        // writeToParcel.
        sleepBeginning = ParcelHelper.readBoolean(in);
        timestamp = in.readLong();
    }

    /**
     * The timestamp argument is raw device seconds, e.g. 100 is stored as 631065700.
     */
    public SPO2Event(long timestamp, boolean sleepBeginning) {
        super();
        this.timestamp = convertGarminEpochToUnixEpoch(timestamp, TimeUnit.SECONDS, TimeUnit.SECONDS);
        this.sleepBeginning = sleepBeginning;
    }

    private static final long garminEpochOffset = 631065600L;

    public static long convertGarminEpochToUnixEpoch(long timestamp, TimeUnit timestampUnit, TimeUnit outputUnit) {
        return outputUnit.convert(
                timestampUnit.toSeconds(timestamp) + garminEpochOffset,
                TimeUnit.SECONDS);
    }

    @Override
    public int describeContents() {
        // Defers to the base class result.
        return super.describeContents();
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base-class fields go first so the Parcel constructor's super(in) can read them
        // before the flag and timestamp.
        super.writeToParcel(dest, flags);
        ParcelHelper.writeBoolean(dest, sleepBeginning);
        dest.writeLong(timestamp);
    }

    public static final Parcelable.Creator<SPO2Event> CREATOR =
            new Parcelable.Creator<SPO2Event>() {
                @Override
                public SPO2Event createFromParcel(Parcel source) {
                    return new SPO2Event(source);
                }

                @Override
                public SPO2Event[] newArray(int size) {
                    return new SPO2Event[size];
                }
            };
}
