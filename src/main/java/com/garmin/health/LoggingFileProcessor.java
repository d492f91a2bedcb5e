/*
 * Turns logging files downloaded from a device into stored records and processes them. sendData
 * stores the raw bytes on a shared listening executor, flags compression by a header match, and
 * stores an error record when the file cannot be built or its upload fails. sendFile runs a
 * LegacyLoggingProcessor for the device on the same executor, keyed by the device address when the
 * device is known, and reports half of its progress. Both return futures that complete when their
 * background task ends.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.internal.InitArgs;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class LoggingFileProcessor implements DeviceTransfer {

  private static final Logger2 LOGGER = GarminLogger.forClass(LoggingFileProcessor.class);
  private final FileTransfer.DataUploader insertCapability;
  private final FileTransfer.SleepResultsCallback loggingInsertCapability;
  private final DeviceProvider deviceProvider;
  private final File loggingDirectory;
  private final long sessionId;
  private final HealthDataAccess.FitFileStore queryCapability;
  private final LicenseResults store;

  public LoggingFileProcessor(
      InitArgs initArgs,
      FileTransfer.DataUploader insertCapability,
      HealthDataAccess.FitFileStore queryCapability,
      FileTransfer.SleepResultsCallback loggingInsertCapability,
      DeviceProvider deviceProvider) {
    // Feature set from the init arguments; isOpen and the LegacyLoggingProcessor both read it.
    this.store = initArgs.getFeatures();
    this.insertCapability = insertCapability;
    this.queryCapability = queryCapability;
    this.loggingInsertCapability = loggingInsertCapability;
    this.deviceProvider = deviceProvider;
    this.sessionId = initArgs.getAppId();
    this.loggingDirectory = initArgs.getFilesDir();
  }

  @Override
  public final boolean isOpen(long deviceId) {
    return this.store.hasLoggingFeatures();
  }

  @Override
  public final ListenableFuture<Void> sendData(long deviceId, byte[] fileBytes) {
    // An empty download completes at once with null and stores nothing.
    if (fileBytes.length == 0) {
      return Futures.immediateFuture((Void) null);
    } else {
      return ThreadPools.getListeningExecutor()
          .submit(
              () -> {
                try {
                  LOGGER.debugFormatted("File download complete, size=%d.", fileBytes.length);
                  // A header match marks the file as compressed; the flag goes into the success
                  // record and into either error record.
                  boolean compressed = LegacyLoggingProcessor.matchesLoggingHeader(fileBytes);
                  FitFile fitFileDto = FileStore.createFitFile(deviceId, fileBytes, compressed);
                  // A null from createFitFile means no file could be built, so the raw bytes are
                  // uploaded as an error record tagged LOGGING_FILE_TS_ERROR; that upload's future
                  // is not awaited.
                  if (fitFileDto == null) {
                    LOGGER.error("Downloaded logging file appeared to be empty.");
                    final FitFileRecord idfErrorDto =
                        new FitFileRecord(
                            fileBytes,
                            deviceId,
                            "LOGGING_FILE_TS_ERROR",
                            true,
                            compressed);
                    this.insertCapability.upload(idfErrorDto);
                  } else {
                    fitFileDto.setIsLoggingFile(1);
                    fitFileDto.setIsCompressed(compressed ? 1 : 0);
                    try {
                      // Blocks the worker until the upload finishes, so a failure can be caught
                      // here and stored as an error record built from the file and the exception.
                      Futures.getChecked(this.insertCapability.upload(fitFileDto), Exception.class);
                    } catch (Exception e) {
                      LOGGER.errorWithThrowable(
                          "Error occurred inserting fit file into database", e);
                      final FitFileRecord errorFitFileDto = new FitFileRecord(fitFileDto, e);
                      this.insertCapability.upload(errorFitFileDto);
                    }
                    // Also reached after a failed upload, because it sits after the catch.
                    LOGGER.debug("Logging file persisted to database.");
                  }

                  return null;
                } catch (Throwable e) {
                  LOGGER.errorWithThrowable("Error persisting downloaded data...", e);
                  // Rethrowing after logging makes the returned future fail with the same
                  // Throwable.
                  throw e;
                }
              });
    }
  }

  @Override
  public final ListenableFuture<Void> sendFile(
      final long deviceId, Consumer<Integer> progressCallback, SyncAuditor audit) {
    // An auditor that is not an Auditor is replaced by a local SyncStateTracker, which only logs
    // states and errors.
    final Auditor auditor = audit instanceof Auditor ? (Auditor) audit : new SyncStateTracker();
    return ThreadPools.getListeningExecutor()
        .submit(
            () -> {
              LOGGER.debug("Logging file download, processing files.");
              auditor.setState(Auditor.AuditEvent.PROCESSING_FILES);
              CoreDevice device = this.deviceProvider.findDeviceById(deviceId);
              String key = Long.toString(deviceId);
              // An unknown device id keeps the decimal id string as the key.
              if (device != null) {
                key = device.address();
              }

              LOGGER.debug(String.format("Logged Data Insert: keying against [%s]", key));

              LegacyLoggingProcessor processor =
                  new LegacyLoggingProcessor(key, auditor, this.insertCapability, this.store);
              processor.sync(
                  deviceId,
                  this.loggingInsertCapability,
                  this.queryCapability,
                  (p) -> {
                    // Logged data processing accounts for half of the overall progress.
                    int overallProgress = Math.round((float) p / 2.0F);
                    // Example: p = 100 reports 50, and p = 3 rounds 1.5 up to 2.
                    progressCallback.accept(overallProgress);
                  });
              LOGGER.debug("Logging file download, file processing complete.");
              return null;
            });
  }

  @Override
  public final boolean isActive(long deviceId) {
    // isActive and isClosed both return true for any device id.
    return true;
  }

  @Override
  public final boolean isClosed(long deviceId) {
    return true;
  }

  /**
   * Fallback auditor kept only in memory; its state starts at NOT_STARTED and lives in an
   * AtomicReference, so a state set on one thread can be read on another.
   */
  private static class SyncStateTracker extends Auditor {
    private final AtomicReference<Auditor.AuditEvent> state =
        new AtomicReference<>(Auditor.AuditEvent.NOT_STARTED);

    public SyncStateTracker() {
      super(0L, new File(".."));
    }

    @Override
    public void onSyncError(Throwable error) {
      LOGGER.error(
          String.format(
              "BSPA: Sync processing handled exception -> [%s]",
              Throwables.getStackTraceAsString(error)));
    }

    @Override
    public Callable<File> getFileCallable() {
      // The callable yields null rather than a file.
      return () -> null;
    }

    @Override
    public boolean isFinished() {
      // isFinished and isTerminal give the same answer, both taken from the current state's
      // isComplete.
      return this.state.get().isComplete();
    }

    @Override
    public Auditor.AuditEvent getState() {
      return this.state.get();
    }

    @Override
    public boolean isTerminal() {
      return this.state.get().isComplete();
    }

    @Override
    public void setState(Auditor.AuditEvent state) {
      LOGGER.debug(String.format("BSPA: Logging Processing State -> [%s]", state.getDescription()));
      this.state.set(state);
    }

    @Override
    public void setStateWithError(Auditor.AuditEvent state, FitFile error) {
      this.setState(state);
    }
  }
}
