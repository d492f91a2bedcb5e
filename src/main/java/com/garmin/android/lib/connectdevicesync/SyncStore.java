/*
 * Gives access to stored sync records through the SyncAuditor singleton. The constructor
 * initializes the auditor if no instance exists, then keeps that reference, and every read and
 * reset delegates to it.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;

import com.garmin.health.SyncAuditor;
import com.garmin.health.SyncRecord;

import java.util.List;

public class SyncStore
{

    private SyncAuditor syncDb;

    public SyncStore(Context cxt)
    {
        // Initializes only when no auditor exists yet, whereas the static initialize calls
        // SyncAuditor.initialize every time.
        if (SyncAuditor.getInstance() == null) {
            SyncAuditor.initialize(cxt);
        }
        // Captured once here; every method below uses this reference.
        syncDb = SyncAuditor.getInstance();
    }

    public static final void initialize(Context cxt)
    {
        SyncAuditor.initialize(cxt);
    }

    /**
     * Gets all sync records.
     * @return the sync records
     */
    public List<SyncRecord> getRecords()
    {
        return syncDb.getRecords();
    }

    /**
     * Get the last sync record in the database
     * @return {@link SyncRecord}
     */
    public SyncRecord getLatestRecord()
    {
        return syncDb.getLatestRecord();
    }

    /**
     * Get a sync record for a row id
     *
     * @param rowID
     * @return {@link SyncRecord}
     */
    public SyncRecord getRecordById(long rowID)
    {
        return syncDb.getRecord(rowID);
    }

    /**
     * Resets the stored sync records.
     *
     */
    public void reset()
    {
        syncDb.reset();
    }

}
