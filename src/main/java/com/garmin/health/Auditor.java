/*
 * Adds a current processing state to SyncAuditor. setState stores the state and records its audit
 * event, and setStateWithError then also records a failure tied to the FitFile, whose detail is
 * "null" for a null file. isFinished reports whether the stored state is complete.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * A {@link SyncAuditor} that also holds the state the processing has reached.
 */
public class Auditor extends SyncAuditor {
    /**
     * Volatile so a state set on one thread is seen by readers on another; it starts at
     * NOT_STARTED.
     */
    private volatile AuditEvent state = AuditEvent.NOT_STARTED;

    public Auditor(long auditId, File directory) {
        super(auditId, directory);
    }

    public void onSyncError(Throwable error) {
        record(AuditEvent.SYNC_FAILED.create().withError(error));
    }

    public Callable<File> getFileCallable() {
        return getAuditResults();
    }

    public Callable<File> getCallable() {
        return getFileCallable();
    }

    public boolean isFinished() {
        return getState().isComplete();
    }

    public AuditEvent getState() {
        return state;
    }

    public boolean isTerminal() {
        return isFinished();
    }

    public void setState(AuditEvent state) {
        this.state = state;
        record(state.create());
    }

    public void set(AuditEvent state) {
        setState(state);
    }

    public void setStateWithError(AuditEvent state, FitFile error) {
        setState(state);
        recordFailure(state.create().withDetail(String.valueOf(error)), error);
    }
}
