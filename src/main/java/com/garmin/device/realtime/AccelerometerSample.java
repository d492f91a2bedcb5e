package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;

/**
 * Represents a sample of the accelerometer. Contains x, y, and z samples as well as timestamps
 * for these samples.
 */
public final class AccelerometerSample implements Parcelable {

    private final long mTimestamp;
    private final short mTimestamp13;
    final int mX;
    final int mY;
    final int mZ;
    /**
     * Not final. The five-argument constructor leaves it at 0.
     */
    private long mMillisecondTimestamp;

    /**
     * Uses Calendar.HOUR, a 12-hour field, in the default time zone, so 13:05 prints as 1:5:…;
     * fields are not zero-padded. Used only by toString.
     */
    private String timestampFormat(long timestamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return String.format(Locale.getDefault(),"%d:%d:%d:%d",
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND)
                );

    }

    public long getMillisecondTimestamp() {return mMillisecondTimestamp;}


    /**
     * The time in milliseconds since January 1, 1970 UTC at which the sample was parsed,
     * truncated to the whole second.
     *
     * @deprecated Use {@link #getMillisecondTimestamp()} instead.
     * @return Accelerometer sample timestamp in milliseconds
     */
    @Deprecated
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * The 13-bit millisecond counter of the sample. This field wraps around every 8.192 seconds.
     *
     * @deprecated Use {@link #getMillisecondTimestamp()} instead.
     * @return Accelerometer sample 13 bit timestamp
     */
    @Deprecated
    public short getTimestamp13() {
        return mTimestamp13;
    }

    /**
     * Returns the X value of the accelerometer sample.
     *
     * @return The X value of the accelerometer sample
     */
    public int getX() {
        return mX;
    }

    /**
     * Returns the Y value of the accelerometer sample.
     *
     * @return The Y value of the accelerometer sample
     */
    public int getY() {
        return mY;
    }

    /**
     * Returns the Z value of the accelerometer sample.
     *
     * @return The Z value of the accelerometer sample
     */
    public int getZ() {
        return mZ;
    }

    @Override
    public String toString() {
        return "{timestamp=" + timestampFormat(mTimestamp) + "   " + mTimestamp13  +
                ", x=" + mX + ", y=" + mY + ", z=" + mZ + "}";
    }

    // Parcelable implementation.
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order must match the Parcel constructor's read order: second timestamp,
     * millisecond timestamp, 13-bit counter, x, y, z.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTimestamp);
        dest.writeLong(mMillisecondTimestamp);
        // The short is widened to an int here and cast back to short on read, so the value
        // survives the round trip.
        dest.writeInt(mTimestamp13);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mZ);
    }

    /**
     * The millisecond timestamp stays 0 with this constructor.
     */
    public AccelerometerSample(int x, int y, int z, short timestamp13, long timestamp) {
        mX = x;
        mY = y;
        mZ = z;
        mTimestamp13 = timestamp13;
        mTimestamp = timestamp;
    }

    public AccelerometerSample(int x, int y, int z, short timestamp13, long timestamp, long millisecondTimeStamp) {
        mX = x;
        mY = y;
        mZ = z;
        mTimestamp13 = timestamp13;
        mTimestamp = timestamp;
        mMillisecondTimestamp = millisecondTimeStamp;
    }


    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    private AccelerometerSample(Parcel in) {
        mTimestamp = in.readLong();
        mMillisecondTimestamp = in.readLong();
        mTimestamp13 = (short) in.readInt();
        mX = in.readInt();
        mY = in.readInt();
        mZ = in.readInt();
    }

    public static final Creator<AccelerometerSample> CREATOR =
            new Creator<AccelerometerSample>() {
                @Override
                public AccelerometerSample createFromParcel(Parcel in) {
                    return new AccelerometerSample(in);
                }

                @Override
                public AccelerometerSample[] newArray(int size) {
                    return new AccelerometerSample[size];
                }
            };
}
