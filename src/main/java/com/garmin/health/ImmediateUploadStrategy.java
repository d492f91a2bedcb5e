/*
 * Uploads one file and waits for the result before returning. It first checks the input and
 * credentials, then sends the file and waits for the server's response. If that response succeeds,
 * it waits again for the final upload result and deletes the local file. A failed response is
 * passed to handleUploadFailure. getStorageSubdir supplies the subdirectory for stored uploads.
 */
package com.garmin.health;

import android.content.Context;

import java.io.File;

/**
 * Strategy for uploading files immediately.
 */
public class ImmediateUploadStrategy extends BaseFileUploader {

    protected ImmediateUploadStrategy(Context context) {
        super("ImmediateUploadStrategy");

        this.context = context;
    }

    @Override
    public LocationUploadTask uploadFile(long remoteDeviceId, File file, String endpoint,
                                         byte fileDataType, byte fileDataSubType, boolean lastFile) throws UploadException {
        this.validateUploadInput(file, endpoint);
        this.checkCredentials();
        LocationUploadTask task = this.sendFile(file, endpoint, fileDataType, fileDataSubType, lastFile, remoteDeviceId, null);
        task.awaitResponse();
        if (!task.isSuccessful()) {
            // The file is not deleted on this path; if handleUploadFailure returns normally, the
            // unsuccessful task is returned to the caller.
            this.handleUploadFailure(file, task);
        } else {
            try {
                task = this.awaitUploadResult(task, this.uploadStartTimeMillis, file.getName(), remoteDeviceId);
                this.deleteFile(file);
            } catch (UploadRetryException e) {
                // Deletes the local file before rethrowing, so a retry exception never leaves the
                // file behind.
                this.deleteFile(file);
                throw e;
            }
        }

        return task;
    }

    @Override
    protected String getStorageSubdir() {
        return "/uploads/regular";
    }
}
