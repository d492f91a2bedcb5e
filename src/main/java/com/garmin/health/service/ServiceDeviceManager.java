/*
 * Adapts a bound remote health service to the local device-manager API. Each query builds a
 * DefaultConsumer or callback stub, passes it to the remote service through getService(), and
 * relays the answer to the caller's Consumer through postTask or mainHandler, giving null when the
 * service cannot be reached or reports an exception. Static sets and maps, shared by every
 * instance, hold sync-listener wrappers, pending pairing adapters, sync completions and reset
 * completions. handleServiceDisconnected, registered on the disconnect future by the constructor,
 * fails pending pairings, notifies sync listeners and empties these collections. Sync data arrives
 * in counted parts, which requestSyncData collects and merges before answering once.
 */
package com.garmin.health.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.garmin.health.AbstractGarminHealthService;
import com.garmin.health.DevicePairedStateListener;
import com.garmin.health.DeviceAdapter;
import com.garmin.health.FirstSyncStartCompletion;
import com.garmin.health.FirstSyncStartCompletion2;
import com.garmin.health.GHException;
import com.garmin.health.GarminHealthService;
import com.garmin.health.IAuthCompletion2;
import com.garmin.health.IDevice;
import com.garmin.health.PairingCallback;
import com.garmin.health.PairingCallback2;
import com.garmin.health.RemoteFutures;
import com.garmin.health.RemoteGHService;
import com.garmin.health.ResetCompletion;
import com.garmin.health.ResetCompletion2;
import com.garmin.health.ScannedBleDevice;
import com.garmin.health.ScannedDevice;
import com.garmin.health.ServiceDevice;
import com.garmin.health.ThreadPools;
import com.garmin.health.bluetooth.PairingFailedException;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.service.result.FitFileResult;
import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncCompletion;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.SyncListener;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The Core implementation of the Device Manager for bound health services
 */
public class ServiceDeviceManager extends AbstractServiceDeviceManager {

    /**
     * The Registered Sync listener.
     */
    protected static final CopyOnWriteArraySet<ServiceDevice.DeviceSyncCallback> syncListeners = new CopyOnWriteArraySet<>();

    /**
     * Sync completions keyed by a Long id; public and static, so every manager instance shares it,
     * and within this class it is only emptied, on service disconnect.
     */
    public static ConcurrentHashMap<Long, SyncCompletion> pendingSyncCompletions = new ConcurrentHashMap<>();

    /**
     * Pairing callbacks that need to be notified in case the remote service dies
     */
    private static final CopyOnWriteArraySet<PairingCallbackAdapter> pairingCallbacks =
            new CopyOnWriteArraySet<>();

    /**
     * Track currently attached local callbacks so they can be signaled correctly
     */
    protected static final ConcurrentHashMap<Long, IResetCompletionImpl> resetCompletions =
            new ConcurrentHashMap<>();

    /**
     * Creates a new device manager for bound remote service
     *
     * @param service        reference to the atomic service
     * @param disconnectFuture the service disconnected future
     * @param initArgs       initialization parameters
     */
    public ServiceDeviceManager(AtomicReference<RemoteGHService> service,
                                SettableFuture<Void> disconnectFuture,
                                InitArgs initArgs) {
        super(service, disconnectFuture, initArgs);
        // Runs handleServiceDisconnected on the listening executor once the disconnect future
        // completes; because that method is static, it acts on the shared static collections
        // rather than on this instance.
        disconnectFuture.addListener(ServiceDeviceManager::handleServiceDisconnected, ThreadPools.getListeningExecutor());
    }

    /**
     * Feeds each non-null part into one new SyncData through its setters, in list order; how
     * values from several parts combine is decided by SyncData. The sleep and activity lists are
     * then rebuilt through a HashSet, which keeps one of each group of entries that are equal
     * under equals and hashCode but loses their order.
     */
    private SyncData aggregateSyncData(List<SyncData> results) {
        SyncData result = new SyncData();
        for (SyncData item : results) {
            // Null entries are skipped rather than breaking the merge.
            if (item == null) continue;
            result.setActivitySyncData(item.getActivityList());
            result.setBatteryLevel(item.getBatteryLevel());
            result.setMotionIntensityList(item.getMotionIntensityList());
            result.setMoveIQEventList(item.getMoveIQEventList());
            result.setRespirationList(item.getRespirationList());
            result.setRestingHeartRateList(item.getRestingHeartRates());
            result.setSpo2ReadingList(item.getSpo2DataList());
            result.setStressList(item.getStressList());
            result.setVO2Max(item.getVO2Max());
            result.setWellnessEpochs(item.getWellnessEpochs());
            result.setSleepResultList(item.getSleepResultList());
        }

        // remove duplicates
        result.overrideSleepResultList(new ArrayList<>(new HashSet<>(result.getSleepResultList())));
        // Same deduplication for activities, so callers must not rely on the order of either list.
        result.overrideActivitySyncData(new ArrayList<>(new HashSet<>(result.getActivityList())));
        return result;
    }

    /**
     * Runs on the listening executor because it blocks until every part has arrived. The remote
     * side is expected to call onInteger with the number of parts and then onSyncData once per
     * part. For example, with onInteger(3) followed by three parts, receivedCount climbs to 1, 2
     * and 3, and the third part completes the future. The parts are then merged, and the callback
     * receives the merged result, or null on any failure.
     */
    private void requestSyncData(String macAddress, long startTimeMillis, long endTimeMillis, Consumer<SyncData> callback) {
        ThreadPools.getListeningExecutor().execute(() -> {
            try {
                // A thread-safe list because remote callbacks add parts on their own threads while
                // the executor thread later reads them.
                List<SyncData> results = new CopyOnWriteArrayList<>();

                SettableFuture<Void> future = SettableFuture.create();
                getService().startStreamAsync(new GarminHealthService.DefaultConsumer(String.format("getSyncDataForDevice(%s)", macAddress)) {
                    private final AtomicInteger receivedCount = new AtomicInteger(0);
                    // A value of -1 means the part count has not arrived yet; onInteger replaces
                    // it.
                    private final AtomicInteger expectedCount = new AtomicInteger(-1);

                    @Override
                    public void onSyncData(SyncData syncData) {
                        // Locking on the future keeps the count check, the add and the increment
                        // together when several parts arrive at once.
                        synchronized (future) {
                            // A null part, or any part that arrives before a positive count, ends
                            // the wait with whatever parts have been collected so far.
                            if (syncData != null && expectedCount.get() > 0) {
                                // receivedCount is read before the increment below, so the first
                                // part is logged as part 0.
                                log.debugFormatted("Received SyncData Part %d of a Total %d Parts. Estimated size = %d bytes", receivedCount.get(), expectedCount.get(), syncData.estimateSize());
                                results.add(syncData);
                                // Only the exact match completes the wait: with a count of 2, the
                                // second part makes receivedCount 2 and sets the future.
                                if (expectedCount.get() == receivedCount.incrementAndGet()) {
                                    future.set(null);
                                }
                            } else {
                                log.debug("Returning empty sync result, or for size < 1");
                                future.set(null);
                            }
                        }
                    }

                    @Override
                    public void onInteger(int value) {
                        // Must arrive before the first part; a part seen while this is still -1
                        // ends the wait early with nothing collected.
                        expectedCount.set(value);
                    }

                    @Override
                    public void onException(GHException exception) {
                        // Fails the wait with the remote reason; getOrThrow then throws, and the
                        // catch below answers the caller with null.
                        future.setException(exception.getReason());
                    }
                }, macAddress, startTimeMillis, endTimeMillis);

                //  Await full SyncData Aggregation
                ThreadPools.getOrThrow(future);

                // Reached only after the future succeeded, so every part that counted toward
                // completion is already in results.
                SyncData data = aggregateSyncData(results);
                // The callback is handed to postTask rather than run on the executor thread that
                // did the blocking wait.
                postTask(() -> callback.accept(data));
            } catch (Exception e) {
                // Logs the root cause and answers null, so a null SyncData means the request
                // failed.
                log.errorWithThrowable("Issue Producing Logging Result for Partner Call", Throwables.getRootCause(e));
                postTask(() -> callback.accept(null));
            }
        });
    }

    /**
     * Wraps the listener in a ListenerSyncCallback bound to mainHandler before registering it with
     * the remote service.
     */
    @Override
    public boolean addSyncListener(SyncListener sync) {
        try {
            DeviceAdapter.ListenerSyncCallback listener = new DeviceAdapter.ListenerSyncCallback(sync, mainHandler);
            boolean result = getService().addListener(listener);

            if (result) {
                // Only wrappers the service accepted are tracked, so removeSyncListener and a
                // disconnect deal only with those.
                syncListeners.add(listener);
            }
            return result;
        } catch (RemoteException e) {
            AbstractGarminHealthService.logRemoteException(e);
            // A failed remote call counts as not added.
            return false;
        }

    }

    @Override
    public void getRawFitFilesForDevice(String macAddress, long start, long end, Consumer<List<FitFile>> callback) {
        try {
            // Remote answers are moved to mainHandler before the caller's Consumer runs; a remote
            // exception gives the Consumer null.
            getService().streamData(new GarminHealthService.DefaultConsumer(String.format("getRawFitFilesForDevice(%s)", macAddress)) {
                @Override
                public void onFitFiles(FitFileResult result) {
                    mainHandler.post(() -> {
                        callback.accept(result.getFiles());
                    });
                }

                @Override
                public void onException(GHException exception) {
                    log.errorWithThrowableFormatted("Error looking for raw file data for device macAddress=%s :", exception.getReason(), macAddress);
                    mainHandler.post(() -> {
                        callback.accept(null);
                    });
                }

            }, macAddress, start, end);
        } catch (Exception e) {
            // Covers getService failing or the remote call throwing before any callback; the
            // Consumer still gets an answer, null.
            postTask(() -> callback.accept(null));
        }
    }

    @Override
    public void getSyncDataForDevice(String macAddress, long start, long end, Consumer<SyncData> callback) {
        requestSyncData(macAddress, start, end, callback);
    }

    /**
     * The Consumer sees three states: true, false, or null when the query failed.
     */
    @Override
    public void hasRawFitFiles(String macAddress, Consumer<Boolean> callback) {
        try {
            getService().registerConsumer(new GarminHealthService.DefaultConsumer(String.format("HasRawFitFiles(%s)", macAddress)) {
                @Override
                public void onBoolean(boolean result) {
                    postTask(() -> callback.accept(result));
                }

                @Override
                public void onException(GHException exception) {
                    log.errorWithThrowable("Error attempting to query raw fit files.", exception.getReason());
                    postTask(() -> callback.accept(null));
                }
            }, macAddress);
        } catch (Exception e) {
            postTask(() -> callback.accept(null));
        }
    }

    @Override
    public void hasSyncData(String macAddress, Consumer<Boolean> callback) {
        try {
            // The remote unregisterConsumer call carries this sync-data query, and the onBoolean
            // answer is moved to mainHandler.
            getService().unregisterConsumer(new GarminHealthService.DefaultConsumer(String.format("hasSyncData(%s)", macAddress)) {

                @Override
                public void onBoolean(boolean hasDataToBeSynced) {
                    mainHandler.post(() -> {
                        callback.accept(hasDataToBeSynced);
                    });
                }

                @Override
                public void onException(GHException exception) {
                    log.errorWithThrowableFormatted("Error looking for sync data for device macAddress=%s :", exception.getReason(), macAddress);
                    mainHandler.post(() -> {
                        callback.accept(null);
                    });
                }

            }, macAddress);
        } catch (Exception e) {
            postTask(() -> callback.accept(null));
        }
    }

    @Override
    public ListenableFuture<Void> pair(ScannedDevice device, UserSettings userSettings,
                                       DeviceSettings deviceSettings, UnitSettings unitSettings,
                                       PairingCallback pairingCallback) {
        try {
            // The remote FutureWrapper becomes a ListenableFuture whose value is mapped to null; a
            // failure of the remote future passes through Futures.transform unchanged. A device
            // that is not a ScannedBleDevice fails the cast and lands in the catch below.
            ListenableFuture<Void> future = Futures.transform(
                    RemoteFutures.toListenableFuture(getService().createSession(
                            new PairingCallbackAdapter(pairingCallback),
                            userSettings,
                            deviceSettings,
                            unitSettings,
                            (ScannedBleDevice) device)),
                    ignored -> null,
                    ThreadPools.getListeningExecutor());
            // The future is tracked while in flight; the listener below removes it once it
            // completes in any way, including cancellation.
            activeFutures.add(future);
            future.addListener(() -> activeFutures.remove(future), ThreadPools.getListeningExecutor());
            return future;
        } catch (Exception e) {
            // A synchronous failure is reported twice: to the callback and as the returned failed
            // future.
            pairingCallback.pairingFailed(new PairingFailedException(e));
            return Futures.immediateFailedFuture(e);
        }
    }

    @Override
    public ListenableFuture<Void> pair(ScannedDevice device, UserSettings settings, PairingCallback callback) {
        // Device and unit settings are passed on as null.
        return pair(device, settings, null, null, callback);
    }

    /**
     * Removes every wrapper whose syncListener is this exact object, and keeps a wrapper in the
     * set when the remote service refuses to remove it.
     */
    @Override
    public boolean removeSyncListener(SyncListener sync) {
        try {
            boolean result = false;

            for (ServiceDevice.DeviceSyncCallback callback : syncListeners) {
                // Matches by identity, not equals; removing during the loop is allowed because the
                // set's iterator works on a snapshot.
                if (callback.syncListener == sync) {
                    result = getService().removeDeviceListener(callback);

                    if (result) {
                        syncListeners.remove(callback);
                    }
                }
            }

            // Reflects only the last matching wrapper: if the same listener has two wrappers, the
            // first is removed and the second is refused, the result is false.
            return result;
        } catch (RemoteException e) {
            AbstractGarminHealthService.logRemoteException(e);
            // A failed remote call counts as not removed.
            return false;
        }
    }

    /**
     * Runs the base class cleanup first, then answers everything this class still holds for the
     * dead service.
     */
    protected static void handleServiceDisconnected() {
        AbstractServiceDeviceManager.handleServiceDisconnected();

        for (PairingCallbackAdapter callback : pairingCallbacks) {
            postTask(() -> {
                try {
                    // Each pending adapter fails with code 8; its failedFlag drops this call if
                    // that pairing has already been reported as failed.
                    callback.pairingFailed(new PairingFailedException(8));
                } catch (RemoteException e) {
                }
            });
        }
        // The set is emptied right after posting; the posted tasks hold their adapters directly,
        // so clearing does not cancel them.
        pairingCallbacks.clear();
        for (ServiceDevice.DeviceSyncCallback callback : syncListeners) {
            // Each wrapper is told of the disconnect with mainHandler before the set is emptied.
            postTask(() -> callback.notifyDisconnected(mainHandler));
        }
        syncListeners.clear();
        pendingSyncCompletions.clear();
    }

    @Override
    public void hasRawFitFiles(String macAddress, long start, long end, Consumer<Boolean> callback) {
        try {
            // Same as the two-argument hasRawFitFiles, but limited to the range from start to end
            // through the remote stopDataStream call.
            getService().stopDataStream(new GarminHealthService.DefaultConsumer(String.format("HasRawFitFiles(%s)", macAddress)) {
                @Override
                public void onBoolean(boolean result) {
                    postTask(() -> callback.accept(result));
                }

                @Override
                public void onException(GHException exception) {
                    log.errorWithThrowable("Error attempting to query raw fit files.", exception.getReason());
                    postTask(() -> callback.accept(null));
                }
            }, macAddress, start, end);
        } catch (Exception e) {
            postTask(() -> callback.accept(null));
        }
    }

    @Override
    public void hasSyncData(String macAddress, long start, long end, Consumer<Boolean> callback) {
        try {
            // Range-bounded form of hasSyncData, sent through the remote stopStream call.
            getService().stopStream(new GarminHealthService.DefaultConsumer(String.format("hasSyncData(%s)", macAddress)) {

                @Override
                public void onBoolean(boolean hasDataToBeSynced) {
                    mainHandler.post(() -> {
                        callback.accept(hasDataToBeSynced);
                    });
                }

                @Override
                public void onException(GHException exception) {
                    log.errorWithThrowableFormatted("Error looking for sync data for device macAddress=%s :", exception.getReason(), macAddress);
                    mainHandler.post(() -> {
                        callback.accept(null);
                    });
                }

            }, macAddress, start, end);
        } catch (Exception e) {
            postTask(() -> callback.accept(null));
        }
    }

    /**
     * Adapter that converts callback calls over from the Daemon process
     * to the local process.
     */
    static class PairingCallbackAdapter extends PairingCallback2.PairingCallbackStub {

        /**
         * The caller's callback; each remote event is passed to postNamedTask with a label instead
         * of calling it on the remote caller's thread.
         */
        private final PairingCallback local;
        /**
         * The first pairingFailed wins; later ones, whether from the remote service or from
         * handleServiceDisconnected, are dropped.
         */
        private final AtomicBoolean failedFlag = new AtomicBoolean(false);

        PairingCallbackAdapter(PairingCallback local) {
            this.local = local;
            // Registering in the constructor means a disconnect can fail this pairing from
            // creation until it succeeds or fails.
            pairingCallbacks.add(this);
        }

        @Override
        public void authTimeout() throws RemoteException {
            postNamedTask(local::authTimeout, "authTimeout()");
        }

        @Override
        public void onDevicePaired(IDevice device) throws RemoteException {
            postNamedTask(() -> {
                local.pairingSucceeded(new DeviceAdapter(device));
            }, "pairingSucceeded()");
            // Removing after success stops a later disconnect from reporting failure for a pairing
            // that already succeeded.
            pairingCallbacks.remove(this);
        }

        @Override
        public void pairingFailed(PairingFailedException cause) throws RemoteException {
            // The atomic flip makes this safe when the remote failure and the disconnect handler
            // race.
            if (!failedFlag.compareAndSet(false, true)) return;
            postNamedTask(() -> {
                local.pairingFailed(cause);
            }, "pairingFailed()");
            pairingCallbacks.remove(this);
        }

        @Override
        public void resetRequestCancelled() throws RemoteException {
            postNamedTask(local::resetRequestCancelled, "resetRequestCancelled()");
        }

        @Override
        public void onCompletion(IAuthCompletion2 remoteCompletion) throws RemoteException {
            // The remote auth completion is wrapped so the local callback answers through the
            // local IAuthCompletion interface.
            postNamedTask(
                    () -> local.authRequested(
                            new AbstractServiceDeviceManager.IAuthCompletionImpl(remoteCompletion)),
                    "authRequested()");
        }

        @Override
        public void onRequestCompletion(ResetCompletion2 remoteCompletion) throws RemoteException {
            // The wrapper registers itself in resetCompletions when constructed, so it can be
            // found again by parcel handle.
            postNamedTask(() -> {
                        local.resetRequested(
                                new ServiceDeviceManager.IResetCompletionImpl(remoteCompletion));
                    },
                    "resetRequested()");
        }
    }

    /**
     * Relays paired-state events from the remote service to a DevicePairedStateListener, held by
     * the PairedStateStub parent, through postTask.
     */
    public static class PairedStateListenerAdapter extends PairedStateStub {

        public PairedStateListenerAdapter(DevicePairedStateListener listener) {
            super(listener);
        }

        @Override
        public void onDeviceDisconnected(IDevice device) throws RemoteException {
            postTask(() -> {
                listener.onDeviceSoftwareUpdate(new DeviceAdapter(device));
            });
        }

        @Override
        public void onPaired(IDevice device, FirstSyncStartCompletion2 remoteCompletion) throws RemoteException {
            postTask(() -> {
                // The remote completion is wrapped so the listener can read or reset the timeout
                // and start the first sync locally.
                listener.onFirstSyncRequest(new DeviceAdapter(device), new FirstSyncStartCompletionAdapter(remoteCompletion));
            });
        }

        /**
         * Blocks the calling thread until the posted task has asked the listener and stored its
         * answer, then returns that answer.
         */
        @Override
        public boolean isDevicePaired(IDevice device, IAuthCompletion2 completion) throws RemoteException {

            SettableFuture<Boolean> returnValue = SettableFuture.create();
            postTask(() -> {
                returnValue.set(listener.onAuthRequested(new DeviceAdapter(device),
                        new IAuthCompletionImpl(completion)));
            });

            try {
                // getChecked wraps any failure of the future, and such a failure is treated as not
                // paired.
                return Futures.getChecked(returnValue, Exception.class);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Converts first sync start completion
         */
        private static class FirstSyncStartCompletionAdapter implements FirstSyncStartCompletion {

            /**
             * Remote side of the completion; every call is forwarded to it.
             */
            private final FirstSyncStartCompletion2 remoteCompletion;

            @Override
            public long getTimeout() {
                try {
                    return remoteCompletion.getTimeout();
                } catch (RemoteException e) {
                    AbstractGarminHealthService.logRemoteException(e);
                    // -1 stands for a failed remote read, not for a real timeout.
                    return -1;
                }
            }

            @Override
            public long resetTimeout(int seconds, TimeUnit units) {
                try {
                    // Converts to whole seconds before the remote call: resetTimeout(2, MINUTES)
                    // sends getTimeoutFor(120) and returns its result, or -1 on a remote failure.
                    return remoteCompletion.getTimeoutFor((int) units.toSeconds(seconds));
                } catch (RemoteException e) {
                    AbstractGarminHealthService.logRemoteException(e);
                    return -1;
                }
            }

            @Override
            public void startSync() {
                try {
                    remoteCompletion.startSync();
                } catch (RemoteException e) {
                    // A failed start is only logged; the caller is not told.
                    AbstractGarminHealthService.logRemoteException(e);
                }
            }

            /**
             * Constructor for remote sync completion
             *
             * @param remote remote sync start completion
             */
            private FirstSyncStartCompletionAdapter(FirstSyncStartCompletion2 remote) {
                this.remoteCompletion = remote;
            }

        }
    }

    /**
     * Implementation of the reset completion for pairing
     */
    protected static class IResetCompletionImpl implements ResetCompletion, Parcelable {

        /**
         * The completion in the other process that receives the reset choice.
         */
        private final ResetCompletion2 remoteCompletion;
        /**
         * Key under which this instance sits in resetCompletions; it is also the only value
         * written to a parcel.
         */
        private final long creationNanos;


        @Override
        public void shouldReset(boolean choice) {
            try {
                remoteCompletion.shouldReset(choice);
            } catch (RemoteException e) {
                //  Nothing to do, nobody is listening
            } finally {
                // The entry is removed in finally, so it is dropped even when the remote call
                // fails.
                resetCompletions.remove(creationNanos);
            }
        }

        /**
         * Constructs Reset Completion
         *
         * @param remoteCompletion reset completion on other process
         */
        public IResetCompletionImpl(ResetCompletion2 remoteCompletion) {
            this.remoteCompletion = remoteCompletion;
            creationNanos = System.nanoTime();
            // Registered at construction so createFromParcel can return this same instance.
            resetCompletions.put(creationNanos, this);
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the map key is written, so the parcel carries a handle instead of the remote
            // completion itself.
            dest.writeLong(creationNanos);
        }

        @Override
        public int describeContents() {
            // Zero flags: no file descriptors are written.
            return 0;
        }

        public static final Parcelable.Creator CREATOR =
                new Parcelable.Creator() {
                    @Override
                    public IResetCompletionImpl createFromParcel(Parcel in) {
                        // Resolves the handle back to the original instance; it gives null once
                        // shouldReset has removed the entry or when this process's map has no such
                        // key.
                        return resetCompletions.get(in.readLong());
                    }

                    @Override
                    public IResetCompletionImpl[] newArray(int size) {
                        // Plain typed array, as Parcelable.Creator requires.
                        return new IResetCompletionImpl[size];
                    }
                };
    }

}
