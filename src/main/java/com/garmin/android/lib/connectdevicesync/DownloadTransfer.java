/*
 * Downloads pending device messages from a server download queue and hands each file to the
 * connected device, in two stages. prepare() browses the queue with the current bit mask and fills
 * the inherited queuedItemKeys and downloadItems collections and the progress totals. execute()
 * then processes the queue one item at a time through asynchronous callbacks: download, validate,
 * transfer to the device, acknowledge, then completeItem, which starts the next item or ends the
 * run. Fields such as the software update flag, partial failure count, softwareTransferResult and
 * the app-install result persist across those callbacks and are read back by fillResultBundle. A
 * non-negative mask must be applied before prepare(); otherwise prepare() reports an empty queue
 * without contacting the server.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.android.lib.connectdevicesync.cloudsource.gc.GcDownloadQueueAgent;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.BroadcastSender;
import com.garmin.health.DeviceBusyException;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.DownloadListener;
import com.garmin.health.FileHelper;
import com.garmin.health.FileSyncItem;
import com.garmin.health.FileTransferException;
import com.garmin.health.FileTransferService;
import com.garmin.health.FileValidator;
import com.garmin.health.LogTags;
import com.garmin.health.RequestHandler;
import com.garmin.health.ServiceUnavailableException;
import com.garmin.health.SyncFailureCallback;
import com.garmin.health.SyncInitializer;
import com.garmin.health.SyncResultListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * A synchronization object that downloads queued device messages from the server and transfers them to the
 * connected device.
 */
public class DownloadTransfer extends AbstractSyncStrategy {

   /**
    * Outcome of the device transfers in one browse-and-execute run; a null failure means success,
    * so createEmpty() yields a successful result with no message URL or name.
    */
   public static class TransferResult {

      private final DeviceSyncErrors.DeviceFailure failure;
      private final String messageUrl;
      private final String messageName;

      private TransferResult(DeviceSyncErrors.DeviceFailure failure, String messageUrl, String messageName) {
         this.failure = failure;
         this.messageUrl = messageUrl;
         this.messageName = messageName;
      }

      /**
       * Built only when an app-install item fails for lack of space or slots on the device; the
       * URL and name identify that item for later reporting.
       */
      public static TransferResult create(DeviceSyncErrors.DeviceFailure failure, String messageUrl, String messageName) {
         return new TransferResult(failure, messageUrl, messageName);
      }

      public static TransferResult createEmpty() {
         return new TransferResult(null, null, null);
      }

      public String getMessageName() {
         return messageName;
      }

      public String getMessageUrl() {
         return messageUrl;
      }

      public boolean isSuccess() {
         return failure == null;
      }

      public DeviceSyncErrors.DeviceFailure getFailure() {
         return failure;
      }
   }

   /**
    * Reset to an empty, successful result at the start of each browse; completeItem reads it once
    * the queue drains to decide whether to broadcast an app installation failure.
    */
   private TransferResult result;

   //the bit mask used in the download queue request to the server
   private long downloadBitMask = -1L;

   /**
    * Message types whose per-item failures fail the whole sync; items of other types only record a
    * partial failure and the queue moves on. A null list makes every item failure fatal, and an
    * empty list makes every non software update failure non-fatal.
    */
   private List<MessageType> nonFatalTypes = Collections.emptyList();

   /**
    * True while a software update file is being sent to the device; handlePostCompletion treats a
    * run that ends while this is still set as a failed software transfer.
    */
   private boolean softwareUpdateActive = false;

   //0 on success, 1 on failure, 2 until a software update transfer has finished
   private int softwareTransferResult = 2;

   /**
    * Passed as-is to the queue browse request; configure() replaces it.
    */
   private String softwareUpdateMode = "Normal";

   /**
    * Counts non-fatal failures in this run; fillResultBundle reports it only when the overall
    * status is successful.
    */
   private int partialFailureCount = 0;

   /**
    * Keeps the first non-empty partial failure message; later ones only raise the count.
    */
   private String partialFailureReason = null;

   private static final String DOWNLOAD_OPERATION = "download";

   //progress weight used for items without a known file size
   private static final long DEFAULT_FILE_WEIGHT = 100L;

    /**
     * Decides, with strict mode, whether a failed queue browse is fatal: INVISIBLE makes it fatal,
     * any other value lets the run continue with an empty list.
     */
    private DeviceSyncErrors.ProgressVisibility progressDisplayMode =
      DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS;

   //--------------------------------------------------------------------------------
   //  Private Fields
   //--------------------------------------------------------------------------------

   private final GcDownloadQueueAgent downloadSource;
   /**
    * Receives the downloaded files for the device; it falls back to the connection manager when no
    * separate handler is supplied.
    */
   private final RequestHandler transferTarget;

   //--------------------------------------------------------------------------------
   //  Constructor(s)
   //--------------------------------------------------------------------------------
   DownloadTransfer(Context context, RequestHandler target, DeviceConnectionManager sender) {
      // Ensures the downloads folder under the app's files directory exists before any download
      // writes into it.
      super(context, "DeviceSyncDownload", sender);
      downloadSource = new GcDownloadQueueAgent(context);
      transferTarget = target != null ? target : sender;
      createDownloadDirectory(context);
   }

   //--------------------------------------------------------------------------------
   //  Protected Methods
   //--------------------------------------------------------------------------------

   @Override
   protected void handlePostCompletion() {
      // A run that completes or is cancelled while a software update transfer is still flagged
      // active marks that transfer as failed (1), because onComplete never cleared the flag.
      if (isSoftwareUpdateActive()) {
         setSoftwareUpdateActive(false);
         softwareTransferResult = 1;
      }
      super.handlePostCompletion();
   }

   @Override
   protected void onCancel() {
      // Raises the cancelled broadcast, which also runs handlePostCompletion and clears the state.
      log.debug("handlePostCancellation");

      notifyDownloadCancelled();
   }

   public synchronized boolean canExecute() {
      // Returns whatever hasNoItems() reports for the inherited item collections.
      return hasNoItems();
   }

   protected String getLogSuffix() {
      // Appends the mask to log output, for example "\n#BitMask=n/a" when the mask is still the
      // default -1.
      StringBuilder suffix = new StringBuilder();

      suffix.append("\n").append("#BitMask=");

      if (getDownloadBitMask() >= 0) {
         suffix.append(getDownloadBitMask());
      }
      else {
         suffix.append("n/a");
      }

      return suffix.toString();
   }

   @Override
   public String getPreparedAction() {
      return "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_PREPARED";
   }

   @Override
   public String getExecutedAction() {
      return "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_EXECUTED";
   }

   //--------------------------------------------------------------------------------
   //  Package-Private Methods
   //--------------------------------------------------------------------------------
   TransferResult getResult() {
      return result;
   }

   long getDownloadBitMask() {
      return downloadBitMask;
   }

   /**
    * Falls back to ALWAYS_SHOW_PROGRESS if the field is null.
    */
   protected DeviceSyncErrors.ProgressVisibility getProgressDisplayMode() {
      return this.progressDisplayMode == null ? DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS :
               this.progressDisplayMode;
   }

   //--------------------------------------------------------------------------------
   //  Public Methods
   //--------------------------------------------------------------------------------
   @Override
   public void cancel() {
      processCancellation();
   }

   @Override
   public synchronized void prepare() {
      // Resets progress and the queue, then browses the server when the mask is valid; the
      // prepared broadcast comes either from the browse callback or directly from the branch
      // below.
      log.trace("prepare: begin");

      setState(SyncState.PREPARING);

      initializeProgress();

      queuedItemKeys.clear();

      //Make sure we start from a clean slate
      pruneItems();

      // A negative mask, such as the default -1 left when configure() got no mask, skips the
      // server call and reports zero items.
      long anActualBitMask = getDownloadBitMask();

      if (anActualBitMask >= 0) {
         try {
            log.debug("prepare: Perform Download Queue browsing");

            notifier.setStage(SyncNotifier.TransferStage.BROWSING);

            browseDownloadQueue();
         }
         catch (Exception e) {
            // Errors thrown while sending the browse request fail the sync here; errors reported
            // later arrive through the listener's onError.
            failWithServerThrowable(DeviceSyncErrors.ErrorCode.DOWNLOAD_QUEUE_BROWSE_FAILED, DOWNLOAD_OPERATION, e);
         }
      }
      else {
         StringBuilder aMessage = new StringBuilder();

         aMessage.append(FailureMessage.NO_ITEM_TO_PROCESS.getMessage());
         aMessage.append("; ");
         aMessage.append(FailureMessage.INVALID_DOWNLOAD_BIT_MASK.getMessage());
         aMessage.append(" (");
         aMessage.append(anActualBitMask);
         aMessage.append(")");

         log.warn("prepare: " + aMessage.toString());

         //set and notify
         setTotalFileCount(queuedItemKeys.size());

         notifyDownloadPrepared(null);
      }

      log.trace("prepare: end");
   }

   boolean isSoftwareUpdateActive() {
      return softwareUpdateActive;
   }

   @Override
   public synchronized void execute() {
      log.trace("execute: begin");

      // Starts the chain executeNextItem, startDownload, transferToDevice, acknowledgeMessage,
      // completeItem, which repeats through callbacks until the queue is empty or a fatal failure
      // stops it.
      setState(SyncState.EXECUTING);

      if (queuedItemKeys.isEmpty()) {
         // An empty queue after a failed prepare ends the run with the stored failure detail; an
         // empty queue after a clean prepare ends as successful with nothing to do.
         if (isFailed()) {
            log.warn("execute: there has been exception encountered by prepare() method: " + getFailureType());

            notifyDownloadExecuted(getFailureDetail());
         }
         else {
            log.debug("execute: nothing to do");

            finishNothingToDo();
         }
      }
      else {
         log.debug("execute: Transferring the following files TO remote device=" + queuedItemKeys.toString());

         executeNextItem();
      }

      log.trace("execute: end");
   }

   /**
    * Software update messages must always be part of the request, so their bit is forced into the
    * mask. For example, a mask without that bit gains 1 shifted left by the SOFTWARE_UPDATE
    * number, while a mask that already has it is stored unchanged.
    */
   void applyBitMask(long newMask) {
      long maskToApply = newMask;

      int swUpdateMask = 1 << MessageType.SOFTWARE_UPDATE.getNumber();
      if ((swUpdateMask & maskToApply) <= 0) {
         // ensure software update messages are always requested
         maskToApply = maskToApply | (1 << MessageType.SOFTWARE_UPDATE.getNumber());
      }

      downloadBitMask = maskToApply;
   }



   //--------------------------------------------------------------------------------
   //  Private Methods
   //--------------------------------------------------------------------------------

   private void browseDownloadQueue() {
      // A new browse starts with a successful result, so a failure recorded in an earlier run
      // cannot leak into this one.
      this.result = TransferResult.createEmpty();

      downloadSource.browseQueue(getDeviceProfile(), getDownloadBitMask(), isDownloadEnabled(),
                                 softwareUpdateMode, new SyncResultListener() {

         @Override
         public void onFilesListed(long[] aDeviceMessageIds, long[] fileSizes, MessageType[] aMessageTypes,
                                   String[] messageUrls, String[] messageNames) {
            // The server returns parallel arrays; index i of each describes one message. Ids
            // already queued are skipped, so a duplicate id adds neither a second item nor a
            // second size.
            if (aDeviceMessageIds != null && aDeviceMessageIds.length > 0) {
               log.debug("onDeviceMessagesFound: device message=" + Arrays.toString(aDeviceMessageIds));

               for (int i = 0; i < aDeviceMessageIds.length; i++) {
                  String aQueueKey = buildQueueKey(aDeviceMessageIds[i]);

                  if (!queuedItemKeys.contains(aQueueKey)) {
                     FileSyncItem item = new FileSyncItem(aDeviceMessageIds[i], aMessageTypes[i], false, messageUrls[i], messageNames[i]);

                     downloadItems.put(aQueueKey, item);
                     queuedItemKeys.add(aQueueKey);

                     long aFileSize = fileSizes[i];

                     // Known sizes count by bytes; an unknown (zero or negative) size marks the
                     // item active and counts as DEFAULT_FILE_WEIGHT. For example, sizes 2048 and
                     // 0 give a total of 2048 + 100 = 2148.
                     if (aFileSize > 0) {
                        //actual file size is given
                        item.deactivate();
                     }
                     else {
                        //unknown file size: use the default weight
                        item.activate();

                        aFileSize = DEFAULT_FILE_WEIGHT;
                     }

                     //collect estimated file size
                     addTotalFileSize(aFileSize);
                  }
               }
            }

            // The message stays empty when items were found, so the BROWSED stage result carries
            // text only for an empty queue.
            StringBuilder aMessage = new StringBuilder();

            if (queuedItemKeys.isEmpty()) {
               aMessage.append(FailureMessage.NO_ITEM_TO_PROCESS.getMessage());
               aMessage.append("; ");
               aMessage.append(FailureMessage.NO_DOWNLOADABLE_ITEM_FOUND.getMessage());
               aMessage.append(" (");
               aMessage.append(downloadBitMask);
               aMessage.append(")");

               log.warn("onDeviceMessagesFound: " + aMessage.toString());
            }
            else {
               log.debug("onDeviceMessagesFound: ready for download. Count=" + queuedItemKeys.size());
            }

            notifier.setStageResult(SyncNotifier.TransferStage.BROWSED, aMessage.toString());

            //set total file count and notify
            setTotalFileCount(queuedItemKeys.size());

            notifyDownloadPrepared(null);
         }

         @Override
         public void onError(DeviceSyncErrors.ErrorCode errorCode, String detail, Exception e) {
            // Any exception while reading the data callback leaves strict mode off, so the
            // decision then depends only on the progress display mode.
            boolean strictMode = false;

            try {
               strictMode = SyncInitializer.getDataCallback().isStrictMode();
            }
            catch (Exception ignored) { }

            // In strict mode or with invisible progress, a browse error fails the sync; otherwise
            // it is counted as a partial failure and the run continues as if the server had
            // returned an empty list.
            if (strictMode ||
                getProgressDisplayMode() == DeviceSyncErrors.ProgressVisibility.INVISIBLE) {
               failWithServerThrowable(errorCode, DOWNLOAD_OPERATION, new Exception(detail, e));
            }
            else {
               log.warn("******************** SYNC NON-FATAL FAILURE: Download List: " + detail);
               recordPartialFailure(detail);

               // Calling onFilesListed with empty arrays reuses its path, so the count is set and
               // the prepared broadcast is still sent.
               onFilesListed(new long[]{}, new long[]{}, new MessageType[]{}, new String[]{}, new String[]{});
            }
         }

      });
   }

   private void executeNextItem() {
      // The signed-in check comes first, so a signed-out user fails the run with an invalid
      // credential error before any item is touched.
      if (SyncInitializer.getDataCallback().isUserSignedIn()) {
         // Picks the item to process next; a null item here means the queue and the item map
         // disagree, which fails the run as an internal error.
         FileSyncItem anItemToProcess = getFirstItem();

         if (anItemToProcess != null) {
            try {
               // The started broadcast and the notifier's item record precede the download, so
               // listeners see each message begin before any progress for it.
               notifyMessageProcessingStarted(anItemToProcess);

               notifier.startItem(Long.toString(anItemToProcess.deviceMessageId),
                                  anItemToProcess.fileDataType,
                                  anItemToProcess.fileDataSubType,
                                  anItemToProcess.messageType);

               //retrieve file bytes from the server
               startDownload(anItemToProcess.deviceMessageId);
            }
            catch (Exception e) {
               failWithServerThrowable(DeviceSyncErrors.ErrorCode.DEVICE_MESSAGE_DOWNLOAD_FAILED, DOWNLOAD_OPERATION, e);
            }
         }
         else {
            log.error("executeNextFile: Empty Transferable Item!");

            failWithInternalThrowable(new IllegalStateException("executeNextFile: Empty Transferable Item!"),
                                      DOWNLOAD_OPERATION);
         }
      }
      else {
         String aReason = FailureMessage.UNABLE_TO_COMPLETE_OPERATION.getMessage();
         String aDetail = FailureMessage.INVALID_USER_CREDENTIAL.getMessage();

         log.error("USER SIGNED OUT?!?");

         failWithServerException(DeviceSyncErrors.ErrorCode.INVALID_USER_CREDENTIAL, aReason, aDetail, null);
      }
   }

   private void notifyDownloadExecuted(String aFailureReason) {
      // Runs the software update cleanup before broadcasting, so softwareTransferResult is final
      // by the time observers react and fillResultBundle is read.
      handlePostCompletion();

      Intent aBroadcast = new Intent(getExecutedAction());

      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());

      // The failure reason extra is added only for a non-empty reason; a successful run carries
      // none.
      if (!TextUtils.isEmpty(aFailureReason)) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FAILURE_REASON", aFailureReason);
      }

      setState(SyncState.EXECUTED);

      LogTags.logMessage(log,
                         "notifyDownloadExecuted: aFailureReason=" + (TextUtils.isEmpty(aFailureReason) ? "none" : aFailureReason),
                         hasFailureReason(aFailureReason));

      setChanged();

      notifyObservers(aBroadcast);
   }

   private void notifyDownloadCancelled() {
      handlePostCompletion();

      Intent aBroadcast = new Intent("com.garmin.android.lib.connectdevicesync.action.ACTION_CANCELLED");

      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());

      // Clearing the state here, rather than setting EXECUTED, separates a cancelled run from a
      // finished one.
      setState(null);

      log.debug("notifyDownloadCancelled");

      setChanged();

      notifyObservers(aBroadcast);
   }

   private void startDownload(long aDeviceMessageId) {
      notifier.setStage(SyncNotifier.TransferStage.DOWNLOADING);

      log.debug("download: Start downloading device message id=" + aDeviceMessageId);

      // The listener is the only way forward: a valid download continues to the device transfer,
      // and a failure either skips the message or fails the run.
      downloadSource.download(aDeviceMessageId, new DownloadListener() {

         @Override
         public void onDownloadComplete(long aMessageId, String aFileDir, String aFileName, long aFileSize,
                                        String anAbsoluteFilePathInDevice)
            throws IOException {
            log.debug("onDeviceMessageDownloadComplete: aFileDir=" + aFileDir +
                      "; aFileName=" + aFileName);

            // Callbacks for ids not present in the item map are logged and ignored, so a late
            // callback for a removed item cannot advance the queue twice.
            FileSyncItem anItemToProcess = downloadItems.get(buildQueueKey(aMessageId));

            if (anItemToProcess == null) {
               log.warn("onDeviceMessageDownloadComplete: Unrecognized transfer activity for device message id=" + aMessageId);
               return;
            }

            // A missing, empty or invalid file is handled as a download failure, so it goes
            // through the same fatal or non-fatal choice as a server error.
            boolean fileValid = FileValidator.isValidFile(anItemToProcess, aFileDir, aFileName, aFileSize);

            if (!fileValid) {
               String detail = "Cannot find file [" + aFileName + "] or file is empty: " + aFileSize + " or file could not be validated";

               log.error("onDeviceMessageDownloadComplete: " + detail);
               handleItemFailure(anItemToProcess,
                                 DeviceSyncErrors.ErrorCode.DEVICE_MESSAGE_DOWNLOAD_FAILED,
                                 new IllegalArgumentException(detail),
                                 aMessageId);

               return;
            }

            notifier.addTransferredSize(aFileSize);

            // done download
            notifier.setStage(SyncNotifier.TransferStage.DOWNLOADED);

            //Update file name for Transferable Item
            log.debug("onDeviceMessageDownloadComplete: Updating entry for device message id=" + aMessageId);

            // Stores the real directory, name and size on the item; the device transfer and
            // progress scaling below read these values.
            anItemToProcess.setFileDetailsWithPath(aFileDir, aFileName, aFileSize, anAbsoluteFilePathInDevice);

            log.info(anItemToProcess.toString());

            //As soon as the file is downloaded, transfer it to the device
            transferToDevice(anItemToProcess);
         }

         @Override
         public void onDownloadFailed(long aMessageId, DeviceSyncErrors.ErrorCode aCode, String aDescription, Throwable e) {
            //exception condition
            if (aCode == DeviceSyncErrors.ErrorCode.CONTENT_DOES_NOT_EXIST) {
               log.warn("******************** SYNC NON-FATAL FAILURE: Download: " + aDescription);
               recordPartialFailure(aDescription);

               acknowledgeMessage(aMessageId);
            }
            else {
               String aQueueKey = buildQueueKey(aMessageId);
               // The item may be null if its key is gone; handleItemFailure then treats the
               // failure as non-fatal unless the type list is null.
               handleItemFailure(downloadItems.get(aQueueKey),
                                 aCode,
                                 new Exception(aDescription, e),
                                 aMessageId);
            }
         }

         // Software update items and items whose type is in nonFatalTypes fail the whole sync, as
         // does every item when that list is null. Other items record a partial failure, go
         // through failWithException and are completed so the queue advances.
         private void handleItemFailure(FileSyncItem item, DeviceSyncErrors.ErrorCode aCode, Exception exception, long aMessageId) {
            if (nonFatalTypes == null || (item != null && (item.isSoftwareUpdate() || nonFatalTypes.contains(item.messageType)))) {
               failWithServerThrowable(aCode, DOWNLOAD_OPERATION, exception);
            }
            else {
               recordPartialFailure(exception.getMessage());

               if (item != null) {
                  log.warn("******************** SYNC NON-FATAL FAILURE: Download: Failed to download from server for " + item.messageName + " code:" + aCode + " description:" + exception.getMessage());
               }

               failWithException(exception);
               completeItem(aMessageId);
            }
         }
      });
   }

   /**
    * Called only when the queue drains; the status is set before the executed broadcast so
    * observers and fillResultBundle see SUCCESSFUL.
    */
   private void finishSuccessfully() {
      setStatus(SyncStatus.SUCCESSFUL);

      notifyDownloadExecuted(null);
   }

   /**
    * Synchronized because the browse, download and transfer callbacks all call it and may not
    * share the thread that started the run.
    */
   private synchronized void recordPartialFailure(String message) {
      partialFailureCount += 1;

      if (TextUtils.isEmpty(partialFailureReason)) {
         partialFailureReason = message;
      }
   }

   /**
    * Same as finishSuccessfully but with a status that fillResultBundle reports as
    * NO_ITEM_TO_PROCESS.
    */
   private void finishNothingToDo() {
      setStatus(SyncStatus.SUCCESSFUL_NOTHING_TO_DO);

      notifyDownloadExecuted(null);
   }

   /**
    * The item is read before its key is removed so the finished broadcast can still name it.
    */
   private void completeItem(final long aMessageId) {
      String aQueueKey = buildQueueKey(aMessageId);
      FileSyncItem anItemToProcess = downloadItems.get(aQueueKey);

      //update communal data
      queuedItemKeys.remove(aQueueKey);
      downloadItems.remove(aQueueKey);

      //Raise broadcast that processing of this item has finished
      notifyMessageProcessingFinished(anItemToProcess);

      // When the last item completes, the run is reported as successful even if partial failures
      // were recorded; an app-install space failure kept in result is broadcast separately
      // afterwards.
      if (queuedItemKeys.isEmpty()) {
         finishSuccessfully();

         if (!result.isSuccess()) {
            broadcastAppInstallFailure(result.getFailure());
         }
      }
      else {
         // Each completion starts the next item from inside the previous item's callback, so a
         // long queue runs as a chain of callbacks rather than a loop.
         executeNextItem();
      }
   }

   /**
    * With no device profile, downloads are reported as disabled; otherwise the value depends on
    * whether the profile's configuration flags contain 48.
    */
   private boolean isDownloadEnabled() {
      boolean isEnabled = false;

      DeviceProfile aCurrentProfile = getDeviceProfile();

      if (aCurrentProfile != null) {
         isEnabled = !aCurrentProfile.getConfigurationFlags().contains(48);
      }

      return isEnabled;
   }

   /**
    * Keys combine the remote device id with the message id, for example device 42 and message 7
    * give "DL_42_7", so messages from different devices cannot share a key.
    */
   private String buildQueueKey(long aDeviceMessageId) {
      String aQueueKey = "DL_" + getRemoteDeviceId() + "_" + aDeviceMessageId;

      return aQueueKey;
   }


   private void transferToDevice(final FileSyncItem item) {

      if (item == null) {
         log.error("save: null Transferable Item!");
         failWithInternalThrowable(new IllegalArgumentException("save: null Transferable Item!"),
                                   DOWNLOAD_OPERATION);
         return;
      }

      // Setting the flag before the transfer lets handlePostCompletion record a failure if the run
      // ends before onComplete clears it.
      if (item.isSoftwareUpdate()) {
         setSoftwareUpdateActive(true);
      }

      notifier.setStage(SyncNotifier.TransferStage.SAVING);

      log.debug("save: Start transferring file name=" + item.fileName);

      String messageId = Long.toString(item.deviceMessageId);

      try {
         // The callback drives the rest of this item: onComplete acknowledges it and advances the
         // queue, and onError decides whether the run fails or continues.
         transferTarget.handle(this.getRemoteMacAddress(),
                               messageId,
                               item.fileDir,
                               item.fileName,
                               item.fileDataType,
                               item.fileDataSubType,
                               item.absoluteFilePathInDevice,
                               new FileTransferService.TransferCallback() {

            @Override
            public void onComplete(String messageId) {
               log.debug("onFileSaved: item.filePath=" + item.fileDir + "; item.fileName=" + item.fileName);

               notifier.setStage(SyncNotifier.TransferStage.SAVED);

               //progress weight of this item
               long frameSize = item.fileSize;

               if (item.isActive()) {
                  frameSize = DEFAULT_FILE_WEIGHT;
               }

               //update elapsed time
               long processedSize = getElapsedTime() + frameSize;
               setElapsedTime(processedSize);

               //update cumulative file size
               setCumulativeFileSize(processedSize);

               //increase processed file count by 1
               incrementCumulativeFileCount();

               //notify caller
               notifyDeviceTransferProgress(item.fileName, item.fileSize);

               // Clearing the flag and writing 0 here means handlePostCompletion will not later
               // overwrite the result with a failure.
               if (item.isSoftwareUpdate()) {
                  setSoftwareUpdateActive(false);
                  softwareTransferResult = 0;
               }

               //Acknowledge the message and move on to the next item
               acknowledgeMessage(item.deviceMessageId);
            }

            @Override
            public void onProgress(String messageId, long actualBytesTransferred) {
               log.debug("onFileSaveProgress: item.fileName=" + item.fileName +
                         "; bytesTransferred=" + actualBytesTransferred);

               long bytesTransferred = actualBytesTransferred;

               // Unknown-size items report progress as a percentage so it fits their weight of
               // 100. For example, 512 of 2048 bytes gives (512 / 2048) * 100 = 25.
               if (item.isActive()) {
                  bytesTransferred = (long)(((float)actualBytesTransferred / (float)item.fileSize) * 100);

                  log.debug("onFileSaveProgress: adjusted bytesTransferred from " + actualBytesTransferred +
                            " to " + bytesTransferred);
               }

               //update cumulative file size
               long dataSize = getElapsedTime() + bytesTransferred;
               setCumulativeFileSize(dataSize);

               //notify caller
               notifyDeviceTransferProgress(item.fileName, actualBytesTransferred);
            }

            // Passes the failure to the registered callback, if any; with no callback it does
            // nothing.
            private void notifyUnitFailure(long unitId, int failureType, DeviceSyncErrors.DeviceFailure aFailure) {
               Context aContext = getContext();

               SyncFailureCallback callback = SyncInitializer.getFailureNotificationCallback();

               if (callback != null) {
                  callback.onFailure(aContext, unitId, failureType, aFailure);
               }
            }

            private void reportTransferFailure(String failureType, String failureDetail) {
               // A failed software update always goes through failWithDownloadFailure; other items
               // follow the same nonFatalTypes rule as download failures.
               if (item.isSoftwareUpdate()) {
                  failWithDownloadFailure(failureType, failureDetail, null);
               }
               else {
                  if (nonFatalTypes == null || nonFatalTypes.contains(item.messageType)) {
                     failWithRemoteException(failureType, failureDetail, null);
                  }
                  else {
                     recordPartialFailure(failureDetail);

                     log.warn("******************** SYNC NON-FATAL FAILURE: Download: Failed transfer to device for " + item.messageName + " error:" + failureType + " detail:" + failureDetail);

                     // Non-fatal transfer failures are reported and the item completed, so the
                     // queue continues with the next message.
                     reportFailure(failureType, failureDetail);
                     completeItem(item.deviceMessageId);
                  }
               }
            }

            @Override
            public void onError(String messageId, FileTransferException fileException) {
               log.error(fileException.getMessage());

               // Maps the transfer reason to a device failure; unmatched reasons become
               // DEFAULT_FAILURE, so the value is never null.
               DeviceSyncErrors.DeviceFailure deviceFailure = toDeviceFailure(fileException);

               final String reason;

               // An app-install item that runs out of space or slots stores its failure in result,
               // which completeItem broadcasts once the queue drains; course and workout space
               // failures only go to the failure callback.
               if (item.isInstallApp() &&
                   (deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NO_SLOTS_FOR_FILE_TYPE ||
                    deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE ||
                    deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE)) {
                  result = TransferResult.create(deviceFailure, item.messageUrl, item.messageName);
                  notifyUnitFailure(getRemoteDeviceId(), 1, deviceFailure);
                  reason = "Not enough space for CIQ item";
               }
               else if (item.isCourses() &&
                   (deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE ||
                    deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE)) {
                  notifyUnitFailure(getRemoteDeviceId(), 2, deviceFailure);
                  reason = "Not enough space for courses";
               }
               else if (item.isWorkouts() &&
                        (deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE ||
                         deviceFailure == DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE)) {
                  notifyUnitFailure(getRemoteDeviceId(), 3, deviceFailure);
                  reason = "Not enough space for workouts";
               }
               else if (item.isSoftwareUpdate()) {
                  setSoftwareUpdateActive(false);
                  softwareTransferResult = 1;

                  reason = "Error sending software update file to device: " + deviceFailure.name();
               }
               else {
                  StringBuilder message = new StringBuilder();
                  message.append("Error sending file to device");

                  if (deviceFailure != null) {
                     message.append(": ").append(deviceFailure.name());
                  }

                  reason = message.toString();
               }

               // Only the listed space, support and file-index reasons acknowledge the message
               // with an error status; other reasons, such as a CRC mismatch, skip this
               // acknowledgement.
               if (isNonFatalTransferError(fileException)) {
                  // acknowledge the message with an error status
                  downloadSource.acknowledge(item.deviceMessageId,
                                             DeviceSyncErrors.DeviceError.ERROR);

                  notifier.setStage(SyncNotifier.TransferStage.ACKED);
               }

               // Falls back to the built reason when the exception carries no message, so the
               // failure detail is never null.
               reportTransferFailure(reason, fileException.getMessage() != null ? fileException.getMessage() : reason);
            }
         });
      }
      catch (ServiceUnavailableException | DeviceBusyException e) {
         // A busy device or unavailable service fails the run at once, and no transfer callback
         // follows.
         failWithInternalThrowable(e, DOWNLOAD_OPERATION);
      }
   }

   /**
    * Used after a successful device transfer and for content the server no longer has; both paths
    * end in completeItem.
    */
   private void acknowledgeMessage(final long messageId) {
      notifier.setStage(SyncNotifier.TransferStage.ACKNOWLEDGING);

      //Report success
      downloadSource.acknowledgeReceived(messageId);

      notifier.setStage(SyncNotifier.TransferStage.ACKED);

      completeItem(messageId);
   }

   /**
    * Deletes the whole downloads folder and recreates it empty, so callers can rely on the folder
    * existing afterwards.
    */
   static void clearDownloadDirectory(Context context) {
      File downloadPath = new File(context.getFilesDir(), "/downloads");

      if (downloadPath.exists()) {
         FileHelper.deleteRecursively(downloadPath);
      }

      createDownloadDirectory(context);
   }


   private void notifyDownloadPrepared(String aFailureReason) {
      Intent aBroadcast = new Intent(getPreparedAction());

      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());

      // Size and count extras are added only when non-negative.
      long aTotalFileSize = getTotalFileSize();

      if (aTotalFileSize >= 0L) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_SIZE", aTotalFileSize);
      }

      int aTotalFileCount = getTotalFileCount();

      if (aTotalFileCount >= 0) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_COUNT", aTotalFileCount);
      }

      if (!TextUtils.isEmpty(aFailureReason)) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FAILURE_REASON", aFailureReason);
      }

      // The state becomes PREPARED even when a failure reason is passed; onFailure calls this
      // during preparing, so the failure travels as an extra.
      setState(SyncState.PREPARED);

      StringBuilder aDescription = new StringBuilder();

      aDescription.append("notifyDownloadPrepared: ");
      aDescription.append("totalFileSize=");
      aDescription.append(aTotalFileSize);
      aDescription.append(", totalFileCount=");
      aDescription.append(aTotalFileCount);
      aDescription.append(", aFailureReason=");
      aDescription.append(aFailureReason);

      LogTags.logMessage(log, aDescription.toString(), hasFailureReason(aFailureReason));

      setChanged();

      notifyObservers(aBroadcast);
   }

   protected void setProgressDisplayMode(DeviceSyncErrors.ProgressVisibility newValue) {
      // A null value is stored as ALWAYS_SHOW_PROGRESS, matching the getter's fallback.
      progressDisplayMode = newValue == null ? DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS : newValue;
   }

   private static void createDownloadDirectory(Context context) {
      File downloadPath = new File(context.getFilesDir(), "/downloads");
      downloadPath.mkdirs();
   }

   /**
    * A new set is built on each call; the listed reasons are the ones whose messages are
    * acknowledged with an error status.
    */
   private boolean isNonFatalTransferError(FileTransferException fileException) {
      EnumSet<FileTransferException.Reason> reasonSet = EnumSet.of(
         FileTransferException.Reason.NOT_ENOUGH_SPACE,
         FileTransferException.Reason.NOT_SUPPORTED,
         FileTransferException.Reason.NO_SLOTS_FOR_TYPE,
         FileTransferException.Reason.NOT_ENOUGH_SPACE_FOR_FILE_TYPE,
         FileTransferException.Reason.FILE_INDEX_DOES_NOT_EXIST,
         FileTransferException.Reason.FILE_INDEX_NOT_WRITABLE);
      return reasonSet.contains(fileException.getReason());
   }

   //--------------------------------------------------------------------------------
   //  Interface Methods
   //--------------------------------------------------------------------------------
   @Override
   public void fillResultBundle(Bundle aBundle) {
      // Written before the status branches, so the software transfer result is present in every
      // bundle, including failures.
      aBundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_SOFTWARE_TRANSFER_RESULT", softwareTransferResult);

      //0 = successful, 1 = failed, 2 = unknown
      int aDownloadStatus = 2;

      DeviceSyncErrors.ErrorCode anOriginalErrorCode = null;
      boolean isSuccessful = true;

      // Without a state and without cancellation, the status stays 2 and no other extras are
      // added.
      if (!hasState() && !isCancelled()) {
         aDownloadStatus = 2;
      }
      else if (isSuccessful()) {
         aDownloadStatus = 0;

         // A successful run with partial failures still reports status 0, but adds the count and
         // the first recorded failure message.
         if (partialFailureCount > 0) {
            aBundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_PARTIAL_FAILURE_COUNT", partialFailureCount);
            aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_SUCCESS_REASON", partialFailureReason);
         }
      }
      else if (isNothingToDo()) {
         aDownloadStatus = 0;

         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_SUCCESS_REASON",
               FailureMessage.NO_ITEM_TO_PROCESS.name());
      }
      else if (isFailed()) {
         aDownloadStatus = 1;

         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TYPE", getFailureType());
         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_DETAIL", getFailureDetail());
         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TRACE", getFailureTrace());
         //2 = server, 1 = client
         aBundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_SOURCE",
               (getStatus() == SyncStatus.FAILED_SERVER_EXCEPTION
                     ? 2
                     : 1));

         // Only this branch passes an error code to putOverallStatus; the branch below reports
         // failure with a null code.
         anOriginalErrorCode = getFailureCode();
         isSuccessful = false;
      }
      else {
         aDownloadStatus = 1;

         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TYPE", FailureMessage.ERROR_PRIOR_TO_EXECUTE.name());

         String aReason = getFailureDetail();

         // The generic no-information message is replaced, and the detail is prefixed with the
         // operation name unless it already starts with it; for example, "timeout" becomes
         // "download:timeout".
         if (FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage().equals(aReason)) {
            aReason = FailureMessage.ERROR_PRIOR_TO_EXECUTE.getMessage();
         }

         if (!aReason.startsWith(DOWNLOAD_OPERATION)) {
            aReason = DOWNLOAD_OPERATION + ":" + aReason;
         }

         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_DETAIL", aReason);
         aBundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TRACE", getFailureTrace());

         isSuccessful = false;
      }

      aBundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_STATUS", aDownloadStatus);

      putOverallStatus(aBundle, isSuccessful, anOriginalErrorCode);
   }

   private void notifyMessageProcessingStarted(FileSyncItem aCurrentItem) {
      log.debug("notifyMessageProcessingStarted: currentItem = " + aCurrentItem);

      broadcastMessageProcessing(true, aCurrentItem);
   }

   @Override
   public synchronized void onDeviceProfileChanged(DeviceProfile newProfile) {
      super.onDeviceProfileChanged(newProfile);
      // Runs after the parent updates the profile, and reloads the per-profile type list that
      // decides which item failures are fatal.
      notifier.setSyncType("DOWNLOAD");
      nonFatalTypes = SyncInitializer.getDataCallback().getMessageTypes(newProfile);
   }

   synchronized void configure(
      DeviceProfile profile, long mask, String aSoftwareUpdateMode) {
      // The profile is applied first so nonFatalTypes is reloaded before the mask and software
      // update mode take effect.
      onDeviceProfileChanged(profile);
      softwareUpdateMode = aSoftwareUpdateMode;

      // A negative mask leaves the current mask unchanged, which stays -1 if no mask was ever
      // applied and then makes prepare skip browsing.
      if (mask > -1) {
         applyBitMask(mask);
      }
   }

   private void setSoftwareUpdateActive(boolean softwareUpdateActive) {
      this.softwareUpdateActive = softwareUpdateActive;
   }

   @Override
   protected void onFailure(String aReason) {
      LogTags.logMessage(log, "handlePostException: Failure reason=" + aReason, hasFailureReason(aReason));

      if (TextUtils.isEmpty(aReason)) {
         aReason = FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage();
      }

      // A failure during preparing is reported as a prepared broadcast with the reason; at any
      // other state it ends the run through the executed broadcast.
      if (getState() == SyncState.PREPARING) {
         notifyDownloadPrepared(aReason);
      }
      else {
         notifyDownloadExecuted(aReason);
      }
   }

   private void notifyDeviceTransferProgress(String aFileName, long aBytesTransferred) {
      Intent aBroadcast = new Intent("com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_DEVICE_TRANSFER_PROGRESS");

      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
      aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());

      if (!TextUtils.isEmpty(aFileName)) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FILE_NAME", aFileName);
      }

      // Each extra is added only when its value is non-negative.
      long aCumulativeFileSize = getCumulativeFileSize();

      if (aCumulativeFileSize >= 0) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_SIZE", aCumulativeFileSize);
      }

      long aTotalFileSize = getTotalFileSize();

      if (aTotalFileSize >= 0L) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_SIZE", aTotalFileSize);
      }

      int aCumulativeFileCount = getCumulativeFileCount();

      if (aCumulativeFileCount >= 0) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_COUNT", aCumulativeFileCount);
      }

      int aTotalFileCount = getTotalFileCount();

      if (aTotalFileCount >= 0) {
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_COUNT", aTotalFileCount);
      }

      StringBuilder aDescription = new StringBuilder();

      aDescription.append("notifyDeviceTransferProgress: ");
      aDescription.append("FileName=").append(aFileName);
      aDescription.append("; BytesTransferred=").append(aBytesTransferred);
      aDescription.append("; CumulativeFileSize=").append(aCumulativeFileSize);
      aDescription.append("; TotalFileSize=").append(aTotalFileSize);
      aDescription.append("; CumulativeFileCount=").append(aCumulativeFileCount);
      aDescription.append("; TotalFileCount=").append(aTotalFileCount);

      log.debug(aDescription.toString());

      setChanged();

      notifyObservers(aBroadcast);
   }

   private void broadcastAppInstallFailure(DeviceSyncErrors.DeviceFailure failure) {
      Intent intent = new Intent("com.garmin.android.lib.connectdevicesync.action.ACTION_APP_INSTALLATION_FAILED");
      intent.putExtra("com.garmin.android.lib.connectdevicesync.extra.EXTRA_APP_INSTALL_FAILURE_REASON", failure.name());
      intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
      intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
      intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());

      log.debug("broadcastAppInstallFailure");

      // The app installation failure goes out as a global or local broadcast depending on the
      // manager's global sync setting, unlike the other broadcasts, which go to this object's
      // observers.
      if (DeviceSyncManager.getInstance().isGlobalSyncEnabled()) {
         BroadcastSender.sendGlobal("com.garmin.android.lib.connectdevicesync.action.ACTION_APP_INSTALLATION_FAILED", intent.getExtras(),
                                        buildLogTag(), getContext());
      } else {
         BroadcastSender.sendLocal("com.garmin.android.lib.connectdevicesync.action.ACTION_APP_INSTALLATION_FAILED", intent.getExtras(),
                                        buildLogTag(), getContext());
      }
   }

   private void notifyMessageProcessingFinished(FileSyncItem aCurrentItem) {
      log.debug("notifyMessageProcessingFinished: currentItem = " + aCurrentItem);

      broadcastMessageProcessing(false, aCurrentItem);
   }

   private void broadcastMessageProcessing(boolean started, FileSyncItem currentItem) {
      // Items without a message type produce no start or finish broadcast.
      if (currentItem != null && currentItem.messageType != null) {
         String aName = started ? "com.garmin.android.lib.connectdevicesync.ACTION_MESSAGE_PROCESSING_STARTED"
                                : "com.garmin.android.lib.connectdevicesync.ACTION_MESSAGE_PROCESSING_FINISHED";

         Intent aBroadcast = new Intent(aName);

         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_MESSAGE_TYPE", currentItem.messageType.name());
         aBroadcast.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_MESSAGE_ID", currentItem.deviceMessageId);

         setChanged();

         notifyObservers(aBroadcast);

      }
   }

   private DeviceSyncErrors.DeviceFailure toDeviceFailure(FileTransferException fileException) {
      final DeviceSyncErrors.DeviceFailure result;
      // Each transfer reason maps to one device failure; any reason not listed, including ones
      // added later, becomes DEFAULT_FAILURE.
      switch(fileException.getReason()) {
         case NOT_ENOUGH_SPACE:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE;
            break;
         case NOT_ENOUGH_SPACE_FOR_FILE_TYPE:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_ENOUGH_SPACE_FOR_FILE_TYPE;
            break;
         case NO_SLOTS_FOR_TYPE:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NO_SLOTS_FOR_FILE_TYPE;
            break;
         case CRC_MISMATCH:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_CRC_ERROR;
            break;
         case FILE_INDEX_DOES_NOT_EXIST:
            result = DeviceSyncErrors.DeviceFailure.FILE_NOT_FOUND;
            break;
         case FILE_INDEX_NOT_READABLE:
            result = DeviceSyncErrors.DeviceFailure.CAN_NOT_READ_FROM_FILE;
            break;
         case FILE_INDEX_NOT_WRITABLE:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_CAN_NOT_WRITE_TO_FILE;
            break;
         case CANCELLED_BY_DEVICE:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_ABORT_FILE_TRANSFER;
            break;
         case NOT_READY:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_NOT_READY;
            break;
         case INVALID_REQUEST:
            result = DeviceSyncErrors.DeviceFailure.REMOTE_DEVICE_INVALID_REQUEST;
            break;
         default:
            result = DeviceSyncErrors.DeviceFailure.DEFAULT_FAILURE;
      }
      return result;
   }

   //--------------------------------------------------------------------------------
   //  Inner Class
   //--------------------------------------------------------------------------------

   /**
    * Definition of legacy Download-related broadcast actions and extras.
    */
   @Deprecated
   public static final class LegacyDownloadIntents {

      /**
       * Same action string that getPreparedAction returns.
       */
      @Deprecated
      public static final String ACTION_PREPARED = "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_PREPARED";

      /**
       * Same action string that getExecutedAction returns.
       */
      @Deprecated
      public static final String ACTION_EXECUTED = "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_EXECUTED";

      /**
       * Broadcast while a downloaded file is being transferred to the device.
       */
      @Deprecated
      public static final String ACTION_DEVICE_TRANSFER_PROGRESS = "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_DEVICE_TRANSFER_PROGRESS";

      @Deprecated
      public static final String ACTION_SOFTWARE_UPDATE_TRANSFER_START = "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_SOFTWARE_UPDATE_TRANSFER_START";

      @Deprecated
      public static final String ACTION_SOFTWARE_UPDATE_TRANSFER_COMPLETE =  "com.garmin.android.lib.connectdevicesync.action.ACTION_DOWNLOAD_SOFTWARE_UPDATE_TRANSFER_COMPLETE";
      //--------------------------------------------------------------------------------
      //  Broadcast Intent Actions: Cancellation
      //--------------------------------------------------------------------------------

      /**
       * Broadcast when a Download instance has been cancelled.
       */
      @Deprecated
      public static final String ACTION_CANCELLED = "com.garmin.android.lib.connectdevicesync.action.ACTION_CANCELLED";

      //--------------------------------------------------------------------------------
      //  Additional Broadcast Intent Attributes
      //--------------------------------------------------------------------------------

      @Deprecated
      public static final String EXTRA_NAME_FILE_NAME = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FILE_NAME";

      /**
       * This extra is set to the total file size within the download queue.
       */
      @Deprecated
      public static final String EXTRA_NAME_TOTAL_FILE_SIZE ="com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_SIZE";

      /**
       * This extra is set to the cumulative file size transferred so far.
       */
      @Deprecated
      public static final String EXTRA_NAME_CUMULATIVE_FILE_SIZE = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_SIZE";

      /**
       * This extra is set to the total file count within the download queue.
       */
      @Deprecated
      public static final String EXTRA_NAME_TOTAL_FILE_COUNT = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_TOTAL_FILE_COUNT";

      /**
       * This extra is set to the cumulative file count that has been completely transferred so far.
       */
      @Deprecated
      public static final String EXTRA_NAME_CUMULATIVE_FILE_COUNT= "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_CUMULATIVE_FILE_COUNT";

      /**
       * This extra is set to the detail description of the failure reason of a Sync instance.
       */
      @Deprecated
      public static final String EXTRA_NAME_FAILURE_REASON = "com.garmin.android.lib.connectdevicesync.extra.EXTRA_NAME_FAILURE_REASON";
   }
}
