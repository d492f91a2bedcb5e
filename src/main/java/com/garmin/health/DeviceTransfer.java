/*
 * Sends files or raw data to a device identified by its id and reports whether that device's
 * connection is open, active or closed. Both send methods return a ListenableFuture<Void>.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.function.Consumer;

public interface DeviceTransfer {
    ListenableFuture<Void> sendFile(long deviceId,
                                    Consumer<Integer> progressListener,
                                    SyncAuditor syncAuditor);

    ListenableFuture<Void> sendData(long deviceId, byte[] buffer);

    boolean isOpen(long deviceId);

    boolean isActive(long deviceId);

    boolean isClosed(long deviceId);
}
