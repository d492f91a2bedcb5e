/*
 * Adapts the generic SyncCallbacks lifecycle to a FIT file processor's own method names. Each
 * default method forwards one call unchanged, so an implementation supplies only the four abstract
 * methods. Both addListener forms cast the broadcaster to MesgBroadcaster, so any other
 * MessageBroadcaster throws ClassCastException.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;

import java.util.function.Consumer;

/**
 * A processor of one FIT file under the names the wellness processor gives its steps; as
 * {@link SyncCallbacks} it starts in addListener, finishes in reset and fills in applySyncData.
 */
public interface FileDataProcessor extends SyncCallbacks<SyncData> {
    /**
     * Takes a handler the processor calls to report a failure; the one-argument addListener route
     * passes none.
     */
    void startProcessingFileWithErrorHandler(MesgBroadcaster broadcaster, Consumer<Void> finishWithError);

    void startProcessingFile2(MesgBroadcaster broadcaster);

    void finishProcessingFile2();

    void fillSyncData(SyncData data);

    @Override
    default void addListener(MessageBroadcaster broadcaster, Consumer<Void> processingError) {
        startProcessingFileWithErrorHandler((MesgBroadcaster) broadcaster, processingError);
    }

    @Override
    default void addListener(MessageBroadcaster broadcaster) {
        startProcessingFile2((MesgBroadcaster) broadcaster);
    }

    @Override
    default void reset() {
        finishProcessingFile2();
    }

    @Override
    default void applySyncData(SyncData data) {
        fillSyncData(data);
    }
}
