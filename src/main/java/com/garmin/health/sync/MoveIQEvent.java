/*
 * Models an activity the wearable detected, with its type, a duration in minutes and a begin and
 * end window in seconds, built from an EventMesg and passed between processes as a Parcelable. The
 * end of the window is the event time plus the duration. estimateSize returns one constant
 * computed when the class loads, from a sample int written to a scratch Parcel plus the fixed
 * sizes of ActivityType and Timestamp. Parcel writes and reads must keep the same order: parent
 * data, activity type, duration, timestamp.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.EventMesg;
import com.garmin.health.internal.AbstractSyncData;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Represents an activity of a specific type detected on a wearable.
 */
public class MoveIQEvent extends AbstractSyncData implements Parcelable {
    private static final long baseSize;

    static {
        Parcel parcel = Parcel.obtain();

        writeSample(parcel);

        // Only the size placeholder and the duration int are measured here, and ActivityType and
        // Timestamp come from computeFixedSize.
        baseSize = parcel.dataSize() + computeFixedSize();

        parcel.recycle();
    }

    @SerializedName("activityType")
    private ActivityType activityType;

    @SerializedName("duration")
    private int duration;

    @SerializedName("timestamp")
    private Timestamp timestamp;

    private static void writeSample(Parcel parcel) {
        AbstractSyncData.writeSizePlaceholder(parcel);

        // Mirrors the duration int; its value does not change the measured size.
        parcel.writeInt(1);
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
        MoveIQEvent event = (MoveIQEvent)o;
        // activityType is compared by reference and the timestamp by its own equals.
        return this.duration == event.duration
                && this.activityType == event.activityType
                && Objects.equals(this.timestamp, event.timestamp);
    }

    /**
     * @hide
     */
    public long estimateSize() {
        return baseSize;
    }

    /**
     * @return The activity type associated with this event.
     */
    public ActivityType getActivityType() {
        return activityType;
    }

    /**
     * @return The duration of the event in minutes.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Gets the end Unix timestamp (seconds) of a MoveIQEvent.
     * @return The end timestamp of the MoveIQEvent
     */
    public long getEndTimestamp() {
        // The end comes from the window set by the EventMesg constructor, which is the start plus
        // the duration converted from minutes to seconds.
        return timestamp.getEndTimestampSeconds();
    }

    /**
     * Gets the start Unix timestamp (seconds) of a MoveIQEvent.
     * @return The start timestamp of the MoveIQEvent
     */
    public long getStartTimestamp() {
        return timestamp.getBeginTimestampSeconds();
    }

    /**
     * @hide
     */
    @Override
    public int hashCode() {
        return Objects.hash(activityType, duration, timestamp);
    }

    /**
     * @hide
     */
    @Override
    public String toString() {
        return "MoveIQEvent{" +
                "activityType=" + activityType +
                ", duration=" + duration +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.activityType, flags);
        // Duration sits between the two parcelables, and the Parcel constructor must read it in
        // that same slot.
        dest.writeInt(this.duration);
        dest.writeParcelable(this.timestamp, flags);
    }

    /**
     * @hide
     */
    public MoveIQEvent() {
    }

    /**
     * @hide
     */
    public MoveIQEvent(EventMesg eventMesg) {
        this.activityType = ActivityType.activityTypeMapping.get(eventMesg.getActivityType());
        // A missing duration becomes INVALID (0), so the window below then starts and ends at the
        // event time.
        this.duration = eventMesg.getDuration() == null ? INVALID : eventMesg.getDuration().intValue();
        // This must run after duration is assigned because it reads that field; for example, event
        // time 5000 with duration 15 gives 5000 to 5000 + 900 = 5900.
        this.timestamp = new Timestamp(eventMesg.getEventTime().getTimestamp(),
                                       eventMesg.getEventTime().getTimestamp() + TimeUnit.MINUTES.toSeconds(duration));
    }

    private MoveIQEvent(Parcel in) {
        // Parent state is read first, matching super.writeToParcel being called first.
        super(in);

        this.activityType = in.readParcelable(ActivityType.class.getClassLoader());
        this.duration = in.readInt();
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
    public static final Parcelable.Creator<MoveIQEvent> CREATOR = new Parcelable.Creator<MoveIQEvent>() {
        @Override
        public MoveIQEvent createFromParcel(Parcel source) {
            return new MoveIQEvent(source);
        }

        @Override
        public MoveIQEvent[] newArray(int size) {
            return new MoveIQEvent[size];
        }
    };

    /**
     * @hide
     */
    public static final int INVALID = 0;
}
