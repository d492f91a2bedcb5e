package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.LapMesg;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Contains the details of a lap during activity recording.
 */
public final class Lap implements android.os.Parcelable {
    /**
     * Value returned for fields that are not available on the device.
     */
    public static final int UNAVAILABLE = -1;

    /**
     * Parcel size of one lap without its records, measured once at class load. estimateSize adds
     * each record's own estimate on top.
     */
    private static final long baseSize;

    static {
        Parcel parcel = Parcel.obtain();

        // writeSample must write the same primitive kinds, in the same count, as writeToParcel
        // writes directly. If a primitive field is added or changes type, update the sample too,
        // or the estimates drift.
        writeSample(parcel);

        // The timestamp and both positions are not in the sample, so their own base sizes are
        // added here.
        baseSize = parcel.dataSize() + computeFixedSize();

        // The scratch parcel is only used to count bytes and is recycled once baseSize is taken.
        parcel.recycle();
    }

    @SerializedName("timestamp")
    private final Timestamp timestamp;

    @SerializedName("startPosition")
    private final Position startPosition;

    @SerializedName("endPosition")
    private final Position endPosition;

    @SerializedName("totalElapsedTime")
    private final float totalElapsedTime;

    @SerializedName("totalDistance")
    private final float totalDistance;

    @SerializedName("totalCalories")
    private final long totalCalories;

    @SerializedName("records")
    private final List<Record> records;

    @SerializedName("averageSpeed")
    private final float averageSpeed;

    @SerializedName("maxSpeed")
    private final float maxSpeed;

    @SerializedName("averageHeartRate")
    private final short averageHeartRate;

    @SerializedName("maxHeartRate")
    private final short maxHeartRate;

    @SerializedName("averageRunningCadence")
    private final float averageRunningCadence;

    @SerializedName("maxRunningCadence")
    private final float maxRunningCadence;

    @SerializedName("averageTemperature")
    private final short averageTemperature;

    @SerializedName("maxTemperature")
    private final short maxTemperature;

    @SerializedName("minTemperature")
    private final short minTemperature;

    /**
     * @hide
     */
    Lap(LapMesg lapMesg, List<Record> records) {
        // Start time and end timestamp have no fallback, so both must be present in the message.
        // Every numeric field below falls back to UNAVAILABLE instead.
        this.timestamp = new Timestamp(lapMesg.getStartTime().getTimestamp(), lapMesg.getTimestamp().getTimestamp());
        this.startPosition = new Position(lapMesg.getStartPositionLat(), lapMesg.getStartPositionLong());
        this.endPosition = new Position(lapMesg.getEndPositionLat(), lapMesg.getEndPositionLong());
        // A missing value becomes UNAVAILABLE (-1) in the field's own type: -1.0f for floats, -1
        // for short and long fields.
        this.totalElapsedTime = lapMesg.getTotalElapsedTime() != null ? lapMesg.getTotalElapsedTime().floatValue() : UNAVAILABLE;
        this.totalCalories = lapMesg.getTotalCalories() != null ? lapMesg.getTotalCalories().intValue() : UNAVAILABLE;
        this.totalDistance = lapMesg.getTotalDistance() != null ? lapMesg.getTotalDistance().floatValue() : UNAVAILABLE;
        this.averageSpeed = lapMesg.getAverageSpeed() != null ? lapMesg.getAverageSpeed().floatValue() : UNAVAILABLE;
        this.maxSpeed = lapMesg.getMaxSpeed() != null ? lapMesg.getMaxSpeed().floatValue() : UNAVAILABLE;
        this.averageHeartRate = lapMesg.getAverageHeartRate() != null ? lapMesg.getAverageHeartRate().shortValue() : UNAVAILABLE;
        this.maxHeartRate = lapMesg.getMaxHeartRate() != null ? lapMesg.getMaxHeartRate().shortValue() : UNAVAILABLE;
        // Cadence is narrowed with shortValue before it is stored as a float, so any fraction is
        // dropped: 85.7 becomes 85.0.
        this.averageRunningCadence = lapMesg.getAverageRunningCadence() != null ? lapMesg.getAverageRunningCadence().shortValue() : UNAVAILABLE;
        this.maxRunningCadence = lapMesg.getMaxRunningCadence() != null ? lapMesg.getMaxRunningCadence().shortValue() : UNAVAILABLE;
        // Temperatures pass through byteValue, so only -128..127 survive unchanged. The byte is
        // sign-extended into the short, so -5 stays -5.
        this.averageTemperature = lapMesg.getAverageTemperature() != null ? (short) lapMesg.getAverageTemperature().byteValue() : UNAVAILABLE;
        this.maxTemperature = lapMesg.getMaxTemperature() != null ? (short) lapMesg.getMaxTemperature().byteValue() : UNAVAILABLE;
        this.minTemperature = lapMesg.getMinTemperature() != null ? (short) lapMesg.getMinTemperature().byteValue() : UNAVAILABLE;
        // The records are copied into a read-only list, so later changes to the caller's list
        // don't reach the lap and callers cannot modify what getRecords returns. A null list
        // throws here.
        this.records = Collections.unmodifiableList(new ArrayList<>(records));
    }

    private static void writeSample(Parcel parcel) {
        // The sample values do not matter, only the width of each write. The order follows
        // writeToParcel: elapsed time, distance, calories as a long, then the two speeds.
        parcel.writeFloat(UNAVAILABLE);
        parcel.writeFloat(UNAVAILABLE);
        parcel.writeLong(1L);
        parcel.writeFloat(UNAVAILABLE);
        parcel.writeFloat(UNAVAILABLE);

        // Heart rates are written as ints, as in writeToParcel.
        parcel.writeInt(1);
        parcel.writeInt(1);

        // Average and max running cadence, as floats.
        parcel.writeFloat(UNAVAILABLE);
        parcel.writeFloat(UNAVAILABLE);

        // Three ints for the average, max and min temperature.
        parcel.writeInt(1);
        parcel.writeInt(1);

        parcel.writeInt(1);
    }

    private static long computeFixedSize() {
        long size = 0L;

        // One Timestamp and two Positions, matching the three writeParcelable calls in
        // writeToParcel.
        size += Timestamp.baseSize;
        size += Position.baseSize;
        size += Position.baseSize;

        return size;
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
        Lap lap = (Lap)o;
        // Floats go through Float.compare so that NaN equals NaN and 0.0 differs from -0.0, which
        // matches how hashCode hashes the boxed floats. A field added here must also go into
        // hashCode.
        return Float.compare(lap.totalElapsedTime, this.totalElapsedTime) == 0
                && Float.compare(lap.totalDistance, this.totalDistance) == 0
                && this.totalCalories == lap.totalCalories
                && Float.compare(lap.averageSpeed, this.averageSpeed) == 0
                && Float.compare(lap.maxSpeed, this.maxSpeed) == 0
                && this.averageHeartRate == lap.averageHeartRate
                && this.maxHeartRate == lap.maxHeartRate
                && Float.compare(lap.averageRunningCadence, this.averageRunningCadence) == 0
                && Float.compare(lap.maxRunningCadence, this.maxRunningCadence) == 0
                && Objects.equals(this.timestamp, lap.timestamp)
                && Objects.equals(this.startPosition, lap.startPosition)
                && Objects.equals(this.endPosition, lap.endPosition)
                && Objects.equals(this.records, lap.records)
                && this.averageTemperature == lap.averageTemperature
                && this.maxTemperature == lap.maxTemperature
                && this.minTemperature == lap.minTemperature;
    }

    /**
     * @hide
     */
    public long estimateSize() {
        // Records vary in number, so they are summed on each call; an empty list leaves just
        // baseSize. Example: a baseSize of 200 and three records of 60 give 380.
        return baseSize + records.stream().mapToLong(Record::estimateSize).sum();
    }

    /**
     * Average heart rate for the lap in bpm.
     * @return A Short containing the average heart rate for the activity
     * lap in bpm or {@link Lap#UNAVAILABLE}.
     */
    public short getAverageHeartRate() {
        return averageHeartRate;
    }

    /**
     * Average running cadence for the lap in steps per minute.
     * @return A Float containing the average running cadence for the
     * lap in steps per minute or {@link Lap#UNAVAILABLE}.
     */
    public float getAverageRunningCadence() {
        return averageRunningCadence;
    }

    /**
     * Average speed for the lap in meters per second.
     * @return A Float containing the average speed for the lap in
     * meters per second or {@link Lap#UNAVAILABLE}.
     */
    public float getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * @return The average temperature for the lap in degrees Celsius or {@link Lap#UNAVAILABLE}
     */
    public short getAverageTemperature() {
        return averageTemperature;
    }

    /**
     * Timestamp the lap started.
     * @return A Long value containing the Unix timetamp for the start of the lap.
     */
    public long getBeginTimestamp() {
        return this.timestamp.getBeginTimestampSeconds();
    }

    /**
     * Latitude the lap ended at in decimal degrees.
     *
     * @return A Double containing the latitude in decimal degrees or {@code Position#POSITION_UNAVAILABLE}.
     */
    public double getEndLatitude() {
        return endPosition.getLatitude();
    }

    /**
     * Longitude at the end of the lap in decimal degrees.
     * @return A Double containing the longitude in decimal degrees or
     * {@code Position#POSITION_UNAVAILABLE}.
     */
    public double getEndLongitude() {
        return endPosition.getLongitude();
    }

    /**
     * Timestamp the lap ended.
     * @return A Long value containing the Unix timetamp for the end of the lap.
     */
    public long getEndTimestamp() {
        return this.timestamp.getEndTimestampSeconds();
    }

    /**
     * Maximum heart rate for the lap in bpm.
     * @return A Short containing the maximum heart rate for the activity
     * lap in bpm or {@link Lap#UNAVAILABLE}.
     */
    public short getMaxHeartRate() {
        return maxHeartRate;
    }

    /**
     * Maximum running cadence for the lap in steps per minute.
     * @return A Float containing the maximum running cadence for the
     * lap in steps per minute or {@link Lap#UNAVAILABLE}.
     */
    public float getMaxRunningCadence() {
        return maxRunningCadence;
    }

    /**
     * Maximum speed for the lap in meters per second.
     * @return A Float containing the maximum speed for the lap in meters
     * per second or {@link Lap#UNAVAILABLE}.
     */
    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * @return The maximum temperature of the lap in degrees Celsius or {@link Lap#UNAVAILABLE}
     */
    public short getMaxTemperature() {
        return maxTemperature;
    }

    /**
     * @return The minimum temperature of the lap in degrees Celsius or {@link Lap#UNAVAILABLE}
     */
    public short getMinTemperature() {
        return minTemperature;
    }

    /**
     * @return A List of {@link Record} objects detailing the data recorded in the lap.
     */
    public List<Record> getRecords() {
        // Returns the stored list without copying.
        return this.records;
    }

    /**
     * Latitude lap started at in decimal degrees.
     * @return A Double containing the latitude in decimal degrees or {@code Position#POSITION_UNAVAILABLE}.
     */
    public double getStartLatitude() {
        return this.startPosition.getLatitude();
    }

    /**
     * Longitude at the start of the lap in decimal degrees.
     * @return A Double containing the longitude in decimal degrees or
     * {@code Position#POSITION_UNAVAILABLE}.
     */
    public double getStartLongitude() {
        return this.startPosition.getLongitude();
    }

    /**
     * This is the total number of active and resting calories burned during a lap.
     * @return A Long containing total calories burned for the lap or {@link Lap#UNAVAILABLE}.
     */
    public long getTotalCalories() {
        return this.totalCalories;
    }

    /**
     * This is the total distance covered during the lap.
     * @return A Float containing the total distance traveled during the
     * lap in meters or {@link Lap#UNAVAILABLE}.
     */
    public float getTotalDistance() {
        return this.totalDistance;
    }

    /**
     * This is the total elapsed time of the lap.
     * @return A Float containing the total elapsed time in seconds or
     * {@link Lap#UNAVAILABLE}.
     */
    public float getTotalElapsedTime() {
        return this.totalElapsedTime;
    }

    /**
     * @hide
     */
    @Override
    public int hashCode() {
        // Uses the same sixteen fields as equals, so equal laps hash alike.
        return Objects.hash(timestamp, startPosition, endPosition, totalElapsedTime, totalDistance,
                totalCalories, records, averageSpeed, maxSpeed, averageHeartRate, maxHeartRate,
                averageRunningCadence, maxRunningCadence, averageTemperature, maxTemperature,
                minTemperature);
    }

    /**
     * @hide
     */
    @Override
    public String toString() {
        // Prints only the record count, so the output stays short however many records the lap
        // holds.
        return "Lap{" +
                "startTime=" + getBeginTimestamp() +
                ", endTime=" + getEndTimestamp() +
                ", mStartPosition=" + startPosition +
                ", mEndPosition=" + endPosition +
                ", mTotalElapsedTime=" + totalElapsedTime +
                ", mTotalDistance=" + totalDistance +
                ", mTotalCalories=" + totalCalories +
                ", mRecords=" + records.size() +
                ", mAverageSpeed=" + averageSpeed +
                ", mMaxSpeed=" + maxSpeed +
                ", mAverageHeartRate=" + averageHeartRate +
                ", mMaxHeartRate=" + maxHeartRate +
                ", mAverageRunningCadence=" + averageRunningCadence +
                ", mMaxRunningCadence=" + maxRunningCadence +
                ", mAverageTemperature=" + averageTemperature +
                ", mMaxTemperature=" + maxTemperature +
                ", mMinTemperature=" + minTemperature +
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
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the fields in exactly
        // this order, so the two must change together.
        dest.writeParcelable(this.timestamp, flags);
        dest.writeParcelable(this.startPosition, flags);
        dest.writeParcelable(this.endPosition, flags);
        dest.writeFloat(this.totalElapsedTime);
        dest.writeFloat(this.totalDistance);
        dest.writeLong(this.totalCalories);
        // writeTypedList carries the record count, so the reader rebuilds the list without a
        // separate length field.
        dest.writeTypedList(this.records);
        dest.writeFloat(this.averageSpeed);
        dest.writeFloat(this.maxSpeed);
        // Short fields go out as ints and are cast back to short on read.
        dest.writeInt(this.averageHeartRate);
        dest.writeInt(this.maxHeartRate);
        dest.writeFloat(this.averageRunningCadence);
        dest.writeFloat(this.maxRunningCadence);
        dest.writeInt(this.averageTemperature);
        dest.writeInt(this.maxTemperature);
        dest.writeInt(this.minTemperature);
    }

    /**
     * @hide
     */
    protected Lap(Parcel in) {
        // Reads mirror writeToParcel one for one. A mismatch shifts every later field.
        this.timestamp = in.readParcelable(Timestamp.class.getClassLoader());
        this.startPosition = in.readParcelable(Position.class.getClassLoader());
        this.endPosition = in.readParcelable(Position.class.getClassLoader());
        this.totalElapsedTime = in.readFloat();
        this.totalDistance = in.readFloat();
        this.totalCalories = in.readLong();
        // Records are rebuilt through Record.CREATOR into a new list.
        this.records = in.createTypedArrayList(Record.CREATOR);
        this.averageSpeed = in.readFloat();
        this.maxSpeed = in.readFloat();
        this.averageHeartRate = (short)in.readInt();
        this.maxHeartRate = (short)in.readInt();
        this.averageRunningCadence = in.readFloat();
        this.maxRunningCadence = in.readFloat();
        this.averageTemperature = (short)in.readInt();
        this.maxTemperature = (short)in.readInt();
        this.minTemperature = (short)in.readInt();
    }

    /**
     * @hide
     */
    public static final Parcelable.Creator<Lap> CREATOR = new Parcelable.Creator<Lap>() {
        @Override
        public Lap createFromParcel(Parcel source) {
            return new Lap(source);
        }

        @Override
        public Lap[] newArray(int size) {
            return new Lap[size];
        }
    };
}
