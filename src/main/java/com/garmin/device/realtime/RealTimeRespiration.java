package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Information on the current respiration rate of the user.
 */
public final class RealTimeRespiration implements Parcelable {

    /**
     * Respiration value that indicates generic invalid.
     */
    public static final int INVALID_GENERIC = 255;
    /**
     * Respiration value that indicates large motion invalid.
     */
    public static final int INVALID_LARGE_MOTION = 254;
    /**
     * Respiration value that indicates off wrist invalid.
     */
    public static final int INVALID_OFF_WRIST = 253;

    public long getLastUpdated() {
        return mLastUpdated;
    }

    public int getRespirationRate() {
        return mRespirationRate;
    }

    /**
     * Whether or not this reading has a valid value given it's value.
     */
    public boolean isValid() {
        // The INVALID_* codes 253, 254 and 255 report false; any lower value is treated as a rate.
        return mRespirationRate < INVALID_OFF_WRIST;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The write order must match the Parcel constructor.
        dest.writeInt(mRespirationRate);
        dest.writeLong(mLastUpdated);
    }

    RealTimeRespiration(byte[] data) {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Only the first byte is read, unsigned. An empty array throws IndexOutOfBoundsException.
        mRespirationRate = byteBuffer.get(0) & 0xFF;

        // This is the time of parsing, not a time from the device.
        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeRespiration(Parcel in) {
        mRespirationRate = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeRespiration> CREATOR = new Creator<RealTimeRespiration>() {
        @Override
        public RealTimeRespiration createFromParcel(Parcel in) {
            return new RealTimeRespiration(in);
        }

        @Override
        public RealTimeRespiration[] newArray(int size) {
            return new RealTimeRespiration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private final int mRespirationRate;
    private final long mLastUpdated;
}
