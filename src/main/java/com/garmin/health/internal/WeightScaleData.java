/*
 * Holds one weight scale reading, whose timestamp, weight and impedance may each be null, on top
 * of the state kept by AbstractSyncData. Parceling writes the base class first, then for each
 * field a presence byte followed by the value when it is present, and the Parcel constructor reads
 * them back in the same order. A static block writes one fully populated sample into a scratch
 * parcel when the class loads and keeps its size, which estimateSize returns for every instance.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.SampleConstants;

/**
 * Stores a weight scale event.
 */
public class WeightScaleData extends AbstractSyncData implements Parcelable {

    private final Long timestamp;
    private final Float weight;
    private final Integer impedance;

    static final long parcelSize;
    // Measures the parcel size of a sample record once.
    static {
        Parcel parcel = Parcel.obtain();
        writeSampleData(parcel);
        // Each Parcel.writeByte takes 4 bytes, so the sample written after the placeholder is
        // 4+8+4+4+4+4 = 28 bytes, and getExtraSize adds 0 to that.
        parcelSize = parcel.dataSize() + getExtraSize();
        parcel.recycle();
    }
    /**
     * Construct a weight scale event. Each field can hold null values.
     *
     * @param timestamp timestamp of the weight scale event
     * @param weight weight value
     * @param impedance impedance value
     */
    public WeightScaleData(final Long timestamp,
                           final Float weight,
                           final Integer impedance) {
        this.timestamp = timestamp;
        this.weight = weight;
        this.impedance = impedance;
    }

    private static void writeSampleData(final Parcel parcel) {
        writeSizePlaceholder(parcel);
        parcel.writeByte(SampleConstants.scratchByte);
        parcel.writeLong(1);
        parcel.writeByte(SampleConstants.scratchByte);
        parcel.writeFloat(-1f);
        parcel.writeByte(SampleConstants.scratchByte);
        parcel.writeInt(1);
    }

    private static long getExtraSize() {
        return 0;
    }

    /**
     * Null fields skip their value, so a record with nulls parcels smaller than the fully
     * populated sample measured here.
     */
    public long estimateSize() {
        return parcelSize;
    }

    public Integer getImpedance() {
        return impedance;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Float getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class data comes first, and super(in) in the Parcel constructor consumes it before
        // any presence byte is read.
        super.writeToParcel(dest, flags);
        if (timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(timestamp);
        }
        if (weight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(weight);
        }
        if (impedance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(impedance);
        }
    }

    protected WeightScaleData(Parcel in) {
        super(in);
        // Any non-zero presence byte means that a value follows. These reads must mirror
        // writeToParcel, or every later field would be read from the wrong bytes.
        if (in.readByte() == 0) {
            timestamp = null;
        } else {
            timestamp = in.readLong();
        }
        if (in.readByte() == 0) {
            weight = null;
        } else {
            weight = in.readFloat();
        }
        if (in.readByte() == 0) {
            impedance = null;
        } else {
            impedance = in.readInt();
        }
    }

    public static final Creator<WeightScaleData> CREATOR = new Creator<WeightScaleData>() {
        @Override
        public WeightScaleData createFromParcel(Parcel in) {
            return new WeightScaleData(in);
        }

        @Override
        public WeightScaleData[] newArray(int size) {
            return new WeightScaleData[size];
        }
    };
}
