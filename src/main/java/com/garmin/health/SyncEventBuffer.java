/*
 * A process-wide singleton reached through getInstance. add and flush both synchronize on it, so
 * broadcasts from several threads stay in arrival order and a flush never interleaves with an add.
 */
package com.garmin.health;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcasts the running syncs sent (from {@link BroadcastSender}), held until a sync ends and
 * then written to the sync log together.
 */
public final class SyncEventBuffer {
    private static final SyncEventBuffer INSTANCE = new SyncEventBuffer();
    private static final Logger LOG = LogUtil.getLogger("SYNC#Events");

    /**
     * Only add and flush touch this list, and both hold the instance lock.
     */
    private final List<String> events = new ArrayList<>();

    private SyncEventBuffer() {
    }

    public static SyncEventBuffer getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String event) {
        events.add(event);
    }

    public synchronized void flush() {
        for (String event : events) {
            LOG.info(event);
        }
        // Cleared after logging so each event is written once; a flush with nothing buffered logs
        // nothing.
        events.clear();
    }
}
