/*
 * Builds one respiration sample from a device message, shifting its seconds-based timestamp to
 * Unix epoch milliseconds, and carries it across process boundaries as a Parcelable. The static
 * initializer writes placeholder values in the same layout as writeToParcel to measure a parcel
 * size once. estimateSize then returns that size for every instance. writeToParcel and the Parcel
 * constructor must keep the same field order, with a flag byte in front of the optional
 * respiration value.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ErrorEvent;
import com.garmin.health.SampleConstants;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * Respiration sample. Note that this is a pure-data Parcelable that may be sent over
 * inter-process communications.
 */
public final class Respiration extends AbstractSyncData implements Parcelable {

    /** Respiration value is invalid because the device is off wrist. */
    public static final int INVALID_OFF_WRIST = 0xFD;

    /** Respiration value is invalid because of high motion. */
    public static final int INVALID_HIGH_MOTION = 0xFE;

    /** Respiration value is invalid for other reasons. */
    public static final int INVALID_READING = 0xFF;

    /**
     * Measured once per class load. The estimate counts the int value slot even when a sample has
     * no value, so it is an upper bound for null readings.
     */
    static final long baseSize;

    static {
        Parcel p = Parcel.obtain();
        writeSampleData(p);
        baseSize = p.dataSize() + extraSize();
        p.recycle();
    }

    /**
     * Writes placeholder values in the order writeToParcel uses: the base-class size slot, a long
     * for the timestamp, the presence byte and an int for the value. Only their widths matter.
     */
    private static void writeSampleData(Parcel p) {
        AbstractSyncData.writeSizePlaceholder(p);
        p.writeLong(1);
        p.writeByte(SampleConstants.scratchByte);
        p.writeInt(1);
    }

    private static long extraSize() {
        return 0;
    }

    @SerializedName("timestampMs")
    private long timestampMs;

    @SerializedName("respirationLevelValue")
    private Integer respirationValue; // null if not reported

    public Respiration(ErrorEvent respirationLevelMesg) {
        // A missing level stays null rather than becoming 0, so callers can tell an absent reading
        // from a zero one.
        respirationValue = respirationLevelMesg.getRespirationLevel() != null ? respirationLevelMesg.getRespirationLevel().intValue() : null;
        // The device timestamp is in seconds and is stored in milliseconds, e.g. a raw 100 becomes
        // (100 + 631065600) * 1000 = 631065700000.
        timestampMs = convertGarminEpochToUnixEpoch(respirationLevelMesg.getTimestamp().longValue(), TimeUnit.SECONDS, TimeUnit.MILLISECONDS);
    }

    public long estimateSize() {
        return baseSize;
    }

    private static final long garminEpochOffset = 631065600L;

    /**
     * Converts to whole seconds first, adds the offset, then converts to the output unit, so any
     * sub-second part is truncated; e.g. 1500 with MILLISECONDS in and SECONDS out gives 1 +
     * 631065600.
     */
    public static long convertGarminEpochToUnixEpoch(long timestamp, TimeUnit timestampUnit, TimeUnit outputUnit) {
        return outputUnit.convert(
                timestampUnit.toSeconds(timestamp) + garminEpochOffset,
                TimeUnit.SECONDS);
    }

    protected Respiration(Parcel in) {
        super(in);
        timestampMs = in.readLong();
        // A zero flag byte marks a value that was null when written; any other byte means an int
        // follows.
        if (in.readByte() == 0) {
            respirationValue = null;
        } else {
            respirationValue = in.readInt();
        }
    }

    /** Respiration constructor. */
    public Respiration() {
        super();
    }

    /**
     * Gets the value of resp.
     *
     * @return The value of resp.
     */
    public Integer getRespirationValue() {
        return respirationValue;
    }

    /**
     * Gets the timestampMs.
     *
     * @return The timestampMs.
     */
    public long getTimestampMs() {
        return timestampMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Respiration{" + "timestampMs=" + timestampMs + ", respirationLevelValue=" + respirationValue + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(timestampMs);
        // The flag byte must come before the int so the Parcel constructor knows whether to read a
        // value at all.
        if (respirationValue == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(respirationValue);
        }
    }

    public static final Creator<Respiration> CREATOR = new Creator<Respiration>() {
        @Override
        public Respiration createFromParcel(Parcel source) {
            return new Respiration(source);
        }

        @Override
        public Respiration[] newArray(int size) {
            return new Respiration[size];
        }
    };
}
