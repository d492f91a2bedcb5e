/*
 * Holds one wellness sample: a WellnessData payload carrying the begin and end timestamps, plus
 * activity types, local date and time, timezone and sync file id. Instances cross processes as
 * Parcelables, so writeToParcel and the Parcel constructor must keep the same field order.
 * estimateSize adds a class-wide constant, measured once at class load from probe values in a
 * scratch Parcel, to the payload's own estimate. Equality and hashing use only the date, payload
 * and activity types.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Objects;

/**
 * this class holds one row of wellness data
 */
public final class WellnessEpoch implements Parcelable {
    // Parcel size of all fields except the wellness data, measured once with probe values.
    private static final long baseSize = baseOverhead();

    @SerializedName("wellness_data")
    private WellnessData wellnessData;

    /**
     * Starts as an empty EnumSet; setActivityTypes refills it in place, while unparceling replaces
     * the set object itself.
     */
    @SerializedName("activity_types")
    private java.util.Set<ActivityType> activityTypes = EnumSet.noneOf(ActivityType.class);

    @SerializedName("local_date")
    private int date;

    @SerializedName("local_time")
    private int time;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("sync_id")
    private long fileId;

    public WellnessEpoch(
            long beginTimestampGarmin,
            long endTimestampGarmin) {
        wellnessData = new WellnessData(beginTimestampGarmin, endTimestampGarmin);
    }

    /**
     * Writes the same kinds of values, in the same order, as writeToParcel does after the payload,
     * using every ActivityType so the enum set is at its largest; the size counted for the
     * timezone is that of the probe string.
     */
    private static void writeSizeProbe(Parcel out) {
        ParcelHelper.writeEnumSet(out, EnumSet.allOf(ActivityType.class));
        out.writeInt(1);
        out.writeInt(1);
        out.writeString("SHORT_STRING_FOR_SIZE");
        out.writeLong(1L);
    }

    /**
     * Runs once, to initialise baseSize, and returns the pooled Parcel with recycle.
     */
    private static long baseOverhead() {
        final Parcel parcel = Parcel.obtain();
        writeSizeProbe(parcel);
        final long current = parcel.dataSize() + extraOverhead();
        parcel.recycle();
        return current;
    }

    private static long extraOverhead() {
        return 0L;
    }

    public int date() {
        return date;
    }

    public long endTimestamp() {
        return wellnessData.getTimestamp().getEndTimestampSeconds();
    }

    /**
     * Time, timezone and fileId are ignored, so epochs with the same date, payload and types are
     * equal even when they came from different files.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WellnessEpoch.class != o.getClass()) return false;
        WellnessEpoch that = (WellnessEpoch) o;
        return date == that.date &&
                Objects.equals(wellnessData, that.wellnessData) &&
                Objects.equals(activityTypes, that.activityTypes);
    }

    /**
     * Fixed part from baseOverhead plus the payload's own estimate.
     */
    public long estimateSize() {
        return baseSize + this.wellnessData.estimateSize();
    }

    public long fileId() {
        return fileId;
    }

    /**
     * Returns a copy, so callers cannot change this epoch's types through it.
     */
    public java.util.Set<ActivityType> getActivityTypes(){
        return new HashSet<>(activityTypes);
    }

    public Timestamp getTimestamp(){
        return wellnessData.getTimestamp();
    }

    public WellnessData getWellnessData() {
        return wellnessData;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        int result = Objects.hash(date, wellnessData) * 31;
        return result + (activityTypes != null ? activityTypes.hashCode() : 0);
    }

    /**
     * A null argument throws NullPointerException from addAll after the set has already been
     * cleared.
     */
    public void setActivityTypes(java.util.Set<ActivityType> types) {
        activityTypes.clear();
        activityTypes.addAll(types);
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long startTimestamp(){
        return wellnessData.getTimestamp().getBeginTimestampSeconds();
    }

    public int time() {
        return time;
    }

    public String timezone() {
        return timezone;
    }

    @Override
    public String toString() {
        // Shows only Object's default form and the activity types; the other fields are left out.
        final StringBuilder sb = new StringBuilder("\n");
        sb.append("\n");
        sb.append("WellnessEpoch");
        sb.append("{");
        sb.append("\n");
        sb.append(super.toString());
        sb.append("\n");
        sb.append("mActivityTypes=");
        sb.append(activityTypes);
        sb.append("");
        sb.append("}");
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in the Parcel constructor; changing one without the other
        // misreads every later field.
        dest.writeParcelable(wellnessData, flags);
        ParcelHelper.writeEnumSet(dest, this.activityTypes);
        dest.writeInt(date);
        dest.writeInt(time);
        dest.writeString(timezone);
        dest.writeLong(fileId);
    }

    public static final Creator<WellnessEpoch> CREATOR = new Creator<WellnessEpoch>() {
        @Override
        public WellnessEpoch createFromParcel(Parcel source) {
            return new WellnessEpoch(source);
        }

        @Override
        public WellnessEpoch[] newArray(int size) {
            return new WellnessEpoch[size];
        }
    };

    protected WellnessEpoch(Parcel in) {
        wellnessData = (WellnessData) in.readParcelable(WellnessData.class.getClassLoader());
        this.activityTypes = ParcelHelper.readEnumSet(in, ActivityType.class);
        date = in.readInt();
        time = in.readInt();
        timezone = in.readString();
        fileId = in.readLong();
    }
}
