/*
 * Runs an upload of files already stored on the phone as if it were a device sync. setUploadFiles
 * must come first. When the sync ends, onSyncEndedWithDetail marks the sync as running, sends the
 * started broadcast and hands each file in turn to UploadManager. It then records success or the
 * last error code and sends the finished broadcast with status extras. A lock guards the flags
 * that the status getters read.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.FileSyncItem;
import com.garmin.health.SyncInitializer;
import com.garmin.health.UploadException;
import com.garmin.health.UploadManager;

import java.io.File;
import java.util.Observable;

/**
 * Uploads files that are already on the phone for a device (a real-time sync upload): the files
 * set with {@link #setUploadFiles} go to the upload manager one after another, framed by the sync
 * started and finished broadcasts.
 */
class DeferredFileUploadStrategy extends AbstractDeviceSyncStrategy {
    /**
     * Guards inProgress, successful and the file settings, so the status getters read consistent
     * values while an upload runs.
     */
    private final Object lock = new Object();
    private String fileDir;
    /**
     * Empty until setUploadFiles runs. With no files set, a sync sends its started and finished
     * broadcasts with nothing between them and reports success.
     */
    private String[] fileNames = new String[0];
    private byte[] fileTypes = new byte[0];
    private byte[] fileSubTypes = new byte[0];
    private boolean inProgress;
    private boolean successful;

    DeferredFileUploadStrategy(SyncStrategyFactory.StrategyType strategyType, DeviceProfile deviceProfile, Context context,
            DeviceConnectionManager gdiProxy) {
        super(strategyType, deviceProfile, context, gdiProxy);
    }

    /**
     * The arrays are parallel: entry i of each describes the same file in fileDir.
     */
    void setUploadFiles(String fileDir, String[] fileNames, byte[] fileTypes, byte[] fileSubTypes) {
        synchronized (lock) {
            this.fileDir = fileDir;
            // A null name array becomes an empty one, so the upload loop then makes no calls.
            this.fileNames = fileNames != null ? fileNames : new String[0];
            this.fileTypes = fileTypes;
            this.fileSubTypes = fileSubTypes;
        }
    }

    @Override
    protected void onSyncEnded(long cancelRequestId, DeviceSyncErrors.ProgressVisibility progressVisibility, String statusMessage) {
        // Runs the same upload as the detailed end, passing "Normal" as the reason.
        onSyncEndedWithDetail(cancelRequestId, progressVisibility, statusMessage, "Normal");
    }

    @Override
    protected void onSyncEndedWithDetail(long cancelRequestId, DeviceSyncErrors.ProgressVisibility progressVisibility,
            String statusMessage, String failureReason) {
        setProgressVisibility(progressVisibility);
        setStatusMessage(statusMessage);
        // -1 means there is no finish time yet while the upload runs, the same initial value a
        // DeviceSyncResult has.
        setSyncFinishTime(-1);
        synchronized (lock) {
            // Both flags are set before the started broadcast, so a receiver that asks at once
            // sees the sync as running and successful so far.
            inProgress = true;
            successful = true;
        }
        sendSyncStartedBroadcast();

        Bundle result = new Bundle();
        String failure = null;
        UploadManager uploadManager = UploadManager.getInstance(getContext());
        // Files go one at a time in array order. A failed file is logged and the loop moves on to
        // the next.
        for (int i = 0; i < fileNames.length; i++) {
            File file = new File(fileDir, fileNames[i]);
            // The final flag is true only for the last index: with three names, only i == 2 passes
            // true.
            FileSyncItem item = new FileSyncItem(fileNames[i], file.length(), fileTypes[i], fileSubTypes[i], true,
                    i == fileNames.length - 1);
            item.setFileDetails(fileDir, fileNames[i], file.length());
            try {
                // The data callback set on SyncInitializer picks each file's delivery mode from
                // its item.
                uploadManager.uploadFile(getRemoteDeviceId(), file, item,
                        SyncInitializer.getDataCallback().getDeliveryMode(item), getGdiProxy());
            } catch (UploadException e) {
                logger.error("Upload of " + file + " failed", e);
                // Only the last failure's code is kept: if files 0 and 2 fail, the result names
                // file 2's error code.
                failure = e.errorCode.name();
            }
        }

        synchronized (lock) {
            // Both flags change together under the lock, so no reader sees the run finished while
            // still holding the old result.
            successful = failure == null;
            inProgress = false;
        }
        // Both statuses are 0 when every file uploaded and 1 when any failed. The failure code
        // extra is present only on failure.
        result.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS", failure == null ? 0 : 1);
        result.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_STATUS", failure == null ? 0 : 1);
        if (failure != null) {
            result.putString("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_FAILURE_CODE", failure);
        }
        // The finish time is set before the finished broadcast, so a receiver that calls getResult
        // sees it.
        setSyncFinishTime(System.currentTimeMillis());
        sendSyncFinishedBroadcast(result);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        // The files are given up front; no broadcast feeds this strategy.
    }

    @Override
    public boolean isSyncInProgress() {
        synchronized (lock) {
            return inProgress;
        }
    }

    @Override
    protected void onObservableUpdate(Observable observable, Object data) {
        // No operation reports to this strategy.
    }

    @Override
    public DeviceSyncResult getResult() {
        // A new result is built on each call and carries only success and finish time; the failure
        // code stays null.
        DeviceSyncResult result = new DeviceSyncResult();
        synchronized (lock) {
            result.setSuccessful(successful);
        }
        result.setFinishTime(getSyncFinishTime());
        return result;
    }

    @Override
    protected Bundle getSyncResultBundle() {
        Bundle bundle = new Bundle(2);
        synchronized (lock) {
            bundle.putBoolean(SyncResultExtras.IS_SUCCESSFUL, successful);
        }
        bundle.putLong(SyncResultExtras.FINISH_TIME, getSyncFinishTime());
        return bundle;
    }

    @Override
    public DeviceSyncTransferProgress getTransferProgress() {
        // The upload runs in one call, so there is no progress to report while it runs.
        return null;
    }
}
