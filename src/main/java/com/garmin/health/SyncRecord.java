/*
 * Setters return this, so a record is built in one chained expression. Only the event is fixed at
 * construction; the rest stays unset until a with call fills it.
 */
package com.garmin.health;

import java.util.Locale;

/**
 * One audited step of a sync: the event, the file index or count it concerns, a detail and the
 * error, if any. Built from {@link SyncAuditor.AuditEvent} and kept by the {@link SyncAuditor}.
 */
public class SyncRecord {
    private final SyncAuditor.AuditEvent event;
    /**
     * Set when the record is built, in milliseconds since the epoch, not when toCsv runs.
     */
    private final long timestamp = System.currentTimeMillis();
    /**
     * -1 marks an index or count that was never set and is written as -1 in the CSV.
     */
    private int index = -1;
    private int count = -1;
    private String detail;
    private Throwable error;

    SyncRecord(SyncAuditor.AuditEvent event) {
        this.event = event;
    }

    public SyncRecord withIndex(int index) {
        this.index = index;
        return this;
    }

    public SyncRecord withCount(int count) {
        this.count = count;
        return this;
    }

    public SyncRecord withDetail(String detail) {
        this.detail = detail;
        return this;
    }

    /**
     * Same as withDetail; both names set the one detail field.
     */
    public SyncRecord withDetails(String detail) {
        return withDetail(detail);
    }

    public SyncRecord withError(Throwable error) {
        this.error = error;
        return this;
    }

    /**
     * Same as withError; both names set the one error field.
     */
    public SyncRecord withException(Throwable error) {
        return withError(error);
    }

    public SyncAuditor.AuditEvent getEvent() {
        return event;
    }

    public Throwable getError() {
        return error;
    }

    /** One CSV line: time, event, index, count, detail, error. */
    String toCsv() {
        // Double quotes become apostrophes so detail and error stay inside their quoted columns,
        // e.g. a detail of say "hi" is written as say 'hi'. A null detail or error gives an empty
        // quoted field, and Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d,%s,%d,%d,\"%s\",\"%s\"", timestamp, event.name(), index, count,
                detail == null ? "" : detail.replace('"', '\''), error == null ? "" : String.valueOf(error).replace('"', '\''));
    }
}
