package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Contains data about the current live stress, which is a numeric status of the live stress level.
 */
public final class RealTimeStress implements Parcelable {


    /** Timestamp of when data was collected, in millis since Unix Epoch. */
    public long getLastUpdated() {
        return mLastUpdated;
    }

    /**
     * Get the current stress score value, meaning calculated stress.
     *
     * @return              The current stress score value as Integer.
     */
    public int getStressScore() {
        return mStressScore;
    }

    /**
     * Whether or not this reading has a valid value given its value.
     */
    public boolean isValid() {
        // A raw index byte of 0xFF (no value) reads as -1; a negative score also means no value.
        return mStressIndex >= 0 && mStressScore >= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(mStressScore);
        // The index is parceled even though no getter exposes it, and the order must match the
        // Parcel constructor.
        dest.writeInt(mStressIndex);
        dest.writeLong(mLastUpdated);
    }

    RealTimeStress(byte[] data) {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Layout: bytes 0-1 are the little-endian signed 16-bit score, and byte 2 is the signed
        // index. Fewer than 3 bytes throws IndexOutOfBoundsException.
        mStressScore = byteBuffer.getShort(0);
        mStressIndex = byteBuffer.get(2);

        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeStress(Parcel in) {
        mStressScore = in.readInt();
        mStressIndex = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeStress> CREATOR = new Creator<RealTimeStress>() {
        @Override
        public RealTimeStress createFromParcel(Parcel in) {
            return new RealTimeStress(in);
        }

        @Override
        public RealTimeStress[] newArray(int size) {
            return new RealTimeStress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private final int mStressScore;
    private final int mStressIndex;
    private final long mLastUpdated;
}
