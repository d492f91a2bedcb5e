package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.garmin.health.RecordMesg;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Contains data recorded at a point in time during an activity.
 */
public final class Record implements Parcelable {
    /**
     * The value returned for fields that are not available on the device.
     */
    public static final int UNAVAILABLE = -1;
    /**
     * Seconds added to a device-epoch time to get a Unix time.
     */
    private static final long garminEpochOffset = 631065600L;

    /**
     * Mirrors writeToParcel except for the position, which computeFixedSize adds. The order is
     * timestamp, altitude, heart rate and cadence as ints, distance, speed, respiration rate,
     * stress, temperature. The timestamp sample is non-null.
     */
    private static void writeSample(Parcel parcel) {
        ParcelHelper.writeNullableLong(parcel, 1L);

        parcel.writeFloat(-1f);

        parcel.writeInt(1);
        parcel.writeInt(1);
        parcel.writeFloat(-1f);
        parcel.writeFloat(-1f);

        parcel.writeFloat(-1f);
        parcel.writeFloat(-1f);
        parcel.writeInt(1);
    }

    /**
     * @hide
     */
    @SuppressWarnings("WeakerAccess")
    public static long convertGarminEpochToUnixEpoch(long timestamp, TimeUnit inputUnit, TimeUnit outputUnit) {
        // The input is cut to whole seconds before the shift, so sub-second precision is lost even
        // when outputUnit is finer. Example: 0 seconds gives 631065600, and 1500 ms in with ms out
        // gives 631065601000.
        return outputUnit.convert(inputUnit.toSeconds(timestamp) + garminEpochOffset, TimeUnit.SECONDS);
    }

    private static long computeFixedSize() {
        long size = 0L;

        size += Position.baseSize;

        return size;
    }

    /**
     * @hide
     */
    static final long baseSize;

    static {
        // Measured once at class load, so every record reports the same estimate. The position is
        // added from Position.baseSize.
        Parcel parcel;

        parcel = Parcel.obtain();
        writeSample(parcel);

        baseSize = parcel.dataSize() + computeFixedSize();

        parcel.recycle();
    }

    @SerializedName("timestamp")
    private Long timestamp;

    @SerializedName("position")
    private Position position;

    @SerializedName("altitude")
    private float altitude;

    @SerializedName("heartRate")
    private short heartRate;

    @SerializedName("cadence")
    private short cadence;

    @SerializedName("distance")
    private float distance;

    @SerializedName("speed")
    private float speed;

    @SerializedName("respirationRate")
    private final float respirationRate;

    @SerializedName("stress")
    private final float stress;

    @SerializedName("temperature")
    private short temperature;

    Record(RecordMesg recordMesg) {
        Long timestamp;

        // A missing timestamp stays null instead of becoming UNAVAILABLE, which is why the field
        // and its getter are a boxed Long.
        if (recordMesg.getTimestamp() == null) {
            timestamp = null;
        } else {
            timestamp = recordMesg.getTimestamp().getTimestamp();
            timestamp = convertGarminEpochToUnixEpoch(timestamp, TimeUnit.SECONDS, TimeUnit.SECONDS);
        }

        this.timestamp = timestamp;
        this.position = new Position(recordMesg.getPositionLat(), recordMesg.getPositionLong());
        // Other missing fields become UNAVAILABLE (-1) in the field's type, altitude included.
        this.altitude = recordMesg.getAltitude() != null ? recordMesg.getAltitude().floatValue() : UNAVAILABLE;
        this.heartRate = recordMesg.getHeartRate() != null ? recordMesg.getHeartRate().shortValue() : UNAVAILABLE;
        this.cadence = recordMesg.getCadence() != null ? recordMesg.getCadence().shortValue() : UNAVAILABLE;
        this.distance = recordMesg.getDistance() != null ? recordMesg.getDistance().floatValue() : UNAVAILABLE;
        this.speed = recordMesg.getSpeed() != null ? recordMesg.getSpeed().floatValue() : UNAVAILABLE;
        // byteValue keeps only -128..127 exactly. The byte is sign-extended into the short, so -5
        // stays -5.
        this.temperature = recordMesg.getTemperature() != null ? (short) recordMesg.getTemperature().byteValue() : UNAVAILABLE;
        this.respirationRate = recordMesg.getRespirationRate() != null ? recordMesg.getRespirationRate().floatValue() : UNAVAILABLE;
        this.stress = recordMesg.getStress() != null ? recordMesg.getStress().floatValue() : UNAVAILABLE;
    }

    /**
     * @hide
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Record record = (Record)o;
        // Float.compare matches how hashCode treats NaN and signed zero. The timestamp may be
        // null, so it goes through Objects.equals.
        return Float.compare(record.altitude, this.altitude) == 0
                && this.heartRate == record.heartRate
                && this.cadence == record.cadence
                && Float.compare(record.distance, this.distance) == 0
                && Float.compare(record.speed, this.speed) == 0
                && Float.compare(record.respirationRate, this.respirationRate) == 0
                && Float.compare(record.stress, this.stress) == 0
                && Objects.equals(this.timestamp, record.timestamp)
                && this.temperature == record.temperature
                && Objects.equals(this.position, record.position);
    }

    /**
     * @hide
     */
    public long estimateSize() {
        return baseSize;
    }

    /**
     * Reports the current altitude in meters.
     * @return A Float value containing the current altitude.
     */
    public float getAltitude() {
        return altitude;
    }

    /**
     * Reports the current cadence.
     * @return A Short value containing the current cadence or {@link Record#UNAVAILABLE}.
     */
    public short getCadence() {
        return this.cadence;
    }

    /**
     * Reports the distance from the beginning of the lap to the current location in meters.
     * @return A Float value containing the current distance or {@link Record#UNAVAILABLE}.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Reports the current heart rate in beats per minute.
     * @return A Short value containing the current heart rate or {@link Record#UNAVAILABLE}.
     */
    public short getHeartRate() {
        return this.heartRate;
    }

    /**
     * Latitude a point was recorded at.
     *
     * @return A Double containing the latitude in decimal degrees or
     * {@code Position#POSITION_UNAVAILABLE}.
     */
    public double getLatitude() {
        return position.getLatitude();
    }

    /**
     * Longitude a point was recorded at.
     *
     * @return A Double containing the longitude in decimal degrees or
     * {@code Position#POSITION_UNAVAILABLE}.
     */
    public double getLongitude() {
        return position.getLongitude();
    }

    /**
     * @return The current breaths/min rate
     */
    public float getRespirationRate() {
        return respirationRate;
    }

    /**
     * Reports the current speed in meters per second.
     * @return A Float value containing the current speed or {@link Record#UNAVAILABLE}.
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * @return The current stress level
     */
    public float getStress() {
        return stress;
    }

    /**
     * @return The current temperature in degrees Celsius or {@link Record#UNAVAILABLE}
     */
    public short getTemperature() {
        return this.temperature;
    }

    /**
     * Timestamp of the data in seconds since the Unix epoch (Jan 1, 1970).
     * @return A Long value containing the timestamp of the data.
     */
    public Long getTimestamp() {
        return this.timestamp;
    }

    /**
     * @hide
     */
    @Override
    public int hashCode() {
        // Uses the same ten fields as equals.
        return Objects.hash(timestamp, position, altitude, heartRate, cadence, distance, speed, respirationRate,
                stress, temperature);
    }

    /**
     * @hide
     */
    @Override
    public String toString() {
        return "Record{" +
                "mTimestamp=" + timestamp +
                ", mPosition=" + position +
                ", mAltitude=" + altitude +
                ", mHeartRate=" + heartRate +
                ", mCadence=" + cadence +
                ", mDistance=" + distance +
                ", mSpeed=" + speed +
                ", mRespirationRate=" + respirationRate +
                ", mStress=" + stress +
                ", mTemperature=" + temperature +
                '}';
    }

    /**
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format. It is shared with the Parcel constructor and mirrored by
        // writeSample.
        ParcelHelper.writeNullableLong(parcel, this.timestamp);
        parcel.writeParcelable(this.position, flags);
        parcel.writeFloat(this.altitude);
        // Shorts are written as ints and cast back on read.
        parcel.writeInt(this.heartRate);
        parcel.writeInt(this.cadence);
        parcel.writeFloat(this.distance);
        parcel.writeFloat(this.speed);
        parcel.writeFloat(this.respirationRate);
        parcel.writeFloat(this.stress);
        parcel.writeInt(this.temperature);
    }

    /**
     * @hide
     */
    protected Record(Parcel in) {
        // Must read in the same order as writeToParcel.
        this.timestamp = ParcelHelper.readNullableLong(in);
        this.position = in.readParcelable(Position.class.getClassLoader());
        this.altitude = in.readFloat();
        this.heartRate = (short)in.readInt();
        this.cadence = (short)in.readInt();
        this.distance = in.readFloat();
        this.speed = in.readFloat();
        this.respirationRate = in.readFloat();
        this.stress = in.readFloat();
        this.temperature = (short)in.readInt();
    }

    /**
     * @hide
     */
    public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
