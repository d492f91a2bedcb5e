/*
 * Implementers write only startProcessing and finishProcessing; the two default methods bridge
 * them to the SyncCallbacks calls.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;

/**
 * A sync handler of one FIT file: it registers on the file's broadcaster before decoding and
 * collects what it heard after decoding. As {@link SyncCallbacks} it does so in addListener and
 * reset, the calls the file processor makes.
 */
public interface SyncProcessor extends SyncCallbacks<SyncData> {
    void startProcessing(MesgBroadcaster mesgBroadcaster);

    void finishProcessing();

    @Override
    default void addListener(MessageBroadcaster broadcaster) {
        // The cast assumes a MesgBroadcaster; any other MessageBroadcaster throws
        // ClassCastException here.
        startProcessing((MesgBroadcaster) broadcaster);
    }

    @Override
    default void reset() {
        // Collecting happens on reset, so a processor's results are complete only after this call.
        finishProcessing();
    }
}
