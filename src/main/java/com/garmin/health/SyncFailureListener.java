/*
 * Adapts a two-argument consumer to the SyncListener interface so a failure handler can be written
 * as a lambda.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;

import java.util.function.BiConsumer;

/**
 * Hands each failed sync, as its unit ID and cause, to a consumer.
 */
class SyncFailureListener implements SyncListener {

    private final BiConsumer<Long, Throwable> onFailure;

    SyncFailureListener(BiConsumer<Long, Throwable> onFailure) {
        this.onFailure = onFailure;
    }

    @Override
    public void onSyncFailed(Device device, SyncException error) {
        // The unit ID is boxed to Long for the consumer, and the SyncException is handed over as
        // the Throwable.
        onFailure.accept(device.unitId(), error);
    }

    /**
     * Completion and start do nothing, so the consumer only ever sees failures.
     */
    @Override
    public void onSyncComplete(Device device) {}

    @Override
    public void onSyncStarted(Device device) {}
}
