/*
 * Represents one period of motion intensity: an intensity level and an activity type over a begin
 * and end time window, built from a MonitoringMesg and passed between processes as a Parcelable.
 * The size estimate is computed once, when the class loads, by writing sample primitive fields
 * into a scratch Parcel and adding the fixed sizes of the nested ActivityType and Timestamp.
 * estimateSize returns that constant for every instance. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order: parent data, activity type, intensity, timestamp.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.MonitoringMesg;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * @hide
 * Class that represents the motion intensity of a person during a moderate or vigorous task.
 */
public final class MotionIntensity extends AbstractSyncData implements Parcelable {
    /**
     * Estimated parcel size in bytes, shared by all instances and set once in the static block
     * below.
     */
    private static final long baseSize;

    static {
        Parcel parcel = Parcel.obtain();

        writeSample(parcel);

        // dataSize covers only the placeholder and the float, so the parceled ActivityType and
        // Timestamp are counted through computeFixedSize.
        baseSize = parcel.dataSize() + computeFixedSize();

        // The scratch Parcel goes back to the pool once it is measured, and only its size is kept.
        parcel.recycle();
    }

    @SerializedName("activityType")
    private ActivityType activityType;

    @SerializedName("intensityLevel")
    private float intensityLevel;

    @SerializedName("timestamp")
    private Timestamp timestamp;

    private static void writeSample(Parcel parcel) {
        AbstractSyncData.writeSizePlaceholder(parcel);

        // Mirrors the float written for intensityLevel; the value written does not change the
        // measured size.
        parcel.writeFloat(-1);
    }

    private static long computeFixedSize() {
        long size = 0L;

        size += ActivityType.SIZE;
        size += Timestamp.baseSize;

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
        MotionIntensity that = (MotionIntensity)o;
        // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
        // while activityType is compared by reference.
        return Float.compare(that.intensityLevel, intensityLevel) == 0
                && this.activityType == that.activityType
                && Objects.equals(timestamp, that.timestamp);
    }

    /**
     * @hide
     */
    public long estimateSize() {
        return baseSize;
    }

    /**
     * Gets the activity type that corresponds to a {@code MotionIntensity} record.
     *
     * @return The {@link ActivityType} of this record.
     */
    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * Gets the activity's intensity level.
     */
    public float getIntensityLevel() {
        return intensityLevel;
    }

    /**
     * Gets the start and end Unix timestamps, in seconds, of an intensity period.
     * @return The {@link Timestamp} of the intensity period
     */
    public Timestamp getTimestamp() {
        return timestamp;
    }

    /**
     * @hide
     */
    @Override
    public int hashCode() {
        return Objects.hash(activityType, intensityLevel, timestamp);
    }

    /**
     * @hide
     */
    public void setTimestamp(Timestamp timestamp) {
        // Changing the timestamp changes equals and hashCode, so an instance used as a key in a
        // hash-based collection must not be changed while it is held there.
        this.timestamp = timestamp;
    }

    /**
     * @hide
     */
    @Override
    public String toString() {
        return "MotionIntensity{" +
                "activityType=" + activityType +
                ", intensityLevel=" + intensityLevel +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, matching super(in), which is the first read in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.activityType, flags);
        dest.writeFloat(this.intensityLevel);
        dest.writeParcelable(timestamp, flags);
    }

    /**
     * @hide
     */
    public MotionIntensity(MonitoringMesg monitoringMesg, long begin) {
        // A message stamped at the start time covers the following minute
        if (monitoringMesg.getTimestamp().getTimestamp().equals(begin)) {
            // For example, begin 1000 and a message stamped 1000 give the window 1000 to 1060,
            // while a message stamped 1300 gives 1000 to 1300.
            this.timestamp = new Timestamp(begin, monitoringMesg.getTimestamp().getTimestamp() + 60L);
        } else {
            this.timestamp = new Timestamp(begin, monitoringMesg.getTimestamp().getTimestamp());
        }
        this.intensityLevel = monitoringMesg.getIntensity();
        // The message's raw activity type is translated through ActivityType.activityTypeMapping
        // rather than stored as it is.
        this.activityType = ActivityType.activityTypeMapping.get(monitoringMesg.getActivityType());
    }

    private MotionIntensity(Parcel in) {
        super(in);

        // Fields are read in exactly the order writeToParcel wrote them, and reordering either
        // side shifts every later value.
        this.activityType = in.readParcelable(ActivityType.class.getClassLoader());
        this.intensityLevel = in.readFloat();
        this.timestamp = in.readParcelable(Timestamp.class.getClassLoader());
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
    public static final Parcelable.Creator<MotionIntensity> CREATOR = new Parcelable.Creator<MotionIntensity>() {
        @Override
        public MotionIntensity createFromParcel(Parcel source) {
            return new MotionIntensity(source);
        }

        @Override
        public MotionIntensity[] newArray(int size) {
            return new MotionIntensity[size];
        }
    };
}
