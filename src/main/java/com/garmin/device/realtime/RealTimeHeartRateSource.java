/*
 * Makes the heart rate source enum parcelable by writing the constant's name and reading it back
 * with valueOf, so the parcel form depends on the name, not the ordinal. NO_SOURCE is the only
 * constant, so any other name that is read back makes valueOf throw IllegalArgumentException.
 */
package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a real-time heart rate comes from; the first byte of the packet indexes these constants.
 * Only NO_SOURCE is named by the code.
 */
public enum RealTimeHeartRateSource implements Parcelable {
    NO_SOURCE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Parcelable.Creator<RealTimeHeartRateSource> CREATOR =
            new Parcelable.Creator<RealTimeHeartRateSource>() {
                @Override
                public RealTimeHeartRateSource createFromParcel(Parcel source) {
                    return RealTimeHeartRateSource.valueOf(source.readString());
                }

                @Override
                public RealTimeHeartRateSource[] newArray(int size) {
                    return new RealTimeHeartRateSource[size];
                }
            };
}
