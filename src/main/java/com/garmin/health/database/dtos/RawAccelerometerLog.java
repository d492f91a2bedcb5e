/*
 * Holds one block of raw accelerometer readings for a device, both as a three-row Float array for
 * the x, y and z axes and as its JSON text. It also keeps a start time, an interval value and a
 * fractional offset. Every constructor fills both forms, converting one into the other with Gson,
 * and only the JSON form goes into the Parcel. getRawAccelerometerSampleList spreads the readings
 * evenly over the interval and caches the resulting samples.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.utilities.ParcelIgnore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RawAccelerometerLog implements Marker, Parcelable {

    @ParcelIgnore
    private static final Gson gson = new Gson();

    public static final Creator<RawAccelerometerLog> CREATOR = new Creator<RawAccelerometerLog>() {
        @Override
        public RawAccelerometerLog createFromParcel(Parcel in) {
            return new RawAccelerometerLog(in);
        }

        @Override
        public RawAccelerometerLog[] newArray(int size) {
            return new RawAccelerometerLog[size];
        }
    };

    /**
     * Divisor that turns intervalValue into the value getInterval returns: 32768 gives 1.0 and
     * 16384 gives 0.5.
     */
    @ParcelIgnore
    private final double scale = 32768.0;
    private final String macAddress;
    private final long timestampMs;
    private double microFractional;
    private final int intervalValue;
    private final String accelArrayJson;
    @ParcelIgnore
    private List<RawAccelerometerSample> samples;
    @ParcelIgnore
    private Float[][] readings;

    public RawAccelerometerLog(String macAddress, long timestampMs, int intervalValue, String accelArrayJson) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.accelArrayJson = accelArrayJson;
        this.microFractional = 0;
        readings = gson.fromJson(accelArrayJson, Float[][].class);
    }

    public String getAccelArrayJson() {
        return accelArrayJson;
    }

    public double getInterval() {
        return (intervalValue / scale);
    }

    public int getIntervalValue() {
        return intervalValue;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public double getMicroFractional() {
        return microFractional;
    }

    /**
     * The list is built on the first call and cached, so setMicroFractional must be called before
     * that first call for the offset to apply. readings must have at least three rows, since rows
     * 0, 1 and 2 are indexed.
     */
    public List<RawAccelerometerSample> getRawAccelerometerSampleList() {
        if (samples != null) return samples;

        samples = new ArrayList<>();

        int xdim = readings[0].length;
        int ydim = readings[1].length;
        int zdim = readings[2].length;
        // Uses the longest axis as the sample count, and shorter axes get null at the positions
        // they lack.
        int maxdim = Math.max(Math.max(xdim, zdim), ydim);
        // Splits the interval evenly across the samples and scales it by 1000 in the loop. For
        // example, with intervalValue 32768 and 25 samples each step is 0.04, so sample 3 sits 3 *
        // 0.04 * 1000 = 120 after the start plus microFractional.
        final double millisecondsPerSample = getInterval() / maxdim;

        for (int i = 0; i < maxdim; i++) {
            double ms = timestampMs + microFractional + (i * millisecondsPerSample * 1000.0);
            // The whole part becomes the sample's timestamp and the remainder its fraction, so
            // 1000.75 gives 1000 and 0.75.
            long millis = (long) ms;
            samples.add(
                new RawAccelerometerSample(
                    millis,
                    ms - millis,
                    (xdim - 1 >= i) ? readings[0][i] : null,
                    (ydim - 1 >= i) ? readings[1][i] : null,
                    (zdim - 1 >= i) ? readings[2][i] : null
                )
            );
        }

        return samples;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public void setMicroFractional(double mMicroFractional) {
        this.microFractional = mMicroFractional;
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeLong(timestampMs);
        dest.writeDouble(microFractional);
        dest.writeInt(intervalValue);
        dest.writeString(accelArrayJson);
    }

    @Deprecated
    public RawAccelerometerLog(String macAddress, long timestampMs, int intervalValue, Float[][] readings) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.readings = readings;
        this.microFractional = 0;
        accelArrayJson = gson.toJson(readings);
    }

    public RawAccelerometerLog(
        String macAddress,
        long timestampMs,
        double microsecondsFractional,
        int intervalValue,
        Float[][] readings
    ) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.readings = readings;
        this.microFractional = microsecondsFractional;
        accelArrayJson = gson.toJson(readings);
    }

    protected RawAccelerometerLog(Parcel in) {
        macAddress = in.readString();
        timestampMs = in.readLong();
        microFractional = in.readDouble();
        intervalValue = in.readInt();
        accelArrayJson = in.readString();
        // Rebuilds the parcel-ignored readings array from the JSON, so sample building also works
        // on an unparceled log.
        readings = gson.fromJson(accelArrayJson, Float[][].class);
    }
}
