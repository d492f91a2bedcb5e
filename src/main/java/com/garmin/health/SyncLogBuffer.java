/*
 * A process-wide singleton reached through getInstance. add and flush both synchronize on it, so
 * step lines from several threads keep their arrival order and a flush never interleaves with an
 * add.
 */
package com.garmin.health;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The step lines of the running syncs (from {@link com.garmin.android.lib.connectdevicesync.SyncNotifier}),
 * held until a sync ends and then written to the sync log together.
 */
public final class SyncLogBuffer {
    private static final SyncLogBuffer INSTANCE = new SyncLogBuffer();
    private static final Logger LOG = LogUtil.getLogger("SYNC#Log");

    /**
     * Only add and flush touch this list, and both hold the instance lock.
     */
    private final List<String> lines = new ArrayList<>();

    private SyncLogBuffer() {
    }

    public static SyncLogBuffer getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String line) {
        lines.add(line);
    }

    public synchronized void flush() {
        for (String line : lines) {
            LOG.info(line);
        }
        // Cleared after logging so each line is written once; a flush of an empty buffer writes
        // nothing.
        lines.clear();
    }
}
