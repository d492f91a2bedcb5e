/*
 * Collects the steps of a sync as SyncRecord entries in memory and turns them into files. record
 * appends an entry and sets the failed flag when its event is a failure; reset clears both, and
 * isPassed reports the flag. getAuditResults snapshots the records when called and returns a
 * Callable that writes them as CSV later, so records added after that call are not in the file. A
 * process-wide instance is created by initialize and read by getInstance, which gives null until
 * initialize runs.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.database.dtos.FitFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the records of a sync's processing steps and writes them out as a CSV audit file, which the
 * sync listeners receive with onSyncAuditComplete.
 */
public class SyncAuditor {
    private static volatile SyncAuditor instance;

    private final long auditId;
    private final File directory;
    private final List<SyncRecord> records = new ArrayList<>();
    /**
     * Set by record or recordFailure and cleared only by reset. It is volatile so isPassed sees a
     * change made on another thread without taking the lock.
     */
    private volatile boolean failed;

    public SyncAuditor(long auditId, File directory) {
        this.auditId = auditId;
        this.directory = directory;
    }

    /**
     * Each call replaces the shared instance with a fresh one, id 0, in the app's files directory;
     * records held by the old instance are not carried over.
     */
    public static synchronized void initialize(Context context) {
        instance = new SyncAuditor(0L, context.getFilesDir());
    }

    public static SyncAuditor getInstance() {
        return instance;
    }

    public synchronized void record(SyncRecord record) {
        records.add(record);
        if (record.getEvent().isFailure()) {
            failed = true;
        }
    }

    public void record(AuditEvent event) {
        record(event.create());
    }

    /**
     * Sets the flag before recording, so the sync counts as failed even when the record's event is
     * not a failure event.
     */
    public void recordFailure(SyncRecord record, FitFile file) {
        failed = true;
        record(record);
    }

    /** A parse error that a retry got past: kept with the last record's event, not as a failure. */
    public synchronized void recordRecovered(Throwable error) {
        // The new record is added directly, not through record, so it never sets the failed flag
        // even when the copied event is a failure one.
        SyncRecord last = getLatestRecord();
        records.add(new SyncRecord(last == null ? AuditEvent.NOT_STARTED : last.getEvent()).withDetail("recovered").withError(error));
    }

    public synchronized List<SyncRecord> getRecords() {
        // Returns a copy, so callers may iterate it while other threads keep recording.
        return new ArrayList<>(records);
    }

    public synchronized SyncRecord getLatestRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    public synchronized SyncRecord getRecord(long rowId) {
        // Row ids are list positions from 0. With 3 records, id 2 gives the last one, while 3 or a
        // negative id gives null.
        return rowId >= 0 && rowId < records.size() ? records.get((int) rowId) : null;
    }

    public synchronized void reset() {
        records.clear();
        failed = false;
    }

    public boolean isPassed() {
        return !failed;
    }

    /**
     * Saves a sync's summary with the device it ran on, as sync_result_&lt;time&gt;.txt in the folder.
     */
    public void saveResult(String deviceInfo, String result, File directory) {
        // The file name uses the current time in milliseconds, so each call writes a new file. A
        // null deviceInfo writes an empty first line.
        File file = new File(directory, "sync_result_" + System.currentTimeMillis() + ".txt");
        try (Writer writer = new FileWriter(file)) {
            writer.write(deviceInfo == null ? "" : deviceInfo);
            writer.write('\n');
            writer.write(result);
        } catch (IOException e) {
            // The summary is a record only; a failed write loses it.
        }
    }

    /** Writes the records to the audit file when called and returns the file. */
    public Callable<File> getAuditResults() {
        final List<SyncRecord> snapshot = getRecords();
        return () -> {
            // The file name depends only on auditId, so a later write with the same id overwrites
            // the earlier file.
            File file = new File(directory, "sync_audit_" + auditId + ".csv");
            try (Writer writer = new FileWriter(file)) {
                writer.write("time,event,index,count,detail,error\n");
                for (SyncRecord record : snapshot) {
                    writer.write(record.toCsv());
                    writer.write('\n');
                }
            } catch (IOException e) {
                // A write failure yields null instead of a file, so the caller must check before
                // using the result.
                return null;
            }
            return file;
        };
    }

    public enum AuditEvent {
        NOT_STARTED("Not started"),
        SYNC_STARTED("Sync started"),
        FILES_RECEIVED("Files received"),
        FILE_STARTED("File started"),
        PROCESSOR_SETUP_STARTED("Processor setup started"),
        PROCESSOR_SETUP_FINISHED("Processor setup finished"),
        DECOMPRESSING("Decompressing"),
        DECODING_STARTED("Decoding started"),
        DECODING_FINISHED("Decoding finished"),
        FILE_PARSE_FINISHED("File parse finished"),
        FILE_PARSE_FAILED("File parse failed", false, true),
        RESULT_BUILD_FAILED("Result build failed", false, true),
        PROCESSING_FILES("Processing files"),
        FILES_PROCESSED("Files processed"),
        WEIGHT_SCALE_STARTED("Weight scale started"),
        WEIGHT_SCALE_FINISHED("Weight scale finished"),
        FILE_FAILED("File failed", false, true),
        FILE_PROGRESS("File progress"),
        FILE_COMPLETED("File completed"),
        PROCESSING_COMPLETED("Processing completed", true, false),
        LOGGING_FILES_PROCESSED("Logging files processed"),
        LOGGING_RESULT_INSERTED("Logging result inserted"),
        LOGGING_FILE_COMPLETE("Logging file complete"),
        LOGGING_INSERT_ERROR("Logging insert error", false, true),
        LOGGING_PROCESSING_COMPLETE("Logging processing complete", true, false),
        SYNC_FAILED("Sync failed", true, true);

        private final String description;
        private final boolean complete;
        /**
         * Only PROCESSING_COMPLETED, LOGGING_PROCESSING_COMPLETE and SYNC_FAILED have complete
         * set. The failure flag is what record checks to mark the sync failed, and SYNC_FAILED
         * carries both.
         */
        private final boolean failure;

        AuditEvent(String description) {
            this(description, false, false);
        }

        AuditEvent(String description, boolean complete, boolean failure) {
            this.description = description;
            this.complete = complete;
            this.failure = failure;
        }

        public String getDescription() {
            return description;
        }

        public boolean isComplete() {
            return complete;
        }

        public boolean isFailure() {
            return failure;
        }

        public SyncRecord create() {
            return new SyncRecord(this);
        }

        public SyncRecord withIndex(int index) {
            return create().withIndex(index);
        }

        public SyncRecord forFile(int index) {
            return withIndex(index);
        }

        public SyncRecord withCount(int count) {
            return create().withCount(count);
        }
    }
}
