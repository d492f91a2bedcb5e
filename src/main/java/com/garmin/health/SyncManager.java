/*
 * Extends SyncCapability, so syncs are asked for through requestSync, while start and stop bracket
 * the session. createSyncEventListener takes every collaborator the listener needs as an argument,
 * so the manager holds none of them itself.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Handler;

import com.garmin.health.internal.InitArgs;

import java.util.function.Consumer;

/**
 * The device sync of a session: started and stopped with it, asked for syncs, and making the
 * listener that turns finished syncs into processed data and sync listener calls.
 */
public interface SyncManager extends SyncCapability {
    void start();

    void stop();

    /**
     * The collaborators are the device provider, the logging-sync controller, the file insert,
     * query and update stores, the listener provider and the disconnect listener. The last
     * argument is a consumer taking a Long.
     */
    SyncEventListener createSyncEventListener(Context context,
                                              Handler handler,
                                              InitArgs args,
                                              DeviceProvider deviceProvider,
                                              SyncController loggingOpProvider,
                                              FileTransfer.InsertCapability insertCapability,
                                              HealthDataAccess.FitFileStore fileQueryCapability,
                                              FileTransfer.FileStore fileUpdateCapability,
                                              SyncListenerProvider syncListenerProvider,
                                              ConnectionStatusListener disconnectCapability,
                                              Consumer<Long> ignoreNextReconnectCapability);
}
