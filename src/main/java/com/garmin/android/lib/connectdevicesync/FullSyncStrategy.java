/*
 * Runs one device sync as a fixed chain of operations: any hook operations placed first, then time
 * sync, the DeviceUploadSync in downloadOperation, the DownloadTransfer in iqInstallOperation,
 * then any hook operations placed last. onSyncEndedWithDetail starts the chain and arms a 60
 * second inactivity watchdog on a private handler thread. Each intent the operations publish
 * refreshes the activity time, is relayed as a progress broadcast, or drives handleAction, which
 * prepares, executes or advances the operations. finishSync gathers every operation's result
 * bundle, logs and audits it, and broadcasts completion once per started sync. stateLock guards
 * the started flag and activity time, operationLock guards the current index, and close stops the
 * thread and detaches all listeners.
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
import com.garmin.health.ConnectionEvent;
import com.garmin.health.ConnectionFailureEvent;
import com.garmin.health.DetailsListener;
import com.garmin.health.DisconnectionEvent;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.DeviceSyncHooks;
import com.garmin.health.ServiceRegistry;
import com.garmin.health.BroadcastSender;
import com.garmin.health.OperationStatus;
import com.garmin.health.SyncAuditor;
import com.garmin.health.SyncEventBuffer;
import com.garmin.health.SyncInitializer;
import com.garmin.health.SyncLogBuffer;
import com.garmin.health.UploadException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * DeviceSync strategy that runs the time sync, upload and download operations one after another.
 */
class FullSyncStrategy extends AbstractDeviceSyncStrategy implements DetailsListener
{
    /**
     * Sentinel meaning the index has run past the list. getCurrentOperation stores it once the
     * index reaches the list size, then returns null until onSyncEndedWithDetail resets the index
     * to 0. handleAction only increments after getting a non-null operation, so the index is never
     * incremented from this value.
     */
    private static final int UNSET_INDEX = Integer.MAX_VALUE;
    /**
     * 60 * 1000 = 60000 ms. It is both the watchdog's first delay and the largest gap allowed
     * since lastActivityTime before a running sync is cancelled.
     */
    private static final long INACTIVITY_TIMEOUT_MS = 60 * 1000; // max allowed time between component updates (60 seconds)
    /**
     * Supplies the upload side. Its sizes and counts feed the upload half of progress and transfer
     * status, its failure comes first in the result bundle, and it receives file-ready intents.
     */
    private final DeviceUploadSync downloadOperation;
    /**
     * Supplies the download side: the second half of progress, the download bitmask, the
     * software-update flag and the install-result fields of the result bundle.
     */
    private final DownloadTransfer iqInstallOperation;
    /**
     * Unmodifiable and fixed at construction. Its order is the execution order, and operationIndex
     * points into it.
     */
    private final List<AbstractSyncStrategy> operations;
    /**
     * Guards operationIndex only.
     */
    private final Object operationLock = new byte[0];
    /**
     * Guards syncStarted and lastActivityTime. The watchdog on the handler thread and the observer
     * callbacks both read and write these fields.
     */
    private final byte[] stateLock = new byte[0];
    private final HandlerThread handlerThread;
    /**
     * Defaults to 0, so before any sync has started getCurrentOperation returns the first
     * operation.
     */
    private int operationIndex;
    private Handler handler;
    /**
     * Set in onSyncEndedWithDetail and cleared only in finishSync, which uses it so a result is
     * logged and broadcast once per started sync.
     */
    private boolean syncStarted; // flag to indicate if sync has started and not yet finished
    /**
     * Zero outside a sync; the watchdog never treats zero as recent activity.
     */
    private long lastActivityTime = 0L; // timestamp of the last received activity

    /**
     * Constructor
     *
     * @param strategyType  Sync strategy type
     * @param deviceProfile Remote device profile
     * @param context       Application context
     * @param gdiProxy      GDI proxy
     */
    FullSyncStrategy(SyncStrategyFactory.StrategyType strategyType, DeviceProfile deviceProfile, Context context,
            DeviceConnectionManager gdiProxy)
    {
        // Setup the base class
        super(strategyType, deviceProfile, context, gdiProxy);

        // Create and build the operations list
        final DeviceSyncTime timeSyncOperation = new DeviceSyncTime(context, gdiProxy);
        // The same connection manager is passed as both collaborators of each transfer operation.
        downloadOperation = new DeviceUploadSync(context, gdiProxy, gdiProxy);
        iqInstallOperation = new DownloadTransfer(context, gdiProxy, gdiProxy);

        // Base order is time sync, then upload, then download; buildOperationList adds hook
        // operations around this block.
        final List<AbstractSyncStrategy> op = new ArrayList<>();
        op.add(timeSyncOperation);
        op.add(downloadOperation);
        op.add(iqInstallOperation);
        // Must be built before initialize(), which subscribes to every entry of the list.
        operations = buildOperationList(op, context, gdiProxy);

        // Initialize the strategy
        initialize();

        // Start the handler thread to receive messages from sub operations
        handlerThread = new HandlerThread("FullSyncStrategy_HandlerThread");
        // Runs the inactivity watchdog and the deferred buffer flushes posted by logSyncResult;
        // close() quits it.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * @return returns the total progress by aggregating upload and download file size.
     */
    private float calculateTotalProgress()
    {
        // Each direction contributes at most 50 points, so the sum is a percentage from 0 to 100.
        // An operation that has not started contributes 0.
        float uploadProgress = 0;
        float downloadProgress = 0;
        long uploadedSize;
        long downloadedSize;
        long uploadFileSize;
        long downloadFileSize;

        if (downloadOperation.hasStarted())
        {
            uploadedSize = downloadOperation.getCumulativeFileSize();
            uploadFileSize = downloadOperation.getTotalFileSize();

            // An empty total counts as complete (50). Otherwise the cast to float happens before
            // the multiply, so large sizes can't overflow a long. For example, 30 of 120 bytes
            // gives 30 × 50 / 120 = 12.5.
            uploadProgress = (uploadFileSize == 0) ? 50.0F : ((float) uploadedSize * 50 / uploadFileSize);

            // Clamps a cumulative size larger than the announced total. For example, 150 of 120
            // bytes would give 62.5 and is cut to 50.
            if (uploadProgress > 50)
            {
                uploadProgress = 50;
            }

            logger.debug("calculateTotalProgressByFileSize: scaled uploadProgress(%)=" +
                    uploadProgress + ", cumulativeSize=" + uploadedSize + ", totalSize=" + uploadFileSize);
        }

        if (iqInstallOperation.hasStarted())
        {
            downloadedSize = iqInstallOperation.getCumulativeFileSize();
            downloadFileSize = iqInstallOperation.getTotalFileSize();

            // Same scaling as the upload half: a 0-byte total gives 50, and 60 of 240 bytes gives
            // 12.5. With the upload at 50, the total would be 62.5.
            downloadProgress = (downloadFileSize == 0) ? 50.0F : ((float) downloadedSize * 50 / downloadFileSize);

            if (downloadProgress > 50)
            {
                downloadProgress = 50;
            }

            logger.debug("calculateTotalProgressByFileSize: scaled downloadProgress(%)=" +
                    downloadProgress + ", cumulativeSize=" + downloadedSize + ", totalSize=" + downloadFileSize);
        }

        float result = uploadProgress + downloadProgress;
        logger.debug("calculateTotalProgressByFileSize: totalProgress(%)=" + result);
        return result;
    }

    /**
     * Each operation writes its keys into one shared bundle. If two operations write the same key,
     * the later one in list order wins.
     */
    private Bundle collectOperationBundles()
    {
        final Bundle bundle = new Bundle();
        for (AbstractSyncStrategy sync : operations)
        {
            sync.fillResultBundle(bundle);
        }
        return bundle;
    }

    /**
     * Helper method to fail sync when we are either not receiving notifications from
     * remote device or something wrong happened and then sync is unable to continue.
     */
    private void cancelSync()
    {
        // Cancel remaining operations
        for (AbstractSyncStrategy operation : operations)
        {
            // Operations already executed keep their outcome; only pending or running ones are
            // cancelled before the result is collected.
            if (!operation.isExecuted())
            {
                operation.cancel();
            }
        }

        // Clean up some data and send out sync finished broadcast
        finishSync();

        // Make sure to update status
        getGdiProxy().updateStatus(getRemoteMacAddress(), OperationStatus.FINISHED_WITH_FAILURE);
    }

    /**
     * Cleanup after sync is done. Clean up or log data here.
     */
    private void finishSync()
    {
        Bundle data = null;

        synchronized (stateLock)
        {
            // Drops the pending watchdog and other queued callbacks before the result is gathered,
            // so the watchdog can't cancel a sync that is already finishing.
            handler.removeCallbacksAndMessages(null);
            // Makes repeated calls harmless: a second call finds the flag cleared and only clears
            // the handler queue again.
            if (syncStarted)
            {
                setSyncFinishTime(System.currentTimeMillis());
                // Collected, logged and audited under stateLock, so isSyncInProgress and the
                // watchdog see syncStarted as true until this block completes.
                data = collectOperationBundles();
                logSyncResult(data);
                reportAnalytics(data);
                // The upload operation's special-case code is added after logging and analytics,
                // so only the finished broadcast carries it.
                data.putInt("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SPECIAL_CASE_RESPONSE_ERROR_CODE", downloadOperation.getSpecialCaseResponseErrorCode());
                syncStarted = false;
                lastActivityTime = 0L;
            }
        }

        // The broadcast is sent outside stateLock. data is non-null only when this call ended a
        // started sync.
        if (data != null)
        {
            sendSyncFinishedBroadcast(data);
            logger.info("***** SYNC FINISHED!!! *****");
        }
    }

    /**
     * Return the operation at the current index.
     *
     * @return Current operation
     */
    private AbstractSyncStrategy getCurrentOperation()
    {
        AbstractSyncStrategy current = null;
        synchronized (operationLock)
        {
            // Returns null both when the index was already unset and when it has just run past the
            // end. In the second case it also stores UNSET_INDEX, so later calls skip the size
            // check.
            if (operationIndex != UNSET_INDEX)
            {
                if (operationIndex < operations.size())
                {
                    current = operations.get(operationIndex);
                }
                else
                {
                    operationIndex = UNSET_INDEX;
                }
            }
        }
        return current;
    }

    /**
     * Initialize all the operations
     */
    private void initialize()
    {
        logger.trace("initialize: begin");
        for (AbstractSyncStrategy sync : operations)
        {
            // Every operation, hooks included, reports its state and progress intents to
            // onObservableUpdate through this subscription.
            sync.addObserver(this);
        }

        // Instance field initializers run before the constructor body, so FILE_READY_ACTIONS is
        // already filled here even though it is declared further down. Matching intents arrive in
        // onIntentReceived.
        registerBroadcastReceiver(FILE_READY_ACTIONS);

        // Subscribes to connection events; only disconnections of this strategy's device have an
        // effect.
        ServiceRegistry.getOrInitialize(getContext()).getCore().registerListener(this);
        logger.trace("initialize: end");
    }

    /**
     * The only action taken from the broadcast receiver; onIntentReceived hands it to the upload
     * operation.
     */
    private final String[] FILE_READY_ACTIONS = {"com.garmin.android.lib.connectdevicesync.ACTION_FILE_READY"};
    private final String[] NO_ACTIONS = new String[0];

    private boolean allOperationsSucceeded()
    {
        boolean success = true;
        for (AbstractSyncStrategy operation : operations)
        {
            // The non-short-circuit & checks every operation. The result is true only if each one
            // passes isOperationDone, so a single unrun or failed operation makes the whole sync
            // unsuccessful.
            success = success & isOperationDone(operation);
        }
        return success;
    }

    private void restartSync()
    {
        // Reports the current attempt first, so the restarted sync begins with a fresh result and
        // a fresh watchdog.
        finishSync();
        try
        {
            // Short pause between the finished broadcast and the new start; an interrupt is logged
            // and the restart still goes ahead.
            Thread.sleep(500L);
        }
        catch (InterruptedException e1)
        {
            logger.error(e1.getMessage(), e1);
        }

        logger.info("Restarting Sync...");
        try
        {
            // Starts a new sync with bitmask -1, progress shown only when files are found, and its
            // own origin label. This reruns the whole start sequence, resetting the index to 0 and
            // rearming the watchdog.
            onSyncEnded(-1L,
                    ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND, "5009_Restart");
        }
        catch (Exception e1)
        {
            logger.error(e1.getMessage());
        }
    }

    /**
     * @param action intent action to handle
     */
    private void handleAction(final String action)
    {
        // TextUtils.isEmpty treats null and "" alike, so both are ignored.
        if (TextUtils.isEmpty(action))
        {
            return;
        }

        final AbstractSyncStrategy currentOperation = getCurrentOperation();
        // Null means there is no current step (the index is unset), so intents that arrive after
        // the chain has run out are dropped.
        if (currentOperation == null) return;

        // This is the state machine for sequential running operations:
        // operations run in the order in which they appear in the operations list
        final AbstractSyncStrategy nextOperation;
        // A step's prepared action means it is ready, so it is executed; its executed action means
        // it has finished, so the chain stops or moves on. Any other action is ignored here. An
        // operation whose prepared action is null never matches this branch, because action is
        // non-empty.
        if (action.equals(currentOperation.getPreparedAction()))
        {
            currentOperation.execute();
        }
        else if (action.equals(currentOperation.getExecutedAction()))
        {
            if (currentOperation.isFailed())
            {
                // A failed step ends the chain: every operation not yet executed is cancelled, and
                // the sync ends with FINISHED_WITH_FAILURE.
                cancelSync();
            }
            else
            {
                // The increment and the lookup happen under one lock, so no other thread sees the
                // index between them. getCurrentOperation re-enters the same lock.
                synchronized (operationLock)
                {
                    operationIndex++;
                    nextOperation = getCurrentOperation();
                }

                if (nextOperation != null)
                {
                    // Operations without a prepared action run at once. The others are prepared
                    // first and are executed when their prepared action comes back through
                    // handleAction.
                    if (nextOperation.getPreparedAction() != null)
                    {
                        nextOperation.prepare();
                    }
                    else
                    {
                        nextOperation.execute();
                    }
                }
                else
                {
                    // Past the last operation: if every operation reports executed, the sync
                    // finishes and its status follows allOperationsSucceeded. Otherwise the whole
                    // sync is run again through restartSync.
                    if (allOperationsDone())
                    {
                        finishSync();

                        // The status is updated after finishSync, so the finished broadcast goes
                        // out before the connection manager learns the outcome.
                        if (allOperationsSucceeded())
                        {
                            getGdiProxy().updateStatus(getRemoteMacAddress(), OperationStatus.FINISHED_WITH_SUCCESS);
                        }
                        else
                        {
                            getGdiProxy().updateStatus(getRemoteMacAddress(), OperationStatus.FINISHED_WITH_FAILURE);
                        }
                    }
                    else
                    {
                        restartSync();
                    }
                }
            }
        }
    }

    private boolean allOperationsDone()
    {
        boolean completed = true;

        for (AbstractSyncStrategy operation : operations)
        {
            // True only if every operation reports executed. Unlike allOperationsSucceeded, this
            // ignores whether each step succeeded.
            completed = completed & operation.isExecuted();
        }

        return completed;
    }

    /**
     * Builds the result object; getSyncResultBundle reports similar data as bundle keys but takes
     * its failure only from the upload or download operation.
     */
    @Override
    public DeviceSyncResult getResult()
    {
        final DeviceSyncResult result = new DeviceSyncResult();
        // Successful only when each operation passes isOperationDone.
        result.setSuccessful(allOperationsSucceeded());
        result.setFinishTime(getSyncFinishTime());

        ErrorCode globalFailureCode = null;

        for (AbstractSyncStrategy operation : operations)
        {
            // Operations are checked in list order, so a hook operation placed first wins over the
            // base ones. A null failure code from an earlier operation leaves the slot open for
            // the next one.
            if ((operation.hasState() || operation.isCancelled()) && globalFailureCode == null)
            {
                // The first operation that reports a failure sets the final failure result.
                globalFailureCode = operation.getFailureCode();
            }

            // And now also return any execution warning, which might be handled differently by client apps.
            if (operation instanceof DeviceUploadSync)
            {
                // Only upload operations carry warnings, and a warning without an error code is
                // skipped.
                final UploadException warning = ((DeviceUploadSync) operation).getExecutionWarning();
                if (warning != null && warning.errorCode != null)
                {
                    result.setExecutionWarning(warning.errorCode.name());
                }
            }
        }

        // set failure detail
        if (globalFailureCode != null)
        {
            // Left unset when no operation had state or was cancelled, or when every such
            // operation reported a null failure code.
            result.setFailureCode(globalFailureCode);
            result.setFailureCodeName(globalFailureCode.name());
        }

        return result;
    }

    /**
     * This is used to create a bundle to get sync result information
     *
     * @return result in bundle
     */
    @Override
    protected Bundle getSyncResultBundle()
    {
        // Capacity 2 is only a sizing hint; the bundle grows as more keys are added.
        Bundle syncInfo = new Bundle(2);
        syncInfo.putBoolean("extra.sync.result.is.successful", allOperationsSucceeded());
        syncInfo.putLong("extra.sync.result.finish.time", getSyncFinishTime());

        // Both the step and the overall keys get the same code and message. Only the upload and
        // download operations are checked here, so time sync and hook failures never set these
        // keys.
        if ((downloadOperation.hasState() || downloadOperation.isCancelled()) && downloadOperation.getFailureCode() != null)
        {
            // A failure at upload takes precedence over a failure of the download step.
            syncInfo.putInt("extra.sync.result.failure.code", downloadOperation.getFailureCode().getCode());
            syncInfo.putString("extra.sync.result.failure.message", downloadOperation.getFailureCode().getMessage());

            // set the failure code and detail to global failure
            syncInfo.putInt("extra.sync.result.overall.failure.code", downloadOperation.getFailureCode().getCode());
            syncInfo.putString("extra.sync.result.overall.failure.message", downloadOperation.getFailureCode().getMessage());
        }
        else if ((iqInstallOperation.hasState() || iqInstallOperation.isCancelled()) && iqInstallOperation.getFailureCode() != null)
        {
            // Reached only when the upload has no reportable failure.
            syncInfo.putInt("extra.sync.result.failure.code", iqInstallOperation.getFailureCode().getCode());
            syncInfo.putString("extra.sync.result.failure.message", iqInstallOperation.getFailureCode().getMessage());

            // set the failure code and detail to global failure
            syncInfo.putInt("extra.sync.result.overall.failure.code", iqInstallOperation.getFailureCode().getCode());
            syncInfo.putString("extra.sync.result.overall.failure.message", iqInstallOperation.getFailureCode().getMessage());
        }

        // and now also return any execution warning, which might be handled differently by client apps.
        final UploadException warning = downloadOperation.getExecutionWarning();
        // Added regardless of the failure keys, so a successful sync can still carry a warning.
        if (warning != null && warning.errorCode != null)
        {
            syncInfo.putString("extra.sync.result.executing.warning", warning.errorCode.name());
        }

        // add iq operation states
        if (!iqInstallOperation.getResult().isSuccess())
        {
            // Install failures are stored as the enum's ordinal and name, plus the message URL and
            // message name from the same result.
            syncInfo.putInt("extra.sync.result.connect.iq.install.status.code", iqInstallOperation.getResult().getFailure().ordinal());
            syncInfo.putString("extra.sync.result.connect.iq.install.status.message", iqInstallOperation.getResult().getFailure().name());
            syncInfo.putString("extra.sync.result.failed.app.message.url", iqInstallOperation.getResult().getMessageUrl());
            syncInfo.putString("extra.sync.result.failed.app.message.name", iqInstallOperation.getResult().getMessageName());
        }

        return syncInfo;
    }

    @Override
    public DeviceSyncTransferProgress getTransferProgress()
    {
        final DeviceSyncTransferProgress status = new DeviceSyncTransferProgress();
        status.setValue(getRemoteDeviceId());
        status.setLabel(getRemoteDeviceFullName());

        // Upload figures come from downloadOperation and download figures from iqInstallOperation,
        // matching the halves used by calculateTotalProgress.
        status.setUploadCumulativeFileSize(downloadOperation.getCumulativeFileSize());
        status.setUploadTotalFileSize(downloadOperation.getTotalFileSize());
        status.setUploadCumulativeFileCount(downloadOperation.getCumulativeFileCount());
        status.setUploadTotalFileCount(downloadOperation.getTotalFileCount());

        status.setDownloadCumulativeFileSize(iqInstallOperation.getCumulativeFileSize());
        status.setDownloadTotalFileSize(iqInstallOperation.getTotalFileSize());
        status.setDownloadCumulativeFileCount(iqInstallOperation.getCumulativeFileCount());
        status.setDownloadTotalFileCount(iqInstallOperation.getTotalFileCount());

        status.setProcessingSoftwareUpdate(iqInstallOperation.isSoftwareUpdateActive());

        // A percentage from 0 to 100, worked out as in calculateTotalProgress.
        status.setTotalProgressByFileSize(calculateTotalProgress());
        status.setProgressVisibility(getProgressVisibility());

        return status;
    }

    @Override
    public long getDownloadBitmask()
    {
        // Falls back to the base class value when the install operation is null; otherwise returns
        // the mask configured on it in onSyncEndedWithDetail.
        if (iqInstallOperation == null)
        {
            return super.getDownloadBitmask();
        }
        else
        {
            return iqInstallOperation.getDownloadBitMask();
        }
    }

    @Override
    public boolean isSyncInProgress()
    {
        boolean isOpertionInProgress = false;

        // If any of the sync strategy operations is currently running, return true.
        for (AbstractSyncStrategy op : operations)
        {
            // Each operation's flag is read outside stateLock, and |= visits every operation.
            isOpertionInProgress |= op.isInProgress();
        }

        boolean syncInProgress;
        synchronized (stateLock)
        {
            // True while the started flag is set, even between steps when no operation runs. It
            // also stays true while any operation is still running after finishSync has cleared
            // the flag.
            syncInProgress = syncStarted || isOpertionInProgress;
        }

        if (syncInProgress)
        {
            logger.debug("isSyncInProgress: YES! syncStartBroadcasted=" + syncStarted + "; isOperationRunning=" + isOpertionInProgress);
        }

        return syncInProgress;
    }

    @Override
    protected void close()
    {
        logger.trace("terminate: begin");

        // Clears the watchdog and pending flushes before quitting the thread, so no queued task
        // runs against a strategy that is being torn down.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();

        super.close();

        // From here on, file-ready intents and disconnection events no longer reach this strategy.
        unregisterBroadcastReceiver();
        ServiceRegistry.getOrInitialize(getContext()).getCore().unregisterListener(this);
        for (AbstractSyncStrategy operation : operations)
        {
            // Observers are removed before terminate, so intents an operation emits while
            // terminating don't reach handleAction.
            operation.deleteObserver(this);
            operation.terminate();
        }

        logger.trace("terminate: end");
    }

    private void logSyncResult(Bundle data)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("******************** SYNC RESULT ********************\n");

        // Each section maps 0 to SUCCESSFUL, 1 to FAILED and 2 to NOT_STARTED, and prints nothing
        // after the label for any other value. Bundle.getInt returns 0 for a missing key, so a
        // missing status reads as SUCCESSFUL.
        final int uploadStatus = data.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS");
        sb.append("Upload Status=");
        switch (uploadStatus)
        {
            case 0:
                sb.append("SUCCESSFUL");
                // Success reasons are stored as keys and translated through
                // FailureMessage.lookupMessage before truncateReason limits them with 100. Failure
                // details are used as stored.
                final String msg = AbstractSyncStrategy.FailureMessage.lookupMessage(data.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_SUCCESS_REASON"));
                final String truncatedMsg = truncateReason(msg, 100);
                if (!TextUtils.isEmpty(truncatedMsg))
                {
                    sb.append(" (").append(truncatedMsg).append(")");
                }
                break;
            case 1:
                sb.append("FAILED");
                final String errorMsg = truncateReason(data.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_DETAIL"), 100);
                if (!TextUtils.isEmpty(errorMsg))
                {
                    sb.append(" (").append(errorMsg).append(")");
                }
                break;
            case 2:
                sb.append("NOT_STARTED");
                break;
        }

        sb.append("\nDownload Status=");
        final int downloadStatus = data.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_STATUS");
        switch (downloadStatus)
        {
            case 0:
                // A status of 0 is labelled partial when the stored partial-failure count is
                // non-zero. A missing count defaults to 0.
                final int partialFailureCount = data.getInt(
                        "com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_PARTIAL_FAILURE_COUNT", 0);
                if (partialFailureCount == 0)
                {
                    sb.append("SUCCESSFUL");
                    final String failMsg = AbstractSyncStrategy.FailureMessage.lookupMessage(data.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_SUCCESS_REASON"));
                    final String errMsg = truncateReason(failMsg, 100);
                    if (!TextUtils.isEmpty(errMsg))
                    {
                        sb.append(" (").append(errMsg).append(")");
                    }
                }
                else
                {
                    sb.append("PARTIALLY_SUCCESSFUL");
                    // Here the stored success reason is used as is, without lookupMessage.
                    final String errMsg = truncateReason(data.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_SUCCESS_REASON"), 100);
                    if (!TextUtils.isEmpty(errMsg))
                    {
                        sb.append(" (").append(errMsg).append(")");
                    }
                }
                break;
            case 1:
                sb.append("FAILED");
                final String download = truncateReason(data.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_DETAIL"), 100);
                if (!TextUtils.isEmpty(download))
                {
                    sb.append(" (").append(download).append(")");
                }
                break;
            case 2:
                sb.append("NOT_STARTED");
                break;
        }

        sb.append("\nTime Sync Status=");
        final int timeSyncStatus = data.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_STATUS");
        switch (timeSyncStatus)
        {
            case 0:
                sb.append("SUCCESSFUL");
                break;
            case 1:
                sb.append("FAILED");
                final String failMsg = truncateReason(data.getString("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_DETAIL"), 100);
                if (!TextUtils.isEmpty(failMsg))
                {
                    sb.append(" (").append(failMsg).append(")");
                }
                break;
            case 2:
                sb.append("NOT_STARTED");
                break;
        }

        sb.append("\nOverall Sync Status=");
        final int overallStatus = data.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_STATUS");
        // Any non-zero overall value prints FAILED.
        sb.append(overallStatus == 0 ? "SUCCESSFUL" : "FAILED");

        sb.append("\nOrigin=").append(getStatusMessage());
        sb.append("\n*****************************************************\n");
        logger.info(sb.toString());

        // operation summaries are appended to the audit text
        String summary = downloadOperation.getFailureSummary();
        final String iqSummary = iqInstallOperation.getFailureSummary();

        StringBuilder result = new StringBuilder();
        result.append(sb);

        if (!TextUtils.isEmpty(summary))
        {
            result.append(summary);
        }

        result.append("\n*****************************************************\n");

        if (!TextUtils.isEmpty(iqSummary))
        {
            result.append(iqSummary);
        }

        result.append("\n*****************************************************\n");

        // The audit record's device info comes from the first operation in the list, which is a
        // hook operation when the hooks add any before the base operations.
        final AbstractSyncStrategy firstItem = operations.get(0);
        // When any section failed, the buffer flushes are posted to the handler thread rather than
        // run on the caller. The post comes after finishSync cleared the queue, so that clearing
        // does not drop it.
        if (uploadStatus == 1 ||
                downloadStatus == 1 ||
                timeSyncStatus == 1)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    SyncLogBuffer.getInstance().flush();
                    SyncEventBuffer.getInstance().flush();
                }
            });
        }
        else
        {
            SyncLogBuffer.getInstance().flush();
            SyncEventBuffer.getInstance().flush();
        }

        String deviceInfo = firstItem.getDeviceInfo();
        // If deviceInfo is empty, try to get deviceInfo again
        if (TextUtils.isEmpty(deviceInfo))
        {
            // One retry when the first read is empty; the record is saved with whatever the second
            // read returns.
            deviceInfo = firstItem.getDeviceInfo();
        }

        boolean shouldSaveSyncAuditResult = true;

        // Do NOT save the execution result if no files were processed from or to the device AND
        // the progress visibility is DeviceSyncErrors.ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND
        if (ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND.equals(getProgressVisibility()))
        {
            // In this visibility mode, an idle sync, where neither transfer operation had anything
            // to do, is not written to the audit.
            boolean uploadNothingToDo = downloadOperation.isNothingToDo();
            boolean downloadNothingToDo = iqInstallOperation.isNothingToDo();

            // recognize this as an idle scenario if no files were uploaded nor downloaded
            if (uploadNothingToDo && downloadNothingToDo)
            {
                shouldSaveSyncAuditResult = false;
            }
        }

        // Saving also requires the data callback to have audit enabled.
        if (shouldSaveSyncAuditResult && SyncInitializer.getDataCallback().isSyncAuditEnabled())
        {
            logger.debug("Save the execution result in DeviceSyncAudit");
            SyncAuditor.getInstance().saveResult(deviceInfo, result.toString(), SyncInitializer.getAuditOptions());
        }
    }

    @Override
    protected void setProgressVisibility(ProgressVisibility progressVisibility)
    {
        // Passes the same visibility to the install operation as its display mode, keeping both in
        // step.
        super.setProgressVisibility(progressVisibility);
        iqInstallOperation.setProgressDisplayMode(progressVisibility);
    }

    /**
     * Creates an unmodifiable list from the base operation list, adding any additional operations
     * from the supplied implementation of our hooks object before and after them.
     *
     * @param baseOperations Base strategy sync operations
     * @param context        Application context
     * @param ldtpProxy      Gdi Proxy
     * @return Returns an unmodifiable list of the additional operations + the base operations
     */
    private List<AbstractSyncStrategy> buildOperationList(List<AbstractSyncStrategy> baseOperations, Context context,
            DeviceConnectionManager ldtpProxy)
    {
        // With no hooks registered, the list is just the base operations. A hook returning null
        // for either side adds nothing on that side.
        DeviceSyncHooks hooks = SyncInitializer.getCustomStrategyDelegate();
        List<AbstractSyncStrategy> additionalBeforeOperations = null;
        List<AbstractSyncStrategy> additionalAfterOperations = null;

        if (hooks != null)
        {
            // Results of listConnectedDevices go before the base operations, and those of
            // listDevices go after them.
            additionalBeforeOperations = hooks.listConnectedDevices(context, ldtpProxy);
            additionalAfterOperations = hooks.listDevices(context, ldtpProxy);
        }

        List<AbstractSyncStrategy> fullList = new ArrayList<>();

        if (additionalBeforeOperations != null)
        {
            fullList.addAll(additionalBeforeOperations);
        }

        fullList.addAll(baseOperations);

        if (additionalAfterOperations != null)
        {
            fullList.addAll(additionalAfterOperations);
        }

        // Unmodifiable, so the index-based state machine always walks a list whose size can't
        // change through this reference.
        return Collections.unmodifiableList(fullList);
    }

    @Override
    public void onSyncEnded(long downloadBitMask, ProgressVisibility requestedProgress, String syncOrigin)
    {
        // "Normal" is the marker that onSyncEndedWithDetail replaces with the configured software
        // update mode.
        onSyncEndedWithDetail(downloadBitMask, requestedProgress, syncOrigin, "Normal");
    }

    @Override
    public void onSyncEndedWithDetail(long downloadBitMask, ProgressVisibility requestedProgress, String syncOrigin,
            String softwareUpdateDetail)
    {
        // Begins a sync in this order: local state reset, started broadcast, watchdog armed,
        // operations configured, and the first operation launched.
        logger.info("***** SYNC STARTED!!! *****");
        logger.info("ProgressVisibility=" + requestedProgress + ", supplied downloadBitMask=" + downloadBitMask);

        // Local state
        setProgressVisibility(requestedProgress);
        setStatusMessage(syncOrigin);
        // -1 marks the finish time as unknown until finishSync stamps it.
        setSyncFinishTime(-1L);

        // The flag is set before the started broadcast and before any operation runs, so intents
        // from the first operation already find syncStarted true.
        synchronized (stateLock)
        {
            syncStarted = true;
            lastActivityTime = System.currentTimeMillis();
        }

        // Send out sync started broadcast
        sendSyncStartedBroadcast();

        Runnable timeoutChecker = new Runnable()
        {
            @Override
            public void run()
            {
                // Trace with activity 50 s after the start: the first check at 60 s sees 50 + 60 >
                // 60 and reposts itself for 120 s. At 120 s, 110 > 120 is false, so the sync is
                // cancelled if it is still in progress.
                synchronized (stateLock)
                {
                    // finishSync also removes this runnable; this check covers a run that was
                    // already dequeued.
                    if (!syncStarted)
                    {
                        return; // sync already ended
                    }

                    // A lastActivityTime of 0 never counts as recent, so the check falls through
                    // to the cancel path.
                    if (lastActivityTime > 0 && (lastActivityTime + INACTIVITY_TIMEOUT_MS >
                            System.currentTimeMillis()))
                    {
                        // still active, re-schedule
                        handler.postDelayed(this, INACTIVITY_TIMEOUT_MS);
                        return;
                    }
                }

                // no activity seen in the last 60 seconds; clear the sync if it is still running
                if (isSyncInProgress())
                {
                    // isSyncInProgress and cancelSync run outside stateLock; cancelSync re-enters
                    // the lock through finishSync.
                    logger.error("Sync has been inactive for over " + (INACTIVITY_TIMEOUT_MS / 1000) + " seconds. Clearing stuck sync.");
                    cancelSync();
                }
            }
        };
        // The first check runs one full timeout after the start.
        handler.postDelayed(timeoutChecker, INACTIVITY_TIMEOUT_MS);

        // First in line
        synchronized (operationLock)
        {
            // Reset under the lock that getCurrentOperation and handleAction use, so every sync,
            // including one started by restartSync, begins at the first operation.
            operationIndex = 0;
        }
        for (AbstractSyncStrategy sync : operations)
        {
            // Each DownloadTransfer receives the profile, the bitmask and the resolved software
            // update detail; every other operation only gets the current device profile.
            if (sync instanceof DownloadTransfer)
            {
                String updateMode = SyncInitializer.getDataCallback().getSoftwareUpdateMode();

                // Only the "Normal" marker is replaced by the data callback's mode; any other
                // detail passes through unchanged.
                if (TextUtils.equals(softwareUpdateDetail, "Normal"))
                {
                    softwareUpdateDetail = updateMode;
                }

                ((DownloadTransfer) sync).configure(getDeviceProfile(), downloadBitMask, softwareUpdateDetail);
            }
            else
            {
                sync.onDeviceProfileChanged(getDeviceProfile());
            }
        }

        // Uses the same prepare-or-execute rule that handleAction applies to later steps.
        final AbstractSyncStrategy firstOperation = getCurrentOperation();
        if (firstOperation != null)
        {
            if (firstOperation.getPreparedAction() != null)
            {
                firstOperation.prepare();
            }
            else
            {
                firstOperation.execute();
            }
        }
    }

    @Override
    protected void onIntentReceived(Intent intent)
    {
        // File ready events are handed to the upload operation.
        if (intent != null && !TextUtils.isEmpty(intent.getAction()))
        {
            // Other actions that reach the receiver are ignored.
            if ("com.garmin.android.lib.connectdevicesync.ACTION_FILE_READY".equals(intent.getAction()))
            {
                downloadOperation.handleFileReadyEvent(intent);
            }
        }
    }

    /**
     * Invoked when a device disconnects. Fails a running sync for this device and then cleans up the strategy.
     */
    @Override
    public void onDetailsUpdated(DisconnectionEvent details)
    {
        // Events for other devices are ignored, and the strategy stays open.
        if (!getRemoteMacAddress().equals(details.getProfile().getMacAddress()))
        {
            return;
        }

        if (isSyncInProgress())
        {
            logger.warn("Device disconnected while sync in progress. Fail sync and then cleanup");

            for (AbstractSyncStrategy operation : operations)
            {
                // Each operation is told about the disconnect before the result is collected, so
                // its bundle reflects it.
                operation.processRemoteDisconnect();
            }

            // Broadcasts the result of the interrupted sync; no further operation is started.
            finishSync();
        }
        else
        {
            logger.debug("Device disconnected while sync isn't running. Cleanup strategy");
        }

        // Remove all listeners, kill handler message loop, etc.
        close();
    }

    @Override
    public void onObservableUpdate(Observable observable, Object object)
    {
        // Make sure intent checking.
        if (observable != null && object != null && object instanceof Intent)
        {
            final Intent intent = (Intent) object;
            if (!TextUtils.isEmpty(intent.getAction()))
            {
                final String action = intent.getAction();
                if (action == null)
                {
                    return;
                }

                // Every operation intent, whatever its action, counts as activity and postpones
                // the watchdog.
                synchronized (stateLock)
                {
                    // update the time to keep sync alive
                    lastActivityTime = System.currentTimeMillis();
                }

                switch (action)
                {
                    // Processing start and finish events are relayed with their extras to global
                    // or local receivers, depending on the manager setting.
                    case "com.garmin.android.lib.connectdevicesync.ACTION_FILE_PROCESSING_FINISHED":
                    case "com.garmin.android.lib.connectdevicesync.ACTION_MESSAGE_PROCESSING_STARTED":
                    case "com.garmin.android.lib.connectdevicesync.ACTION_FILE_PROCESSING_STARTED":
                    case "com.garmin.android.lib.connectdevicesync.ACTION_MESSAGE_PROCESSING_FINISHED":
                        if (DeviceSyncManager.getInstance().isGlobalSyncEnabled())
                        {
                            BroadcastSender.sendGlobalBroadcast(
                                    intent.getAction(), intent.getExtras(), getSyncLabel(), getContext());
                        }
                        else
                        {
                            BroadcastSender.sendLocalBroadcast(
                                    intent.getAction(), intent.getExtras(), getSyncLabel(), getContext());
                        }
                        break;
                    case "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_DEVICE_TRANSFER_PROGRESS":
                        // Suppress too-frequent transfer progress messages
                        if (isThrottlePassed())
                        {
                            // Download progress reports whether a software update is active;
                            // upload progress always reports false.
                            broadcastTransferProgress(iqInstallOperation.isSoftwareUpdateActive());
                        }
                        else
                        {
                            logger.debug("Skipped transfer progress broadcast (too soon): " + intent);
                        }
                        break;
                    case "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_DEVICE_TRANSFER_PROGRESS":
                        // Suppress too-frequent transfer progress messages
                        if (isThrottlePassed())
                        {
                            broadcastTransferProgress(false);
                        }
                        else
                        {
                            logger.debug("Skipped transfer progress broadcast (too soon): " + intent);
                        }
                        break;
                    default:
                        // All remaining actions, including each operation's prepared and executed
                        // actions, drive the step state machine.
                        handleAction(action);
                }
            }
        }
    }

    private void broadcastTransferProgress(boolean showOta)
    {
        final Bundle bundle = new Bundle();

        // syncIdentifier is inherited from the base class.
        bundle.putLong("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SYNC_IDENTIFIER", syncIdentifier);
        bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());
        bundle.putFloat("com.garmin.android.lib.connectdevicesync.EXTRA_TOTAL_PROGRESS_BY_FILE_SIZE", calculateTotalProgress());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_PROGRESS_VISIBILITY", getProgressVisibility().name());
        // The software-update key is only added when true, so a missing key means false.
        if (showOta)
        {
            bundle.putBoolean("com.garmin.android.lib.connectdevicesync.EXTRA_PROCESSING_SOFTWARE_UPDATE", showOta);
        }

        // Uses the same global-or-local choice as the relayed processing events.
        if (DeviceSyncManager.getInstance().isGlobalSyncEnabled())
        {
            BroadcastSender.sendGlobalBroadcast(
                    "com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_TRANSFER_PROGRESS",
                    bundle, getSyncLabel(), getContext());
        }
        else
        {
            BroadcastSender.sendLocalBroadcast(
                    "com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_TRANSFER_PROGRESS",
                    bundle, getSyncLabel(), getContext());
        }
    }

    private boolean isOperationDone(AbstractSyncStrategy operation)
    {
        boolean done = false;
        // An operation with neither state nor cancellation counts as not done, so one that never
        // ran makes allOperationsSucceeded false.
        if (operation.hasState() || operation.isCancelled())
        {
            // Success and having nothing to do both count as done; for example, a download with no
            // files is done.
            done = operation.isSuccessful() || operation.isNothingToDo();
            if (!done && operation.isFailed())
            {
                // if any operation failed then this makes the complete sync failed
            }
        }
        return done;
    }

    /**
     * Connection failures are ignored; only disconnections affect this strategy.
     */
    @Override
    public void onDetailsUpdated(final ConnectionFailureEvent details)
    {
    }

    @Override
    public void onDetailsUpdated(ConnectionEvent details)
    {
        // This event is ignored
    }
}
