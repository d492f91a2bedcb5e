/*
 * Adapts a remote IDevice to the ServiceDevice API, turning each remote call into a Guava future
 * or a plain value. Most asynchronous methods share one pattern: create a SettableFuture, pass the
 * device an anonymous DefaultConsumer that completes it from one success callback or from
 * onException, then return withTimeout applied to the future and the call's int result. A
 * RemoteException is logged and becomes a failed future, false, null or DISCONNECTED_UNKNOWN. Sync
 * requests are shared by id through ServiceDeviceManager's static pendingSyncCompletions map, and
 * ListenerSyncCallback forwards sync events to a SyncListener on a Handler.
 */
package com.garmin.health;

import android.os.Handler;
import android.os.RemoteException;

import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.firmware.FirmwareUpdate;
import com.garmin.health.service.ServiceDeviceManager;
import com.garmin.health.service.result.ConnectIqItemsResult;
import com.garmin.health.service.result.StringSetResult;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.Widget;
import com.garmin.health.settings.WidgetError;
import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncCompletion;
import com.garmin.health.sync.SyncListener;
import com.garmin.health.sync.SyncStep;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.Set;

/**
 * A ServiceDevice implementation that wraps an IDevice instance.
 */
public class DeviceAdapter extends ServiceDevice {
    /**
     * Last value read by supportsManualSync; it starts false and keeps its previous value when a
     * remote read fails.
     */
    private boolean manualSyncSupported;

    public DeviceAdapter(IDevice device) {
        super(device);
        // Reads and caches manual-sync support at construction; a RemoteException here is logged,
        // not thrown, which leaves the field false.
        supportsManualSync();
    }

    /**
     * Requests status from the device and completes the future from onBatteryLevel; only the two
     * overrides in this consumer touch the future, so a battery level or an exception is what
     * settles it.
     */
    @Override
    public ListenableFuture<BatteryLevel> batteryLevel() {
        try {
            // Final so the anonymous consumer can capture it.
            final SettableFuture<BatteryLevel> future = SettableFuture.create();
            int result = device.requestStatus(new GarminHealthService.DefaultConsumer(
                    String.format("batteryLevel(%s)", address())) {
                @Override
                public void onBatteryLevel(BatteryLevel batteryLevel) {
                    future.set(batteryLevel);
                }

                @Override
                public void onException(GHException exception) {
                    // Unwraps the GHException to its reason, so a caller of get() sees that
                    // Throwable inside an ExecutionException rather than the GHException itself.
                    future.setException(exception.getReason());
                }
            });

            // The int returned by the remote call goes to withTimeout together with the future;
            // how it is used is decided there.
            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            // Remote failure never escapes as a thrown exception; the caller gets an
            // already-failed future carrying the RemoteException.
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Synchronous query; a RemoteException maps to DISCONNECTED_UNKNOWN instead of propagating.
     */
    @Override
    public SupportStatus enhancedSleepSupportStatus() {
        try {
            return device.enhancedSleepSupportStatus();
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return SupportStatus.DISCONNECTED_UNKNOWN;
        }
    }

    /**
     * Same future pattern, issued through device.pauseSync; the result is the item list taken from
     * the ConnectIqItemsResult passed to onConnectIqItems.
     */
    @Override
    public ListenableFuture<List<ConnectIqItem>> getEnabledApps() {
        try {
            final SettableFuture<List<ConnectIqItem>> future = SettableFuture.create();
            int result = device.pauseSync(new GarminHealthService.DefaultConsumer(
                    String.format("getEnabledApps(%s)", address())) {
                @Override
                public void onConnectIqItems(ConnectIqItemsResult connectIqItemsResult) {
                    future.set(connectIqItemsResult.getItems());
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Issued through device.unregisterConsumer and settled from onConnectIqItems, in the same way
     * as getEnabledApps.
     */
    @Override
    public ListenableFuture<List<ConnectIqItem>> getEnabledCustomScreens() {
        try {
            final SettableFuture<List<ConnectIqItem>> future = SettableFuture.create();
            int result = device.unregisterConsumer(new GarminHealthService.DefaultConsumer(
                    String.format("getEnabledCustomScreens(%s)", address())) {
                @Override
                public void onConnectIqItems(ConnectIqItemsResult connectIqItemsResult) {
                    future.set(connectIqItemsResult.getItems());
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Issued through device.resumeSync; it completes with the string set carried by onStringSet.
     */
    @Override
    public ListenableFuture<Set<String>> getLanguagesSupportedByDevice() {
        try {
            // Effectively final, which is enough for the capture in the anonymous consumer.
            SettableFuture<Set<String>> future = SettableFuture.create();
            int result = device.resumeSync(new GarminHealthService.DefaultConsumer(
                    String.format("getLanguagesSupportedByDevice(%s)", address())) {
                @Override
                public void onStringSet(StringSetResult stringSet) {
                    future.set(stringSet.getStrings());
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Issued through device.requestDeviceInfo and settled from onConnectIqItems.
     */
    @Override
    public ListenableFuture<List<ConnectIqItem>> getSupportedApps() {
        try {
            final SettableFuture<List<ConnectIqItem>> future = SettableFuture.create();
            int result = device.requestDeviceInfo(new GarminHealthService.DefaultConsumer(
                    String.format("getSupportedApps(%s)", address())) {
                @Override
                public void onConnectIqItems(ConnectIqItemsResult connectIqItemsResult) {
                    future.set(connectIqItemsResult.getItems());
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Issued through device.requestStop and settled from onConnectIqItems.
     */
    @Override
    public ListenableFuture<List<ConnectIqItem>> getSupportedCustomScreens() {
        try {
            final SettableFuture<List<ConnectIqItem>> future = SettableFuture.create();
            int result = device.requestStop(new GarminHealthService.DefaultConsumer(
                    String.format("getSupportedCustomScreens(%s)", address())) {
                @Override
                public void onConnectIqItems(ConnectIqItemsResult connectIqItemsResult) {
                    future.set(connectIqItemsResult.getItems());
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Issued through device.clearQueue; onWidgets completes the future with the list exactly as
     * received, and remote failures come back as a failed future.
     */
    @Override
    public ListenableFuture<List<Widget>> getWidgets() throws WidgetError {
        try {
            final SettableFuture<List<Widget>> future = SettableFuture.create();
            int result = device.clearQueue(new GarminHealthService.DefaultConsumer(
                    String.format("getWidgets(%s)", address())) {
                @Override
                public void onWidgets(List<Widget> widgets) {
                    future.set(widgets);
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Only a FirmwareUpdate is handed to the device; any other FirmwareDownload, including null
     * (instanceof is false for null), is logged at debug level and rejected with false.
     */
    @Override
    public boolean queueNewFirmware(FirmwareDownload firmwareDownload) {
        boolean valid = firmwareDownload instanceof FirmwareUpdate;
        if (valid) {
            try {
                // Returns the device's own answer; a RemoteException also yields false, so false
                // alone does not tell a rejection from a failed remote call.
                return device.startFirmwareUpdate((FirmwareUpdate) firmwareDownload);
            } catch (RemoteException remoteException) {
                AbstractGarminHealthService.logRemoteException(remoteException);
                return false;
            }
        } else {
            log.debug("Firmware download was not a valid implementation.");
            return false;
        }
    }

    /**
     * Synchronous query with the same DISCONNECTED_UNKNOWN fallback as enhancedSleepSupportStatus.
     */
    @Override
    public SupportStatus realTimeSettingsSupportStatus() {
        try {
            return device.realTimeSettingsSupportStatus();
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return SupportStatus.DISCONNECTED_UNKNOWN;
        }
    }

    /**
     * Starts or joins a sync. The ISyncCompletion returned by the device carries an id. If a
     * completion with that id is still pending, that same object is returned, so calls that get
     * the same id share one SyncCompletion. Otherwise a null error reason means success and a new
     * SyncCompletionFuture is built; a non-null reason yields an already-failed SyncFuture2.
     */
    @Override
    public SyncCompletion requestSync() {
        try {
            ISyncCompletion result = device.requestSync();
            FutureWrapper session = result.getSyncSession();

            long id = result.getId();
            // The lookup happens before the error check, so a stored completion is returned even
            // when this result carries an error.
            SyncCompletion storedCompletion = ServiceDeviceManager.pendingSyncCompletions.get(id);
            if (storedCompletion != null) {
                return storedCompletion;
            } else {
                // A null reason is treated as success.
                Throwable error = result.getError().getReason();
                boolean succeeded = (error == null);
                if (succeeded) {
                    // Wraps the remote completion for its state queries and its session future for
                    // completion.
                    SyncCompletionFuture completion = new SyncCompletionFuture(result, session);
                    // Store the sync completion so that we reuse calls made with the same id
                    ServiceDeviceManager.pendingSyncCompletions.put(id, completion);
                    // Remove the sync completion from the map once the session is complete
                    completion.addListener(() -> ServiceDeviceManager.pendingSyncCompletions.remove(id),
                            ThreadPools.getListeningExecutor());

                    return completion;
                } else {
                    // Nothing is stored for a failed request, so a later call with the same id
                    // goes through this check again.
                    return SyncFuture2.failed(error);
                }
            }
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            // A failed remote call also yields a failed SyncFuture2 rather than a thrown
            // exception, like the error path above.
            return SyncFuture2.failed(remoteException);
        }
    }

    /**
     * Sends the widget list through updateWidgets, with the consumer after it, and completes with
     * the boolean from onBoolean.
     */
    @Override
    public ListenableFuture<Boolean> setWidgets(List<Widget> widgets) throws WidgetError {
        try {
            final SettableFuture<Boolean> future = SettableFuture.create();
            int result = device.updateWidgets(widgets, new GarminHealthService.DefaultConsumer(
                    String.format("getWidgets(%s)", address())) {
                @Override
                public void onBoolean(boolean updated) {
                    future.set(updated);
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Issued through device.requestData; it completes with the Settings object passed to
     * onSettings.
     */
    @Override
    public ListenableFuture<Settings> settings() {
        try {
            final SettableFuture<Settings> future = SettableFuture.create();
            int result = device.requestData(new GarminHealthService.DefaultConsumer(
                    String.format("settings(%s)", address())) {
                @Override
                public void onSettings(Settings settings) {
                    future.set(settings);
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            });

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Queries the device again on each call and refreshes the cached field; when the query fails,
     * the last successful value is returned, or false if none has succeeded.
     */
    @Override
    public boolean supportsManualSync() {
        try {
            manualSyncSupported = device.supportsManualSync();
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
        }
        return manualSyncSupported;
    }

    /**
     * The consumer comes first in the remote call and the two item lists after it; completion
     * comes from onBoolean.
     */
    @Override
    public ListenableFuture<Boolean> updateConnectIqItems(List<ConnectIqItem> iqApps, List<ConnectIqItem> iqWidgets) {
        try {
            final SettableFuture<Boolean> future = SettableFuture.create();
            int result = device.updateEnabledApps(new GarminHealthService.DefaultConsumer(
                    String.format("updateConnectIqItems(%s)", address())) {
                @Override
                public void onBoolean(boolean updated) {
                    future.set(updated);
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            }, iqApps, iqWidgets);

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * Pushes settings through applySettings, with the settings argument after the consumer; the
     * future holds the device's boolean reply.
     */
    @Override
    public ListenableFuture<Boolean> updateSettings(Settings settings) {
        try {
            final SettableFuture<Boolean> future = SettableFuture.create();
            int result = device.applySettings(new GarminHealthService.DefaultConsumer(
                    String.format("updateSettings(%s)", address())) {
                @Override
                public void onBoolean(boolean updated) {
                    future.set(updated);
                }

                @Override
                public void onException(GHException exception) {
                    future.setException(exception.getReason());
                }
            }, settings);

            return withTimeout(future, result);
        } catch (RemoteException remoteException) {
            AbstractGarminHealthService.logRemoteException(remoteException);
            return Futures.immediateFailedFuture(remoteException);
        }
    }

    /**
     * A SyncFuture2 that delegates its sync state queries to an ISyncCompletion.
     */
    private static class SyncCompletionFuture extends SyncFuture2 {
        /**
         * Remote handle that every state method queries live; nothing is cached, so each query is
         * a remote call.
         */
        private final ISyncCompletion syncCompletion;

        public SyncCompletionFuture(ISyncCompletion syncCompletion, FutureWrapper future2) {
            this.syncCompletion = syncCompletion;
            // The session future becomes a ListenableFuture mapped to null, so this object
            // completes when the session does but carries no value; that completion is what fires
            // the removal listener added in requestSync.
            this.setFuture(
                    Futures.transform(RemoteFutures.toListenableFuture(future2),
                            v -> null, ThreadPools.getListeningExecutor())
            );
        }

        /**
         * Each state query forwards to the remote handle. On RemoteException, booleans fall back
         * to false and timestamps to null, so false or null can also mean the remote call failed.
         */
        @Override
        public boolean hasLoggingSyncCompleted() {
            try {
                return syncCompletion.hasLoggingSyncCompleted();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean hasLoggingSyncStarted() {
            try {
                return syncCompletion.hasLoggingSyncStarted();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean hasStandardSyncCompleted() {
            try {
                return syncCompletion.hasStandardSyncCompleted();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean hasStandardSyncStarted() {
            try {
                return syncCompletion.hasStandardSyncStarted();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        /**
         * The boxed Long return lets the failure path answer null instead of a number.
         */
        @Override
        public Long loggingSyncCompleteTimestamp() {
            try {
                return syncCompletion.loggingSyncCompleteTimestamp();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public Long loggingSyncStartTimestamp() {
            try {
                return syncCompletion.loggingSyncStartTimestamp();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public Long standardSyncCompleteTimestamp() {
            try {
                return syncCompletion.standardSyncCompleteTimestamp();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public Long standardSyncRequestTimestamp() {
            try {
                return syncCompletion.standardSyncRequestTimestamp();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public Long standardSyncStartTimestamp() {
            try {
                return syncCompletion.standardSyncStartTimestamp();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        /**
         * Follows the same false-on-failure rule as the other boolean queries.
         */
        @Override
        public boolean wasStandardSyncRequested() {
            try {
                return syncCompletion.wasStandardSyncRequested();
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }
    }

    /**
     * Can take a SyncListener or an AbstractSyncListener; only a SyncListener receives these callbacks.
     */
    public static class ListenerSyncCallback extends DeviceSyncCallback {
        /**
         * Null when built with an AbstractSyncListener, which turns both overrides below into
         * no-ops; the superclass still receives that listener.
         */
        private final SyncListener listener;

        /**
         * The listener goes only to the superclass and no reference is kept here, so biometrics
         * and progress events are dropped in this class.
         */
        public ListenerSyncCallback(AbstractSyncListener listener, Handler h) {
            super(listener, h);
            this.listener = null;
        }

        /**
         * Stored in both places: the superclass receives it, and the field lets the two overrides
         * below reach the SyncListener methods.
         */
        public ListenerSyncCallback(SyncListener listener, Handler h) {
            super(listener, h);
            this.listener = listener;
        }

        /**
         * Posts to the handler so the listener runs on that handler's thread; a new DeviceAdapter
         * is built around the IDevice for each event, and its constructor makes a
         * supportsManualSync remote call.
         */
        @Override
        public void onBiometricsReceived(IDevice device, BiometricsData bioMetricsData) {
            if (listener != null) {
                handler.post(
                        () -> listener.onBiometricDataProcessed(new DeviceAdapter(device), bioMetricsData)
                );
            }
        }

        /**
         * SyncStep.valueOf runs inside the posted runnable, so a step string with no matching
         * constant throws IllegalArgumentException on the handler's thread, not in this method; id
         * and percent pass through unchanged.
         */
        @Override
        public void onSyncProgress(IDevice device, long id, String stepString, int percent) {
            if (listener != null) {
                handler.post(
                        () -> listener.onSyncStepProgress(new DeviceAdapter(device), id, SyncStep.valueOf(stepString), percent)
                );
            }
        }
    }
}
