/*
 * Runs a device's first sync. start() arms a timeout, registers a sync broadcast receiver for the
 * device's unit ID on the main thread, and asks FullSyncUtil for a sync. Receiver callbacks pass
 * on progress, cancel the timeout once a sync starts, and turn finish or denial broadcasts into
 * reportSyncResult. That method tells the listener, unregisters the receiver and notifies
 * syncFinishedCallback.
 */
package com.garmin.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ch.qos.logback.classic.Logger;

import com.garmin.android.lib.connectdevicesync.broadcast.AbstractSyncBroadcastReceiver;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirstSyncHandler {

    private static final String TAG = "PAIR#FirstSyncHandler";

    /**
     * 30000 ms, the time allowed for a sync to start before the timeout reports failure.
     */
    public final static long SYNC_TIMEOUT_MS = 30000; // 30s
    private static final Logger LOG = LogUtil.getLogger(TAG);
    /**
     * The receiver is created for these three events only.
     */
    private static final SyncEvent2[] SYNC_EVENTS = {
            SyncEvent2.SYNC_ACTIVE,
            SyncEvent2.OVERALL_PROGRESS,
            SyncEvent2.SYNC_DENIED
    };
    private final Context context;
    private final SyncListener2 listener;
    final AbstractSyncBroadcastReceiver syncReceiver;
    private final DataPayload syncFinishedCallback;
    private final DeviceInfoDTO deviceInfo;
    private final Handler handler;
    private final boolean suppressSoftwareDownload;

    private Timer timer;
    /**
     * Makes start() take effect once per instance, even when it is called from several threads.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    public FirstSyncHandler(Context context,
                            SyncListener2 listener,
                            DeviceInfoDTO deviceInfoDTO,
                            DataPayload syncFinishedCallback,
                            boolean suppressSoftwareDownload) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.deviceInfo = deviceInfoDTO;
        this.syncFinishedCallback = syncFinishedCallback;
        this.suppressSoftwareDownload = suppressSoftwareDownload;

        if (timer != null) {
            timer.cancel();
        }
        // A single Timer that holds the start timeout. A sync start or a denial cancels it.
        timer = new Timer();

        // Receives broadcasts for this device's unit ID only.
        syncReceiver = new AbstractSyncBroadcastReceiver(SYNC_EVENTS, deviceInfoDTO.getUnitId()) {
            @Override
            public void onSyncFinished(Context context,
                          long unitId, int result,
                          Bundle resultData) {
                // Defaults to the overall failure code, or "" when the extra is absent.
                // reportSyncResult later turns "" into null.
                String errorCode = resultData.getString("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_FAILURE_CODE", "");
                // On a failed result, a non-empty upload failure type wins, then a non-empty
                // download type. For example, with the upload extra empty and the download extra
                // "X", the code becomes "X". If both are empty, the overall code is kept.
                if (result != 0) {
                    // try UPLOAD_FAILURE_TYPE, then DOWNLOAD_FAILURE_TYPE
                    String failureType = resultData.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TYPE");
                    if (TextUtils.isEmpty(failureType)) {
                        failureType = resultData.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TYPE");
                        if (!TextUtils.isEmpty(failureType)) {
                            errorCode = failureType;
                        }
                    } else {
                        errorCode = failureType;
                    }
                }
                FirstSyncHandler.this.reportSyncResult(result, errorCode);
            }

            @Override
            public void onDeviceSyncStarted(Context context,
                          long unitId,
                          Bundle bundle) {
                // A started sync calls the private onSyncFinished below, which sends
                // listener.onSyncStarted and cancels the start timeout.
                FirstSyncHandler.this.onSyncFinished();
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Logs the extras before the base class sends the broadcast to the callbacks in
                // this receiver.
                FullSyncUtil.logReceiverExtras(intent.getAction(), intent.getExtras());
                super.onReceive(context, intent);
            }

            @Override
            public void onTransferProgress(Context context,
                          long unitId, float percentComplete,
                          Bundle resultData) {
                FirstSyncHandler.this.reportProgress(percentComplete);
            }

            @Override
            public void onSyncRequestDenied(Context context,
                          long unitId,
                          com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.SyncDenialReason status,
                          Bundle resultData) {

                // Cancelled first so the timeout cannot also report a result after the denial.
                if(FirstSyncHandler.this.timer != null){
                    FirstSyncHandler.this.timer.cancel();
                }

                switch (status) {
                    case DENIED_APP_WILL_HANDLE_SYNC:
                        // Only logs. No result is reported and the receiver stays registered.
                        LOG.warn("onSyncDenied: App wanted to handle sync. Why is FirstSyncHandler"
                                + " listening to broadcasts???");
                        break;
                    // These two reasons are reported as success (result 0), with the reason's name
                    // as the error code.
                    case DENIED_SYNC_CURRENTLY_IN_PROGRESS:
                    case DENIED_NO_INTERNET_CONNECTIVITY:
                        // Non-blocking failure, proceed
                        LOG.warn("onSyncDenied: Non-blocking failure: " + status);
                        FirstSyncHandler.this.reportSyncResult(0, status.name());
                        break;
                    default:
                        // Every other reason is reported as failure (result 1), with its name as
                        // the error code.
                        LOG.error("onSyncDenied: Failure: " + status);
                        FirstSyncHandler.this.reportSyncResult(1, status.name());
                        break;
                }
            }
        };
    }

    public void startSync() {
        // Posted to the main-looper handler. Unregistering is posted to the same handler, so both
        // run on the main thread in the order they were posted.
        handler.post(() -> syncReceiver.register(context));
    }

    public void start() {
        // Only the first call sees false and goes on. Later calls do nothing.
        if (started.compareAndSet(false, true)) {
            // The timeout is armed before the receiver is registered and the sync is requested, so
            // a request that never leads to a sync start still ends in a failure report.
            startTimeout();

            startSync();

            FullSyncUtil.requestSyncSuppressingDownload(deviceInfo, TAG, false, suppressSoftwareDownload);
        }
    }

    public void startTimeout() {
        scheduleSyncTimeout(SYNC_TIMEOUT_MS);
    }

    public void notifyReceiverFinished() {
        handler.post(() -> syncReceiver.unregister(context));
    }

    private void onSyncFinished() {
        if (listener != null) {
            listener.onSyncStarted();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Uses the timer created in the constructor. Scheduling on a Timer that has already been
     * cancelled throws IllegalStateException.
     */
    public void scheduleSyncTimeout(long timeoutTime){
        // java.util.Timer runs the task on its own background thread, so this failure reaches the
        // listener off the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LOG.error("Timed out waiting for sync start");
                reportSyncResult(1, "Sync start timeout");
            }
        }, timeoutTime);
    }

    private void reportProgress(float progress) {
        if (listener != null) {
            listener.onSyncProgress(progress);
        }
    }

    private void reportSyncResult(int result, String errorCode) {
        // Result 0 is success. Any other value, including 1 from a timeout or a blocking denial,
        // is failure.
        final boolean success = result == 0;

        if (listener != null) {
            // An empty error code is passed as null.
            listener.onSyncFinished(success, TextUtils.isEmpty(errorCode) ? null : errorCode);
        }
        // Each reported result posts an unregister of the receiver.
        notifyReceiverFinished();

        if (syncFinishedCallback != null) {
            syncFinishedCallback.onFirstSyncFinished(success);
        }
    }
}
