/*
 * Drives one device's USB sync. performSync initializes the device and enumerates its files. For
 * each file it transfers the data, stores a copy in the sync folder, hands the data to
 * persistFile, deletes the file on the device and reports progress. It then calls finalizeSync
 * and, if an upload definition exists, uploads the queued files. The USB id reaches the sync
 * through usbIdFuture, which the ConnectionListener callbacks complete, fail or replace as the
 * device registers, disconnects and reconnects, and every delegate call blocks on it. runChecked
 * tags each failure with a UsbError.
 */
package com.garmin.health;

import android.util.Pair;

import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.sync.SyncException;
import com.garmin.health.usb.ConnectionStateMap;
import com.garmin.health.usb.GarminUsbException;
import com.garmin.health.usb.ConnectionListener;
import com.garmin.health.usb.UsbError;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class UsbSyncTask implements ConnectionListener {
   protected static final String DOWNLOAD_TYPE = "DOWNLOAD";
   protected static final String UPLOAD_TYPE = "UPLOAD";
   protected static final String PROCESSING_TYPE = "PROCESSING";
   private static final Logger2 LOG = Logger2.getLogger(UsbSyncTask.class);

   /**
    * isReady reads this field and reports true only while a future is present and not yet done.
    */
   protected final AtomicReference<ListenableFuture<Void>> uploadFuture;
   /**
    * Delegate calls read the current future with usbIdFuture.get().get() and block until an id
    * arrives. The listener callbacks fail this future to stop waiting calls and swap in a new one
    * for the next connection.
    */
   protected final AtomicReference<SettableFuture<Integer>> usbIdFuture;
   protected final long deviceId;
   protected final UsbDelegate usbDelegate;
   protected final DeviceProvider deviceProvider;
   protected final long maxStorage;
   protected final File syncFolder;
   protected SyncTransferTracker progressListener;

   public UsbSyncTask(long deviceId, UsbDelegate delegate, DeviceProvider provider, InitArgs args) {
      uploadFuture = new AtomicReference<>();
      // Starts with a pending future, so onRegistered or onReconnect can supply the id before or
      // during a sync.
      usbIdFuture = new AtomicReference<>(SettableFuture.create());
      this.deviceId = deviceId;
      this.usbDelegate = delegate;
      this.deviceProvider = provider;
      this.maxStorage = args.getAppId();
      this.syncFolder = args.getFilesDir();
   }

   /**
    * performSync calls the subclass hooks in this order: initializeDevice, getDownloadDefinition,
    * persistFile for each downloaded file, finalizeSync and getUploadDefinition. uploadFiles then
    * calls prepareUploadFile for each queued id.
    */
   protected abstract boolean initializeDevice();
   protected abstract DownloadFileDefinition getDownloadDefinition();
   protected abstract UploadFileDefinition getUploadDefinition();
   protected abstract Void finalizeSync(SyncTransferTracker progress) throws Exception;
   protected abstract Void persistFile(long deviceId, byte[] transferredData) throws Exception;
   protected abstract TransferredFile prepareUploadFile(IUploadQueue usbUploadHandler, long id) throws IOException;

   protected Void performSync(UsbDelegate delegate, SyncTransferTracker progress) throws Exception {
      final boolean initialized = initializeDevice();
      this.progressListener = progress;

      // Throws before progress.start(), so a failed initialization never starts the tracker.
      if(!initialized) {
         throw new GarminUsbException("Sync initialization failed. Check logs for additional details.",
                                      UsbError.SYNC_INITIALIZATION_FAILED);
      }

      progress.start();
      List<UsbFileInfo> downloaded = new ArrayList<>();
      // The wait for the id happens inside the callable, so a failed id future also surfaces as
      // FILE_ENUMERATION_ERROR. A null list from the delegate means there is nothing to download.
      runChecked(UsbError.FILE_ENUMERATION_ERROR, () -> {
         List<UsbFileInfo> allFiles = delegate.enumerateFiles(deviceId, usbIdFuture.get().get(), getDownloadDefinition());
         if (allFiles != null) {
            downloaded.addAll(allFiles);
         }
         return null;
      });

      // The download total is the sum of the compressed sizes, with null entries counting as 0. It
      // matches the per-file reports; for example, files of 1200 and 800 bytes give 2000.
      progress.setPhaseTotal(DOWNLOAD_TYPE, downloaded.stream().mapToInt(fileInfo -> fileInfo == null ? 0 : fileInfo.getCompressedSize()).sum());

      // Any failure in the download loop goes to handleTransferException. That method still runs
      // finalizeSync and then rethrows, so uploads are skipped.
      try {
         downloadFiles(downloaded, delegate, deviceId, progress);
      } catch (Exception e) {
         return handleTransferException(e, progress);
      }

      // Runs after every downloaded file has been persisted and deleted, and before any upload is
      // queued.
      finalizeSync(progress);
      UploadFileDefinition upDefinition = getUploadDefinition();

      if(upDefinition != null) {
         final AtomicReference<IUploadQueue> uploadHandler = new AtomicReference<>(null);
         runChecked(UsbError.FILE_ENUMERATION_ERROR, () -> {
            uploadHandler.set(delegate.queueUploads(deviceId, usbIdFuture.get().get(), upDefinition));
            return null;
         });

         // A null queue skips the upload phase. Otherwise the phase total is the sum of the
         // declared file sizes, with null entries counting as 0.
         if (uploadHandler.get() != null) {
            progress.setPhaseTotal(UPLOAD_TYPE, upDefinition.getFiles().stream().mapToInt(fileDef -> fileDef == null ? 0 : fileDef.getSize()).sum());
            uploadFiles(uploadHandler.get(), progress);
         }
      }

      return null;
   }

   /**
    * Attempts every queued id even after earlier failures, recording each failure as a
    * FILE_UPLOAD_ERROR that names the file path. After the loop, all failures are thrown together
    * as the suppressed exceptions of one GarminUsbException.
    */
   private void uploadFiles(IUploadQueue uploadHandle, SyncTransferTracker progress) throws Exception {
      List<Throwable> failedUploads = new ArrayList<>();
      for (long id : uploadHandle.getIds()) {
         try {
            TransferredFile uploadedFile = prepareUploadFile(uploadHandle, id);
            runChecked(UsbError.FILE_TRANSFER_FAILED, () -> {
               //Make sure device saved file correctly.
               long totalFileLength = new File(uploadedFile.getFilePath()).length();
               // The byte count from registerUpload must equal the local file's length. For
               // example, 4096 bytes on disk with 4000 reported fails this file.
               long uploadedBytes = uploadHandle.registerUpload(id, uploadedFile.getFilePath());
               if(uploadedBytes != totalFileLength) {
                  throw new IllegalStateException("File transfer completed did not match byte expected..");
               }
               String description = uploadHandle.getFilePath(id);
               LOG.debugFormatted("Successful File Upload [description=%s, size=%d]", description, uploadedBytes);
               // shouldDelete runs the delete action. Only a true result counts the bytes toward
               // upload progress; false, null or an exception marks the file as failed.
               if(Boolean.TRUE.equals(uploadedFile.shouldDelete())) {
                  progress.reportProgress(UPLOAD_TYPE, (int)uploadedBytes);
               }
               else {
                  throw new IllegalStateException("File could not be deleted after successful transfer");
               }
               return null;
            });
         } catch (Throwable e) {
            failedUploads.add(new GarminUsbException(String.format("Error uploading file [%s]",
                                                                   uploadHandle.getFilePath(id)), UsbError.FILE_UPLOAD_ERROR));
         }
      }

      if(!failedUploads.isEmpty()) {
         Exception serious = new GarminUsbException("Errors occurred during file uploads, individual errors have been suppressed",
                                                    UsbError.FILE_UPLOAD_ERROR);
         for(Throwable tx : failedUploads) {
            serious.addSuppressed(tx);
         }
         throw serious;
      }
   }

   /**
    * Handles files strictly in order, and any runChecked failure leaves the loop. Later files are
    * then neither transferred nor deleted in this sync.
    */
   private void downloadFiles(List<UsbFileInfo> downloaded, UsbDelegate delegate, long deviceId, SyncTransferTracker progress) throws Exception {
      for (UsbFileInfo fileInfo : downloaded) {
         final AtomicReference<byte[]> transferredData = new AtomicReference<>(null);
         // The compressed size is passed as the expected length. The id future is read again for
         // each file, so a reconnect's new id is used.
         runChecked(UsbError.FILE_TRANSFER_FAILED, () -> {
            transferredData.set(delegate.transferFile(fileInfo.getObjectHandle(),
                                                      fileInfo.getCompressedSize(), deviceId, usbIdFuture.get().get()));
            return null;
         });

         // Null or empty data skips storing and persistence, but the device file is still deleted
         // and its size still counted.
         if (transferredData.get() != null && transferredData.get().length != 0) {
            LOG.debugFormatted("Successful File Download [description=%s, size=%d]",
                               fileInfo.getName(),
                               fileInfo.getCompressedSize());

            // Store the transferred file in the sync folder
            if (isWithinSyncFolder(fileInfo.getName())) {
               FileStore.writeTestFile(syncFolder, fileInfo.getName(), transferredData.get());
            } else {
               LOG.error("File name reported over USB resolves outside the sync folder, file not stored.");
            }

            // Hand the data to the subclass for persistence
            runChecked(UsbError.DATA_PERSISTENCE_ERROR, () -> persistFile(this.deviceId, transferredData.get()));
         } else {
            LOG.error("HSA file transferred over USB was null or empty..");
         }

         // Deletion comes last, so a device file is removed only after its payload was handed to
         // persistFile or found empty.
         runChecked(UsbError.FILE_DELETION_ERROR, () -> {
            delegate.deleteFile(fileInfo.getObjectHandle(), deviceId, usbIdFuture.get().get());
            return null;
         });

         progress.reportProgress(DOWNLOAD_TYPE, fileInfo.getCompressedSize());
      }
   }

   /**
    * Canonicalizes both paths, resolving .. segments and symbolic links, and accepts only a path
    * strictly below the base. For example, "logs/a.fit" passes, while "../a.fit" or a name that
    * resolves to the folder itself fails.
    */
   private boolean isWithinSyncFolder(String name) throws IOException {
      // A null name counts as inside and is passed on unchanged to FileStore.writeTestFile.
      if (name == null) {
         return true;
      }
      // Without a sync folder the base is the current directory, and new File(null, name) also
      // resolves the name against it.
      File base = (syncFolder == null ? new File("") : syncFolder).getCanonicalFile();
      File target = new File(syncFolder, name).getCanonicalFile();
      return !target.equals(base) && target.toPath().startsWith(base.toPath());
   }

   /**
    * Wraps the transfer error in a SyncException and still runs finalizeSync, so work done before
    * the failure reaches it. Any finalize error is added as suppressed, and the method always
    * throws. The Void return type only lets performSync return the call.
    */
   private Void handleTransferException(Exception transferException, SyncTransferTracker progress) throws Exception {
      Exception e = new SyncException("An error occurred during Usb transfer, some new data may still be processed and stored, " +
                                      "processing exceptions will be suppressed.", transferException);
      try {
         finalizeSync(progress);
      } catch (Exception ex) {
         e.addSuppressed(ex);
      }

      throw e;
   }

   public boolean isReady() {
      ListenableFuture<Void> uploadFuture = this.uploadFuture.get();
      return uploadFuture != null && !uploadFuture.isDone();
   }

   @Override
   public synchronized boolean onDisconnect(long deviceId, int usbId) {
      if(this.deviceId == deviceId) {
         SettableFuture<Integer> current = usbIdFuture.get();
         if(current == null) {
            LOG.error("Assertion, USB id future should never be null.");
         }
         else if(!current.isDone()) {
            current.setException(new IllegalStateException("Usb Device Disconnected Without Previous USB Id."));
         }

         SettableFuture<Integer> newFuture = SettableFuture.create();
         usbIdFuture.set(newFuture);
      }
      return true;
   }

   @Override
   public synchronized boolean onNoReconnect(long deviceId, int usbId) {
      if(this.deviceId == deviceId) {
         SettableFuture<Integer> current = usbIdFuture.get();
         if(usbId > 0) {
            if(current == null) {
               LOG.error("Assertion, USB id future should never be null.");
               current = SettableFuture.create();
               usbIdFuture.set(current);
            }
            else if (current.isDone()) {
               LOG.error("Usb device reconnected, but previous connection was not cleared first.");
               current = SettableFuture.create();
               usbIdFuture.set(current);
            }
         }
         current.setException(new RuntimeException("Partner app reported that a device reconnection will not occur, cancelling sync."));
      }
      return true;
   }

   @Override
   public synchronized boolean onReconnect(long deviceId, int prevUsbId, int newUsbId) {
      if(this.deviceId == deviceId) {
         SettableFuture<Integer> current = usbIdFuture.get();
         if(current == null) {
            LOG.error("Assertion, USB id future should never be null.");
            current = SettableFuture.create();
            usbIdFuture.set(current);
         }
         else if (current.isDone()) {
            LOG.error("Usb device reconnected, but previous connection was not cleared first.");
            current = SettableFuture.create();
            usbIdFuture.set(current);
         }
         current.set(newUsbId);
      }
      return true;
   }

   @Override
   public synchronized boolean onRegistered(ConnectionStateMap statemap) {
      for(Long registeredDeviceId : statemap.getKeys()) {
         // Checks for null first, because comparing a Long with a long unboxes the Long, which
         // throws on null.
         if(registeredDeviceId != null && registeredDeviceId == this.deviceId) {
            Pair<Integer, Boolean> statusPair = statemap.getState(registeredDeviceId);
            SettableFuture<Integer> usbIdFuture = this.usbIdFuture.get();
            // A missing or completed future is replaced, so the registration state is not lost.
            if(usbIdFuture == null || usbIdFuture.isDone()) {
               LOG.error("Assertion, USB id future should never be null or done when registration occurs.");
               usbIdFuture = SettableFuture.create();
               this.usbIdFuture.set(usbIdFuture);
            }

            if(statusPair != null && statusPair.second != null) {
               if(statusPair.second) {
                  if(statusPair.first == null) {
                     usbIdFuture.setException(new IllegalStateException("Connected USB device reported null USB id."));
                  }
                  else {
                     usbIdFuture.set(statusPair.first);
                  }
               }
               else {
                  LOG.debug("USB Device is Disconnected on Registration. Waiting for reconnection.");
               }
            }
            else {
               //Something went very wrong during registration. Set future as exception.
               usbIdFuture.setException(new IllegalStateException("Connection listener registered with null connection state."));
            }
            return true;
         }
      }

      return false;
   }

   @Override
   public synchronized boolean onUnregistered() {
      //Delegate disconnected permanently. Cancel syncs.
      LOG.debug("USB Delegate has disconnected permanently, cancelling all syncs.");
      return onNoReconnect(deviceId, -1);
   }

   /**
    * Catches any Throwable, errors included, and rethrows it as a GarminUsbException tagged with
    * ifCaught. The callable's return value is dropped, so callers pass results out through
    * AtomicReference holders.
    */
   protected static void runChecked(UsbError ifCaught, Callable<?> function) throws Exception {
      try {
         function.call();
      }
      catch (Throwable e) {
         throw new GarminUsbException(e, ifCaught);
      }
   }

   /**
    * Wraps a UsbDelegate. Delete, enumerate, queue and transfer go through executeWithRetry, while
    * listener registration and the on-notification methods pass straight through.
    */
   protected static class RetryingUsbDelegate implements UsbDelegate {
      private final UsbDelegate delegate;
      public RetryingUsbDelegate(UsbDelegate delegate) {
         this.delegate = delegate;
      }

      @Override
      public boolean deleteFile(int fileId, long deviceId, int usbId) {
         return executeWithRetry(() -> delegate.deleteFile(fileId, deviceId, usbId), "Delete");
      }

      @Override
      public List<UsbFileInfo> enumerateFiles(long deviceId, int usbId, DownloadFileDefinition fileDefinition) {
         return executeWithRetry(() -> delegate.enumerateFiles(deviceId, usbId, fileDefinition), "Enumerate");
      }

      @Override
      public void onDeviceLacksLoggingSupport(long deviceId) {
         delegate.onDeviceLacksLoggingSupport(deviceId);
      }

      @Override
      public void onTransferComplete(long deviceId, boolean closeDevice) {
         delegate.onTransferComplete(deviceId, closeDevice);
      }

      @Override
      public void onTransferFailed(long deviceId, Throwable tx, UsbError error) {
         delegate.onTransferFailed(deviceId, tx, error);
      }

      @Override
      public void onTransferProgress(long deviceId, Integer progress) {
         delegate.onTransferProgress(deviceId, progress);
      }

      @Override
      public void onTransferStarted(long deviceId) {
         delegate.onTransferStarted(deviceId);
      }

      @Override
      public IUploadQueue queueUploads(long deviceId, int usbId, UploadFileDefinition uploadFileDefinition) {
         return executeWithRetry(() -> delegate.queueUploads(deviceId, usbId, uploadFileDefinition), "Queue", true);
      }

      @Override
      public boolean registerConnectionListener(ConnectionListener connectionListener) {
         return delegate.registerConnectionListener(connectionListener);
      }

      @Override
      public byte[] transferFile(int fileId, int expectedLength, long deviceId, int usbId) {
         return executeWithRetry(() -> delegate.transferFile(fileId, expectedLength, deviceId, usbId), "Transfer", true);
      }

      @Override
      public boolean unregisterConnectionListener(ConnectionListener connectionListener) {
         return delegate.unregisterConnectionListener(connectionListener);
      }

      private <T> T executeWithRetry(Callable<T> function, String operation) {
         return executeWithRetry(function, operation, false);
      }

      /**
       * Makes up to three calls, sleeping 200 ms after each null result. A non-null result returns
       * at once, and with nullable set so does the first result, so queue and transfer are never
       * retried. Three nulls raise a TimeoutException. That exception, an interrupted sleep or a
       * delegate exception leaves wrapped in a RuntimeException. A Boolean false from deleteFile
       * counts as a result, not a retry.
       */
      private <T> T executeWithRetry(Callable<T> function, String operation, boolean nullable) {
         try {
            for (int i = 0; i < 3; i++) {
               T result = function.call();
               if (result != null || nullable) {
                  return result;
               }
               Thread.sleep(200);
            }

            throw new TimeoutException(String.format("Usb Sync Operation [%s] Timed Out, Delegate is Unresponsive", operation));
         } catch (Exception e) {
            throw new RuntimeException("Wrapper for UsbDelegate Exception, See Reason", e);
         }
      }
   }

   /**
    * Reports the end of a sync future to the tracker, calling finalizeMethod first on either
    * outcome.
    */
   protected static class SyncFinalizeCallback implements FutureCallback<Void> {
      private final SyncTransferTracker progress;
      private final Callable<Boolean> finalizeMethod;
      private final boolean closeDeviceOnComplete;

      protected SyncFinalizeCallback(SyncTransferTracker usbDelegate,
                                     Callable<Boolean> finalizeMethod,
                                     boolean closeDeviceOnComplete) {
         this.progress = usbDelegate;
         this.finalizeMethod = finalizeMethod;
         this.closeDeviceOnComplete = closeDeviceOnComplete;
      }

      @Override
      public void onSuccess(Void v) {
         boolean successFinalizing = false;
         try {
            successFinalizing = finalizeWithDevice();
         } catch (Exception e) {
            progress.fail(new SyncException("Failed to finalize sync with device, with uncaught exception. " +
                                     "Sync transfer and processing was likely still successful. " +
                                     "Device state may be impacted.", e), UsbError.SYNC_PROCESSING_FAILED);
         }

         if(successFinalizing) {
            progress.complete(this.closeDeviceOnComplete);
         }
         else {
            progress.fail(new SyncException("Failed to finalize sync with device. " +
                                     "Sync transfer and processing was likely still successful. " +
                                     "Device state may be impacted."), UsbError.SYNC_PROCESSING_FAILED);
         }
      }

      @Override
      public void onFailure(Throwable t) {
         GarminUsbException exception = GarminUsbException.findUsbException(t);
         if(exception == null) {
            exception = new GarminUsbException(t, UsbError.OTHER);
         }
         boolean success = false;
         try {
            success = finalizeWithDevice();
         } catch (Exception e) {
            exception.addSuppressed(e);
            progress.fail(exception, exception.getReason());
         }

         if(success) {
            progress.fail(exception, exception.getReason());
         }
         else {
            exception.addSuppressed(new SyncException("Error occurred while finalizing usb sync, no further logs were given."));
            progress.fail(exception, exception.getReason());
         }
      }

      private boolean finalizeWithDevice() throws Exception {
         return finalizeMethod.call();
      }
   }

   /**
    * Pairs an upload's local path with its delete action. Each shouldDelete call runs the action
    * again, and uploadFiles calls it once per file, after the byte check.
    */
   protected static class TransferredFile {
      private final String filePath;
      private final Callable<Boolean> deleteOperation;

      protected TransferredFile(String filePath, Callable<Boolean> deleteOperation) throws IOException {
         this.filePath = filePath;
         this.deleteOperation = deleteOperation;
      }

      boolean shouldDelete() throws Exception {
         return deleteOperation.call();
      }

      String getFilePath() {
         return filePath;
      };
   }
}
