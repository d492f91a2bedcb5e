/*
 * Holds one downloaded FIT file's bytes along with its device id and its start and end epoch
 * seconds. It also keeps the local begin and end dates, packed as yyyyMMdd integers, and integer
 * flags for the processed, encrypted, logging and compressed states. The shorter constructors
 * derive the local dates through createLocalDate and delegate to the seven-argument constructor,
 * which zeroes the processed, logging and compressed flags. No constructor takes the uid, so it
 * stays 0 until setUid or unparceling sets it. Gson keys come from the @SerializedName
 * annotations, and the Parcel format is the field order that writeToParcel and the Parcel
 * constructor share.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.DownloadableFile;
import com.garmin.health.sync.Timestamp;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class FitFile implements DownloadableFile, Parcelable, Serializable {

    public static final long serialVersionUID = 2315430910077780501L;

    /**
     * No constructor argument sets this field. It only travels through the parcel, written last by
     * writeToParcel and read last by the Parcel constructor.
     */
    private byte[] auxData = null;

    @SerializedName("content")
    private final byte[] content;

    @SerializedName("device_id")
    private final long deviceId;

    @SerializedName("end_timestamp")
    private final long endTimestamp;

    /**
     * The flags are ints, not booleans. The boolean accessors below interpret them, and the
     * setters accept any int.
     */
    @SerializedName("is_compressed")
    private int isCompressed;

    @SerializedName("is_encrypted")
    private int isEncrypted;

    @SerializedName("is_logging_file")
    private int isLoggingFile;

    @SerializedName("processed")
    private int isProcessed;

    @SerializedName("local_date_begin")
    private final int localDateBegin;

    @SerializedName("local_date_end")
    private final int localDateEnd;

    @SerializedName("start_timestamp")
    private final long startTimestamp;

    @SerializedName("uid")
    private long uid;

    public FitFile(
        byte[] content,
        long deviceId,
        Timestamp timestamp
    ) {
        // Takes both bounds from the Timestamp in seconds and passes 0 as the encryption flag.
        this(
            content,
            deviceId,
            timestamp.getBeginTimestampSeconds(),
            timestamp.getEndTimestampSeconds(),
            createLocalDate(timestamp.getBeginTimestampSeconds()),
            createLocalDate(timestamp.getEndTimestampSeconds()),
            0
        );
    }

    /**
     * Converts epoch seconds to a local calendar date in the JVM's default zone and packs it as
     * year*10000 + month*100 + day. For example, month 3 and day 7 add 300 + 7 = 307, so the
     * digits read yyyyMMdd. Negative input returns -1 instead of a date.
     */
    public static int createLocalDate(long timestampSeconds) {
        if (timestampSeconds < 0) return -1;
        // Seconds are multiplied by 1000 because this LocalDateTime constructor takes epoch
        // milliseconds.
        LocalDateTime dt = new LocalDateTime(
            timestampSeconds * 1000,
            DateTimeZone.getDefault()
        );
        return (dt.getYear() * 10000) + (dt.getMonthOfYear() * 100) + dt.getDayOfMonth(); // yyyyMMdd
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

    public int getIsCompressed() {
        return isCompressed;
    }

    public int getIsEncrypted() {
        return isEncrypted;
    }

    public int getIsLoggingFile() {
        return isLoggingFile;
    }

    public int getIsProcessed() {
        return isProcessed;
    }

    public int getLocalDateBegin() {
        return localDateBegin;
    }

    public int getLocalDateEnd() {
        return localDateEnd;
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
     * Only the exact value 1 counts as true here, as in isLoggingFile and isProcessed, whereas
     * isEncrypted accepts any positive value.
     */
    public boolean isCompressed() {
        return isCompressed == 1;
    }

    public boolean isEncrypted() {
        return isEncrypted > 0;
    }

    @Override
    public boolean isLoggingFile() {
        return isLoggingFile == 1;
    }

    public boolean isProcessed() {
        return isProcessed == 1;
    }

    public void setIsCompressed(int isCompressed) {
        this.isCompressed = isCompressed;
    }

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public void setIsLoggingFile(int isLoggingFile) {
        this.isLoggingFile = isLoggingFile;
    }

    public void setIsProcessed(int isProcessed) {
        this.isProcessed = isProcessed;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return (
            "FitFile{" +
            "uid=" +
            uid +
            ", deviceId=" +
            deviceId +
            ", startTimestamp=" +
            startTimestamp +
            ", endTimestamp=" +
            endTimestamp +
            ", isProcessed=" +
            isProcessed +
            ", localDateBegin=" +
            localDateBegin +
            ", localDateEnd=" +
            localDateEnd +
            ", isEncrypted=" +
            isEncrypted +
            ", isLoggingFile=" +
            isLoggingFile +
            ", isCompressed=" +
            isCompressed +
            "}"
        );
    }

    /** Android Parcelable code. */

    public static final Creator<FitFile> CREATOR = new Creator<FitFile>() {
        @Override
        public FitFile createFromParcel(Parcel in) {
            return new FitFile(in);
        }

        @Override
        public FitFile[] newArray(int size) {
            return new FitFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly. Reordering
        // or adding a field on only one side shifts every later read.
        dest.writeLong(uid);
        dest.writeByteArray(content);
        dest.writeLong(deviceId);
        dest.writeLong(startTimestamp);
        dest.writeLong(endTimestamp);
        dest.writeInt(isProcessed);
        dest.writeInt(localDateBegin);
        dest.writeInt(localDateEnd);
        dest.writeInt(isEncrypted);
        dest.writeInt(isLoggingFile);
        dest.writeInt(isCompressed);
        dest.writeByteArray(auxData);
    }

    public FitFile(
        byte[] content,
        long deviceId,
        long startTimestamp,
        long endTimestamp,
        long syncRecordId
    ) {
        // Derives the local dates the same way as the Timestamp constructor, but from raw start
        // and end seconds, with the encryption flag at 0.
        this(
            content,
            deviceId,
            startTimestamp,
            endTimestamp,
            createLocalDate(startTimestamp),
            createLocalDate(endTimestamp),
            0
        );
    }

    public FitFile(
        byte[] content,
        long deviceId,
        long startTimestamp,
        long endTimestamp,
        int localDateBegin,
        int localDateEnd,
        int isEncrypted
    ) {
        this.content = content;
        this.isEncrypted = isEncrypted;

        this.deviceId = deviceId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.localDateBegin = localDateBegin;
        this.localDateEnd = localDateEnd;

        // Whichever constructor is used, the processed, logging and compressed flags start at 0
        // and change only through their setters.
        this.isProcessed = 0;
        this.isLoggingFile = 0;
        this.isCompressed = 0;
    }

    /**
     * Reads the fields back in writeToParcel's order. createByteArray returns null when a null
     * array was written, so content and auxData keep their null state.
     */
    protected FitFile(Parcel in) {
        uid = in.readLong();
        content = in.createByteArray();
        deviceId = in.readLong();
        startTimestamp = in.readLong();
        endTimestamp = in.readLong();
        isProcessed = in.readInt();
        localDateBegin = in.readInt();
        localDateEnd = in.readInt();
        isEncrypted = in.readInt();
        isLoggingFile = in.readInt();
        isCompressed = in.readInt();
        auxData = in.createByteArray();
    }
}
