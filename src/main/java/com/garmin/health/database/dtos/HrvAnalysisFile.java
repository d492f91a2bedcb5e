/*
 * Holds an HRV analysis file's bytes with its device id, start and end epoch seconds, a completion
 * flag and the local start date packed as yyyyMMdd. The static create factory turns a millisecond
 * timestamp pair into a Timestamp in seconds and hands it to the Timestamp constructor. That
 * constructor derives the local date and a 0 or 1 completion flag, then delegates to the full
 * constructor. Content, end time and completion can change afterwards, while uid is set only
 * through setUid or unparceling.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.DownloadableFile;
import com.garmin.health.sync.Timestamp;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class HrvAnalysisFile implements DownloadableFile, Parcelable {

    private long uid;

    private byte[] content;

    private final long deviceId;
    // Seconds since epoch at start.
    private final long startTimestamp;
    // Seconds since epoch at end.
    private long endTimestamp;
    // 1 if complete, otherwise 0.
    private int isCompleted;
    // Date of start in local timezone, in format [yyyyMMdd].
    private final int localDate;

    /**
     * timestamps must hold at least two entries, begin then end, in milliseconds. Each is divided
     * by 1000 with integer truncation, so 5999 becomes 5 seconds.
     */
    public static HrvAnalysisFile create(
        long deviceId,
        byte[] file,
        boolean complete,
        long[] timestamps
    ) {
        // Extract timestamps.
        Timestamp timestamp = new Timestamp();
        timestamp.setBeginTimestamp(timestamps[0] / 1000);
        timestamp.setEndTimestamp(timestamps[1] / 1000);

        return new HrvAnalysisFile(file, deviceId, timestamp, complete);
    }

    /**
     * Takes milliseconds, unlike the constructors, which take seconds, so passing 5999 stores 5.
     */
    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp / 1000;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public int getLocalDate() {
        return localDate;
    }

    @Override
    public byte[] getContent() {
        return content;
    }

    public long getDeviceId() {
        return deviceId;
    }

    @Override
    public long getEndTimestamp() {
        return endTimestamp;
    }

    @Override
    public long getStartTimestamp() {
        return startTimestamp;
    }

    @Override
    public long getUid() {
        return uid;
    }

    /**
     * True only when the flag is exactly 0; any nonzero value counts as complete.
     */
    public boolean isIncomplete() {
        return isCompleted == 0;
    }

    @Override
    public boolean isLoggingFile() {
        return false;
    }

    // Android Parcelable code

    public static final Parcelable.Creator<HrvAnalysisFile> CREATOR = new Parcelable.Creator<HrvAnalysisFile>() {
        @Override
        public HrvAnalysisFile createFromParcel(Parcel in) {
            return new HrvAnalysisFile(in);
        }

        @Override
        public HrvAnalysisFile[] newArray(int size) {
            return new HrvAnalysisFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeByteArray(content);
        dest.writeLong(deviceId);
        dest.writeLong(startTimestamp);
        dest.writeLong(endTimestamp);
        dest.writeInt(isCompleted);
        dest.writeInt(localDate);
    }

    public HrvAnalysisFile(
        byte[] content,
        long deviceId,
        long startTimestamp,
        long endTimestamp,
        int isCompleted,
        int localDate
    ) {
        this.content = content;

        this.deviceId = deviceId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.isCompleted = isCompleted;
        this.localDate = localDate;
    }

    public HrvAnalysisFile(
        byte[] content,
        long deviceId,
        Timestamp timestamp,
        boolean completed
    ) {
        // The local date comes from the begin time only; no local date is kept for the end time.
        this(
            content,
            deviceId,
            timestamp.getBeginTimestampSeconds(),
            timestamp.getEndTimestampSeconds(),
            completed ? 1 : 0,
            createLocalDate(timestamp.getBeginTimestampSeconds())
        );
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * Uses the same yyyyMMdd packing as FitFile, through the default TimeZone converted to a Joda
     * zone. It has no branch for negative seconds, so a pre-epoch time yields an earlier calendar
     * date rather than -1.
     */
    public static int createLocalDate(long timestampSeconds) {
        LocalDateTime dt = new LocalDateTime(
            timestampSeconds * 1000,
            DateTimeZone.forTimeZone(TimeZone.getDefault())
        );
        return (dt.getYear() * 10000) + (dt.getMonthOfYear() * 100) + dt.getDayOfMonth(); // yyyyMMdd
    }

    protected HrvAnalysisFile(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so changing only one side misaligns
        // every later field.
        uid = in.readLong();
        content = in.createByteArray();
        deviceId = in.readLong();
        startTimestamp = in.readLong();
        endTimestamp = in.readLong();
        isCompleted = in.readInt();
        localDate = in.readInt();
    }
}
