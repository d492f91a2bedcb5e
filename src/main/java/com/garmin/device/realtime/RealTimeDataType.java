package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Supported real-time data types. Represents the various data types that are sent on the real-time
 * BLE service.
 */
public enum RealTimeDataType implements Parcelable {
    STEPS,
    HEART_RATE_VARIABILITY,
    CALORIES,
    ASCENT,
    INTENSITY_MINUTES,
    HEART_RATE,
    STRESS,
    ACCELEROMETER,
    SPO2,                       // Oxygen saturation in the blood
    RESPIRATION,                // Breathing rate
    BODY_BATTERY;

    // Parcelable implementation.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written by name, so reordering constants keeps old parcels readable, but renaming a
        // constant does not.
        dest.writeString(name());
    }

    public static final Parcelable.Creator<RealTimeDataType> CREATOR =
            new Parcelable.Creator<RealTimeDataType>() {

                @Override
                public RealTimeDataType createFromParcel(Parcel source) {
                    // valueOf throws IllegalArgumentException for an unknown name and
                    // NullPointerException for null.
                    return RealTimeDataType.valueOf(source.readString());
                }

                @Override
                public RealTimeDataType[] newArray(int size) {
                    return new RealTimeDataType[size];
                }
            };
}
