package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Used to retrieve real-time ascent data from the device. Once extracted from realtime data from
 * the device, use to get the data.
 */
public final class RealTimeAscent implements Parcelable {

    /**
     * Meters are not read from the data; they are derived from floors.
     */
    private final static int FLOORS_TO_METERS_CONVERSION = 3;

    private final int mCurrentFloorsClimbed;
    private final int mCurrentFloorsDescended;
    private final int mFloorsClimbedGoal;
    private final int mCurrentMetersClimbed;
    private final int mCurrentMetersDescended;
    private final int mMetersClimbedGoal;
    private final long mLastUpdated;

    /**
     * Used to get the current number of floors climbed.
     *
     * @return The number of floors climbed
     */
    public int getCurrentFloorsClimbed() {
        return mCurrentFloorsClimbed;
    }

    /**
     * Used to get the current number of floors descended.
     *
     * @return The number of floors descended
     */
    public int getCurrentFloorsDescended() {
        return mCurrentFloorsDescended;
    }

    /**
     * Used to get the current number of meters climbed.
     *
     * @return The number of meters climbed
     */
    public int getCurrentMetersClimbed() {
        return mCurrentMetersClimbed;
    }

    /**
     * Used to get the current number of meters descended.
     *
     * @return The number of meters descended
     */
    public int getCurrentMetersDescended() {
        return mCurrentMetersDescended;
    }

    /**
     * Used to get the floors device goal.
     *
     * @return The floors goal
     */
    public int getFloorsClimbedGoal() {
        return mFloorsClimbedGoal;
    }

    /**
     * Used to get the time when the data was parsed.
     *
     * @return When the data was parsed
     */
    public long getLastUpdated() {
        return mLastUpdated;
    }

    /**
     * Used to get the meters device goal.
     *
     * @return The meters goal
     */
    public int getMetersClimbedGoal() {
        return mMetersClimbedGoal;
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
        dest.writeInt(mCurrentFloorsClimbed);
        dest.writeInt(mCurrentFloorsDescended);
        dest.writeInt(mFloorsClimbedGoal);
        dest.writeInt(mCurrentMetersClimbed);
        dest.writeInt(mCurrentMetersDescended);
        dest.writeInt(mMetersClimbedGoal);

        dest.writeLong(mLastUpdated);
    }

    RealTimeAscent(byte[] ascentData) {
        // Three 16-bit fields need 6 bytes. Any extra bytes are ignored.
        if (ascentData.length < 6) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer buffer = ByteBuffer.wrap(ascentData);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The short view takes the buffer's byte order when it is created, so the order must be
        // set first.
        ShortBuffer shortBuffer = buffer.asShortBuffer();

        // Values are signed 16-bit. For example, bytes 0x05 0x00 give 5, and values above 32767
        // read as negative.
        mCurrentFloorsClimbed = (int) shortBuffer.get(0);
        mCurrentFloorsDescended = (int) shortBuffer.get(1);
        mFloorsClimbedGoal = (int) shortBuffer.get(2);

        // For example, 12 floors give 36 meters.
        mCurrentMetersClimbed = mCurrentFloorsClimbed * FLOORS_TO_METERS_CONVERSION;
        mCurrentMetersDescended = mCurrentFloorsDescended * FLOORS_TO_METERS_CONVERSION;
        mMetersClimbedGoal = mFloorsClimbedGoal * FLOORS_TO_METERS_CONVERSION;

        // This is the parse time on the phone, not a device time.
        mLastUpdated = System.currentTimeMillis();
    }

    private RealTimeAscent(Parcel in) {
        mCurrentFloorsClimbed = in.readInt();
        mCurrentFloorsDescended = in.readInt();
        mFloorsClimbedGoal = in.readInt();
        mCurrentMetersClimbed = in.readInt();
        mCurrentMetersDescended = in.readInt();
        mMetersClimbedGoal = in.readInt();
        mLastUpdated = in.readLong();
    }

    public static final Creator<RealTimeAscent> CREATOR =
            new Creator<RealTimeAscent>() {
                @Override
                public RealTimeAscent createFromParcel(Parcel in) {
                    return new RealTimeAscent(in);
                }

                @Override
                public RealTimeAscent[] newArray(int size) {
                    return new RealTimeAscent[size];
                }
            };
}
