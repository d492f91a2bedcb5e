/*
 * Holds one block of raw PPG readings for a device: three Long rows kept both as a JSON string and
 * as a parsed array. Each public constructor derives one form from the other. getSamples turns the
 * array into SensorSample objects with computed timestamps and caches them. Only the JSON and the
 * scalar fields are parcelled, and readings is parsed again when the object is read from a Parcel.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.SensorSample;
import com.garmin.health.utilities.ParcelIgnore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * RawPpgLog is a database DTO representing raw ppg samples over a fixed interval.
 */
public class RawPpgLog implements Parcelable, Marker {
    /**
     * Shared by all instances to convert the readings between JSON and Long[][].
     */
    private static final Gson gson = new Gson();
    private final String macAddress;
    private final long timestampMs;
    private final int intervalValue;
    private final String ppgArrayJson;
    @ParcelIgnore
    private Long[][] readings;
    @ParcelIgnore
    private List<SensorSample> samples;

    /**
     * The JSON is parsed immediately, so getSamples can use readings; Gson throws here if the
     * string is malformed.
     */
    public RawPpgLog(String macAddress, long timestampMs, int intervalValue, String ppgArrayJson) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.ppgArrayJson = ppgArrayJson;

        readings = gson.fromJson(ppgArrayJson, Long[][].class);
    }

    /**
     * The JSON is produced from the given array, so the parcelled form matches these readings.
     */
    public RawPpgLog(String macAddress, long timestampMs, int intervalValue, Long[][] readings) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.intervalValue = intervalValue;
        this.readings = readings;

        this.ppgArrayJson = gson.toJson(readings);
    }

    public int getIntervalValue() {
        return intervalValue;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getPpgArrayJson() {
        return ppgArrayJson;
    }

    /**
     * The first call builds the list and caches it, so later calls return the same list object.
     */
    public List<SensorSample> getSamples() {
        if (null != samples) return samples;

        samples = new ArrayList<>();

        // Rows 0 to 2 are read as three channels, so at least three rows are needed. The longest
        // row sets the count, and a shorter row gives null past its end.
        final int xSamplesCount = readings[0].length;
        final int ySamplesCount = readings[1].length;
        final int zSamplesCount = readings[2].length;
        final int samplesCount = Math.max(ySamplesCount, Math.max(xSamplesCount, zSamplesCount));

        // The step spreads the samples over 1000 ms regardless of intervalValue. With zero samples
        // the loop does not run and the list is empty.
        final double interval = 1000.0 / (double) samplesCount;

        for (int i = 0; i < samplesCount; i++) {
            // Times count back from timestampMs. With 4 samples the step is 250 ms and sample i
            // sits at timestampMs - (4 - i)*250. The first sample is therefore 1000 ms before
            // timestampMs and the last is 250 ms before it, not at timestampMs itself.
            final double timeMillis = timestampMs - ((double) samplesCount - i) * interval;
            final long samplesTimeMillis = (long) timeMillis;

            samples.add(
                    new SensorSample(
                            samplesTimeMillis,
                            (timeMillis - samplesTimeMillis),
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
        // The write order here must match the read order in the Parcel constructor.
        dest.writeString(this.macAddress);
        dest.writeLong(this.timestampMs);
        dest.writeInt(this.intervalValue);
        dest.writeString(this.ppgArrayJson);
    }

    protected RawPpgLog(Parcel in) {
        this.macAddress = in.readString();
        this.timestampMs = in.readLong();
        this.intervalValue = in.readInt();
        this.ppgArrayJson = in.readString();

        // readings is rebuilt from the parcelled JSON, and samples is built later on demand.
        readings = gson.fromJson(ppgArrayJson, Long[][].class);
    }

    public static final Parcelable.Creator<RawPpgLog> CREATOR = new Parcelable.Creator<RawPpgLog>() {
        @Override
        public RawPpgLog createFromParcel(Parcel source) {
            return new RawPpgLog(source);
        }

        @Override
        public RawPpgLog[] newArray(int size) {
            return new RawPpgLog[size];
        }
    };
}
