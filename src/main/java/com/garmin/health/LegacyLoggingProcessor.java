/*
 * Turns a device's stored FIT logging files into log records permitted by the license and inserts
 * them category by category. beginFile rebuilds the processor list from the license's logging
 * features, each processor listens to a broadcaster, and buildResult folds all of them into one
 * LegacyLoggingResult. sync pulls files from the store in batches, runs them through
 * processFitFiles, then inserts each result, reports progress in the 50 to 100 range, marks the
 * file stored and records audit events. A failed insert for one category is audited and logged
 * without stopping the rest.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.SyncException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class LegacyLoggingProcessor extends FitFileProcessor<LegacyLoggingResult> {
   private static final int FILE_BATCH_SIZE = 3;
   private static final GarminLogger LOG = GarminLogger.createLogger(LegacyLoggingProcessor.class);
   private final LicenseResults license;
   private final Auditor auditor;

   public LegacyLoggingProcessor(String macAddress, Auditor auditor, FileTransfer.FileStore fileInsertUpdateCapability, LicenseResults license) {
      super(macAddress, auditor, fileInsertUpdateCapability);
      this.license = license;
      this.auditor = auditor;
   }

   /**
    * Only attaches the processor as a listener, so it receives whatever this broadcaster later
    * sends.
    */
   @Override
   protected void processWithProcessor(MesgBroadcaster mesgBroadcaster, FitFile fitFile, SyncCallbacks<LegacyLoggingResult> processor) {
      processor.addListener(mesgBroadcaster);
   }

   /**
    * Clearing first stops processors from an earlier file from piling up. One processor is added
    * per licensed logging feature, in this fixed order, and buildResult applies them in the same
    * order.
    */
   @Override
   void beginFile() {
      this.processors.clear();
      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_HEART_RATE)) {
         this.addProcessor(new HeartRateLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_HEART_RATE_VARIABILITY)) {
         this.addProcessor(new HrvLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_PULSE_OX)) {
         this.addProcessor(new PulseOxLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_RESPIRATION)) {
         this.addProcessor(new RespirationSyncTask(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_STEPS)) {
         this.addProcessor(new StepLogSync(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_STRESS)) {
         this.addProcessor(new StressLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_ZERO_CROSSING)) {
         this.addProcessor(new ZeroCrossingLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_PPG)) {
         this.addProcessor(new PpgLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_ACCELEROMETER)) {
         this.addProcessor(new AccelerometerLoggingProcessor(this.macAddress, this.license));
      }

      if (this.license.hasLoggingFeature(LicenseProto.LoggingFeature.LOGGING_GYROSCOPE)) {
         this.addProcessor(new GyroscopeLogSync(this.macAddress, this.license));
      }

   }

   @Override
   LegacyLoggingResult buildResult() throws SyncException {
      // Every processor writes into this single result. The first exception is logged and rethrown
      // as SyncException, so processors after it are not applied.
      LegacyLoggingResult result = new LegacyLoggingResult();

      for (SyncCallbacks<LegacyLoggingResult> processor : this.processors) {
         try {
            processor.applySyncData(result);
         } catch (Exception exception) {
            this.logger.errorWithThrowable("Exception while trying to set the result of sync...", exception);
            throw new SyncException(exception);
         }
      }

      return result;
   }

   @Override
   public void sync(long deviceId, FileTransfer.InsertCapability loggingInsertCapability, HealthDataAccess.FitFileStore fileQueryCapability, Consumer<Integer> progressConsumer) {
      // With zero files the loop body never runs, so the progress division below never divides by
      // zero.
      int fileCount = fileQueryCapability.countFitFiles(deviceId);
      int processed = 0;
      boolean newDataFound = false;

      // processed advances once per result entry, not per file fetched, so the loop ends when the
      // count of inserted results reaches fileCount.
      while (processed < fileCount) {
         List<FitFile> fitFiles = fileQueryCapability.getFitFilesOffset(deviceId, 3);
         Map<Long, LegacyLoggingResult> results = this.processFitFiles(fitFiles);
         // Becomes true once any batch yields results and feeds only the closing debug log.
         newDataFound |= !results.isEmpty();

         this.auditor.record(Auditor.AuditEvent.LOGGING_FILES_PROCESSED.withCount(fitFiles.size()));
         LOG.debug("Logging file download, file processing complete.");

         for (Map.Entry<Long, LegacyLoggingResult> entry : results.entrySet()) {
            ++processed;
            Marker result = entry.getValue();
            this.insertLoggingResult(this.auditor, loggingInsertCapability, result);
            if (progressConsumer != null) {
               // Maps progress into 50..100. With fileCount 6 and processed 3, 3/6*50 = 25, plus
               // 50 gives 75; the last entry gives 100.
               progressConsumer.accept(Math.round((float)processed / fileCount * 50.0F) + 50);
            }

            this.auditor.record(Auditor.AuditEvent.LOGGING_RESULT_INSERTED.withIndex(processed));
            // A file is reported stored only after its result has been through every insert call,
            // even if some of those inserts failed and were only audited.
            this.notifyFileStored(entry.getKey());
            this.auditor.record(Auditor.AuditEvent.LOGGING_FILE_COMPLETE.withIndex(processed).withDetail(String.format("UID=%d", entry.getKey())));
         }
      }

      this.notifyFailures();
      this.auditor.record(Auditor.AuditEvent.LOGGING_PROCESSING_COMPLETE.create());
      LOG.debugFormatted("Logging download processing complete, informing partner app. NEW_DATA_FOUND=%s", newDataFound ? "TRUE" : "FALSE");
   }

   public static boolean matchesLoggingHeader(byte[] fileBytes) {
      // Compares the bytes from offset 14 with HEADER_BYTES. Arrays.copyOfRange pads with zeros
      // when the array ends early and throws ArrayIndexOutOfBoundsException when it is shorter
      // than 14 bytes.
      return Arrays.equals(HEADER_BYTES, Arrays.copyOfRange(fileBytes, 14, HEADER_BYTES.length + 14));
   }

   protected void insertLoggingResult(Auditor auditor, FileTransfer.InsertCapability loggingInsertCapability, Marker in) {
      // instanceof is also false for null, so a null result raises AssertionError too.
      if (!(in instanceof LegacyLoggingResult)) {
         throw new AssertionError("Result Must Be LoggingResult");
      } else {
         LegacyLoggingResult result = (LegacyLoggingResult)in;
         // Each category goes through its own runAndAudit call, so an exception in one list's
         // insert does not stop the categories after it.
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onZeroCrossingLogs(result.getZeroCrossingList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onHeartRateLogs(result.getHeartRateList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onHeartRateVariabilityLogs(result.getHrvList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onPulseOxLogs(result.getPulseOxList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onRespirationLogs(result.getRespirationList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onStepLogs(result.getStepList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onStressLogs(result.getStressList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onPpgLogs(result.getRawPpgList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onAccelerometerLogs(result.getRawAccelerometerList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onGyroscopeLogs(result.getRawGyroscopeList());
         });
         this.runAndAudit(auditor, () -> {
            loggingInsertCapability.onEcgLogs(result.getRawEcgList());
         });
      }
   }

   protected final void runAndAudit(Auditor auditor, Runnable action) {
      // Catches Exception only, so Errors still propagate. A caught failure is recorded with its
      // exception and logged as a warning, and the caller carries on.
      try {
         action.run();
      } catch (Exception exception) {
         auditor.record(Auditor.AuditEvent.LOGGING_INSERT_ERROR.create().withException(exception));
         LOG.warnWithThrowable("Some error occurred inserting logged data to database", exception);
      }

   }
}
