/*
 * Holds one stress sample: a timestamp, stress level, average intensity, body battery and body
 * battery status, built from a StressLevelMesg or from a Parcel. The message constructor shifts
 * the timestamp by garminEpochOffset seconds, narrows the byte-sized fields and keeps absent
 * optional values as null. After the superclass data, writeToParcel and the Parcel constructor
 * share one layout: a long, three presence-byte and int pairs, then an int. A static block
 * measures a sample of that layout once, and estimateSize returns that fixed figure for every
 * instance.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.SampleConstants;
import com.garmin.health.StressLevelMesg;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * This class holds stress level and body battery data.
 */
public final class Stress extends AbstractSyncData implements Parcelable
{
    @SerializedName( "timestamp" )
    private         long         timestamp;
    @SerializedName( "stressLevelValue" )
    private         Integer      stressLevelValue;
    @SerializedName( "averageIntensity" )
    private         Integer      averageIntensity;
    @SerializedName( "bodyBattery" )
    private         Integer      bodyBattery;
    @SerializedName( "bodyBatteryStatus" )
    private         int          bodyBatteryStatus;

    /**
     * Seconds added to a device timestamp to give a Unix timestamp.
     */
    private static final long garminEpochOffset = 631065600L;

    private static final long estimatedSize;
    /**
     * Measured once, when the class loads. The sample writes all three optional values as present,
     * so the figure does not shrink when an instance holds nulls.
     */
    static
    {
        Parcel parcel = Parcel.obtain();
        writeSample( parcel );
        estimatedSize = baseSize() + parcel.dataSize();
        parcel.recycle();
    }

    /**
     * Returns 0, so estimatedSize is the sample Parcel size alone.
     */
    private static long baseSize()
    {
        return 0;
    }

    /**
     * Must match writeToParcel field by field; each write has a fixed width, so only the widths
     * count toward the measured size, not the values.
     */
    private static void writeSample( Parcel dest )
    {
        writeSizePlaceholder( dest );
        dest.writeLong( 1 );                        // timestamp
        dest.writeByte( SampleConstants.scratchByte );// stressLevelValueHasValue
        dest.writeInt( 1 );                         // stressLevelValue
        dest.writeByte( SampleConstants.scratchByte );// averageIntensityHasValue
        dest.writeInt( 1 );                         // averageIntensity
        dest.writeByte( SampleConstants.scratchByte );// bodyBatteryHasValue
        dest.writeInt( 1 );                         // bodyBattery
        dest.writeInt( 1 );                         // bodyBatteryStatus
    }

    /**
     * Converts to seconds before adding the offset, so sub-second input is truncated: 1500 in
     * MILLISECONDS, with SECONDS out, gives 1 + 631065600 = 631065601.
     */
    public static long convertGarminEpochToUnixEpoch(long timestamp, TimeUnit inputUnit, TimeUnit outputUnit)
    {
        long garminEpochInSeconds = inputUnit.toSeconds(timestamp);
        return outputUnit.convert(garminEpochInSeconds + garminEpochOffset, TimeUnit.SECONDS);
    }

    public long estimateSize()
    {
        return estimatedSize;
    }

    /**
     * Gets the BodyBattery value.
     *
     * @return the BodyBattery value
     */
    public Integer getBodyBattery()
    {

        return bodyBattery;
    }

    /**
     * Gets the BodyBattery status value.
     *
     * @return the BodyBattery status value
     */
    public Integer getBodyBatteryStatus()
    {

        // Boxes an int field, so unlike the other Integer getters this one never returns null.
        return bodyBatteryStatus;
    }

    /**
     * Gets the StressLevel value.
     *
     * @return the StressLevel value
     */
    public Integer getStressLevelValue()
    {
        return stressLevelValue;
    }

    /**
     * Gets the UnixTimeStamp(seconds).
     *
     * @return the UnixTimeStamp(seconds)
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);

        // Each nullable field writes a presence byte: 0 for null, or 1 followed by the int. The
        // Parcel constructor reads that byte before deciding whether an int follows.
        if (stressLevelValue == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(stressLevelValue);
        }

        if (averageIntensity == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(averageIntensity);
        }

        if (bodyBattery == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(bodyBattery);
        }
        dest.writeInt(bodyBatteryStatus);
    }

    public static final Creator<Stress> CREATOR = new Creator<Stress>()
    {
        @Override
        public Stress createFromParcel(Parcel in)
        {
            return new Stress(in);
        }

        @Override
        public Stress[] newArray(int size)
        {
            return new Stress[size];
        }
    };

    /**
     * Instantiates a new Stress
     *
     * @param stressLevelMesg low-level fit data
     */
    public Stress(StressLevelMesg stressLevelMesg)
    {
        stressLevelValue = stressLevelMesg.getStressLevelValue() != null ? Integer.valueOf(stressLevelMesg.getStressLevelValue().intValue()) : null;
        // Calls getValue on the message timestamp without a null check, so the message must carry
        // one. Input and output are both seconds, so only the offset is applied.
        timestamp = Stress.convertGarminEpochToUnixEpoch(stressLevelMesg.getTimestamp().getValue(), TimeUnit.SECONDS, TimeUnit.SECONDS);
        averageIntensity = stressLevelMesg.getAverageIntensity() != null ? Integer.valueOf(stressLevelMesg.getAverageIntensity().intValue()) : null;

        // A missing body battery stays null. byteValue keeps only the low 8 bits, so a
        // value of 200 would read as -56.
        bodyBattery = stressLevelMesg.getBodyBattery() != null ? Integer.valueOf((int)stressLevelMesg.getBodyBattery().byteValue()) : null;
        // A missing status becomes 125, and a present one keeps only its low 8 bits, the same
        // narrowing used for bodyBattery.
        bodyBatteryStatus = stressLevelMesg.getBodyBatteryStatus() != null ? (int)stressLevelMesg.getBodyBatteryStatus().byteValue() : 125;
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with the superclass part; changing
     * one side without the other shifts every later field.
     */
    protected Stress(Parcel in) {
        super(in);
        timestamp = in.readLong();

        if (in.readByte() == 0)
        {
            stressLevelValue = null;
        }
        else
        {
            stressLevelValue = in.readInt();
        }

        if (in.readByte() == 0)
        {
            averageIntensity = null;
        }
        else
        {
            averageIntensity = in.readInt();
        }

        if (in.readByte() == 0)
        {
            bodyBattery = null;
        }
        else
        {
            bodyBattery = in.readInt();
        }
        bodyBatteryStatus = in.readInt();
    }

    /**
     * Leaves timestamp and bodyBatteryStatus at 0 and the three Integer fields null.
     */
    public Stress() {}
}
