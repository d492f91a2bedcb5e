package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Representation of the body battery for the wearable.
 */
public final class RealTimeBodyBattery implements Parcelable {
    // INVALID = 0x7F = 127 in bytes
    public static final int INVALID = 127;

    private final int mBodyBatteryLevel;
    private final long mLastUpdated;

    /**
     * Returns {@code true}, if the body battery characteristic parsed out from the characteristic
     * contained valid bytes.
     *
     * @return {@code true} if the body battery is valid
     */
    public boolean isValid() {
        // A signed byte reads as -128..127, so only exactly 127 fails this test.
        return mBodyBatteryLevel < INVALID;
    }

    /**
     * The value of body battery of the user.
     *
     * @return the value of body battery, INVALID if the data is invalid.
     */
    public int getBodyBatteryLevel() {
        return mBodyBatteryLevel;
    }

    /**
     * Returns the timestamp in milliseconds for when the body battery data was parsed.
     *
     * @return Time since January 1, 1970, UTC
     */
    public long getLastUpdated() {
        return mLastUpdated;
    }

    // Parcelable implementation.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBodyBatteryLevel);
        dest.writeLong(mLastUpdated);
    }

    /**
     * There is no length check; an empty array throws IndexOutOfBoundsException at get(0).
     */
    RealTimeBodyBattery(byte[] bodyBatteryData) {
        ByteBuffer buffer = ByteBuffer.wrap(bodyBatteryData);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Byte order does not affect a single byte. The byte is sign-extended, so 0x80..0xFF
        // become negative.
        mBodyBatteryLevel = (int) buffer.get(0);
        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeBodyBattery(Parcel in) {
        mBodyBatteryLevel = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeBodyBattery> CREATOR =
            new Creator<RealTimeBodyBattery>() {
                @Override
                public RealTimeBodyBattery createFromParcel(Parcel in) {
                    return new RealTimeBodyBattery(in);
                }

                @Override
                public RealTimeBodyBattery[] newArray(int size) {
                    return new RealTimeBodyBattery[size];
                }
            };
}
