/*
 * Each upload moves its file into the staging folder. It first re-sends every upload left pending
 * by an earlier failure, then sends the new one. A delivered file is deleted, and one that fails
 * with UploadRetryException joins the pending list. Both public methods are synchronized on the
 * instance, so one caller at a time touches the list and the folder.
 */
package com.garmin.health;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Strategy for uploads that must arrive: the file is first moved into the guaranteed staging
 * folder, and a file whose upload fails stays there and is sent again before the next upload.
 * {@link #release()} drops what is still waiting.
 */
public class GuaranteedUploader extends BaseFileUploader {

    /**
     * Every argument of one upload, kept so a failed upload can be sent again exactly as first
     * asked.
     */
    private static final class PendingUpload {
        final long remoteDeviceId;
        final File file;
        final String endpoint;
        final byte fileDataType;
        final byte fileDataSubType;
        final boolean lastFile;

        PendingUpload(long remoteDeviceId, File file, String endpoint, byte fileDataType, byte fileDataSubType, boolean lastFile) {
            this.remoteDeviceId = remoteDeviceId;
            this.file = file;
            this.endpoint = endpoint;
            this.fileDataType = fileDataType;
            this.fileDataSubType = fileDataSubType;
            this.lastFile = lastFile;
        }
    }

    /**
     * Held in memory, oldest first; only uploadFile and release touch it.
     */
    private final List<PendingUpload> pending = new ArrayList<>();

    protected GuaranteedUploader(Context context) {
        super("GuaranteedUploader");

        this.context = context;
    }

    @Override
    public synchronized LocationUploadTask uploadFile(long remoteDeviceId, File file, String endpoint,
                                                      byte fileDataType, byte fileDataSubType, boolean lastFile) throws UploadException {
        // Checked before any retry or move, so bad input or missing credentials throw with the
        // pending list and files untouched.
        this.validateUploadInput(file, endpoint);
        this.checkCredentials();

        // Files left from failed uploads go first, in the order they came.
        for (PendingUpload upload : new ArrayList<>(pending)) {
            try {
                send(upload);
                pending.remove(upload);
            } catch (UploadRetryException e) {
                logger.warn("Staged file " + upload.file.getName() + " is still waiting: " + e.getMessage());
            }
        }

        PendingUpload upload = new PendingUpload(remoteDeviceId, stage(file), endpoint, fileDataType, fileDataSubType, lastFile);
        try {
            return send(upload);
        } catch (UploadRetryException e) {
            // The upload is queued behind older pending ones, and the failure still reaches the
            // caller.
            pending.add(upload);
            throw e;
        }
    }

    /**
     * Sends one staged file and deletes it once delivered. A failed delivery keeps the file and
     * throws UploadRetryException.
     */
    private LocationUploadTask send(PendingUpload upload) throws UploadException {
        LocationUploadTask task = this.sendFile(upload.file, upload.endpoint, upload.fileDataType, upload.fileDataSubType,
                upload.lastFile, upload.remoteDeviceId, null);
        task.awaitResponse();
        if (!task.isSuccessful()) {
            throw new UploadRetryException(String.format(UploadManager.UploadErrorCode.GC_EXCEPTION.getMessage(),
                    describeFileName(upload.file.getName()), task.getResponseCode()));
        }
        // Any exception up to here leaves the file on disk; only UploadRetryException makes
        // uploadFile keep it pending.
        task = this.awaitUploadResult(task, this.uploadStartTimeMillis, upload.file.getName(), upload.remoteDeviceId);
        this.deleteFile(upload.file);
        return task;
    }

    private File stage(File file) throws UploadException {
        File dir = new File(context.getFilesDir(), getStorageSubdir());
        // A file already in the staging folder is used where it is, not moved again.
        if (file.getParentFile() != null && file.getParentFile().equals(dir)) {
            return file;
        }
        File staged = new File(dir, file.getName());
        // A missing folder that cannot be made, or a failed rename, throws TEMP_FILE_WRITE_FAILED
        // before any send is tried.
        if (!(dir.isDirectory() || dir.mkdirs()) || !(file.renameTo(staged))) {
            throw new UploadException(com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode.TEMP_FILE_WRITE_FAILED,
                    String.format(UploadManager.UploadErrorCode.INVALID_INPUT_FILE.getMessage(), file.getName()));
        }
        return staged;
    }

    @Override
    public synchronized void release() {
        pending.clear();
        super.release();
    }

    @Override
    protected String getStorageSubdir() {
        return "/uploads/guaranteed";
    }
}
