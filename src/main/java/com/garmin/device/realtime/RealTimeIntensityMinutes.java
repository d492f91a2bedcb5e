package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * Contains data about the current live intensity minutes. This data contains both the weekly goal and the
 * current daily and weekly intensity minutes.
 */
public final class RealTimeIntensityMinutes implements Parcelable {

    /** Number of minutes of moderate intensity taken in the current day. */
    public int getDailyModerateMinutes() {
        return mDailyModerateMinutes;
    }

    /** Number of minutes of vigorous intensity taken in the current day. */
    public int getDailyVigorousMinutes() {
        return mDailyVigorousMinutes;
    }

    /** Timestamp of when this data was collected, in millis since Unix Epoch. */
    public long getLastUpdated() {
        return mLastUpdated;
    }

    /** @return The total intensity minutes taken by the user in the current day. */
    public int getTotalDailyMinutes() {
        return mTotalDailyMinutes;
    }

    /** @return The total intensity minutes a user takes in a week. */
    public int getTotalWeeklyMinutes() {
        return mTotalWeeklyMinutes;
    }

    /** @return The users goal for intensity minutes per week. */
    public int getWeeklyGoal() {
        return mWeeklyGoal;
    }

    @Override
    public String toString() {
        // Only the daily vigorous and moderate minutes are included.
        return String.format(Locale.US, "Vigorous: %d, Moderate: %d", mDailyVigorousMinutes, mDailyModerateMinutes);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The write order must match the Parcel constructor field by field.
        dest.writeInt(mTotalDailyMinutes);
        dest.writeInt(mDailyModerateMinutes);
        dest.writeInt(mDailyVigorousMinutes);
        dest.writeInt(mTotalWeeklyMinutes);
        dest.writeInt(mWeeklyGoal);
        dest.writeLong(mLastUpdated);
    }

    /**
     * Packet layout: bytes 0-5 hold three little-endian 16-bit values (daily total, moderate,
     * vigorous), and bytes 6-13 hold two little-endian 32-bit values (weekly total, weekly goal).
     * Bytes past 14 are ignored.
     */
    RealTimeIntensityMinutes(byte[] data) {
        // Fewer than 14 bytes cannot hold both groups, so this throws rather than reading a
        // partial field.
        if (data.length < 14) {
            throw new IllegalArgumentException("Invalid data length");
        }
        final byte[] sixShorts = new byte[6];
        final byte[] eightInts = new byte[8];

        System.arraycopy(data, 0, sixShorts, 0, 6);
        System.arraycopy(data, 6, eightInts, 0, 8);

        final ByteBuffer sixShortByteBuffer = ByteBuffer.wrap(sixShorts);
        // The byte order must be set before asShortBuffer, because the view takes the buffer's
        // order at creation.
        sixShortByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        final ByteBuffer eightIntsByteBuffer = ByteBuffer.wrap(eightInts);
        eightIntsByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        final ShortBuffer shortBuffer = sixShortByteBuffer.asShortBuffer();
        final IntBuffer intBuffer = eightIntsByteBuffer.asIntBuffer();

        // Each value is read as a signed 16-bit number, so the range is -32768 to 32767. For
        // example, bytes 0x10 0x00 give 16.
        mTotalDailyMinutes = shortBuffer.get(0);
        mDailyModerateMinutes = shortBuffer.get(1);
        mDailyVigorousMinutes = shortBuffer.get(2);

        mTotalWeeklyMinutes = intBuffer.get(0);
        mWeeklyGoal = intBuffer.get(1);

        // This is the time of parsing on this side, not a time sent by the device.
        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeIntensityMinutes(Parcel in) {
        mTotalDailyMinutes = in.readInt();
        mDailyModerateMinutes = in.readInt();
        mDailyVigorousMinutes = in.readInt();

        mTotalWeeklyMinutes = in.readInt();
        mWeeklyGoal = in.readInt();

        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeIntensityMinutes> CREATOR = new Creator<RealTimeIntensityMinutes>() {
        @Override
        public RealTimeIntensityMinutes createFromParcel(Parcel parcel) {
            return new RealTimeIntensityMinutes(parcel);
        }

        @Override
        public RealTimeIntensityMinutes[] newArray(int i) {
            return new RealTimeIntensityMinutes[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private final int mTotalDailyMinutes;
    private final int mDailyModerateMinutes;
    private final int mDailyVigorousMinutes;
    private final int mTotalWeeklyMinutes;
    private final int mWeeklyGoal;
    private final long mLastUpdated;
}
