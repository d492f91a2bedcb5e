/*
 * Holds one blood-oxygen reading: a Unix-seconds timestamp, the SpO2 value, a confidence value, an
 * optional altitude and a source tag. The constructors take device seconds and convert them, and
 * the four-argument form tags the reading as manual. A static initializer parcels placeholder
 * values in writeToParcel's layout and adds the enum's name size to fix the estimate that
 * estimateSize returns. writeToParcel and the Parcel constructor must agree on field order and on
 * the flag byte before the altitude.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.SampleConstants;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class SPO2Reading extends SPO2Data implements Parcelable {
    
    /**
     * Assigned in the static block below. It includes room for a reading_type name as well as the
     * fixed fields.
     */
    static final long baseSize;

    @SerializedName("timestamp")
    private final long timestamp;

    @SerializedName("spo2")
    private final short spo2;

    @SerializedName("confidence")
    private final short confidence;

    @SerializedName("altitude")
    private final Float altitude;

    /**
     * Not final, unlike the other fields, because setSpo2Type can retag the reading after
     * construction.
     */
    @SerializedName("reading_type")
    private SPO2DataType dataType;

    public SPO2Reading(
            long timestamp,
            short readingSpo2,
            short readingConfidence,
            Float altitude,
            SPO2DataType dataType) {
        super();
        // A raw device timestamp of 100 is stored as 631065700 Unix seconds.
        this.timestamp = convertGarminEpochToUnixEpoch(timestamp, TimeUnit.SECONDS, TimeUnit.SECONDS);
        this.spo2 = readingSpo2;
        this.confidence = readingConfidence;
        this.altitude = altitude;
        this.dataType = dataType;
    }

    public SPO2Reading(
            long timestamp,
            short readingSpo2,
            short readingConfidence,
            Float altitude) {

        // A caller that gives no source gets MANUAL_READING.
        this(timestamp, readingSpo2,readingConfidence,altitude,SPO2DataType.MANUAL_READING);

    }

    static {
        Parcel p = Parcel.obtain();
        writeSampleData(p);
        baseSize = p.dataSize() + extraSize();
        p.recycle();
    }

    /**
     * Mirrors writeToParcel: the base size slot, a long timestamp, two ints carrying the short
     * spo2 and confidence, the altitude flag byte and a float. The altitude slot is counted even
     * when altitude is null.
     */
    private static void writeSampleData(Parcel p) {
        AbstractSyncData.writeSizePlaceholder(p);
        p.writeLong(1);
        p.writeInt(1);
        p.writeInt(1);
        p.writeByte(SampleConstants.scratchByte);
        p.writeFloat(-1.0f);
    }

    /**
     * Adds room for the longest SPO2DataType name, because writeToParcel writes dataType after the
     * fixed fields.
     */
    private static long extraSize() {
        return SPO2DataType.SIZE;
    }

    public long estimateSize() {
        return baseSize;
    }

    private static final long garminEpochOffset = 631065600L;

    public static long convertGarminEpochToUnixEpoch(long timestamp, TimeUnit timestampUnit, TimeUnit outputUnit) {
        return outputUnit.convert(
                timestampUnit.toSeconds(timestamp) + garminEpochOffset,
                TimeUnit.SECONDS);
    }
    
    protected SPO2Reading(Parcel in) {
        super(in);
        timestamp = in.readLong();
        // The shorts travel as ints, so casting back restores exactly what writeToParcel wrote.
        spo2 = (short) in.readInt();
        confidence = (short) in.readInt();
        // A zero flag means the altitude was null when written.
        if (in.readByte() == 0) {
            altitude = null;
        } else {
            altitude = in.readFloat();
        }
        // Reads the tag through the Parcelable mechanism with the enum's class loader. The result
        // is null if a null tag was written.
        dataType = in.readParcelable(SPO2DataType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets timestamp
     *
     * @return The timestamp
     */
    @Override
    public long getTimestamp() {
        return timestamp;
    }
    
    /**
     * Gets SpO2 value
     *
     * @return The SpO2 value
     */
    public short getSpo2() {
        return spo2;
    }

    /**
     * Gets the altitude
     *
     * @return The altitude
     */
    public Float getAltitude() {
        return altitude;
    }

    public SPO2DataType getDataType() {
        return dataType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(timestamp);
        // The short is widened to int here, and the Parcel constructor narrows it back.
        dest.writeInt(spo2);
        dest.writeInt(confidence);
        if (altitude == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeFloat(altitude);
        }
        dest.writeParcelable(dataType, flags);
    }

    public static final Parcelable.Creator<SPO2Reading> CREATOR =
            new Parcelable.Creator<SPO2Reading>() {
                @Override
                public SPO2Reading createFromParcel(Parcel source) {
                    return new SPO2Reading(source);
                }

                @Override
                public SPO2Reading[] newArray(int size) {
                    return new SPO2Reading[size];
                }
            };
    /**
     * Replaces the source tag on an existing reading. The size estimate is unaffected because it
     * already allows for the longest name.
     */
    public void setSpo2Type(SPO2DataType spo2DataType) {
       this.dataType = spo2DataType;
    }
}
