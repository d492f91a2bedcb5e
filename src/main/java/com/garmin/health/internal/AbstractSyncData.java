/*
 * Common base for parcelable sync records. It holds a sync id, a local date, a local time and a
 * timezone ID, and writes and reads these four values to a Parcel in one fixed order that
 * subclasses build on. setTimestamp turns an epoch time into the packed date and time numbers
 * using the stored timezone, so setTimezone has to be called first.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public abstract class AbstractSyncData implements Parcelable {
    @SerializedName("syncId")
    private long fileId;

    @SerializedName("localDate")
    private int localDate;

    @SerializedName("localTime")
    private int localTime;

    @SerializedName("timezone")
    private String timezone;

    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(fileId);
        parcel.writeInt(localDate);
        parcel.writeInt(localTime);
        parcel.writeString(timezone);
    }

    protected AbstractSyncData(Parcel in) {
        this.fileId = in.readLong();
        this.localDate = in.readInt();
        this.localTime = in.readInt();
        this.timezone = in.readString();
    }
    
    protected AbstractSyncData () { }

    /**
     * Mirrors the types and order of writeToParcel with dummy values; if the fields written there
     * change, this must change with them.
     */
    protected static void writeSizePlaceholder(Parcel parcel) {
        // Placeholder values with the same layout as writeToParcel
        parcel.writeLong(1L);
        parcel.writeInt(1);
        parcel.writeInt(1);
        parcel.writeString("SHORT_STRING_FOR_SIZE");
    }

    public long getFileId() {
        return fileId;
    }

    public int getLocalDate() {
        return localDate;
    }

    public int getLocalTime() {
        return localTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    /**
     * Packs the local date as year*10000 + month*100 + day and the time as hour*10000 + minute*100
     * + second. For example, 14:05:09 gives 140509, and month 3, day 7 add 307 to the year part.
     * An unrecognised timezone ID falls back to GMT through TimeZone.getTimeZone.
     */
    public void setTimestamp(long timeSinceUnixEpoch, TimeUnit unit) {
        LocalDateTime dateTime = new LocalDateTime(unit.toMillis(timeSinceUnixEpoch), DateTimeZone.forTimeZone(TimeZone.getTimeZone(timezone)));

        this.localDate = dateTime.getYear() * 10000 + dateTime.getMonthOfYear() * 100 + dateTime.getDayOfMonth();
        this.localTime = dateTime.getHourOfDay() * 10000 + dateTime.getMinuteOfHour() * 100 + dateTime.getSecondOfMinute();
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
