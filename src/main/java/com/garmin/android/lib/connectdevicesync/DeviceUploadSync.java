/*
 * Moves pending files from a connected device to an upload service in two phases that an outside
 * caller drives. prepare() builds the work list from items left in downloadItems and from a
 * directory listing returned by the transfer source, then sends a prepared intent. execute() then
 * reads the first queued item from the device, uploads it, asks the device to archive it and, once
 * the archive callback arrives, starts the next item until the queue is empty. queuedItemKeys and
 * downloadItems, inherited from the base class, hold the work list keyed by buildWorkItemKey. The
 * sync state set in prepare and execute decides whether a failure is sent as a prepared or an
 * executed intent, and fillResultBundle condenses the final state into bundle extras.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode;
import com.garmin.android.lib.connectdevicesync.SyncNotifier.TransferStage;
import com.garmin.android.lib.connectdevicesync.AbstractSyncStrategy.FailureMessage;
import com.garmin.android.lib.connectdevicesync.AbstractSyncStrategy.SyncState;
import com.garmin.android.lib.connectdevicesync.AbstractSyncStrategy.SyncStatus;
import com.garmin.android.lib.connectdevicesync.SyncTransferCallback.SyncResultCallback;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.ActivityType;
import com.garmin.health.DeviceBusyException;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.DeviceDataRecord;
import com.garmin.health.DeviceDataRecord.ArchiveCallback;
import com.garmin.health.DeviceDataRecord.FileReadCallback;
import com.garmin.health.DeviceSyncHooks;
import com.garmin.health.FileSyncItem;
import com.garmin.health.FileHelper;
import com.garmin.health.LocationUploadTask;
import com.garmin.health.LogTags;
import com.garmin.health.ServiceRegistry;
import com.garmin.health.ServiceUnavailableException;
import com.garmin.health.SyncConfig;
import com.garmin.health.SyncInitializer;
import com.garmin.health.UploadManager;
import com.garmin.health.UploadManager.UploadDeliveryType;
import com.garmin.health.UploadException;
import com.garmin.health.UploadRetryException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Upload strategy whose intents all reach listeners through setChanged and notifyObservers from
 * the base class. Most steps finish in callbacks from the transfer source rather than in the
 * calling method, so progress moves from method to callback to method.
 */
public class DeviceUploadSync extends AbstractSyncStrategy {

    /**
     * Seven result codes tested by isSuccessResultCode. When an upload's result code equals one of
     * them, it is stored in specialCaseResponseErrorCode and sent as an extra with the executed
     * intent.
     */
    public static final int ACCEPTED_RESULT_400 = 400;
    public static final int ACCEPTED_RESULT_409 = 409;
    public static final int ACCEPTED_RESULT_415 = 415;
    public static final int ACCEPTED_RESULT_406 = 406;
    public static final int ACCEPTED_RESULT_413 = 413;
    public static final int ACCEPTED_RESULT_419 = 419;
    public static final int ACCEPTED_RESULT_412 = 412;
    /**
     * Failure source passed with each internal or server failure raised here. fillResultBundle
     * also prepends it to a failure detail recorded before execution.
     */
    private static final String FAILURE_SOURCE_UPLOAD = "upload";
    /**
     * Performs every device-side step: the listing (sendData), reading one file (sendRequest),
     * archiving (requestFile) and turning a sub-type byte into a name (resolveFile). The
     * constructor falls back to the connection manager when no source is given.
     */
    private final SyncTransferCallback transferSource;
    /**
     * Uploads each file read from the device and, during listing, supplies the set of sub-type
     * names the service accepts for this device id.
     */
    private final UploadManager uploadStrategy;
    /**
     * Optional hook that can swap in another local file for the one read from the device. It is
     * refreshed on each profile change and may be null, in which case the downloaded file is
     * uploaded as is.
     */
    private DeviceSyncHooks fileProcessor;
    /**
     * Holds the capability payload as is. It is passed to the listing request and otherwise only
     * logged, and it keeps its old value if a new profile has no DeviceDataRecord capability.
     */
    private byte[] supportedFileTypes; // from capabilities
    /**
     * Set for each device in onDeviceProfileChanged. When false, prepare skips the listing and
     * only leftover items are sent.
     */
    private boolean autoUploadEnabled;
    /**
     * Stays -1 until an upload result code matches isSuccessResultCode. Nothing in this class sets
     * it back, so a code from an earlier item remains in later executed intents.
     */
    private int specialCaseResponseErrorCode = -1;
    /**
     * Null until the listing fetches it for the current profile. onDeviceProfileChanged clears it,
     * and describeUploadConfig shows it only when it is non-null.
     */
    private Set<String> uploadableFileTypes = null;
    /**
     * Retry exception from the last upload that raised one. fillResultBundle reports its code only
     * when the sync succeeded, and a profile change clears it.
     */
    private UploadException executionWarning = null;

    /**
     * A null source falls back to the connection manager, so transferSource is set from here on.
     * Both upload subdirectories exist before any transfer starts.
     */
    DeviceUploadSync(Context aContext, SyncTransferCallback aSource, DeviceConnectionManager gdiProxy) {
        super(aContext, "DeviceSyncUpload", gdiProxy);
        this.transferSource = (aSource == null) ? gdiProxy : aSource;
        this.uploadStrategy = UploadManager.getInstance(aContext);
        ensureUploadDirectories(aContext);
    }

    /**
     * Kicks off transfer of file from device via service then waits for
     * completion via callback, or marks sync as failed on error
     */
    private void transferNextFile() {
        // -- transfer next item via SyncTransferCallback --
        if (SyncInitializer.getDataCallback().isCloudSyncEnabled()) {
            // -- retrieve item based on itemID and file size --
            FileSyncItem transferableItem = getFirstItem();

            // A null item fails the sync as an internal error. The empty-queue case is handled
            // before this point by execute and onFileArchived, which only call here when keys
            // remain.
            if (transferableItem != null) {
                // The started intent goes out before the read request, so observers learn the
                // item's type and sub-type even if reading it later fails.
                notifyFileProcessingStarted(transferableItem);
                notifier.startItem(
                        transferableItem.fileIndex,
                        transferableItem.fileDataType,
                        transferableItem.fileDataSubType);

                // The stage moves to EXTRACTING just after this, before the request is sent, so a
                // synchronous exception from sendRequest still leaves EXTRACTING recorded.
                log.debug("executeNextFile: Start transferring item ID="
                        + transferableItem.fileIndex);

                // -- kick off transfer --
                notifier.setStage(TransferStage.EXTRACTING);

                // Immediate-capable devices use the regular directory and others use the
                // guaranteed one. This follows the same supportsImmediateUpload test that
                // processFileDownloadComplete applies when choosing the delivery mode.
                String localDirName = supportsImmediateUpload() ?
                        "/uploads/regular" :
                        "/uploads/guaranteed";
                File localAppDir = new File(getContext().getFilesDir(), localDirName);

                try {
                    // sendRequest only starts the read. The outcome arrives on one of the three
                    // callbacks, so this method returns here and the loop continues in
                    // processFileDownloadComplete or ends in a failure.
                    transferSource.sendRequest(
                            getRemoteMacAddress(),
                            transferableItem.fileIndex,
                            localAppDir.getParent(),
                            new FileReadCallback() {
                                /**
                                 * Receives the file read from the device
                                 */
                                @Override
                                public void onFileDownloaded(String aFileIndex, File aFile) {
                                    // The directory, name and length are taken from the File here.
                                    // processFileDownloadComplete rejects any of them that is
                                    // empty, and any length of zero.
                                    String aFileDir = aFile.getParent();
                                    String aFileName = aFile.getName();
                                    long aFileSize = aFile.length();
                                    processFileDownloadComplete(aFileIndex, aFileDir, aFileName, aFileSize);
                                }

                                /**
                                 * Receives transfer progress
                                 */
                                @Override
                                public void onProgress(String aFileName, long aBytesTransferred) {
                                    // Progress is matched to a work item by the file name reported
                                    // here, which processFileDownloadProgress uses as the index
                                    // part of the work item key.
                                    processFileDownloadProgress(aFileName, aBytesTransferred);
                                }

                                /**
                                 * Receives transfer failure
                                 */
                                @Override
                                public void onFailure(String aFileName, String reason) {
                                    // A read failure ends the whole sync with the device's reason
                                    // and a fixed message. No further item is read in this run.
                                    failWithRemoteException(
                                            reason,
                                            "Failed to read file from device",
                                            null);
                                }
                            });
                } catch (ServiceUnavailableException | DeviceBusyException e) {
                    // An unavailable service or a busy device becomes an internal failure tagged
                    // with the upload source. Because state is EXECUTING, onFailure then sends the
                    // executed intent.
                    failWithInternalThrowable(e, FAILURE_SOURCE_UPLOAD);
                }
            } else {
                // -- handle error condition --
                log.error("executeNextFile: Empty Transferable Item!");
                failWithInternalThrowable(
                        new IllegalStateException("executeNextFile: Empty Transferable Item!"),
                        FAILURE_SOURCE_UPLOAD);
            }
        } else {
            // With cloud sync off, no transfer is attempted. The sync fails as a server exception
            // carrying the invalid-credential error code and messages.
            String INVALID_USER_CREDENTIAL =
                    FailureMessage.INVALID_USER_CREDENTIAL.getMessage();
            String UNABLE_TO_COMPLETE_OPERATION =
                    FailureMessage.UNABLE_TO_COMPLETE_OPERATION.getMessage();

            log.error("USER SIGNED OUT?!?");
            failWithServerException(
                    ErrorCode.INVALID_USER_CREDENTIAL,
                    UNABLE_TO_COMPLETE_OPERATION,
                    INVALID_USER_CREDENTIAL,
                    null);
        }
    }

    /**
     * Gets the file types in bytes reported by the device capability
     * @return array of bytes or null if not set
     */
    private byte[] getSupportedFileTypes() {
        return supportedFileTypes;
    }

    /**
     * deletes/recreates upload directories
     */
    static void resetUploadDirectories(Context aContext) {
        // Deletes the whole uploads tree, including files still waiting in either subdirectory,
        // then recreates both subdirectories empty.
        File localAppDir = new File(aContext.getFilesDir(), "/uploads");
        if (localAppDir.exists()) {
            FileHelper.deleteRecursively(localAppDir);
        }
        ensureUploadDirectories(aContext);
    }

    /**
     * Returns false when there is no device profile. Such devices use the guaranteed directory and
     * guaranteed delivery for every item.
     */
    private boolean supportsImmediateUpload() {
        boolean supported = false;
        DeviceProfile deviceProfile = getDeviceProfile();

        if (deviceProfile != null) {
            // -- configuration flag 29: immediate file upload --
            supported = deviceProfile.getConfigurationFlags().contains(29);
        }

        return supported;
    }

    /**
     * Broadcast sync executed event with the provided failure reason
     */
    private void notifyUploadExecuted(String aFailureReason) {
        // Base-class completion handling runs first, before the state becomes EXECUTED and before
        // observers receive the intent.
        handlePostCompletion();

        // -- construct base intent containing common extras --
        Intent intent = new Intent(getExecutedAction());
        intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
        intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
        intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());
        // Sent with every executed intent. It holds -1 unless an upload returned one of the listed
        // result codes.
        intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SPECIAL_CASE_RESPONSE_ERROR_CODE", specialCaseResponseErrorCode);

        // -- add failure reason, if any --
        if (!TextUtils.isEmpty(aFailureReason)) {
            intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FAILURE_REASON", aFailureReason);
        }

        // EXECUTED is set before observers are told, so a listener that queries the strategy sees
        // the final state.
        setState(SyncState.EXECUTED);
        String failReason = !TextUtils.isEmpty(aFailureReason) ? aFailureReason : "none";
        // The warning is only logged here. It reaches the results through fillResultBundle as
        // EXTRA_EXECUTION_WARNING.
        String execWarning = executionWarning != null ? "" + executionWarning : "none";
        LogTags.logMessage(
                log,
                "notifyUploadExecuted: failureReason=" + failReason + ", executionWarning=" + execWarning,
                hasFailureReason(aFailureReason));
        setChanged();
        notifyObservers(intent);
    }

    /**
     * Completes the upload when there is no item to transfer
     */
    private void completeWithNothingToDo() {
        // This status makes fillResultBundle report success together with the NO_ITEM_TO_PROCESS
        // reason instead of plain success.
        setStatus(SyncStatus.SUCCESSFUL_NOTHING_TO_DO);
        notifyUploadExecuted(null);
    }

    /**
     * Broadcast sync prepared event with the provided failure reason
     */
    private void notifyUploadPrepared(String aFailureReason) {
        // -- construct base intent containing common extras --
        Intent intent = new Intent(getPreparedAction());
        intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
        intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
        intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());

        // Size and count are added only when they are not negative, so a receiver must treat a
        // missing extra as unknown rather than zero.
        long totalFileSize = getTotalFileSize();

        if (totalFileSize >= 0) {
            intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_SIZE", totalFileSize);
        }

        int totalFileCount = getTotalFileCount();

        if (totalFileCount >= 0) {
            intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_COUNT", totalFileCount);
        }

        // -- add failure reason, if any --
        if (!TextUtils.isEmpty(aFailureReason)) {
            intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FAILURE_REASON", aFailureReason);
        }

        // PREPARED is set even when a failure reason is passed. execute later calls isFailed to
        // decide whether to send that failure again instead of a nothing-to-do result.
        setState(SyncState.PREPARED);
        String failReason = !TextUtils.isEmpty(aFailureReason) ? aFailureReason : "none";
        LogTags.logMessage(
                log,
                "notifyUploadPrepared: totalFileSize=" + totalFileSize + ", totalFileCount="
                        + totalFileCount + ", aFailureReason=" + failReason,
                hasFailureReason(aFailureReason));
        setChanged();
        notifyObservers(intent);
    }

    /**
     * Broadcast sync cancelled event
     */
    private void notifyUploadCancelled() {
        // A cancelled sync goes through the same base-class completion handling as an executed one
        // before its intent is built.
        handlePostCompletion();

        // -- construct base intent containing common extras --
        Intent intent = new Intent("com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_CANCELLED");
        intent.putExtra(
                "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID",
                getRemoteDeviceId());
        intent.putExtra(
                "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS",
                getRemoteMacAddress());
        intent.putExtra(
                "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME",
                getRemoteDeviceFullName());
        // A null state makes hasState() false. fillResultBundle then relies on isCancelled()
        // to tell a cancelled sync from one that never started.
        setState(null);

        log.debug("notifyUploadCancelled");
        setChanged();
        notifyObservers(intent);
    }

    /**
     * Joins device id and file index, so equal indices from different devices give different keys.
     * For example, device id 7 and index 12 give UL_7_12.
     */
    private String buildWorkItemKey(String anItemId) {
        return "UL_" + getRemoteDeviceId() + '_' + anItemId;
    }

    /**
     * Set success status on this sync and broadcast the executed event
     */
    private void completeSuccessfully() {
        // Called only from onFileArchived once the last queued key has been removed.
        setStatus(SyncStatus.SUCCESSFUL);
        notifyUploadExecuted(null);
    }

    @Override
    protected void onCancel() {
        // Runs when the base class handles a cancellation. Its only effect here is the cancelled
        // intent, whose null state fillResultBundle reads through isCancelled.
        log.debug("handlePostCancellation");
        notifyUploadCancelled();
    }

    /**
     * The result comes straight from the base class's hasNoItems. It is synchronized, like prepare
     * and execute, so it is not read while either of them is changing the work list.
     */
    public synchronized boolean canExecute() {
        return hasNoItems();
    }

    /**
     * With auto upload on, capability types [1, 2] and no uploadable set, this returns "\n#Auto
     * Upload=true\n#Types=[1, 2] | ". The " | " separator is written whenever either part is
     * present.
     */
    protected String describeUploadConfig() {
        StringBuilder config = new StringBuilder("\n#Auto Upload=");
        config.append(isAutoUploadEnabled());

        boolean isTypesSet = false;
        boolean isRestrictedTypesSet = false;
        if (getSupportedFileTypes() != null && getSupportedFileTypes().length > 0) {
            isTypesSet = true;
        }
        if (uploadableFileTypes != null) {
            isRestrictedTypesSet = true;
        }
        if (isTypesSet || isRestrictedTypesSet) {
            config.append("\n#Types=");
            if (isTypesSet) {
                config.append(Arrays.toString(getSupportedFileTypes()));
            }
            config.append(" | ");
            if (isRestrictedTypesSet) {
                config.append(uploadableFileTypes);
            }
        }
        return config.toString();
    }

    public UploadException getExecutionWarning() {
        return executionWarning;
    }

    public int getSpecialCaseResponseErrorCode() {
        return specialCaseResponseErrorCode;
    }

    protected boolean isAutoUploadEnabled() {
        return autoUploadEnabled;
    }

    @Override
    public void cancel() {
        processCancellation();
    }

    /**
     * Queries remote device for files to be uploaded via SyncTransferCallback
     */
    @Override
    public synchronized void prepare() {
        // The state is set first, then progress and queued keys are reset. downloadItems is not
        // cleared here, so items from earlier runs and FILE_READY events can be queued again
        // below.
        log.trace("prepare: begin");
        // PREPARING must be set first. The listing callback only processes results in this state,
        // and onFailure uses it to choose the prepared broadcast over the executed one.
        setState(SyncState.PREPARING);
        initializeProgress();
        queuedItemKeys.clear();
        pruneItems();

        // -- detect if upload files is allowed or not --
        SyncConfig syncCallback = SyncInitializer.getDataCallback();
        // A missing data callback counts as upload not allowed. prepare then ends at once with a
        // count of zero and a prepared intent.
        boolean shouldUploadFiles = syncCallback != null && syncCallback.isUploadAllowed();

        if (shouldUploadFiles) {
            // -- handle old items --
            if (!downloadItems.isEmpty()) {
                log.debug("prepare: Work List is not empty. Processing files from Work List.");

                // Leftover items are queued before the listing runs, so their sizes are already in
                // the total. processRemoteFilesListed later skips any key that is already queued.
                for (String aKey : downloadItems.keySet()) {
                    if (aKey != null) {
                        FileSyncItem existingItem = downloadItems.get(aKey);
                        if (existingItem != null) {
                            // -- add to work list to be processed --
                            log.debug("prepare: Adding " + aKey + " to the Work List");
                            queuedItemKeys.add(aKey);
                            addTotalFileSize(existingItem.fileSize);
                        }
                    }
                }
            } else {
                log.debug("prepare: No left-over item in the Work List from previous sync execution");
            }

            // -- check if auto upload is enabled --
            log.debug("prepare: Auto Upload Option Enabled=" + isAutoUploadEnabled());

            // With auto upload off, only leftover items go ahead. The count is taken from the
            // queue and the prepared intent is sent immediately, with no listing.
            if (isAutoUploadEnabled()) {
                // -- get directory listing via SyncTransferCallback --
                log.debug("prepare: Perform directory listing");
                notifier.setStage(TransferStage.LISTING);

                try {
                    // The listing request sends the capability's file types. Results arrive later
                    // and are used only while the state is still PREPARING, so a reply after a
                    // failure, a cancellation or execute is dropped.
                    transferSource.sendData(
                            getRemoteMacAddress(),
                            getSupportedFileTypes(),
                            new SyncResultCallback() {
                                /**
                                 * Results of directory listing processed
                                 */
                                @Override
                                public void onComplete(
                                        String[] aFileIndices,
                                        long[] aFileSizes,
                                        byte[] aFileTypes,
                                        byte[] aFileSubTypes) {
                                    // -- check state --
                                    SyncState currentState = getState();
                                    if (currentState == SyncState.PREPARING) {
                                        processRemoteFilesListed(aFileIndices, aFileSizes, aFileTypes, aFileSubTypes);
                                    } else {
                                        log.warn("prepare: ignoring onPendingUploadFilesListed(); " +
                                                "called after PREPARE state ended; current state = " + currentState);
                                    }
                                }

                                /**
                                 * Received failure message
                                 */
                                @Override
                                public void onError(String aReason) {
                                    // Because the state is still PREPARING, onFailure turns a
                                    // listing failure into a prepared intent carrying the reason.
                                    failWithRemoteException(
                                            aReason,
                                            "Failed to get directory from device",
                                            null);
                                }
                            });
                } catch (ServiceUnavailableException | DeviceBusyException e) {
                    // A synchronous failure to send the listing request is reported the same way,
                    // as a prepared intent, because the state is still PREPARING.
                    failWithInternalThrowable(e, FAILURE_SOURCE_UPLOAD);
                }
            } else {
                // -- perform no auto-upload --
                log.warn("prepare: Auto Upload option is set to FALSE for this device. No need to look for more uploadable items.");
                setTotalFileCount(queuedItemKeys.size());
                notifyUploadPrepared(null);
            }

            log.trace("prepare: end");
        } else {
            // -- notify onUploadPrepared() that shouldUploadFiles == false --
            log.debug("prepare: shouldUploadFiles = FALSE. Skipping Sync Upload.");
            // Zero matches the queue, which was cleared above and is not filled in this branch,
            // even if leftover items exist.
            setTotalFileCount(0);
            notifyUploadPrepared(null);
        }
    }

    @Override
    public synchronized void execute() {
        // -- check if a valid state is present --
        log.trace("execute: begin");
        // EXECUTING is set before any transfer, so any later failure goes out as an executed
        // intent rather than a prepared one.
        setState(SyncState.EXECUTING);

        if (queuedItemKeys.isEmpty()) {
            // An empty queue with a stored failure means prepare failed. That failure detail is
            // sent again rather than a nothing-to-do success.
            if (isFailed()) {
                // -- broadcast failure with stored reason
                log.warn("execute: there has been exception encountered by prepare() method: " + getFailureType());
                notifyUploadExecuted(getFailureDetail());
            } else {
                // -- broadcast success/nothing to do --
                log.debug("execute: nothing to do");
                completeWithNothingToDo();
            }
        } else {
            log.debug("execute: Transferring the following files FROM remote device="
                    + queuedItemKeys.toString());

            // -- transfer first item --
            transferNextFile();
        }
        log.trace("execute: end");
    }

    /**
     * Creates each upload subdirectory under the app's files directory only when it is missing.
     * Repeated calls change nothing once both exist, and the results of mkdirs are not checked.
     */
    private static void ensureUploadDirectories(Context aContext) {

        File guaranteedUploadDirectory = new File(aContext.getFilesDir(), "/uploads/guaranteed");
        if (!guaranteedUploadDirectory.exists()) {
            guaranteedUploadDirectory.mkdirs();
        }
        File regularUploadDirectory = new File(aContext.getFilesDir(), "/uploads/regular");
        if (!regularUploadDirectory.exists()) {
            regularUploadDirectory.mkdirs();
        }
    }

    /**
     * Handles download progress reported for an item
     */
    private void processFileDownloadProgress(String aFileName, long aBytesTransferred) {
        log.debug("processFileDownloadProgress: fileIndex="
                + aFileName + "; bytesTransferred=" + aBytesTransferred);

        // Progress for an empty name, or for an index with no entry in downloadItems, produces no
        // intent.
        if (!TextUtils.isEmpty(aFileName)) {
            String workItemKey = buildWorkItemKey(aFileName);
            FileSyncItem transferableItem = downloadItems.get(workItemKey);

            if (transferableItem != null) {
                final long cumulativeSize = getElapsedTime() + aBytesTransferred;
                setCumulativeFileSize(cumulativeSize);
                notifyDeviceTransferProgress(transferableItem.fileName,
                        aBytesTransferred);
            }
        }
    }

    /**
     * Status 2 means the sync never started, 0 means success (with a reason when nothing was done)
     * and 1 means failure. Each path ends in putOverallStatus, and only the failure path passes
     * false.
     */
    @Override
    public void fillResultBundle(Bundle out) {

        // -- gather cumulative information --
        ErrorCode overallFailureCode = null;
        boolean overallSuccess = true;

        // -- populate summary states  --
        if (!hasState() && !isCancelled()) {
            // -- upload didn't even start --
            out.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS", 2);
        } else if (isSuccessful()) {
            // -- upload is fully successful --
            out.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS", 0);

            UploadException warning = getExecutionWarning();
            if (warning != null) {
                // Only the name of the warning's error code is exported, and only when the sync as
                // a whole succeeded. A warning without a code adds nothing.
                ErrorCode code = warning.errorCode;

                if (code != null) {
                    out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_EXECUTION_WARNING", code.name());
                }
            }
        } else if (isNothingToDo()) {
            // -- upload was completed successfully without any item to process --
            out.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS", 0);
            out.putString(
                    "com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_SUCCESS_REASON",
                    FailureMessage.NO_ITEM_TO_PROCESS.name());
        } else {
            // -- upload failed --
            if (isFailed()) {
                // A failure recorded by the base class exports type, detail and trace as stored.
                // Its error code also goes into the overall status.
                out.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS", 1);
                out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TYPE", getFailureType());
                out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_DETAIL", getFailureDetail());
                out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TRACE", getFailureTrace());
                // -- 2 for a server exception, 1 otherwise --
                int uploadFailureSource = getStatus() == SyncStatus.FAILED_SERVER_EXCEPTION ? 2 : 1;
                out.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_SOURCE", uploadFailureSource);
                overallFailureCode = getFailureCode();
            } else {
                // -- upload has some issue prior to starting --
                out.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS", 1);

                // This path covers a run that is neither successful, nothing-to-do nor marked
                // failed. It is labelled an error prior to execute, and the no-info placeholder
                // detail is replaced by that error's text.
                String failureType = FailureMessage.ERROR_PRIOR_TO_EXECUTE.name();
                out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TYPE", failureType);

                String failureDetail = getFailureDetail();

                if (FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage().equals(failureDetail)) {
                    failureDetail = FailureMessage.ERROR_PRIOR_TO_EXECUTE.getMessage();
                }

                // The upload prefix is added once. For example, "timeout" becomes
                // "upload:timeout", while a detail already starting with "upload" is left
                // unchanged.
                if (!failureDetail.startsWith(FAILURE_SOURCE_UPLOAD)) {
                    failureDetail = FAILURE_SOURCE_UPLOAD + ':' + failureDetail;
                }
                out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_DETAIL", failureDetail);
                out.putString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TRACE", getFailureTrace());
            }
            // Every non-success branch clears overallSuccess. For a prior-to-execute error the
            // failure code passed on stays null.
            overallSuccess = false;
        }

        // -- Insert summary information --
        putOverallStatus(out, overallSuccess, overallFailureCode);
    }

    /**
     * Handles a file that has been archived off the device
     */
    private void onFileArchived(String aFileIndex, LocationUploadTask uploadStrategyResult,
                                String result) {
        // The item is looked up before it is removed, so the finished intent can still carry its
        // data type and sub-type.
        log.info("file successfully archived on device: fileIndex=" + aFileIndex);

        if (!TextUtils.isEmpty(aFileIndex)) {
            // -- remove item index from work items list --
            String workItemKey = buildWorkItemKey(aFileIndex);
            FileSyncItem item = downloadItems.get(workItemKey);
            // Removing the key from both the queue and downloadItems keeps the archived file from
            // returning as a leftover in the next prepare.
            queuedItemKeys.remove(workItemKey);
            downloadItems.remove(workItemKey);

            notifier.setStage(TransferStage.ARCHIVED);
            // -- notify transfer completion --
            notifyFileProcessingFinished(item, uploadStrategyResult, result);

            // -- transfer next item, if any; complete upload if none --
            if (queuedItemKeys.isEmpty()) {
                // An empty queue completes the sync with SUCCESSFUL status. Otherwise the next
                // read starts, closing the loop of read, upload, archive and next item.
                completeSuccessfully();
            } else {
                transferNextFile();
            }
        }
    }

    public static String getFileTypeName(int fileSubType) {
        // The int is cast to short before lookup. It is used here only to label skipped entries in
        // the listing log.
        return ActivityType.fromCode((short) fileSubType).name();
    }

    /**
     * Base Intent handling logic
     */
    protected void handleFileReadyEvent(Intent anIntent) {
        // -- verify that intent contains an action --
        String intentAction = anIntent.getAction();

        if (TextUtils.isEmpty(intentAction)) {
            log.error("handle: intent action is null");
        } else {

            // Only ACTION_FILE_READY is handled. Any other non-empty action leaves the work list
            // unchanged and logs nothing.
            switch (intentAction) {
                case "com.garmin.android.lib.connectdevicesync.ACTION_FILE_READY": {
                    String anItemId = anIntent.getStringExtra("com.garmin.android.lib.connectdevicesync.EXTRA_ITEM_ID");
                    long aFileSize = anIntent.getLongExtra("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_SIZE", -1);
                    byte aFileType = anIntent.getByteExtra("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_DATA_TYPE", (byte) -1);
                    byte aFileSubType = anIntent.getByteExtra("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_DATA_SUB_TYPE", (byte) -1);

                    // An item with an empty id or a size that is not positive is dropped. This
                    // includes the -1 default used when the size extra is missing.
                    if (!TextUtils.isEmpty(anItemId) && aFileSize > 0) {
                        // -- add file to work list --
                        log.debug("handle: Received FILE_READY event for itemId="
                                + anItemId + "; fileSize=" + aFileSize
                                + "; fileType=" + aFileType + "; fileSubType="
                                + aFileSubType);
                        log.debug("handle: Adding to Work List, itemId=" + anItemId + "; fileSize="
                                + aFileSize + "; fileType=" + aFileType + "; fileSubType="
                                + aFileSubType);
                        // FILE_READY items go into downloadItems only, not into the queue. The
                        // next prepare picks them up as leftovers and adds their sizes to the
                        // total.
                        String workItemKey = buildWorkItemKey(anItemId);
                        downloadItems.put(
                                workItemKey,
                                new FileSyncItem(anItemId, aFileSize, aFileType, aFileSubType, true, false));
                    }
                    break;
                }
            }
        }
    }

    @Override
    public synchronized void onDeviceProfileChanged(DeviceProfile aRemoteDeviceProfile) {
        super.onDeviceProfileChanged(aRemoteDeviceProfile);
        // Uploadable types belong to the previous device. They stay null until the next listing
        // fetches them for this device.
        uploadableFileTypes = null;

        // -- reset any previous warning --
        setExecutionWarning(null);

        // -- set to Upload --
        notifier.setSyncType("UPLOAD");

        // -- obtain custom file processor --
        fileProcessor = SyncInitializer.getCustomStrategyDelegate();

        // -- obtain supported file types from the device capability --
        DeviceDataRecord fileIndexConfig =
                ServiceRegistry.getOrInitialize(getContext()).getCapability(aRemoteDeviceProfile.getMacAddress(), DeviceDataRecord.class);
        // The capability is looked up by the new profile's MAC address. Without a
        // DeviceDataRecord, the previous supportedFileTypes remain in place.
        if (fileIndexConfig != null) {
            supportedFileTypes = fileIndexConfig.getPayload();
        }

        // -- indicate if auto-upload is allowed --
        autoUploadEnabled = SyncInitializer.getDataCallback().isUploadAllowedFor(aRemoteDeviceProfile);
    }

    /**
     * Handles set of files named by the transfer source
     */
    private void processRemoteFilesListed(
            String[] aFileIndices,
            long[] aFileSizes,
            byte[] aFileTypes,
            byte[] aFileSubTypes) {

        // -- construct file transfer buffer --
        if (aFileIndices != null && aFileSizes != null &&
                aFileIndices.length > 0 && aFileIndices.length == aFileSizes.length) {
            // This branch requires a non-empty index array with one size for each index. Type and
            // sub-type arrays are not length-checked here, and an error from them falls to the
            // generic catch below.
            log.debug("processRemoteDeviceFilesReady: fileIndices="
                    + Arrays.toString(aFileIndices) + "; fileSizes="
                    + Arrays.toString(aFileSizes) + "; fileTypes="
                    + Arrays.toString(aFileTypes) + "; fileSubTypes="
                    + Arrays.toString(aFileSubTypes));
            List<String> skippedTypes = new ArrayList<>();

            try {
                // The loop keeps the last position whose type byte is -128 and whose sub-type is
                // monitoring or sleep. For example, types [-128, 4, -128] with monitoring,
                // monitoring and sleep sub-types give 2; with no match the value stays -1 and no
                // item is flagged.
                int lastMonitoring = -1;

                // what's the last monitoring file?
                for (int i = 0; i < aFileTypes.length; i++) {
                    if (aFileTypes[i] == -128 &&
                            isSupportedFileSubType(aFileSubTypes[i])) {

                        lastMonitoring = i;
                    }
                }

                // -- obtain uploadable file types --
                uploadableFileTypes =
                        uploadStrategy.getSupportedFileTypes(getRemoteDeviceId());

                // -- only the last monitoring or sleep file on device is marked as last file --
                for (int i = 0; i < aFileIndices.length; i++) {
                    // An entry with an empty index or a size that is not positive is ignored
                    // without being listed in skippedTypes.
                    if (!TextUtils.isEmpty(aFileIndices[i]) && aFileSizes[i] > 0) {
                        // The transfer source turns the sub-type byte into a name. A null name, or
                        // one outside the uploadable set, adds an entry of the form
                        // subTypeByte:name:typeName, with UNKNOWN standing in for a null name.
                        final String subType =
                                transferSource.resolveFile(getRemoteMacAddress(), aFileSubTypes[i]);
                        if (subType != null && uploadableFileTypes.contains(subType)) {
                            String workItemKey = buildWorkItemKey(aFileIndices[i]);

                            // A key already queued as a leftover is not added again, so its size
                            // is not counted twice.
                            if (!queuedItemKeys.contains(workItemKey)) {
                                // The second boolean is true only for the position found by the
                                // last-monitoring scan. Listed items pass false for the first
                                // flag, while FILE_READY items pass true.
                                downloadItems.put(workItemKey,
                                        new FileSyncItem(
                                                aFileIndices[i],
                                                aFileSizes[i],
                                                aFileTypes[i],
                                                aFileSubTypes[i],
                                                false,
                                                i == lastMonitoring));
                                queuedItemKeys.add(workItemKey);
                                addTotalFileSize(aFileSizes[i]);
                            }
                        } else {
                            // -- store file sub type to be skipped --
                            skippedTypes.add(
                                    aFileSubTypes[i] + ":"
                                            + (subType == null ? "UNKNOWN" : subType)
                                            + ":" + getFileTypeName(aFileSubTypes[i]));
                        }
                    }
                }

                // -- check if at least one file is ready for upload --
                StringBuilder info = new StringBuilder();

                // An empty queue here is not a failure. The prepared intent is still sent, and
                // execute then completes with nothing to do.
                if (queuedItemKeys.isEmpty()) {
                    String failureMsg1 = FailureMessage.NO_ITEM_TO_PROCESS.getMessage();
                    String failureMsg2 = FailureMessage.NO_SUPPORTED_ITEM_UPLOADABLE.getMessage();

                    info.append(failureMsg1).append("; ").append(failureMsg2);

                    if (!skippedTypes.isEmpty()) {
                        info.append("Skipped=").append(skippedTypes);
                        log.warn(
                                "******************** SYNC NON-FATAL FAILURE: Upload: Unrecognized file types ignored");
                    }

                    // -- include bitmasks for troubleshooting --
                    info.append("; Supported=").append(Arrays.toString(getSupportedFileTypes()));
                    info.append("; Uploadable=").append(uploadableFileTypes);

                    log.warn("processRemoteDeviceFilesReady: " + info.toString());
                } else {
                    if (!skippedTypes.isEmpty()) {
                        info.append("Skipped=").append(skippedTypes);
                        // -- include bitmasks for troubleshooting --
                        info.append("; Supported=").append(Arrays.toString(getSupportedFileTypes()));
                        info.append("; Uploadable=").append(uploadableFileTypes);
                        log.warn(info.toString());
                        log.warn(
                                "******************** SYNC NON-FATAL FAILURE: Upload: Unrecognized file types ignored");
                    } else {
                        // -- include bitmasks for troubleshooting --
                        info.append("Supported=").append(Arrays.toString(getSupportedFileTypes()));
                        info.append("; Uploadable=").append(uploadableFileTypes);
                        log.info(info.toString());
                    }

                    log.debug("processRemoteDeviceFilesReady: ready for upload="
                            + queuedItemKeys + "; count=" + queuedItemKeys.size()
                            + "; size=" + getTotalFileSize());
                }

                // The LISTED stage records the same summary text that was logged above, or an
                // empty string when the queue has items and nothing was skipped.
                notifier.recordStage(TransferStage.LISTED, info.toString());

                // -- set total file count and notify syncManager --
                setTotalFileCount(queuedItemKeys.size());
                notifyUploadPrepared(null);
            } catch (UploadException e) {
                log.warn("processRemoteDeviceFilesReady: " + e.getMessage());
                // An UploadException, for example while fetching the uploadable types, becomes a
                // server failure. Because the state is still PREPARING, onFailure sends it as a
                // prepared intent.
                failWithServerException(
                        e.errorCode,
                        FAILURE_SOURCE_UPLOAD,
                        e.getMessage(),
                        null);
            } catch (Exception e) {
                // Any other exception becomes an internal failure. One example is a type array
                // shorter than the index array.
                log.error("processRemoteDeviceFilesReady: " + e.getMessage(), e);
                failWithInternalThrowable(e, FAILURE_SOURCE_UPLOAD);
            }
        } else {
            // An empty, null or mismatched listing adds no new items. Leftover items queued
            // earlier still go ahead, and auto upload being off is noted as a possible cause.
            StringBuilder info = new StringBuilder();

            if (queuedItemKeys.isEmpty()) {
                // -- no files ready for upload --
                info.append(FailureMessage.NO_ITEM_TO_PROCESS.getMessage());

                // -- log what might be the reason for this --
                String reason = isAutoUploadEnabled() ? null : FailureMessage.AUTO_UPLOAD_FALSE.getMessage();

                if (!TextUtils.isEmpty(reason)) {
                    info.append("; ").append(reason);
                }

                log.warn("processRemoteDeviceFilesReady: " + info.toString());
            } else {
                log.debug("processRemoteDeviceFilesReady: ready for upload=" + queuedItemKeys
                        + " (Count=" + queuedItemKeys.size()
                        + "; " + getTotalFileSize() + " bytes)");
            }

            notifier.recordStage(TransferStage.LISTED, info.toString());

            // -- set total file count and notify syncManager --
            setTotalFileCount(queuedItemKeys.size());
            notifyUploadPrepared(null);
        }
    }

    /**
     * Runs from the read callback. It checks the read result, updates progress, uploads the file
     * and passes it to archiveItem, whose callback continues the loop.
     */
    private void processFileDownloadComplete(String aFileIndex, String aFileDir, String aFileName, long aFileSize) {

        log.debug("processFileDownloadComplete: fileIndex=" + aFileIndex
                + "; aFileDir=" + aFileDir + "; aFileName=" + aFileName + "; aFileSize=" + aFileSize);

        // An empty field or a size of zero fails the whole sync instead of skipping this one item.
        if (!TextUtils.isEmpty(aFileIndex)
                && aFileSize > 0 && !TextUtils.isEmpty(aFileDir) && !TextUtils.isEmpty(aFileName)) {
            notifier.addBytes(aFileSize);
            notifier.setStage(TransferStage.EXTRACTED);
            // -- update cumulative file dir and size; increment cumulative count --
            long cumulativeSize = getElapsedTime() + aFileSize;
            setElapsedTime(cumulativeSize);
            setCumulativeFileSize(cumulativeSize);
            incrementCumulativeFileCount();

            // -- notify progress based on file size --
            notifyDeviceTransferProgress(aFileName, aFileSize);

            // -- retrieve item based on itemID and file size --
            String workItemKey = buildWorkItemKey(aFileIndex);
            FileSyncItem transferableItem = downloadItems.get(workItemKey);

            // An index with no entry in downloadItems is only logged. No upload or archive follows
            // for it.
            if (transferableItem != null) {
                // -- store file details in the item --
                transferableItem.setFileDetails(aFileDir, aFileName, aFileSize);
                log.info(transferableItem.toString());

                notifier.setStage(TransferStage.POSTING);

                // -- get file --
                File downloadedFile = new File(aFileDir, aFileName);
                // When the file processor is present it may return another file to upload. A null
                // return keeps the file read from the device.
                File preferredFile = (fileProcessor != null) ?
                        fileProcessor.resolveFile(aFileDir, aFileName, getDeviceProfile(), transferableItem) : null;
                File localFile = (preferredFile != null) ? preferredFile : downloadedFile;

                String result;
                LocationUploadTask uploadStrategyResult = new LocationUploadTask();
                // The mode from the callback is only a request. The branch below turns every mode
                // other than DEFAULT or IMMEDIATE, and either of those on a device without
                // immediate support, into GUARANTEED.
                UploadDeliveryType resolvedMode = SyncInitializer.getDataCallback().getDeliveryMode(transferableItem);

                // if the data callback isn't specific, let's just decide for ourselves if we want guaranteed or not
                if (supportsImmediateUpload() && (resolvedMode == UploadDeliveryType.DEFAULT || resolvedMode == UploadDeliveryType.IMMEDIATE)) {
                    resolvedMode = UploadDeliveryType.IMMEDIATE;
                } else {
                    // otherwise use guaranteed delivery
                    resolvedMode = UploadDeliveryType.GUARANTEED;
                }

                // With immediate delivery, an UploadException or any other exception fails the
                // sync and nothing is archived. Only a normal result or a retry result leads to
                // archiving.
                if (resolvedMode == UploadDeliveryType.IMMEDIATE) {
                    try {
                        uploadStrategyResult = uploadStrategy.uploadFile(getRemoteDeviceId(), localFile,
                                transferableItem, resolvedMode, getGdiProxy());
                        notifier.setStage(TransferStage.POSTED);
                        notifier.recordResult(uploadStrategyResult);
                        result = uploadStrategy.getUploadResultText(uploadStrategyResult);
                        archiveItem(aFileIndex, uploadStrategyResult, result);
                    } catch (UploadRetryException e1) {
                        // The retry condition is kept as an execution warning, and the item is
                        // still archived and its result still recorded.
                        setExecutionWarning(e1);
                        notifier.setStage(TransferStage.POSTED_AWAITING_PROCESSING);
                        notifier.recordResult(uploadStrategyResult);
                        result = uploadStrategy.getUploadResultText(uploadStrategyResult);
                        archiveItem(aFileIndex, uploadStrategyResult, result);
                    } catch (UploadException e2) {
                        failWithServerException(
                                e2.errorCode,
                                FAILURE_SOURCE_UPLOAD,
                                e2.getMessage(),
                                null);
                    } catch (Exception e3) {
                        failWithInternalThrowable(e3, FAILURE_SOURCE_UPLOAD);
                    }
                } else {
                    // With guaranteed delivery, the item is archived whatever the upload outcome.
                    // After a non-retry exception the result is the empty LocationUploadTask
                    // created above.
                    try {
                        uploadStrategyResult =
                                uploadStrategy.uploadFile(getRemoteDeviceId(), localFile, transferableItem,
                                        UploadDeliveryType.GUARANTEED, getGdiProxy());
                        notifier.setStage(TransferStage.POSTED);
                        notifier.recordResult(uploadStrategyResult);
                    } catch (UploadRetryException e1) {
                        setExecutionWarning(e1);
                        notifier.setStage(TransferStage.POSTED_AWAITING_PROCESSING);
                        notifier.recordResult(uploadStrategyResult);
                    } catch (Exception e3) {
                        // -- ignored; the item is archived regardless --
                    }
                    result = uploadStrategy.getUploadResultText(uploadStrategyResult);
                    archiveItem(aFileIndex, uploadStrategyResult, result);
                }

                // The result code is read once archiving has been requested in either branch. A
                // code that matches the listed values is kept for the executed intent.
                if (isSuccessResultCode(uploadStrategy.getResultCode(uploadStrategyResult))) {
                    specialCaseResponseErrorCode = uploadStrategy.getResultCode(uploadStrategyResult);
                }
            } else {
                log.warn("processFileDownloadComplete: Unrecognized transfer activity for item ID="
                        + aFileIndex);
            }
        } else {
            // -- handle error condition --
            log.error("processFileDownloadComplete: Item ID, file size, file dir, or file name is invalid");
            failWithInternalThrowable(
                    new IllegalStateException(
                            "Unable to download file: Item ID, file size, file dir, or file name is invalid"),
                    FAILURE_SOURCE_UPLOAD);
        }
    }

    /**
     * Archiving finishes in a callback, so the upload result and its text are captured here and
     * handed on to onFileArchived.
     */
    private void archiveItem(String aFileIndex, final LocationUploadTask uploadStrategyResult, final String resultText) {
        notifier.setStage(TransferStage.ARCHIVING);
        log.debug("archive: Archiving item ID=" + aFileIndex);

        try {
            transferSource.requestFile(
                    getRemoteMacAddress(),
                    aFileIndex,
                    new ArchiveCallback() {
                        @Override
                        public void onArchived(String aFileIndex) {
                            // The archived item is taken from the head of the work list through
                            // getFirstItem, the same call transferNextFile used to choose it,
                            // rather than from the index passed to the callback.
                            FileSyncItem item = getFirstItem();
                            if (item != null) {
                                onFileArchived(item.fileIndex, uploadStrategyResult, resultText);
                            } else {
                                // -- handle error condition --
                                log.error("archive: Empty Transferable Item!");
                                failWithInternalThrowable(
                                        new IllegalStateException("archive: Empty Transferable Item!"),
                                        FAILURE_SOURCE_UPLOAD);
                            }
                        }

                        @Override
                        public void onArchiveFailed(String aFileIndex, String aReason) {
                            String uniqueKey = buildWorkItemKey(aFileIndex);
                            FileSyncItem item = downloadItems.get(uniqueKey);

                            String failureMsg;
                            // A software-update item reports the device as not available, and any
                            // other item reports it as disconnected. Both cases fail the sync as a
                            // remote exception.
                            if (item != null && item.isSoftwareUpdate()) {
                                failureMsg = FailureMessage.REMOTE_DEVICE_NOT_AVAILABLE.getMessage();
                            } else {
                                failureMsg = FailureMessage.REMOTE_DEVICE_DISCONNECTED.getMessage();
                            }

                            // -- set results and exception --
                            failWithRemoteException(
                                    "Unable to archive file in remote device",
                                    failureMsg,
                                    null);
                        }
                    });
        } catch (ServiceUnavailableException | DeviceBusyException e) {
            failWithInternalThrowable(e, FAILURE_SOURCE_UPLOAD);
        }
    }

    /**
     * Handle notice of failure
     */
    @Override
    protected void onFailure(String aFailureReason) {
        // An empty reason is replaced by the no-info message before it is logged and sent.
        String failureReason = !TextUtils.isEmpty(aFailureReason) ? aFailureReason
                : FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage();
        LogTags.logMessage(
                log,
                "handlePostException: Failure reason=" + failureReason,
                hasFailureReason(aFailureReason));

        // Only PREPARING yields a prepared intent. Any other state, including PREPARED, EXECUTING
        // or null, sends the executed intent, which also runs the completion handling.
        if (getState() == SyncState.PREPARING) {
            notifyUploadPrepared(failureReason);
        } else {
            notifyUploadExecuted(failureReason);
        }
    }

    /**
     * Broadcast device transfer event
     */
    private void notifyDeviceTransferProgress(String aFileName, long aNumBytesTransferred) {

        // -- construct base intent containing common extras --
        Intent intent =
                new Intent("com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_DEVICE_TRANSFER_PROGRESS");
        intent.putExtra(
                "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID",
                getRemoteDeviceId());
        intent.putExtra(
                "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS",
                getRemoteMacAddress());
        intent.putExtra(
                "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME",
                getRemoteDeviceFullName());

        // -- add DEVICE_TRANSFER extras --
        if (!TextUtils.isEmpty(aFileName)) {
            intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FILE_NAME", aFileName);
        }
        // Cumulative size and count come from the base class and are added only when they are not
        // negative, just as the total extras are in the prepared intent.
        long cumulativeFileSize = getCumulativeFileSize();

        if (cumulativeFileSize >= 0) {
            intent.putExtra(
                    "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_SIZE",
                    cumulativeFileSize);
        }
        int cummulativeFileCount = getCumulativeFileCount();

        if (cummulativeFileCount >= 0) {
            intent.putExtra(
                    "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_COUNT",
                    cummulativeFileCount);
        }

        log.debug("notifyDeviceTransferProgress: FileName=" + aFileName
                + "; BytesTransferred=" + aNumBytesTransferred
                + "; CumulativeFileSize=" + cumulativeFileSize
                + "; CumulativeFileCount=" + cummulativeFileCount);

        setChanged();
        notifyObservers(intent);
    }

    /**
     * Builds the started intent. addFileExtras sends it only when the item is not null.
     */
    private void notifyFileProcessingStarted(FileSyncItem currentItem) {
        log.debug("notifyFileProcessingStarted: currentItem = " + currentItem);
        Intent intent = new Intent("com.garmin.android.lib.connectdevicesync.ACTION_FILE_PROCESSING_STARTED");
        addFileExtras(intent, currentItem);
    }

    /**
     * The server result text is attached only when it is not empty, under a plain key without the
     * package prefix the other extras use.
     */
    private void notifyFileProcessingFinished(FileSyncItem currentItem, LocationUploadTask uploadStrategyResult, String result) {
        log.debug("notifyFileProcessingFinished: currentItem = " + currentItem);
        Intent intent = new Intent("com.garmin.android.lib.connectdevicesync.ACTION_FILE_PROCESSING_FINISHED");
        if (!TextUtils.isEmpty(result)) {
            intent.putExtra("EXTRA_GC_SERVER_RESULT", result);
        }
        addFileExtras(intent, currentItem);
    }

    private void addFileExtras(Intent intent, FileSyncItem currentItem) {
        // A null item sends nothing at all, rather than an intent without extras.
        if (currentItem != null) {
            // -- construct base intent containing common extras --
            intent.putExtra(
                    "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
            intent.putExtra(
                    "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS",
                    getRemoteMacAddress());
            intent.putExtra(
                    "com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME",
                    getRemoteDeviceFullName());
            intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_DATA_TYPE", currentItem.fileDataType);
            intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_DATA_SUB_TYPE", currentItem.fileDataSubType);
            setChanged();
            notifyObservers(intent);
        }
    }

    private void setExecutionWarning(UploadException newValue) {
        executionWarning = newValue;
    }

    /**
     * Returns TRUE if the file sub-type is monitoring or sleep data
     */
    private static boolean isSupportedFileSubType(byte aFileSubType) {
        // Used only by the scan that finds the last monitoring or sleep entry in a listing.
        boolean isSupported = false;

        if ((aFileSubType == ActivityType.MONITORING_B.getCode()) ||
                (aFileSubType == ActivityType.SLEEP_DATA.getCode())) {
            isSupported = true;
        }
        return isSupported;
    }

    private boolean isSuccessResultCode(int errorResultCode) {
        // Membership test over the seven constants. For example, 409 matches, while 200 and -1 do
        // not.
        return ((errorResultCode == ACCEPTED_RESULT_400) ||
                (errorResultCode == ACCEPTED_RESULT_406) ||
                (errorResultCode == ACCEPTED_RESULT_409) ||
                (errorResultCode == ACCEPTED_RESULT_413) ||
                (errorResultCode == ACCEPTED_RESULT_415) ||
                (errorResultCode == ACCEPTED_RESULT_419) ||
                (errorResultCode == ACCEPTED_RESULT_412));
    }

    @Override
    public String getPreparedAction() {
        // Same string as LegacyUploadConstants.ACTION_UPLOAD_PREPARED, so receivers that filter on
        // the deprecated constant still match.
        return "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_PREPARED";
    }

    @Override
    public String getExecutedAction() {
        // Same string as LegacyUploadConstants.ACTION_UPLOAD_EXECUTED. Failures after PREPARING
        // and every successful completion go out with this action.
        return "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_EXECUTED";
    }

    @Deprecated
    public final class LegacyUploadConstants {

        @Deprecated
        public static final String ACTION_UPLOAD_PREPARED = "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_PREPARED";

        @Deprecated
        public static final String ACTION_UPLOAD_EXECUTED = "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_EXECUTED";

        @Deprecated
        public static final String ACTION_UPLOAD_DEVICE_TRANSFER_PROGRESS = "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_DEVICE_TRANSFER_PROGRESS";

        @Deprecated
        public static final String ACTION_UPLOAD_CANCELLED = "com.garmin.android.lib.connectdevicesync.action.ACTION_UPLOAD_CANCELLED";

        @Deprecated
        public static final String EXTRA_NAME_FILE_NAME = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FILE_NAME";

        @Deprecated
        public static final String EXTRA_NAME_TOTAL_FILE_SIZE = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_SIZE";

        @Deprecated
        public static final String EXTRA_NAME_CUMULATIVE_FILE_SIZE = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_SIZE";

        @Deprecated
        public static final String EXTRA_NAME_TOTAL_FILE_COUNT = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_COUNT";

        @Deprecated
        public static final String EXTRA_NAME_CUMULATIVE_FILE_COUNT = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_COUNT";

        @Deprecated
        public static final String EXTRA_NAME_FAILURE_REASON = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FAILURE_REASON";

        @Deprecated
        public static final String EXTRA_SPECIAL_CASE_RESPONSE_ERROR_CODE = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_SPECIAL_CASE_RESPONSE_ERROR_CODE";

    }
}
