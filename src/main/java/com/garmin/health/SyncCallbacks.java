/*
 * Contract for sync handlers: reset, take a file id and time zone, attach to a broadcaster, and
 * apply results.
 */
package com.garmin.health;

import java.util.TimeZone;
import java.util.function.Consumer;

public interface SyncCallbacks<T extends Marker> {
    /**
     * Ignores processingError and delegates to the one-argument addListener.
     */
    default void addListener(MessageBroadcaster mesgBroadcaster, Consumer<Void> processingError) {
        addListener(mesgBroadcaster);
    }
    void reset();
    void setFileId(long fileId);
    void addListener(MessageBroadcaster broadcaster);
    void applySyncData(T syncData);
    void setTimeZone(TimeZone timezone);
}
