package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Used to retrieve real-time heart rate data from device. To get the data, extract from the
 * real-time data array then use getters.
 */
public final class RealTimeHeartRate implements Parcelable {

    private final RealTimeHeartRateSource mHeartRateSource;
    private final int mCurrentHeartRate;
    private final int mCurrentRestingHeartRate;
    private final int mDailyLowHeartRate;
    private final int mDailyHighHeartRate;
    private final long mLastUpdated;

    /**
     * Used to get source of device heart rate.
     *
     * @return The source of the heart rate
     */
    public RealTimeHeartRateSource getHeartRateSource() {
        return mHeartRateSource;
    }

    /**
     * Used to get current device heart rate in beats per minute.
     *
     * @return Heart rate
     */
    public int getCurrentHeartRate() {
        return mCurrentHeartRate;
    }

    /**
     * Used to get current resting device heart rate in beats per minute.
     *
     * @return Resting heart rate
     */
    public int getCurrentRestingHeartRate() {
        return mCurrentRestingHeartRate;
    }

    /**
     * Used to get the daily low device heart rate in heart beats per minute.
     *
     * @return The daily lowest heart rate
     */
    public int getDailyLowHeartRate() {
        return mDailyLowHeartRate;
    }

    /**
     * Used to get the daily high device heart rate in heart beats per minute.
     *
     * @return The daily highest heart rate
     */
    public int getDailyHighHeartRate() {
        return mDailyHighHeartRate;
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
        // Written with writeParcelable, so it must be read with readParcelable and a class loader.
        dest.writeParcelable(mHeartRateSource, flags);
        dest.writeInt(mCurrentHeartRate);
        dest.writeInt(mCurrentRestingHeartRate);
        dest.writeInt(mDailyLowHeartRate);
        dest.writeInt(mDailyHighHeartRate);
        dest.writeLong(mLastUpdated);
    }

    RealTimeHeartRate(byte[] heartRateData) {
        // The source byte plus four rate bytes need 5 bytes.
        if (heartRateData.length < 5) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer buffer = ByteBuffer.wrap(heartRateData);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // First byte is heart rate source
        byte heartRateSourceByte = buffer.get(0);

        // The byte indexes RealTimeHeartRateSource.values() in declaration order, so reordering
        // that enum changes the mapping. Negative or out-of-range bytes map to NO_SOURCE.
        if (heartRateSourceByte >= 0 && RealTimeHeartRateSource.values().length > (int) heartRateSourceByte) {
            mHeartRateSource = RealTimeHeartRateSource.values()[(int) heartRateSourceByte];
        } else {
            mHeartRateSource = RealTimeHeartRateSource.NO_SOURCE;
        }

        // Bytes 1-4 are the current heart rate, current resting heart rate, low and high heart rate respectively
        int currentHeartRate = 0xFF & buffer.get(1);
        int currentRestingHeartRate = 0xFF & buffer.get(2);
        int lowHeartRate = 0xFF & buffer.get(3);
        int highHeartRate = 0xFF & buffer.get(4);

        // 0xFF marks a missing value and becomes -1. Masking keeps other values unsigned, so 0xC8
        // gives 200.
        mCurrentHeartRate = currentHeartRate == 0xFF ? -1 : currentHeartRate;
        mCurrentRestingHeartRate = currentRestingHeartRate == 0xFF ? -1 : currentRestingHeartRate;
        mDailyLowHeartRate = lowHeartRate == 0xFF ? -1 : lowHeartRate;
        mDailyHighHeartRate = highHeartRate == 0xFF ? -1 : highHeartRate;
        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeHeartRate(Parcel in) {
        mHeartRateSource = in.readParcelable(RealTimeHeartRateSource.class.getClassLoader());
        mCurrentHeartRate = in.readInt();
        mCurrentRestingHeartRate = in.readInt();
        mDailyLowHeartRate = in.readInt();
        mDailyHighHeartRate = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeHeartRate> CREATOR =
            new Creator<RealTimeHeartRate>() {
                @Override
                public RealTimeHeartRate createFromParcel(Parcel in) {
                    return new RealTimeHeartRate(in);
                }

                @Override
                public RealTimeHeartRate[] newArray(int size) {
                    return new RealTimeHeartRate[size];
                }
            };
}
