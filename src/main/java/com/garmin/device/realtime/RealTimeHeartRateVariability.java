package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Used to retrieve real-time heart rate variability data from the device.
 */
public final class RealTimeHeartRateVariability implements Parcelable {
    private final int mHeartRateVariability;
    private final long mLastUpdated;

    /**
     * Used to get the real-time HRV from device.
     *
     * @return Value of HRV
     */
    public int getHeartRateVariability() {
        return mHeartRateVariability;
    }

    /**
     * Used to get the last update time.
     *
     * @return Value of the last updated time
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
        dest.writeInt(mHeartRateVariability);
        dest.writeLong(mLastUpdated);
    }

    /**
     * There is no length check; fewer than 2 bytes gives an empty short view, and get(0) then
     * throws IndexOutOfBoundsException.
     */
    RealTimeHeartRateVariability(byte[] hrvData) {
        ByteBuffer buffer = ByteBuffer.wrap(hrvData);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The first two bytes form a signed little-endian value. For example, 0x10 0x00 gives 16.
        mHeartRateVariability = (int) buffer.asShortBuffer().get(0);
        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeHeartRateVariability(Parcel in) {
        mHeartRateVariability = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeHeartRateVariability> CREATOR =
            new Creator<RealTimeHeartRateVariability>() {
                @Override
                public RealTimeHeartRateVariability createFromParcel(Parcel in) {
                    return new RealTimeHeartRateVariability(in);
                }

                @Override
                public RealTimeHeartRateVariability[] newArray(int size) {
                    return new RealTimeHeartRateVariability[size];
                }
            };
}
