package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Used to retrieve calorie data from the device.
 */
public final class RealTimeCalories implements Parcelable {

    private final int mCurrentTotalCalories;
    private final int mCurrentActiveCalories;
    private final long mLastUpdated;

    /**
     * Used to get the number of calories burnt currently from active exercise.
     * @return The number of calories burnt from active exercise, -1 if not available
     */
    public int getCurrentActiveCalories() {
        return mCurrentActiveCalories;
    }

    /**
     * Used to get the number of calories burnt currently from being at rest.
     * @return The amount of resting calories burnt
     */
    public int getCurrentRestingCalories() {
        // When active calories is -1, the result is the total plus 1. For example, a total of 2000
        // gives 2001.
        return mCurrentTotalCalories - mCurrentActiveCalories;
    }

    /**
     * Used to get the total number of calories burnt.
     * @return The number of calories burnt
     */
    public int getCurrentTotalCalories() {
        return mCurrentTotalCalories;
    }

    /**
     * Used to get the time when the calorie data was parsed.
     * @return The time when the calorie data was parsed
     */
    public long getLastUpdated() {
        return mLastUpdated;
    }

    // Parcelable implementation.
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCurrentTotalCalories);
        dest.writeInt(mCurrentActiveCalories);
        dest.writeLong(mLastUpdated);
    }

    RealTimeCalories(byte[] caloriesData) {
        // Fewer than 4 bytes cannot hold the total.
        if (caloriesData.length < 4) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer buffer = ByteBuffer.wrap(caloriesData);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The int view takes the little-endian order set above, so that order must come first.
        IntBuffer intBuffer = buffer.asIntBuffer();

        // Total calories is always present; active calories only when the data holds at least 8 bytes.
        mCurrentTotalCalories = intBuffer.get(0);
        mCurrentActiveCalories = caloriesData.length >= 8 ? intBuffer.get(1) : -1;

        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeCalories(Parcel in) {
        mCurrentTotalCalories = in.readInt();
        mCurrentActiveCalories = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeCalories> CREATOR =
            new Creator<RealTimeCalories>() {
                @Override
                public RealTimeCalories createFromParcel(Parcel in) {
                    return new RealTimeCalories(in);
                }

                @Override
                public RealTimeCalories[] newArray(int size) {
                    return new RealTimeCalories[size];
                }
            };
}
