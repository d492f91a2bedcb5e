/*
 * Runs one time-sync operation for one device and brackets it with sync-started and sync-finished
 * broadcasts plus an analytics record. onSyncEndedWithDetail starts the run: it marks the start
 * under the lock, broadcasts, arms a watchdog on a private handler thread and executes the
 * DeviceSyncTime operation. The operation's intents arrive in onObservableUpdate, which refreshes
 * the activity time. On the executed action it finishes the run and reports success or failure to
 * the device through the proxy. The watchdog and device disconnection events are the other ways a
 * run ends, and a disconnect of this device always closes the strategy.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode;
import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ProgressVisibility;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.AnalyticEventListener;
import com.garmin.health.ConnectionEvent;
import com.garmin.health.ConnectionFailureEvent;
import com.garmin.health.DetailsListener;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.DisconnectionEvent;
import com.garmin.health.OperationStatus;
import com.garmin.health.ServiceRegistry;
import com.garmin.health.SyncInitializer;

import java.util.Observable;

public class TimeSyncStrategy extends AbstractDeviceSyncStrategy implements DetailsListener {
    /**
     * Serves both as the first watchdog delay and as the inactivity window; a run stays alive
     * while its last activity is under 60000 ms old.
     */
    private static final long SYNC_TIMEOUT_MS = 60000;

    /**
     * Time of the last sign of progress; 0 means none is being tracked, as after finishSync.
     */
    private long lastActivityTime = 0;
    private final AbstractSyncStrategy timeSyncOperation;
    /**
     * Guards syncStartBroadcasted and lastActivityTime, which the watchdog reads on the handler
     * thread while other methods update them.
     */
    private final byte[] lock = new byte[0];
    private Handler handler;
    private final HandlerThread handlerThread = new HandlerThread("TimeSyncStrategy_HandlerThread");

    /**
     * True from the start broadcast until finishSync consumes it, so at most one finish broadcast
     * follows each start.
     */
    private boolean syncStartBroadcasted = false;

    /**
     * Observes the operation and registers for connection events. The thread is started before the
     * Handler is built because the Handler needs its looper.
     */
    TimeSyncStrategy(SyncStrategyFactory.StrategyType strategyType, DeviceProfile deviceProfile, Context context,
            DeviceConnectionManager gdiProxy) {
        super(strategyType, deviceProfile, context, gdiProxy);

        this.timeSyncOperation = new DeviceSyncTime(context, gdiProxy);
        timeSyncOperation.addObserver(this);
        ServiceRegistry.getOrInitialize(getContext()).getCore().registerListener(this);

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Does nothing if no start was broadcast, so repeated calls from the executed action, the
     * watchdog or a disconnect are harmless. Otherwise, while holding the lock, it cancels pending
     * watchdog runs, stamps the finish time, builds and records the result bundle and clears the
     * run state. It sends the finish broadcast only after releasing the lock.
     */
    private void finishSync() {
        final Bundle resultBundle;
        synchronized (lock) {
            handler.removeCallbacksAndMessages(null);
            if (syncStartBroadcasted) {
                setSyncFinishTime(System.currentTimeMillis());
                resultBundle = new Bundle();
                timeSyncOperation.fillResultBundle(resultBundle);
                reportAnalytics(resultBundle);
                syncStartBroadcasted = false;
                lastActivityTime = 0;
            } else {
                resultBundle = null;
            }
        }

        if (resultBundle != null) {
            sendSyncFinishedBroadcast(resultBundle);
            logger.info("***** TIME SYNC FINISHED!!! *****");
        }
    }

    /**
     * Used by the watchdog: cancels the operation, finishes the run and tells the device the
     * operation failed.
     */
    private void failStuckSync() {
        timeSyncOperation.cancel();
        finishSync();
        getGdiProxy().updateStatus(getRemoteMacAddress(), OperationStatus.FINISHED_WITH_FAILURE);
    }

    /**
     * Holds two entries: whether the operation succeeded, and the finish time, which is -1 while a
     * run is open.
     */
    @Override
    protected Bundle getSyncResultBundle() {
        final Bundle timeSyncResult = new Bundle(2);
        timeSyncResult.putBoolean("extra.sync.result.is.successful", timeSyncOperation.isSuccessful());
        timeSyncResult.putLong("extra.sync.result.finish.time", getSyncFinishTime());

        return timeSyncResult;
    }

    /**
     * A run counts as active while its start awaits a finish or while the operation reports it is
     * running. This covers the window after the start broadcast but before execute, and after the
     * operation ends but before finishSync.
     */
    @Override
    public boolean isSyncInProgress() {
        final boolean inProgress;
        synchronized (lock) {
            inProgress = syncStartBroadcasted || timeSyncOperation.isInProgress();
        }

        if (inProgress) {
            logger.debug("isSyncInProgress: YES! syncStartBroadcasted=" + syncStartBroadcasted + "; isOperationRunning="
                    + timeSyncOperation.isInProgress());
        }
        return inProgress;
    }

    /**
     * Pending watchdog runs are removed before the thread quits. After this the strategy stops
     * listening for connection events and the operation is terminated.
     */
    @Override
    protected void close() {
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        super.close();
        ServiceRegistry.getOrInitialize(getContext()).getCore().unregisterListener(this);
        timeSyncOperation.terminate();
    }

    /**
     * Starts a time sync with "Normal" as the detailed status.
     */
    @Override
    protected void onSyncEnded(final long downloadBitMask, final ProgressVisibility progressVisibility,
            final String statusMsg) {
        onSyncEndedWithDetail(downloadBitMask, progressVisibility, statusMsg, "Normal");
    }

    @Override
    protected void reportAnalytics(Bundle syncResult) {
        AnalyticEventListener syncAnalyticsCb = SyncInitializer.getSyncAnalyticsCallback();
        // Records nothing unless sync is initialized, an analytics callback is set and a result
        // bundle exists.
        if (SyncInitializer.isInitialized() && syncAnalyticsCb != null && syncResult != null) {
            DeviceSyncManager syncManager = DeviceSyncManager.getInstance();
            ErrorCode overallFailureCode;

            // The failure code depends only on whether the sync service is enabled:
            // SYNC_NOT_ENABLED when it is off, SYNC_STATUS_CHECK_FAILED otherwise.
            if (!syncManager.isServiceEnabled()) {
                overallFailureCode = ErrorCode.SYNC_NOT_ENABLED;
            } else {
                overallFailureCode = ErrorCode.SYNC_STATUS_CHECK_FAILED;
            }

            syncResult.putString("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_FAILURE_CODE",
                    overallFailureCode.name());

            //present UI
            ProgressVisibility progressVisibility = getProgressVisibility();

            // Visibility is compared by code: ALWAYS_SHOW_PROGRESS or
            // SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND gives 2, and any other value gives 1.
            int showUi = progressVisibility.getCode() == ProgressVisibility.ALWAYS_SHOW_PROGRESS.getCode()
                    || progressVisibility.getCode() == ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND.getCode() ?
                    2 : 1;

            final SyncSession sync = new SyncSession(showUi, getDownloadBitmask());

            //get device
            DeviceProfile profile = getDeviceProfile();
            if (profile != null) {
                sync.setDeviceInfo(getRemoteDeviceId(), profile.getDeviceFullName(), profile.getSoftwareVersion(),
                        profile.getProductNumber());
            }

            syncAnalyticsCb.recordEventWithTag(sync, syncResult);
        }
    }

    /**
     * Begins a run. The finish time is reset to -1, and the run is marked started and active
     * before the start broadcast. The operation then receives the current profile before it
     * executes.
     */
    @Override
    protected void onSyncEndedWithDetail(final long downloadBitMask, final ProgressVisibility progressVisibility,
            final String statusMsg, final String detailedStatusMsg) {
        logger.info("***** TIME SYNC STARTED!!! *****");
        logger.info("ProgressVisibility=" + progressVisibility + ", supplied downloadBitMask="
                + downloadBitMask);
        setProgressVisibility(progressVisibility);
        setStatusMessage(statusMsg);
        setSyncFinishTime(-1);

        synchronized (lock) {
            syncStartBroadcasted = true;
            lastActivityTime = System.currentTimeMillis();
        }

        sendSyncStartedBroadcast();

        // Watchdog that first fires 60 s after the start and, if activity came within the last 60
        // s, reschedules itself for a full 60 s more. Example: with start at 0 s and last activity
        // at 45 s, the run at 60 s sees 45+60=105 > 60 and reposts. The run at 120 s sees 105 <
        // 120 and, if a sync is still in progress, fails it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!syncStartBroadcasted) {
                        return;
                    }

                    if (lastActivityTime > 0 && lastActivityTime + SYNC_TIMEOUT_MS > System.currentTimeMillis()) {
                        handler.postDelayed(this, SYNC_TIMEOUT_MS);
                        return;
                    }
                }

                if (isSyncInProgress()) {
                    logger.error("Sync has been inactive for over 60 seconds. Clearing stuck sync.");
                    failStuckSync();
                }
            }
        }, SYNC_TIMEOUT_MS);

        this.timeSyncOperation.onDeviceProfileChanged(getDeviceProfile());
        this.timeSyncOperation.execute();
    }

    /**
     * This strategy exposes no result or transfer-progress object; both getters return null.
     */
    @Override
    public DeviceSyncResult getResult() {
        return null;
    }

    @Override
    public DeviceSyncTransferProgress getTransferProgress() {
        return null;
    }

    @Override
    protected void onIntentReceived(final Intent intent) {
        // Intents are not handled by this strategy.
    }

    /**
     * Any intent with a non-empty action from an observed object counts as activity and pushes the
     * watchdog's deadline back; only the operation's executed action ends the run.
     */
    @Override
    protected void onObservableUpdate(Observable observable, Object data) {
        if (observable != null && data instanceof Intent) {
            final Intent intent = (Intent) data;
            if (!TextUtils.isEmpty(intent.getAction())) {
                final String action = intent.getAction();
                if (action == null) {
                    return;
                }

                synchronized (lock) {
                    lastActivityTime = System.currentTimeMillis();
                }

                if (action.equals("com.garmin.android.lib.sync.DeviceSyncTime.action.ACTION_EXECUTED")) {
                    finishSync();

                    // finishSync runs first, so the finish broadcast goes out before the final
                    // status is sent to the device.
                    if (timeSyncOperation.isSuccessful()) {
                        getGdiProxy().updateStatus(getRemoteMacAddress(), OperationStatus.FINISHED_WITH_SUCCESS);

                    } else {
                        getGdiProxy().updateStatus(getRemoteMacAddress(), OperationStatus.FINISHED_WITH_FAILURE);
                    }
                }
            }
        }
    }

    @Override
    public void onDetailsUpdated(ConnectionEvent details) {
        // Connection events are not used by this strategy.
    }

    @Override
    public void onDetailsUpdated(ConnectionFailureEvent details) {
        // Connection failures are not used by this strategy.
    }

    /**
     * Events for other devices are ignored. For this device, a run in progress is failed through
     * the operation and then finished. Either way the strategy is then closed, which stops its
     * handler thread and its listener.
     */
    @Override
    public void onDetailsUpdated(DisconnectionEvent details) {
        if (!getRemoteMacAddress().equals(details.getProfile().getMacAddress())) {
            return; // Our device isn't involved in this disconnect.
        }

        if (isSyncInProgress()) {
            // Disconnection during the sync fails the sync before the strategy is closed.
            logger.warn("Device disconnected while sync in progress. Fail sync and then cleanup");
            timeSyncOperation.processRemoteDisconnect();
            finishSync();

        } else {
            logger.debug("Device disconnected while sync isn't running. Cleanup strategy");
        }

        close();
    }
}
