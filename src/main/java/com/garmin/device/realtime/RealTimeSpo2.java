package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.device.realtime.util.RealTimeDateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Represents the Pulse Ox (SpO2) reading for a realtime process.
 */
public final class RealTimeSpo2 implements Parcelable {

    /** Throws if every byte of the packet is 0xFF. */
    private void checkValid(byte[] data) {
        // The check returns at the first byte that is not 0xFF. An empty array has no such byte,
        // so it also throws.
        for (byte value : data) {
            if (value != (byte) 0xFF) {
                return;
            }
        }

        throw new IllegalStateException("All data was invalid, reconnect packet.");
    }

    /** The time the measurement was taken, in unix epoch. */
    public long getReadingTimestamp() {
        return mReadingTimestamp;
    }

    /** The SpO2 measurement, if valid, this will be between 0 and 100. */
    public int getSpo2Reading() {
        return mSpo2Reading;
    }

    /** @return true if this reading has a valid value set, false otherwise. */
    public boolean isValid() {
        // From the byte constructor, -1 is the only negative value ever stored.
        return mSpo2Reading >= 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(mSpo2Reading);
        dest.writeLong(mReadingTimestamp);
    }

    /**
     * Layout: byte 0 is the reading, and bytes 1-4 are a little-endian 32-bit timestamp in Garmin
     * epoch. Fewer than 5 bytes makes getInt throw IndexOutOfBoundsException.
     */
    RealTimeSpo2(byte[] data) {
        checkValid(data);

        final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        final byte spo2Reading = byteBuffer.get(0);
        final int timeStampInGarminTime = byteBuffer.getInt(1);
        mReadingTimestamp = RealTimeDateUtil.convertGarminEpochToUnixEpoch(timeStampInGarminTime);
        // A value outside 0..100 is stored as -1, which isValid rejects. The byte is signed, so
        // raw 0x80-0xFF read as negative and also become -1. For example, 0x62 gives 98.
        mSpo2Reading = spo2Reading > 100 || spo2Reading < 0 ? -1 : spo2Reading;
    }

    private RealTimeSpo2(Parcel in) {
        mSpo2Reading = in.readInt();
        mReadingTimestamp = in.readLong();
    }

    public static final Creator<RealTimeSpo2> CREATOR = new Creator<RealTimeSpo2>() {
        @Override
        public RealTimeSpo2 createFromParcel(Parcel in) {
            return new RealTimeSpo2(in);
        }

        @Override
        public RealTimeSpo2[] newArray(int size) {
            return new RealTimeSpo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private final int mSpo2Reading;
    private final long mReadingTimestamp;
}
