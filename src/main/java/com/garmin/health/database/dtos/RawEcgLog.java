/*
 * Holds one block of ECG values for a device, with a start time, interval, fractional milliseconds
 * and sample id, keeping the values both as a Float array and as JSON text. Each constructor sets
 * both forms together, either parsing the JSON or serializing the array with Gson. Only the JSON
 * goes into the Parcel, and the array is parsed back when unparceling. A copy constructor reuses
 * another log's fields under a new timestamp.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.utilities.ParcelIgnore;
import com.google.gson.Gson;

public class RawEcgLog implements Marker, Parcelable {

    private static final Gson gson = new Gson();

    public static final Creator<RawEcgLog> CREATOR = new Creator<RawEcgLog>() {
        @Override
        public RawEcgLog createFromParcel(Parcel in) {
            return new RawEcgLog(in);
        }

        @Override
        public RawEcgLog[] newArray(int size) {
            return new RawEcgLog[size];
        }
    };

    private final String macAddress;
    private final long timestampMs;
    private final float interval;
    private final float fractionalMs;
    private final int sampleId;
    /**
     * The JSON is the form written to the Parcel, and every constructor assigns ecgValues
     * alongside it.
     */
    private final String ecgArrayJson;
    @ParcelIgnore
    private Float[] ecgValues;

    public RawEcgLog(
        String macAddress,
        long timestampMs,
        float interval,
        float fractionalMs,
        int sampleId,
        String ecgArrayJson
    ) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.interval = interval;
        this.fractionalMs = fractionalMs;
        this.sampleId = sampleId;
        this.ecgArrayJson = ecgArrayJson;
        ecgValues = gson.fromJson(ecgArrayJson, Float[].class);
    }

    /**
     * Returns the stored array rather than a copy, and ecgArrayJson is not regenerated from it
     * afterwards.
     */
    public Float[] getEcgValues() {
        return ecgValues;
    }

    public String getEcgArrayJson() {
        return ecgArrayJson;
    }

    public float getFractionalMs() {
        return fractionalMs;
    }

    public float getInterval() {
        return interval;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getSampleId() {
        return sampleId;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: address, timestamp, interval, fractional
        // ms, sample id, then JSON.
        dest.writeString(macAddress);
        dest.writeLong(timestampMs);
        dest.writeFloat(interval);
        dest.writeFloat(fractionalMs);
        dest.writeInt(sampleId);
        dest.writeString(ecgArrayJson);
    }

    public RawEcgLog(
        String macAddress,
        long timestampMs,
        float interval,
        float fractionalMs,
        int sampleId,
        Float[] ecgValues
    ) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.interval = interval;
        this.fractionalMs = fractionalMs;
        this.sampleId = sampleId;
        this.ecgValues = ecgValues;
        ecgArrayJson = gson.toJson(ecgValues);
    }

    /**
     * Only the timestamp differs from current. The ECG array is shared with current by reference,
     * not copied.
     */
    public RawEcgLog(RawEcgLog current, long timestamp) {
        macAddress = current.macAddress;
        timestampMs = timestamp;
        interval = current.interval;
        fractionalMs = current.fractionalMs;
        sampleId = current.sampleId;
        ecgValues = current.ecgValues;
        ecgArrayJson = current.ecgArrayJson;
    }

    protected RawEcgLog(Parcel in) {
        macAddress = in.readString();
        timestampMs = in.readLong();
        interval = in.readFloat();
        fractionalMs = in.readFloat();
        sampleId = in.readInt();
        ecgArrayJson = in.readString();
        // Parses the JSON back into the array, because ecgValues is never written to the Parcel.
        ecgValues = gson.fromJson(ecgArrayJson, Float[].class);
    }
}
