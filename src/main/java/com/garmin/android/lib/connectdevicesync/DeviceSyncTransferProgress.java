package com.garmin.android.lib.connectdevicesync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ProgressVisibility;
import com.garmin.health.ValueHolder;

/**
 * This class represents progress data for an ongoing sync with a remote device. Fields whose values
 * are not known hold their default values (-1 for sizes and counts).
 * <p>- {@link #getProgressVisibility()} will indicate the visibility of sync progress.
 * <p>- Progress metrics are given for both upload and download.
 *
 * @see ValueHolder
 */
public final class DeviceSyncTransferProgress extends ValueHolder implements Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. ValueHolder's value and
     * label come first, then the upload and download metrics, the flag, the progress and the
     * visibility name. Adding or reordering a field on one side and not the other shifts every
     * later read.
     */
    public static final Creator<DeviceSyncTransferProgress> CREATOR = new Creator<DeviceSyncTransferProgress>() {
        public DeviceSyncTransferProgress createFromParcel(Parcel source) {
            DeviceSyncTransferProgress progress = new DeviceSyncTransferProgress();
            progress.setValue(source.readLong());
            progress.setLabel(source.readString());

            progress.setUploadCumulativeFileSize(source.readLong());
            progress.setUploadTotalFileSize(source.readLong());
            progress.setUploadCumulativeFileCount(source.readInt());
            progress.setUploadTotalFileCount(source.readInt());
            progress.setDownloadCumulativeFileSize(source.readLong());
            progress.setDownloadTotalFileSize(source.readLong());
            progress.setDownloadCumulativeFileCount(source.readInt());
            progress.setDownloadTotalFileCount(source.readInt());
            // The flag is sent as one byte, and only 1 reads back as true, matching the 1/0
            // written in writeToParcel.
            progress.setProcessingSoftwareUpdate(source.readByte() == 1);
            progress.setTotalProgressByFileSize(source.readFloat());
            // The name is set directly, with no enum lookup, so a name this side does not
            // recognise is kept unchanged through the round trip.
            progress.setProgressVisibilityName(source.readString());

            return progress;
        }

        public DeviceSyncTransferProgress[] newArray(int size) {
            return new DeviceSyncTransferProgress[size];
        }
    };

    /**
     * Every size and count starts at -1 so that an unset value can be told apart from a real zero,
     * such as a sync with no files to upload. Check for -1 before computing a ratio such as
     * cumulative over total.
     */
    private long uploadCumulativeFileSize = -1;

    private long uploadTotalFileSize = -1;

    private int uploadCumulativeFileCount = -1;

    private int uploadTotalFileCount = -1;

    private long downloadCumulativeFileSize = -1;

    private long downloadTotalFileSize = -1;

    private int downloadCumulativeFileCount = -1;

    private int downloadTotalFileCount = -1;

    private boolean processingSoftwareUpdate = false;

    /**
     * Unlike the sizes and counts, this starts at 0 rather than -1. The setter stores any value it
     * is given with no range check.
     */
    private float totalProgressByFileSize = 0;

    /**
     * This holds the enum constant's name rather than the enum itself, so it can be written to a
     * Parcel as a plain string.
     */
    private String progressVisibilityName = ProgressVisibility.ALWAYS_SHOW_PROGRESS.name();

    /**
     * @return Name of a ProgressVisibility enum constant.
     */
    private String getProgressVisibilityName() {
        return progressVisibilityName;
    }

    /**
     * Gets the total file size across all uploads in this sync object
     *
     * @return The total upload size
     */
    @Deprecated
    public long getUploadTotalFileSize() {
        return uploadTotalFileSize;
    }

    /**
     * Gets the total file count across all uploads in this sync object
     *
     * @return The total upload count
     */
    @Deprecated
    public int getUploadTotalFileCount() {
        return uploadTotalFileCount;
    }

    /**
     * Gets the total file size of files uploaded so far in this sync object
     *
     * @return The current upload size
     */
    @Deprecated
    public long getUploadCumulativeFileSize() {
        return uploadCumulativeFileSize;
    }

    /**
     * Gets the total file count of files uploaded so far in this sync object
     *
     * @return The current upload count
     */
    @Deprecated
    public int getUploadCumulativeFileCount() {
        return uploadCumulativeFileCount;
    }

    /**
     * Gets the total file size across all downloads in this sync object
     *
     * @return The total download size
     */
    @Deprecated
    public long getDownloadTotalFileSize() {
        return downloadTotalFileSize;
    }

    /**
     * Gets the total file count across all downloads in this sync object
     *
     * @return The total download count
     */
    @Deprecated
    public int getDownloadTotalFileCount() {
        return downloadTotalFileCount;
    }

    /**
     * Gets the total file size of files downloaded so far in this sync object, or -1 if not yet
     * known.
     */
    @Deprecated
    public long getDownloadCumulativeFileSize() {
        return downloadCumulativeFileSize;
    }

    /**
     * Gets the total file count of files downloaded so far in this sync object
     *
     * @return the current download count
     */
    @Deprecated
    public int getDownloadCumulativeFileCount() {
        return downloadCumulativeFileCount;
    }

    /**
     * @return The current visibility of the progress, {@link ProgressVisibility#ALWAYS_SHOW_PROGRESS} if unknown.
     * @see #isAlwaysShowProgress()
     * @see #isInvisible()
     * @see #isShowProgressOnlyWhenFilesFound()
     */
    public ProgressVisibility getProgressVisibility() {
        // An unrecognised name maps to ALWAYS_SHOW_PROGRESS here. The is* methods compare the raw
        // name instead, so for such a name all three of them return false.
        return ProgressVisibility.fromName(getProgressVisibilityName(), ProgressVisibility.ALWAYS_SHOW_PROGRESS);
    }

    /**
     * @return The overall progress of the sync, weighted by file size.
     */
    public float getTotalProgressByFileSize() {
        return totalProgressByFileSize;
    }

    /**
     * @return See {@link ProgressVisibility#INVISIBLE}.
     */
    public boolean isInvisible() {
        String name = getProgressVisibilityName();
        return ProgressVisibility.INVISIBLE.name().equals(name);
    }

    /**
     * @return True if an update to software is being processed.
     */
    public boolean isProcessingSoftwareUpdate() {
        return processingSoftwareUpdate;
    }

    /**
     * @return See {@link ProgressVisibility#SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND}.
     */
    public boolean isShowProgressOnlyWhenFilesFound() {
        String name = getProgressVisibilityName();
        return ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND.name().equals(name);
    }

    /**
     * @return See {@link ProgressVisibility#ALWAYS_SHOW_PROGRESS}.
     */
    public boolean isAlwaysShowProgress() {
        String name = getProgressVisibilityName();
        return ProgressVisibility.ALWAYS_SHOW_PROGRESS.name().equals(name);
    }

    /**
     * @see Parcelable#describeContents()
     */
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getValue());
        dest.writeString(getLabel());

        dest.writeLong(getUploadCumulativeFileSize());
        dest.writeLong(getUploadTotalFileSize());
        dest.writeInt(getUploadCumulativeFileCount());
        dest.writeInt(getUploadTotalFileCount());
        dest.writeLong(getDownloadCumulativeFileSize());
        dest.writeLong(getDownloadTotalFileSize());
        dest.writeInt(getDownloadCumulativeFileCount());
        dest.writeInt(getDownloadTotalFileCount());
        dest.writeByte(isProcessingSoftwareUpdate() ? (byte)1 : (byte)0);
        dest.writeFloat(getTotalProgressByFileSize());
        dest.writeString(getProgressVisibilityName());
    }

    @Deprecated
    public void setUploadTotalFileSize(long uploadTotalFileSize) {
        this.uploadTotalFileSize = uploadTotalFileSize;
    }

    @Deprecated
    public void setUploadTotalFileCount(int uploadTotalFileCount) {
        this.uploadTotalFileCount = uploadTotalFileCount;
    }

    @Deprecated
    public void setDownloadTotalFileSize(long downloadTotalFileSize) {
        this.downloadTotalFileSize = downloadTotalFileSize;
    }

    @Deprecated
    public void setUploadCumulativeFileSize(long uploadCumulativeFileSize) {
        this.uploadCumulativeFileSize = uploadCumulativeFileSize;
    }

    @Deprecated
    public void setUploadCumulativeFileCount(int uploadCumulativeFileCount) {
        this.uploadCumulativeFileCount = uploadCumulativeFileCount;
    }

    @Deprecated
    public void setDownloadTotalFileCount(int downloadTotalFileCount) {
        this.downloadTotalFileCount = downloadTotalFileCount;
    }

    @Deprecated
    public void setDownloadCumulativeFileSize(long downloadCumulativeFileSize) {
        this.downloadCumulativeFileSize = downloadCumulativeFileSize;
    }

    @Deprecated
    public void setDownloadCumulativeFileCount(int downloadCumulativeFileCount) {
        this.downloadCumulativeFileCount = downloadCumulativeFileCount;
    }

    private void setProgressVisibilityName(String progressVisibilityEnumName) {
        this.progressVisibilityName = progressVisibilityEnumName;
    }

    public void setProcessingSoftwareUpdate(boolean processingSoftwareUpdate) {
        this.processingSoftwareUpdate = processingSoftwareUpdate;
    }

    public void setTotalProgressByFileSize(float totalProgressByFileSize) {
        this.totalProgressByFileSize = totalProgressByFileSize;
    }

    public void setProgressVisibility(ProgressVisibility progressVisibility) {
        // A null argument is stored as ALWAYS_SHOW_PROGRESS, so this setter never leaves the name
        // null.
        if (progressVisibility == null) {
            progressVisibility = ProgressVisibility.ALWAYS_SHOW_PROGRESS;
        }

        setProgressVisibilityName(progressVisibility.name());
    }
}
