/*
 * Checks that events recorded on the shared SyncAuditor singleton can be read through a SyncStore
 * and also appear in the audit file. It also checks that resetting the store clears both. The
 * store and auditor share state, so the record calls must come before the reads. After store.reset
 * the auditor's isPassed flips back to true.
 */
package com.garmin.android.lib.connectdevicesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garmin.health.SyncAuditor;
import com.garmin.health.SyncAuditor.AuditEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncStoreTest {

    /** The steps audited during processing are read back through the store and written to the audit file; a failed file fails the audit. */
    @Test
    public void auditedStepsReachStoreAndAuditFile() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SyncStore store = new SyncStore(context);
        SyncAuditor auditor = SyncAuditor.getInstance();
        auditor.record(AuditEvent.FILES_RECEIVED.withCount(2));
        // The second event is a failure for file 2 that carries both details and an exception. The
        // last audit line is expected to hold both of them.
        auditor.record(AuditEvent.FILE_FAILED.forFile(2).withError(new IllegalStateException("bad crc")).withDetails("UID=7"));

        assertEquals(AuditEvent.FILE_FAILED, store.getLatestRecord().getEvent());
        // Record ids follow recording order and start at 0, so id 0 is the FILES_RECEIVED event
        // even though FILE_FAILED is the latest.
        assertEquals(AuditEvent.FILES_RECEIVED, store.getRecordById(0).getEvent());
        assertFalse(auditor.isPassed());
        List<String> lines = Files.readAllLines(auditor.getAuditResults().call().toPath());
        // Two events give three lines, so the file holds one line more than there are events. The
        // failure lands on the last line, index 2.
        assertEquals(3, lines.size());
        // The expected CSV fragment is the event name, then file 2, then -1, then the details and
        // the exception's text, each of the last two wrapped in double quotes.
        assertTrue(lines.get(2).contains("FILE_FAILED,2,-1,\"UID=7\",\"java.lang.IllegalStateException: bad crc\""));

        store.reset();
        assertNull(store.getLatestRecord());
        assertTrue(auditor.isPassed());
    }
}
