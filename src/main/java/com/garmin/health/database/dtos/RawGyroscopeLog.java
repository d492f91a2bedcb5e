/*
 * Holds one block of raw gyroscope readings for a device: three Float rows stored both as a JSON
 * string and as a parsed array. Each public constructor takes one of these two forms and derives
 * the other from it, so the two stay in step. getRawGyroscopeSampleList expands the array into
 * per-sample objects with their own timestamps on first call and caches them. Only the JSON form
 * and the scalar fields travel through a Parcel, and the array is parsed again when the object is
 * unparcelled.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.utilities.ParcelIgnore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * RawGyroscopeLog is a database DTO representing raw gyroscope samples over a fixed interval.
 */
@Deprecated
public class RawGyroscopeLog implements Parcelable, Marker {

    /**
     * A single Gson instance is shared by all instances of this class, both to parse the readings
     * JSON and to write it.
     */
    @ParcelIgnore
    private final static Gson gson = new Gson();
    private final String macAddress;
    private final long timestampMs;
    private final int intervalValue;
    /**
     * gyroArrayJson is the only form of the readings that is parcelled; readings and samples are
     * derived from it and marked to be left out.
     */
    private final String gyroArrayJson;
    @ParcelIgnore
    private Float[][] readings;
    @ParcelIgnore
    private List<RawGyroscopeSample> samples;

    /**
     * Parsing here makes readings match gyroArrayJson from the start; a malformed string makes
     * Gson throw in this constructor.
     */
    public RawGyroscopeLog(String macAddress, long timestampMs, int intervalValue, String gyroArrayJson) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.gyroArrayJson = gyroArrayJson;

        readings = gson.fromJson(gyroArrayJson, Float[][].class);
    }

    /**
     * The JSON string is produced from the given array, so getGyroArrayJson and the parcel reflect
     * these readings.
     */
    public RawGyroscopeLog(String macAddress, long timestampMs, int intervalValue, Float[][] readings) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.readings = readings;
        this.gyroArrayJson = gson.toJson(readings);
    }

    public String getGyroArrayJson() {
        return gyroArrayJson;
    }

    public int getIntervalValue() {
        return intervalValue;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * The first call builds the list and later calls return that same list object, so changes a
     * caller makes to it persist.
     */
    public List<RawGyroscopeSample> getRawGyroscopeSampleList() {
        if (null != samples) return samples;

        // Gson returns null for a null string, so readings can still be null here; in that case it
        // is parsed again.
        if (null == readings) readings = gson.fromJson(gyroArrayJson, Float[][].class);
        samples = new ArrayList<>();

        // Rows 0, 1 and 2 are taken as x, y and z, so readings needs at least three rows. The
        // longest row sets the sample count, and shorter rows give null at the indexes they lack.
        final int xSamplesCount = readings[0].length;
        final int ySamplesCount = readings[1].length;
        final int zSamplesCount = readings[2].length;
        final int samplesCount = Math.max(ySamplesCount, Math.max(xSamplesCount, zSamplesCount));

        // Samples are spread evenly over 1000 ms whatever intervalValue holds. For example, 25
        // samples give a 40 ms step. With zero samples the step is infinity, the loop never runs
        // and the list comes back empty.
        final double interval = 1000.0 / samplesCount;

        for (int i = 0; i < samplesCount; i++) {
            // Sample i sits at timestampMs + i*interval. With 3 samples, i=1 is 333.33 ms later;
            // its whole milliseconds become the long and 0.33 is passed as the fractional part.
            final double timeMillis = timestampMs + i * interval;
            final long samplesTimeMillis = (long) timeMillis;

            samples.add(
                    new RawGyroscopeSample(samplesTimeMillis, (timeMillis - samplesTimeMillis),
                            ((xSamplesCount - 1) >= i) ? readings[0][i] : null,
                            ((ySamplesCount - 1) >= i) ? readings[1][i] : null,
                            ((zSamplesCount - 1) >= i) ? readings[2][i] : null
                    ));
        }

        return samples;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four fields are written in this order, and the Parcel constructor must read them back in
        // the same order.
        dest.writeString(this.macAddress);
        dest.writeLong(this.timestampMs);
        dest.writeInt(this.intervalValue);
        dest.writeString(this.gyroArrayJson);
    }

    protected RawGyroscopeLog(Parcel in) {
        this.macAddress = in.readString();
        this.timestampMs = in.readLong();
        this.intervalValue = in.readInt();
        this.gyroArrayJson = in.readString();

        // readings is rebuilt from the parcelled JSON, while samples stays null until it is first
        // requested.
        readings = gson.fromJson(gyroArrayJson, Float[][].class);
    }

    public static final Parcelable.Creator<RawGyroscopeLog> CREATOR = new Parcelable.Creator<RawGyroscopeLog>() {
        @Override
        public RawGyroscopeLog createFromParcel(Parcel source) {
            return new RawGyroscopeLog(source);
        }

        @Override
        public RawGyroscopeLog[] newArray(int size) {
            return new RawGyroscopeLog[size];
        }
    };
}
