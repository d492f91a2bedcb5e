/*
 * Turns device-sync events, from the sync library's broadcasts and from SimpleSyncTask callbacks,
 * into SyncListener notifications posted on the given Handler. It keeps one SyncFuture2 session
 * per unit id. Start, finish and getSyncSession reuse a live session or create one, and a listener
 * on the session removes it from the map when it finishes. A successful finish submits a sync task
 * through SyncTaskLauncher with this receiver as its callback, and listeners hear complete or
 * failed, then the audit result, once that task settles. Events for devices whose setup is
 * incomplete are queued by address and replayed by notifyMessage.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.lib.connectdevicesync.broadcast.AbstractSyncBroadcastReceiver;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;
import com.garmin.health.sync.SyncStep;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class DeviceSyncReceiver extends AbstractSyncBroadcastReceiver implements SimpleSyncTask.SimpleSyncCallback, DeviceDataListener, SyncEventListener {
    private final DeviceProvider devices;
    private final SyncController dataLogging;

    private final Context context;
    private final SyncListenerProvider syncListeners;
    private final Handler handler;
    private final long timeoutMillis;
    private final File storageDir;
    private final LicenseResults features;
    private final FileTransfer.InsertCapability insertCapability;
    private final HealthDataAccess.FitFileStore fileQueryCapability;
    private final FileTransfer.FileStore fileUpdateCapability;
    private final ConnectionStatusListener disconnectCapability;
    private final Consumer<Long> reconnectSuppressor;

    /**
     * Holds at most one live session per unit id. getOrCreateSession adds an entry and a listener
     * on that future removes it when the future finishes, so the next event for the unit starts a
     * new session in whatever state its caller asks for.
     */
    private final ConcurrentMap<Long, SyncFuture2> sessionsByUnitId = new ConcurrentHashMap<>();
    /**
     * Holds notifications for devices whose setup is not complete, queued by device address until
     * notifyMessage (setup complete) replays them.
     */
    private final Map<String, List<Runnable>> pendingSetupTasksByAddress = new ConcurrentHashMap<>();

    private static final GarminLogger log = GarminLogger.getLogger(DeviceSyncReceiver.class);

    public DeviceSyncReceiver(final Context context,
                              final Handler handler,
                              final InitArgs initArgs,
                              final DeviceProvider deviceProvider,
                              final SyncController loggingOpProvider,
                              final FileTransfer.InsertCapability insertCapability,
                              final HealthDataAccess.FitFileStore fileQueryCapability,
                              final FileTransfer.FileStore fileUpdateCapability,
                              final SyncListenerProvider syncListenerProvider,
                              final ConnectionStatusListener disconnectCapability,
                              final Consumer<Long> ignoreNextReconnectCapability) {
        super(DEFAULT_EVENTS);
        (new HandlerThread("DeviceSyncReceiver_HandlerThread")).start();
        this.context = context;
        this.handler = handler;
        this.timeoutMillis = initArgs.getAppId();
        this.storageDir = initArgs.getFilesDir();
        this.features = initArgs.getFeatures();
        this.devices = deviceProvider;
        this.dataLogging = loggingOpProvider;
        this.syncListeners = syncListenerProvider;
        this.insertCapability = insertCapability;
        this.fileQueryCapability = fileQueryCapability;
        this.fileUpdateCapability = fileUpdateCapability;
        this.disconnectCapability = disconnectCapability;
        this.reconnectSuppressor = ignoreNextReconnectCapability;

        // Listens for sync broadcasts from construction on, before any onStart or
        // registerBluetoothReceiver call.
        this.register(context);
    }

    @Override
    public void onFinish(final long unitId, @Nullable final String failureCode) {
        // Runs off the caller's thread and feeds the same path as a broadcast. No failure code
        // becomes result 0, and a code becomes result 1 with the code stored under the
        // overall-failure extra. The bundle carries no MAC address or sync identifier, so
        // onSyncFinished reads null and 0 for them.
        ThreadPools.getListeningExecutor().execute(() -> {
            Bundle extras = new Bundle();
            if (failureCode == null) {
                onSyncFinished(context, unitId, 0, extras);
            } else {
                extras.putString("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_FAILURE_CODE", failureCode);
                onSyncFinished(context, unitId, 1, extras);
            }
        });
    }

    @NonNull
    @Override
    public PrioritizedOperation.Priority getPriority() {
        return PrioritizedOperation.Priority.LAST_ASYNCHRONOUS_OP;
    }

    @Override
    public void onStart(final Context context) {
        // Stops receiving sync broadcasts; registerBluetoothReceiver registers again.
        unregister(context);
    }

    @Override
    public void onDestroy(final Context context) {
    }

    @Override
    public void registerBluetoothReceiver(final Context context) {
        this.register(context);
    }

    @Override
    public void notifyMessage(final String macAddress) {
        log.info("DeviceSyncReceiver::onSetupComplete");
        // Each queued task is scheduled one second after the one before it, so three tasks run
        // about 1, 2 and 3 seconds from now in queue order, and null entries take no slot. The
        // list is emptied but stays mapped to the address.
        int timeoutFactor = 0;
        List<Runnable> tasks = pendingSetupTasksByAddress.get(macAddress);
        if (tasks != null) {
            for (Runnable task : tasks) {
                if (task != null) {
                    ThreadPools.getScheduledExecutor().schedule(task, ++timeoutFactor, TimeUnit.SECONDS);
                }
            }
            tasks.clear();
        }
    }

    @Override
    public void onStart(final long unitId) {
        // Uses an empty bundle, so a session created here has no MAC address.
        ThreadPools.getListeningExecutor().execute(() -> onDeviceSyncStarted(context, unitId, new Bundle()));
    }

    /**
     * Callback for all file transfers
     *
     * @param context        Context
     * @param unitId         deviceId
     * @param percentDone    Progress of the file transfer
     * @param transferResult {@code EXTRA_SYNC_IDENTIFIER} contains the syncIdentifier
     */
    @Override
    public synchronized void onTransferProgress(final Context context, final long unitId, final float percentDone, final Bundle transferResult) {
        // Progress is dropped for a unit with no live session, that is, before a start, finish or
        // getSyncSession has created one, or after it has ended.
        if (!sessionsByUnitId.containsKey(unitId))
            return;

        try {
            long syncIdentifier = transferResult.getLong("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SYNC_IDENTIFIER");
            // An identifier of -1 is skipped, and any failure while reading the bundle or
            // reporting is swallowed here.
            if (syncIdentifier == -1)
                return;
            // No step is given, so reportProgress splits the single percentage into download and
            // upload halves.
            reportProgress(unitId, syncIdentifier, percentDone, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Callback for sync start
     *
     * @param context          Context
     * @param unitId           deviceId
     * @param transferDidBegin extras holding the remote device MAC address
     */
    @Override
    public synchronized void onDeviceSyncStarted(final Context context, final long unitId, final Bundle transferDidBegin) {
        // An existing session is reused whatever its state; only a newly created one starts as
        // REQUESTED.
        SyncFuture2 future = getOrCreateSession(unitId, transferDidBegin.getString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS"), SyncState.REQUESTED);
        future.markStandardSyncStarted();
        notifyListeners(unitId, listener -> postToMain(listener::notifyStarted));
    }

    /**
     * Callback for sync result
     *
     * @param context       Context
     * @param unitId        deviceId
     * @param resultCode    0 if the sync was successful
     * @param transferState Results from the sync-bounded file transfer
     */
    @Override
    public synchronized void onSyncFinished(final Context context, final long unitId, final int resultCode, final Bundle transferState) {
        final AtomicReference<Map<String, String>> failureDetails = new AtomicReference<>(null);
        try {
            // A finish with no live session creates its session directly in the FINISHED state.
            SyncFuture2 future = getOrCreateSession(unitId, transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS"), SyncState.FINISHED);
            Auditor auditor = new Auditor(timeoutMillis, this.storageDir);
            long syncIdentifier = transferState.getLong("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SYNC_IDENTIFIER");
            ListenableFuture<Boolean> completion;

            // A failed result skips the sync task and uses an already-completed false future, so
            // the audit listener below still fires.
            if (resultCode != 0) {
                auditor.set(Auditor.AuditEvent.SYNC_FAILED);
                completion = Futures.immediateFuture(false);
            } else {
                // This receiver is handed to the task as its callback, so the task can report back
                // through the listener methods below.
                completion = SyncTaskLauncher.submitSync(devices.findCoreDeviceById(unitId), syncIdentifier, auditor, features,
                        insertCapability, fileQueryCapability, fileUpdateCapability, this);
            }

            final String generalFailureCode = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_FAILURE_CODE");
            failureDetails.set(extractFailureDetails(transferState));

            // on success, notify SyncListeners once the sync task completes, otherwise notify the failure right away
            if (resultCode == 0) {
                Futures.addCallback(completion, new FutureCallback<Boolean>() {
                    @Override
                    public void onSuccess(@Nullable Boolean result) {
                        // The Boolean result is not examined; any normal completion marks the
                        // standard sync done.
                        future.markStandardSyncCompleted();
                        notifyListeners(unitId, listener -> postToMain(listener::notifyComplete));
                    }

                    @Override
                    public void onFailure(@NonNull Throwable error) {
                        final SyncException exception = new SyncException(error);
                        // Failing the session ends it, which also drops it from sessionsByUnitId.
                        future.completeExceptionally(error);
                        notifyListeners(unitId, listener -> postToMain(() -> listener.notifyFailed(exception)));
                    }
                }, ThreadPools.getListeningExecutor());
            } else {
                // The failure code is null when the broadcast carried none.
                notifyListeners(unitId, listener -> postToMain(() -> listener.notifyFailed(new SyncException(generalFailureCode))));
            }
            // Fires once the completion future settles either way, so every finish that gets this
            // far ends with an audit notification.
            completion.addListener(() -> notifyListeners(unitId, listener -> postToMain(() -> listener.notifyAuditComplete(auditor.isPassed(), auditor.getCallable()))), ThreadPools.getListeningExecutor());
            CoreDevice device = devices.findCoreDeviceById(unitId);
            // if data logging is enabled and not yet syncing, track a logging sync before completing the session
            if (device != null && device.dataLoggingSupportStatus() == SupportStatus.ENABLED && !dataLogging.isSyncEnabled(unitId)) {
                if (!future.trackFuture(dataLogging.syncDevice(device))) {
                    // the logging sync could not be tracked, so complete now
                    future.complete();
                }
            } else {
                future.complete();
            }
        } catch (Throwable error) {
            notifyListeners(unitId, listener -> {
                postToMain(() -> listener.notifyFailed(new SyncException("An uncaught exception occurred during sync finalization.", error)));
            });
        }
    }


    // Returns all available failure details. Keep in mind we may return empty map if there were no error details
    // provided by the broadcast. Failure details are read from the broadcast extras.
    private Map<String, String> extractFailureDetails(final Bundle transferState) {
        final Map<String, String> failureDetails = new HashMap<>();
        String downloadFailureDetail = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_DETAIL");
        if (downloadFailureDetail != null) {
            failureDetails.put("DOWNLOAD_FAILURE_DETAIL", downloadFailureDetail);
        }
        String downloadFailureTrace = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TRACE");
        if (downloadFailureTrace != null) {
            failureDetails.put("DOWNLOAD_FAILURE_TRACE", downloadFailureTrace);
        }
        String uploadFailureDetail = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_DETAIL");
        if (uploadFailureDetail != null) {
            failureDetails.put("UPLOAD_FAILURE_DETAILS", uploadFailureDetail);
        }
        String uploadFailureTrace = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TRACE");
        if (uploadFailureTrace != null) {
            failureDetails.put("UPLOAD_FAILURE_TRACE", uploadFailureTrace);
        }
        String timeSyncFailureDetail = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_DETAIL");
        if (timeSyncFailureDetail != null) {
            failureDetails.put("TIME_SYNC_DETAIL", timeSyncFailureDetail);
        }
        String timeSyncFailureTrace = transferState.getString("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_TRACE");
        if (timeSyncFailureTrace != null) {
            failureDetails.put("TIME_SYNC_TRACE", timeSyncFailureTrace);
        }
        return failureDetails;
    }

    private void postToMain(final Runnable task) {
        // Every listener callback runs on the handler's thread, in posting order.
        handler.post(task);
    }

    /**
     * Does nothing when the unit id maps to no device. Ready listeners get the action at once. For
     * the others, while setup is incomplete, the action is queued under the device address for
     * notifyMessage (setup complete).
     */
    private void notifyListeners(long unitId, final Consumer<SyncListenerNotifier> action) {
        Device device = devices.findDeviceById(unitId);
        if (device == null)
            return;
        for (final SyncListener listener : syncListeners.getListeners()) {
            if (isListenerReady(device, listener)) {
                action.accept(new SyncListenerNotifier(listener, device));
                continue;
            }
            if (device.setupState() != SetupState.COMPLETE) {
                // The list for an address is created on first need. It is a CopyOnWriteArrayList,
                // so notifyMessage can iterate it while new actions are added.
                if (!pendingSetupTasksByAddress.containsKey(device.address())) {
                    pendingSetupTasksByAddress.put(device.address(), new CopyOnWriteArrayList<>());
                }
                List<Runnable> tasks = pendingSetupTasksByAddress.get(device.address());
                if (tasks != null) {
                    // The notifier is built when the queued task runs, still for the device object
                    // captured now.
                    tasks.add(() -> action.accept(new SyncListenerNotifier(listener, device)));
                }
            }
        }
    }

    private boolean isListenerReady(CoreDevice finalDevice, SyncListener listener) {
        // SyncListenerDefaults listeners are served even before setup completes; all others wait
        // for SetupState.COMPLETE.
        return finalDevice.setupState() == SetupState.COMPLETE || listener instanceof SyncListenerDefaults;
    }

    private void reportProgress(long unitId, long syncIdentifier, float progress, @Nullable SyncStep step) {
        // With no step given, 0 to 50 percent counts as download and anything above 50 as upload,
        // each stretched to 0 to 100. So 30 becomes DOWNLOAD 60, exactly 50 becomes DOWNLOAD 100,
        // and 80 becomes UPLOAD (80 - 50) * 2 = 60.
        if (step == null) {
            if (progress <= 50f) {
                step = SyncStep.DOWNLOAD;
                progress *= 2f;
            } else {
                step = SyncStep.UPLOAD;
                progress -= 50f;
                progress *= 2f;
            }
        }
        // Final copies are made because step and progress are reassigned above and the lambda
        // needs effectively final values.
        final float safeProgress = progress;
        final SyncStep safeStep = step;
        ThreadPools.getListeningExecutor().execute(() -> {
            // Step progress goes out first, then the overall figure: the step percentage times the
            // step's multiplier plus its adder, rounded to an int.
            notifyListeners(unitId, listener -> postToMain(() -> listener.notifyStepProgress(syncIdentifier, safeStep, Math.round(safeProgress))));
            int fullProgress = Math.round(safeProgress * safeStep.getMultiplier() + safeStep.getAdder());
            notifyListeners(unitId, listener -> postToMain(() -> listener.notifyProgress(fullProgress)));
        });
    }

    @Override
    public void onSyncProgress(CoreDevice device, long syncIdentifier, SyncStep step, float progress) {
        // Events without a device are dropped.
        if (device == null) return;
        reportProgress(device.unitId(), syncIdentifier, progress, step);
    }

    @Override
    public void onBiometricsReceived(CoreDevice device, BiometricsData data) {
        if (device == null) return;
        for (final SyncListener listener : syncListeners.getListeners()) {
            // Goes to every listener at once, without the readiness check and queue used by
            // notifyListeners. The device is looked up by unit id when the posted task runs.
            handler.post(() -> listener.onBiometricDataProcessed(devices.findDeviceById(device.unitId()), data));
        }
    }

    @Override
    public UserSettings getUserSettings(CoreDevice device) throws Exception {
        if (device == null) return null;
        // Blocks the calling thread until the device's settings future completes;
        // Futures.getChecked rethrows a failure as an Exception.
        return Futures.getChecked(devices.findDeviceById(device.unitId()).settings(), Exception.class).userSettings();
    }

    @Override
    public SyncFuture2 getSyncSession(long unitId, String macAddress) {
        // Reuses the live session for the unit, or creates one in the NEW state.
        return getOrCreateSession(unitId, macAddress, SyncState.NEW);
    }

    private SyncFuture2 getOrCreateSession(long unitId, String macAddress, SyncState newSessionState) {
        SyncFuture2 future = sessionsByUnitId.get(unitId);
        if (future != null) {
            return future;
        }
        // The action given to SyncFuture.create suppresses the next reconnect for this unit, then
        // reports a status change for the MAC address captured now. A later caller's address for
        // the same live session is not used.
        future = SyncFuture.create(newSessionState, () -> {
            reconnectSuppressor.accept(unitId);
            disconnectCapability.onStatusChanged(macAddress, true);
        });
        sessionsByUnitId.put(unitId, future);
        // Removal on completion keeps the map limited to live sessions.
        future.addListener(() -> sessionsByUnitId.remove(unitId), ThreadPools.getListeningExecutor());
        return future;
    }

    protected static void log(final @NonNull String message) {
        // Writes debug-level logcat output under the ServiceInit tag, prefixed with the class
        // name.
        Log.d("ServiceInit", "DeviceSyncReceiver::" + message);
    }
}
