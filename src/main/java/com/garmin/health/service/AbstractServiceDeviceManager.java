/*
 * Client-side device manager that forwards each DeviceManager call to a remote RemoteGHService
 * held in an AtomicReference, and wraps app-supplied listeners in binder stubs that re-post
 * incoming events onto the Android main thread. Registered stubs, in-flight futures and USB
 * connection listeners live in static sets and maps, so handleServiceDisconnected can cancel,
 * notify and clear them together when the service goes away. Logged-data downloads arrive in parts
 * on a worker thread, are collected until the announced count is reached, merged into one result
 * and handed to the caller on the main thread. When a foreground service is in use, connect,
 * disconnect and pair events also update a notification that falls back to a paired-device summary
 * after 20 seconds.
 */
package com.garmin.health.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.garmin.health.AbstractGarminHealthService;
import com.garmin.health.AuthCompletion;
import com.garmin.health.BleScanner2;
import com.garmin.health.CompanionDeviceDelegate;
import com.garmin.health.usb.ConnectionListener;
import com.garmin.health.DataService;
import com.garmin.health.Device;
import com.garmin.health.DeviceAdapter;
import com.garmin.health.DeviceConnectionStateListener;
import com.garmin.health.DeviceConnectionStateListener2;
import com.garmin.health.DeviceManager;
import com.garmin.health.DevicePairedStateListener;
import com.garmin.health.DevicePairedStateListener2;
import com.garmin.health.ThreadPools;
import com.garmin.health.ForegroundServiceHelper;
import com.garmin.health.GHException;
import com.garmin.health.GarminDeviceScanner;
import com.garmin.health.GarminHealthService;
import com.garmin.health.GarminLogger;
import com.garmin.health.IAuthCompletion2;
import com.garmin.health.IDevice;
import com.garmin.health.IUploadQueue;
import com.garmin.health.RemoteFutures;
import com.garmin.health.RemoteGHService;
import com.garmin.health.ScannedBleDevice;
import com.garmin.health.ScannedDevice;
import com.garmin.health.ServiceDevice;
import com.garmin.health.StatusChecker;
import com.garmin.health.UploadFileHandle;
import com.garmin.health.UsbConnectionListener;
import com.garmin.health.UsbDelegate;
import com.garmin.health.UsbDelegate2;
import com.garmin.health.bluetooth.FailureCode;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.customlog.LegacyLoggingStatus;
import com.garmin.health.customlog.LoggingResult;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbDeviceInfo;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.ConnectionStateMap;
import com.garmin.health.usb.UsbError;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class AbstractServiceDeviceManager extends DeviceManager {
    protected static final GarminLogger log = GarminLogger.forClass(ServiceDeviceManager.class);
    private static final String TAG = "ServiceDeviceManager";
    /**
     * Static and shared by every instance and stub; each constructor replaces it, but it always
     * targets the main looper, so posted work runs on the main thread.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable registerClientTask;
    /**
     * Static flag read by notifyUser; it keeps its previous value (false by default) when a
     * constructor receives null init args.
     */
    private static boolean usesForegroundService;
    /**
     * Lock object for updateNotification, so concurrent notification updates are formatted and
     * shown one at a time.
     */
    private static final Object notifyLock = new byte[0];
    /**
     * The pending 20-second follow-up from notifyUser; it is cancelled and replaced whenever a new
     * non-sticky message is shown.
     */
    private static ScheduledFuture<Void> scheduledNotification = null;

    // For deregistration/removal when the service has died
    private static final CopyOnWriteArraySet<ConnectionStateStub> connectionStateListeners = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<PairedStateStub> pairedStateListeners = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<ScannerStub> deviceScanners = new CopyOnWriteArraySet<>();
    /**
     * Only failed and cleared in handleServiceDisconnected, where each future gets a
     * RemoteException.
     */
    private static final CopyOnWriteArraySet<SettableFuture<?>> pendingSettableFutures = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<Consumer<LegacyLoggingStatus>> loggingStatusListeners = new CopyOnWriteArraySet<>();
    /**
     * Futures returned to callers, for example by forget; each removes itself when done, so this
     * holds only unfinished work that a disconnect must cancel.
     */
    protected static final CopyOnWriteArraySet<ListenableFuture<?>> activeFutures = new CopyOnWriteArraySet<>();
    /**
     * Maps the nanoTime key written into a Parcel back to its live completion; entries are added
     * by the IAuthCompletionImpl constructor and removed after setPasskey.
     */
    protected static final ConcurrentHashMap<Long, IAuthCompletionImpl> authCompletions = new ConcurrentHashMap<>();

    /**
     * Keyed by UsbConnectionListener.getValue(), so unregisterConnectionListener can find the stub
     * it created at registration.
     */
    protected static final ConcurrentHashMap<Long, ConnectionListenerStub> connectionListeners = new ConcurrentHashMap<>();
    protected static final CopyOnWriteArraySet<ServiceDevice.DeviceSyncCallback> loggingSyncListeners = new CopyOnWriteArraySet<>();

    private final AtomicReference<RemoteGHService> serviceRef;

    /**
     * Creation time in nanoseconds, used as this manager's identifier when registerClientTask
     * queries the service.
     */
    private final long clientId = System.nanoTime();

    /**
     * Wires this manager to the shared service reference; disconnectFuture must complete only when
     * the service connection is lost.
     */
    public AbstractServiceDeviceManager(AtomicReference<RemoteGHService> serviceRef, SettableFuture<Void> disconnectFuture, InitArgs initArgs) {
        this.serviceRef = serviceRef;
        // Built once and handed out by getRegisterClientTask; a failure is only logged, so whoever
        // runs it never sees the exception.
        this.registerClientTask = () -> {
            try {
                this.serviceRef.get().isClientRegistered(clientId);
            } catch (Exception exception) {
                Log.e("ServiceDeviceManager", "Failed to register clientId...", exception);
            }
        };

        mainHandler = new Handler(Looper.getMainLooper());
        if (initArgs != null) {
            usesForegroundService = initArgs.isUsingForegroundService();
        } else {
            Log.e(TAG, "Init args were not available when checking the usage of a foreground service.");
        }
        // Once the disconnect future completes, the reference points at a DeadServiceStub rather
        // than null, so getService stops throwing and later calls go to that stub instead.
        disconnectFuture.addListener(
                () -> serviceRef.set(new DeadServiceStub(log, mainHandler)),
                ThreadPools.getListeningExecutor());
    }

    /**
     * Tears down all client-side state after the service dies: cancels tracked futures, tells each
     * wrapped listener, fails pending futures, and empties every collection so no stale stub is
     * notified twice. Notifications go through postTask, so they reach app code on the main thread
     * after this method returns.
     */
    protected static void handleServiceDisconnected() {
        // Give active futures cancelled status
        for (ListenableFuture future : activeFutures) {
            // Cancellation runs on the executor, so listeners attached to these futures do not run
            // inside this loop; the set is cleared right after, without waiting for them.
            ThreadPools.getListeningExecutor().execute(() -> future.cancel(false));
        }
        activeFutures.clear();

        // Notify and clear active listeners
        for (ConnectionStateStub listener : connectionStateListeners) {
            postTask(listener::notifyDisconnected);
        }
        connectionStateListeners.clear();

        for (PairedStateStub listener : pairedStateListeners) {
            postTask(listener::notifyDisconnected);
        }
        pairedStateListeners.clear();

        for (ScannerStub listener : deviceScanners) {
            postTask(listener::notifyDisconnected);
        }
        deviceScanners.clear();

        for (ServiceDevice.DeviceSyncCallback listener : loggingSyncListeners) {
            postTask(() -> listener.notifyDisconnected(mainHandler));
        }
        loggingSyncListeners.clear();

        for (SettableFuture future : pendingSettableFutures) {
            future.setException(new RemoteException("Garmin Health Service disconnected unexpectedly."));
        }
        pendingSettableFutures.clear();

        for (Consumer<LegacyLoggingStatus> listener : loggingStatusListeners) {
            postTask(() -> listener.accept(new LegacyLoggingStatus(LegacyLoggingStatus.State.ERROR_SERVICE_DISCONNECTED)));
        }
        loggingStatusListeners.clear();

        for (ConnectionListenerStub listener : connectionListeners.values()) {
            postTask(listener::onUnregistered);
        }
        connectionListeners.clear();

        // Called last, once every collection here has been drained.
        ServiceDevice.notifyServiceDisconnected(mainHandler);
    }

    /**
     * Binder stub that turns remote connection events into calls on the app's
     * DeviceConnectionStateListener, always on the main thread.
     */
    private static class ConnectionStateStub extends DeviceConnectionStateListener2.Stub {
        private final DeviceConnectionStateListener listener;
        private final long clientId;

        public ConnectionStateStub(DeviceConnectionStateListener listener) {
            this.listener = listener;
            // Creation time in nanoseconds; serves as this stub's identifier for the service.
            this.clientId = System.nanoTime();
        }

        public void notifyDisconnected() {
            postTask(listener::onServiceDisconnected);
        }

        @Override
        public void onDeviceConnectionFailed(IDevice device, FailureCode failure) throws RemoteException {
            postTask(() -> listener.onDeviceConnectionFailed(new DeviceAdapter(device), failure));
        }

        @Override
        public void onDeviceConnected(IDevice device) throws RemoteException {
            // The notification text is built inside the posted task; a RemoteException from
            // reading the model only skips the notification, and the listener is still told about
            // the connection.
            postTask(() -> {
                try {
                    notifyUser(false, "%s connected.", device.model().simpleName());
                } catch (RemoteException ignored) {
                }
                this.listener.onDeviceConnected(new DeviceAdapter(device));
            });
        }

        @Override
        public void onDeviceDisconnected(IDevice device) throws RemoteException {
            postTask(() -> {
                try {
                    notifyUser(false, "%s disconnected.", device.model().simpleName());
                } catch (RemoteException ignored) {
                }
                this.listener.onDeviceDisconnected(new DeviceAdapter(device));
            });
        }

        /**
         * Returns the creation-time identifier, not an elapsed time.
         */
        @Override
        public long getConnectionDuration() throws RemoteException {
            return clientId;
        }
    }

    @Override
    public boolean addConnectionStateListener(DeviceConnectionStateListener listener) {
        try {
            ConnectionStateStub stateStub = new ConnectionStateStub(listener);
            boolean succeeded = getService().addStateListener(stateStub);
            if (succeeded) {
                connectionStateListeners.add(stateStub);
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean addLoggingSyncListener(LoggingSyncListener syncListener) {
        try {
            DeviceAdapter.ListenerSyncCallback listener = new DeviceAdapter.ListenerSyncCallback(syncListener, mainHandler);
            // Registration goes through the service's hasDeviceListener; its boolean decides
            // whether the callback is tracked for later removal and disconnect notification.
            boolean succeeded = getService().hasDeviceListener(listener);
            if (succeeded) {
                loggingSyncListeners.add(listener);
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean addPairedStateListener(DevicePairedStateListener listener) {
        try {
            // The adapter is stored in pairedStateListeners, which holds PairedStateStub, so it
            // must be a subclass of that stub.
            ServiceDeviceManager.PairedStateListenerAdapter pairedStateListener = new ServiceDeviceManager.PairedStateListenerAdapter(listener);
            boolean succeeded = getService().addSyncListener2(pairedStateListener);
            if (succeeded) {
                pairedStateListeners.add(pairedStateListener);
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean attemptUsbTransfer(UsbDelegate client, UsbDeviceInfo transferDevice) throws Exception {
        try {
            UsbTransferStub stub = new UsbTransferStub(client, mainHandler);
            GHException exception = getService().openUsbDevice(stub, transferDevice);
            if (exception == null) {
                return true;
            }
            Throwable reason = exception.getReason();
            if (reason instanceof Exception) {
                throw (Exception) reason;
            }

            throw new Exception("Wrapping throwable exception from Health SDK", exception.getReason());
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    /**
     * Returns null rather than throwing when the service cannot be reached.
     */
    public DataService getServiceState() {
        try {
            return getService().getDataService();
        } catch (RemoteException exception) {
            return null;
        }
    }

    public Runnable getRegisterClientTask() {
        return registerClientTask;
    }

    @Override
    public boolean deleteData(String macAddress, long fromEpochSeconds, long toEpochSeconds) {
        try {
            return getService().hasDataInRange(macAddress, fromEpochSeconds, toEpochSeconds);
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean deleteData(String macAddress, LocalDateTime from, LocalDateTime to) {
        return deleteData(macAddress, from.toEpochSecond(ZoneOffset.UTC), to.toEpochSecond(ZoneOffset.UTC));
    }

    @Override
    public ListenableFuture<Boolean> forget(final String macAddress) {
        try {
            ListenableFuture<Boolean> deleteFuture = RemoteFutures.<Boolean>toListenableFuture(getService().connectDevice(macAddress));
            activeFutures.add(deleteFuture);
            deleteFuture.addListener(() -> activeFutures.remove(deleteFuture), ThreadPools.getListeningExecutor());
            return deleteFuture;
        } catch (Exception ex) {
            if (ex instanceof RemoteException) {
                AbstractGarminHealthService.logRemoteException((RemoteException) ex);
            }
            return Futures.immediateFailedFuture(ex);
        }
    }

    @Override
    public Device getDevice(String macAddress) {
        try {
            IDevice device = getService().getDeviceHandle(macAddress);
            if (device == null) {
                return null;
            }
            if (device.getLastError() != null) {
                ThreadUtils.throwUnchecked(device.getLastError().getReason());
            }
            return new DeviceAdapter(device);
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return null;
    }

    @Override
    public ListenableFuture<Void> getLoggedDataForDevice(String macAddress, long fromEpochSeconds, long toEpochSeconds, Consumer<LegacyLoggingResult> legacyCallback) {
        return getLoggedDataAsync(macAddress, fromEpochSeconds, toEpochSeconds, legacyCallback);
    }

    @Override
    public ListenableFuture<Void> getLoggingData(String macAddress, LocalDateTime from, LocalDateTime to, Function1<? super LoggingResult, Unit> function1) {
        Consumer<LegacyLoggingResult> resultConsumer = (result) -> function1.invoke(new LoggingResult(result));
        return getLoggedDataAsync(macAddress, from.toEpochSecond(ZoneOffset.UTC), to.toEpochSecond(ZoneOffset.UTC), resultConsumer);
    }


    @Override
    public Set<Device> getPairedDevices() {
        try {
            Set<Device> pairedDevices = new HashSet<>();
            for (String macAddress : getService().listDevices()) {
                Device device = getDevice(macAddress);
                if (device != null) {
                    pairedDevices.add(device);
                }
            }
            return pairedDevices;
        } catch (RemoteException ex) {
            return null;
        }
    }

    @Override
    public void hasLoggedData(final String macAddress, final Consumer<Boolean> hasLoggedDataCallback) {
        try {
            getService().bindCallback(macAddress, new GarminHealthService.DefaultConsumer(String.format("hasLoggedData(%s)", macAddress)) {
                /**
                 * If no data is available, it is not an error. There are three cases:
                 * True - Data is available for the given macAddress
                 * False - Data is NOT available for the given macAddress
                 * Null - Data availability for the given macAddress is unknown.
                 */
                @Override
                public void onBoolean(boolean result) {
                    mainHandler.post(() -> hasLoggedDataCallback.accept(result));
                }

                @Override
                public void onException(GHException e) {
                    log.errorWithThrowableFormatted("Error looking for logged data for device macAddress=%s :", e.getReason(), macAddress);
                    mainHandler.post(() -> hasLoggedDataCallback.accept(null));
                }
            });
        } catch (Exception e) {
            postTask(() -> hasLoggedDataCallback.accept(null));
        }
    }

    @Override
    public void hasLoggedData(final String macAddress, final long fromEpochSeconds, final long toEpochSeconds, final Consumer<Boolean> hasLoggedDataCallback) {
        try {
            getService().downloadDataAsync(macAddress, fromEpochSeconds, toEpochSeconds, new GarminHealthService.DefaultConsumer(String.format("hasLoggedDataWithInterval(%s)", macAddress)) {
                /**
                 * If no data is available, it is not an error. There are three cases:
                 * True - Data is available for the given macAddress
                 * False - Data is NOT available for the given macAddress
                 * Null - Data availability for the given macAddress is unknown.
                 */
                @Override
                public void onBoolean(boolean result) {
                    mainHandler.post(() -> hasLoggedDataCallback.accept(result));
                }

                @Override
                public void onException(GHException e) {
                    log.errorWithThrowableFormatted("Error retrieving logged data for device macAddress=%s :", e.getReason(), macAddress);
                    mainHandler.post(() -> hasLoggedDataCallback.accept(null));
                }
            });
        } catch (Exception e) {
            postTask(() -> hasLoggedDataCallback.accept(null));
        }
    }

    @Override
    public void registerCompanionDeviceDelegate(StatusChecker delegate) {
        try {
            CompanionDeviceStub companionDeviceDelegate = new CompanionDeviceStub(delegate, mainHandler);
            getService().registerCompanionDelegate(companionDeviceDelegate);
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
    }

    @Override
    public boolean registerGarminDeviceScanner(GarminDeviceScanner scanner) {
        try {
            ScannerStub scannerStub = new ScannerStub(scanner);
            boolean succeeded = getService().removeScanner(scannerStub);
            if (succeeded) {
                deviceScanners.add(scannerStub);
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean removeConnectionStateListener(DeviceConnectionStateListener listener) {
        try {
            boolean succeeded = false;
            for (ConnectionStateStub listenerStub : connectionStateListeners) {
                if (listenerStub.listener == listener) {
                    succeeded = getService().removeStateListener(listenerStub);
                }
                if (succeeded && listenerStub.listener == listener) {
                    connectionStateListeners.remove(listenerStub);
                }
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean removeLoggingSyncListener(LoggingSyncListener listener) {
        try {
            boolean succeeded = false;
            for (ServiceDevice.DeviceSyncCallback listenerStub : loggingSyncListeners) {
                if (listenerStub.syncListener == listener) {
                    succeeded = getService().removeListener(listenerStub);
                }
                if (succeeded && listenerStub.syncListener == listener) {
                    loggingSyncListeners.remove(listenerStub);
                }
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean removePairedStateListener(DevicePairedStateListener listener) {
        try {
            boolean succeeded = false;
            for (PairedStateStub listenerStub : pairedStateListeners) {
                if (listenerStub.listener == listener) {
                    succeeded = getService().removeSyncListener2(listenerStub);
                }
                if (succeeded && listenerStub.listener == listener) {
                    pairedStateListeners.remove(listenerStub);
                }
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;

    }

    @Override
    public boolean unregisterGarminDeviceScanner(GarminDeviceScanner scanner) {
        try {
            boolean succeeded = false;
            for (ScannerStub scannerStub : deviceScanners) {
                if (scannerStub.scanner == scanner) {
                    succeeded = getService().startScanner(scannerStub);
                }
                if (succeeded && scannerStub.scanner == scanner) {
                    deviceScanners.remove(scannerStub);
                }
            }
            return succeeded;
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    @Override
    public boolean usbTransferInProgress(UsbDeviceInfo deviceInfo) {
        try {
            return getService().checkUsbDevice(deviceInfo);
        } catch (RemoteException ex) {
            AbstractGarminHealthService.logRemoteException(ex);
        }
        return false;
    }

    /**
     * Runs the command on the main thread and first logs the simple class name of the runnable,
     * which for a lambda or method reference is a generated name.
     */
    protected static void postTask(Runnable command) {
        mainHandler.post(() -> {
            log.debug(command.getClass().getSimpleName());
            command.run();
        });
    }

    /**
     * Like postTask, but adds the tag to the log line so different callbacks can be told apart.
     */
    protected static void postNamedTask(Runnable command, String tag) {
        mainHandler.post(() -> {
            log.debug(command.getClass().getSimpleName() + " " + tag);
            command.run();
        });
    }

    /**
     * Runs on the listening executor and blocks that worker until the service signals completion.
     * The service may first send a part count through onInteger and then that many results; the
     * parts are merged and passed to callback on the main thread. On any failure the callback
     * receives null and the returned future fails with the same exception.
     */
    private ListenableFuture<Void> getLoggedDataAsync(String macAddress, long fromEpochSeconds, long toEpochSeconds,
            Consumer<LegacyLoggingResult> callback) {
        return ThreadPools.getListeningExecutor().submit(() -> {
            try {
                List<LegacyLoggingResult> partialResults = new CopyOnWriteArrayList<>();
                SettableFuture<Void> resultsReceived = SettableFuture.create();
                getService().downloadData(macAddress, fromEpochSeconds, toEpochSeconds,
                        new GarminHealthService.DefaultConsumer(String.format("getLoggedDataForDevice(%s)", macAddress)) {
                    // Number of parts stored so far; -1 in totalParts means no count has been
                    // announced yet.
                    private final AtomicInteger receivedParts = new AtomicInteger(0);
                    private final AtomicInteger totalParts = new AtomicInteger(-1);

                    @Override
                    public void onLegacyLoggingResult(LegacyLoggingResult result) {
                        // Locks on the shared future so that adding a part and completing cannot
                        // interleave with the merge after getOrThrow.
                        synchronized (resultsReceived) {
                            try {
                                // A part is kept only when a positive count was announced. The log
                                // shows how many parts were stored before this one, so the first
                                // part logs 0.
                                if (result != null && totalParts.get() > 0) {
                                    log.debugFormatted("Received LoggingResult Part %d of a Total %d Parts. Estimated size = %d bytes",
                                            receivedParts.get(), totalParts.get(), result.estimateSize());
                                    partialResults.add(result);
                                    // Complete once every announced part has arrived
                                    if (totalParts.get() == receivedParts.incrementAndGet()) {
                                        resultsReceived.set(null);
                                    }
                                    return;
                                }
                                // A null result, or a result arriving before any positive count,
                                // completes the download at once; stored parts are still merged,
                                // and with none the callback gets null.
                                log.debug("Returning empty logging result, or for size < 1");
                                resultsReceived.set(null);
                            } catch (Throwable throwable) {
                                log.errorWithThrowable("Error accepting logging result...", throwable);
                            }
                        }
                    }

                    @Override
                    public void onInteger(int partCount) {
                        // Must arrive before the first result; otherwise that result ends the
                        // download as an empty or single-shot result.
                        totalParts.set(partCount);
                    }

                    @Override
                    public void onException(GHException e) {
                        // Fails the future with the service's reason, so getOrThrow throws and the
                        // catch below reports null to the callback.
                        resultsReceived.setException(e.getReason());
                    }
                });
                // Blocks until a completion rule above fires or the service reports an exception.
                ThreadPools.getOrThrow(resultsReceived);
                // Taking the same lock keeps the merge from reading the list while a late callback
                // is still adding to it.
                synchronized (resultsReceived) {
                    LegacyLoggingResult result = mergeResults(partialResults);
                    postTask(() -> callback.accept(result));
                    return null;
                }
            } catch (Exception ex) {
                log.errorWithThrowable("Issue Producing Logging Result for Partner Call", Throwables.getRootCause(ex));
                postTask(() -> callback.accept(null));
                throw ex;
            }
        });
    }

    /**
     * Concatenates each data list across parts in arrival order. An empty input gives null, and
     * null parts are skipped, so a list made only of null parts yields an empty merged result
     * instead of null.
     */
    private LegacyLoggingResult mergeResults(List<LegacyLoggingResult> results) {
        if (results.size() == 0) {
            return null;
        }
        LegacyLoggingResult merged = new LegacyLoggingResult();
        for (LegacyLoggingResult part : results) {
            if (part == null) {
                continue;
            }
            merged.setZeroCrossingList(append(merged.getZeroCrossingList(), part.getZeroCrossingList()));
            merged.setStressList(append(merged.getStressList(), part.getStressList()));
            merged.setStepList(append(merged.getStepList(), part.getStepList()));
            merged.setPulseOxList(append(merged.getPulseOxList(), part.getPulseOxList()));
            merged.setRespirationList(append(merged.getRespirationList(), part.getRespirationList()));
            merged.setHrvList(append(merged.getHrvList(), part.getHrvList()));
            merged.setHeartRateList(append(merged.getHeartRateList(), part.getHeartRateList()));
            merged.setRawPpgList(append(merged.getRawPpgList(), part.getRawPpgList()));
            merged.setRawAccelerometerList(append(merged.getRawAccelerometerList(), part.getRawAccelerometerList()));
            merged.setRawGyroscopeList(append(merged.getRawGyroscopeList(), part.getRawGyroscopeList()));
            merged.setRawEcgList(append(merged.getRawEcgList(), part.getRawEcgList()));
        }
        log.debugFormatted("Merged LoggingResult in %d Parts. Estimated Size = %d mb", results.size(), merged.estimateSize());
        return merged;
    }

    /**
     * Returns a new list each time, so the stored parts are never changed. A null part leaves
     * merged as it is (possibly still null); for example merged [a] with part [b, c] gives [a, b,
     * c].
     */
    private static <T> List<T> append(List<T> merged, List<T> part) {
        if (part == null) {
            return merged;
        }
        List<T> combined = merged == null ? new ArrayList<>() : new ArrayList<>(merged);
        combined.addAll(part);
        return combined;
    }

    /**
     * Abstract base for paired-state adapters; relays service events to the app listener on the
     * main thread with a tag for logging.
     */
    protected abstract static class PairedStateStub extends DevicePairedStateListener2.Stub {
        protected final DevicePairedStateListener listener;
        private final long clientId;

        public PairedStateStub(DevicePairedStateListener listener) {
            this.listener = listener;
            this.clientId = System.nanoTime();
        }

        public void notifyDisconnected() {
            postTask(listener::onServiceDisconnected);
        }

        /**
         * Returns the creation time in nanoseconds, used as the stub's identifier.
         */
        @Override
        public long getTimestamp() throws RemoteException {
            return clientId;
        }

        @Override
        public void onDeviceSetupComplete(IDevice device) throws RemoteException {
            postNamedTask(() -> listener.onDeviceSetupComplete(new DeviceAdapter(device)), "onDeviceSetupComplete()");
        }

        @Override
        public void onDeviceUnpaired(String macAddress) throws RemoteException {
            postNamedTask(() -> listener.onDeviceUnpaired(macAddress), "onDeviceUnpaired()");
        }

        @Override
        public void onDevicePaired(IDevice device) throws RemoteException {
            // Unlike the connection stub, this runs on the calling thread before posting, so a
            // RemoteException from reading the model leaves the method and the listener is not
            // told about the pairing.
            notifyUser(false, "%s paired successfully!", device.model().simpleName());
            postNamedTask(() -> listener.onDevicePaired(new DeviceAdapter(device)), "onDevicePaired()");

        }
    }

    /*
      Forwards USB connection events to the remote listener.
  */
    private static class ConnectionListenerStub implements ConnectionListener {
        private final UsbConnectionListener connectionListener;

        public ConnectionListenerStub(UsbConnectionListener connectionListener) {
            this.connectionListener = connectionListener;
        }

        @Override
        public boolean onDisconnect(long unitId, int usbId) {
            try {
                return connectionListener.onDisconnect(unitId, usbId);
            } catch (RemoteException ex) {
                AbstractGarminHealthService.logRemoteException(ex);
            }
            return false;
        }

        @Override
        public boolean onNoReconnect(long unitId, int usbId) {
            try {
                return connectionListener.onNoReconnect(unitId, usbId);
            } catch (RemoteException ex) {
                AbstractGarminHealthService.logRemoteException(ex);
            }
            return false;
        }

        @Override
        public boolean onReconnect(long unitId, int expiredUsbId, int newUsbId) {
            try {
                return connectionListener.onReconnect(unitId, expiredUsbId, newUsbId);
            } catch (RemoteException ex) {
                AbstractGarminHealthService.logRemoteException(ex);
            }
            return false;
        }

        @Override
        public boolean onRegistered(ConnectionStateMap connectionStates) {
            try {
                return connectionListener.onRegistered(connectionStates);
            } catch (RemoteException ex) {
                AbstractGarminHealthService.logRemoteException(ex);
            }
            return false;
        }

        @Override
        public boolean onUnregistered() {
            try {
                return connectionListener.onUnregistered();
            } catch (RemoteException ex) {
                AbstractGarminHealthService.logRemoteException(ex);
            }
            return false;
        }
    }

    /**
     * Binder stub that relays scan results and failures to the app's GarminDeviceScanner on the
     * main thread.
     */
    private static class ScannerStub extends BleScanner2.Stub {
        private final long clientId;
        private final GarminDeviceScanner scanner;

        public ScannerStub(GarminDeviceScanner scanner) {
            this.scanner = scanner;
            this.clientId = System.nanoTime();
        }

        public void notifyDisconnected() {
            postTask(scanner::onServiceDisconnected);
        }

        @Override
        public void onScanFailed(int errorCode) throws RemoteException {
            postTask(() -> scanner.onScanFailed(errorCode));
        }

        @Override
        public void onScannedDevice(ScannedBleDevice result) throws RemoteException {
            postTask(() -> scanner.onScannedDevice(result));
        }

        @Override
        public void onBatchScannedDevices(List<ScannedBleDevice> results) throws RemoteException {
            // Copies the incoming list before posting, so the later main-thread delivery does not
            // depend on the caller's list.
            List<ScannedDevice> copy = new ArrayList<>(results);
            postTask(() -> scanner.onBatchScannedDevices(copy));
        }

        @Override
        public int getShouldProbeToScan() throws RemoteException {
            // Encodes the three-way Boolean as an int: null becomes -1, true becomes 1 and false
            // becomes 0.
            return scanner.getShouldProbeToScan() == null ? -1 : (scanner.getShouldProbeToScan() ? 1 : 0);
        }

        @Override
        public long getClientId() throws RemoteException {
            return clientId;
        }
    }

    /**
     * Answers the service's companion-device questions by running the app's StatusChecker on the
     * listening executor and waiting for the answer.
     */
    private static class CompanionDeviceStub extends CompanionDeviceDelegate.Stub {

        private final StatusChecker delegate;
        private final Handler handler;
        private final long createdNanos;

        public CompanionDeviceStub(StatusChecker delegate, Handler mainHandler) {
            this.delegate = delegate;
            this.handler = mainHandler;
            createdNanos = System.nanoTime();
        }

        /**
         * Answers from delegate.isSupported; the binder thread blocks until the check finishes,
         * and any error or interruption is logged and gives false.
         */
        @Override
        public boolean removeBond(String macAddress) throws RemoteException {
            try {
                Callable<Boolean> deviceStatusChecker = () -> delegate.isSupported(macAddress);
                ListenableFuture<Boolean> deviceStatusCheckFuture = ThreadPools.getListeningExecutor().submit(deviceStatusChecker);

                return deviceStatusCheckFuture.get();
            } catch (Throwable throwable) {
                log.errorWithThrowable("Error occurred while attempting to pair Companion device.", throwable);
            }
            return false;
        }

        /**
         * Answers from delegate.isAvailable with the same blocking wait and false on failure.
         */
        @Override
        public boolean isBonded(String macAddress) throws RemoteException {
            try {
                Callable<Boolean> deviceStatusChecker = () -> delegate.isAvailable(macAddress);
                ListenableFuture<Boolean> deviceStatusCheckFuture = ThreadPools.getListeningExecutor().submit(deviceStatusChecker);

                return deviceStatusCheckFuture.get();
            } catch (Throwable throwable) {
                log.errorWithThrowable("Error occurred while attempting to check Companion device.", throwable);
            }
            return false;
        }

        /**
         * Answers from delegate.isEnabled with the same blocking wait and false on failure.
         */
        @Override
        public boolean isConnected(String macAddress) throws RemoteException {
            try {
                Callable<Boolean> deviceStatusChecker = () -> delegate.isEnabled(macAddress);
                ListenableFuture<Boolean> deviceStatusCheckFuture = ThreadPools.getListeningExecutor().submit(deviceStatusChecker);

                return deviceStatusCheckFuture.get();
            } catch (Throwable throwable) {
                log.errorWithThrowable("Error occurred while attempting to unpair Companion device.", throwable);
            }
            return false;
        }
    }

    /**
     * Binder stub between the service and the app's UsbDelegate. Event callbacks are posted to the
     * handler, while file operations run on the calling thread and return their answers directly.
     */
    private static class UsbTransferStub extends UsbDelegate2.Stub {

        private final UsbDelegate delegate;
        private final Handler handler;
        private final long clientId;

        public UsbTransferStub(UsbDelegate delegate, Handler mainHandler) {
            this.delegate = delegate;
            this.handler = mainHandler;
            this.clientId = System.nanoTime();
        }

        @Override
        public void onTransferStarted(long transferDeviceId) throws RemoteException {
            handler.post(() -> delegate.onTransferStarted(transferDeviceId));
        }

        @Override
        public void onDeviceLacksLoggingSupport(long transferDeviceId) throws RemoteException {
            handler.post(() -> {
                delegate.onDeviceLacksLoggingSupport(transferDeviceId);
            });
        }

        @Override
        public void onTransferComplete(long transferDeviceId, boolean shouldCloseDevice) throws RemoteException {
            handler.post(() -> delegate.onTransferComplete(transferDeviceId, shouldCloseDevice));
        }

        @Override
        public void reportError(long transferDeviceId, GHException exception, UsbError reason) throws RemoteException {
            // Hands the app the underlying reason from the GHException together with the UsbError
            // category.
            handler.post(() -> delegate.onTransferFailed(transferDeviceId, exception.getReason(), reason));
        }

        @Override
        public void reportProgress(long transferDeviceId, int percentComplete) throws RemoteException {
            // A negative percentage means progress is unknown and reaches the delegate as null; 0
            // to 100 pass through unchanged.
            handler.post(() -> delegate.onTransferProgress(transferDeviceId, percentComplete < 0 ? null : percentComplete));
        }

        /**
         * Returns the stub's creation time in nanoseconds.
         */
        @Override
        public long getTransferLimit() throws RemoteException {
            return clientId;
        }

        /**
         * Runs synchronously on the calling thread; any exception from the delegate is logged and
         * becomes null.
         */
        @Override
        public byte[] transferFile(int fileId, int expectedSize, long deviceId, int usbId) throws RemoteException {
            try {
                return delegate.transferFile(fileId, expectedSize, deviceId, usbId);
            } catch (Exception throwable) {
                log.errorWithThrowable("Error occurred transferring USB file.", throwable);
            }
            return null;
        }

        @Override
        public boolean deleteFile(int fileId, long deviceId, int usbId) throws RemoteException {
            try {
                return delegate.deleteFile(fileId, deviceId, usbId);
            } catch (Exception throwable) {
                log.errorWithThrowable("Error occurred deleting USB file.", throwable);
            }
            return false;
        }

        @Override
        public List<UsbFileInfo> enumerateFiles(long deviceId, int usbId, DownloadFileDefinition fileDownloadDefinition) throws RemoteException {
            try {
                return delegate.enumerateFiles(deviceId, usbId, fileDownloadDefinition);
            } catch (Exception throwable) {
                log.errorWithThrowable("Error occurred enumerating USB files.", throwable);
            }
            return null;
        }

        @Override
        public boolean unregisterConnectionListener(UsbConnectionListener listener) throws RemoteException {
            // An id with no stored stub gives false without calling the delegate; the map entry is
            // dropped only when the delegate accepts the removal.
            long id = listener.getValue();
            ConnectionListenerStub listenerStub = connectionListeners.get(id);
            boolean succeeded = listenerStub != null && delegate.unregisterConnectionListener(listenerStub);
            if (succeeded) {
                connectionListeners.remove(id);
            }
            return succeeded;
        }

        @Override
        public boolean registerConnectionListener(UsbConnectionListener listener) throws RemoteException {
            // Keyed by listener.getValue(): registering again with the same id replaces the
            // earlier stub in the map.
            long id = listener.getValue();
            ConnectionListenerStub listenerStub = new ConnectionListenerStub(listener);
            boolean succeeded = delegate.registerConnectionListener(listenerStub);
            if (succeeded) {
                connectionListeners.put(id, listenerStub);
            }
            return succeeded;
        }

        @Override
        public UploadFileHandle queueUploads(long deviceId, int usbId, UploadFileDefinition uploadFileDefinition) throws RemoteException {
            try {
                IUploadQueue uploadFileHandle = delegate.queueUploads(deviceId, usbId, uploadFileDefinition);
                // Wraps the delegate's queue so the service can reach it through UploadFileHandle;
                // a null queue stays null.
                return uploadFileHandle != null ? new UploadFileStub(uploadFileHandle) : null;
            } catch (Exception throwable) {
                log.errorWithThrowable("Error occurred queuing USB uploads.", throwable);
            }
            return null;
        }
    }

    /**
     * Passes an auth completion through a Parcel by writing only a key. Reading that key back
     * returns the live object from authCompletions, so unparcelling works only in this process and
     * only while the entry exists.
     */
    protected static class IAuthCompletionImpl implements AuthCompletion {
        private final IAuthCompletion2 completion;

        private final long key;

        public static final Parcelable.Creator<IAuthCompletionImpl> CREATOR = new Parcelable.Creator<IAuthCompletionImpl>() {
            @Override
            public IAuthCompletionImpl createFromParcel(Parcel in) {
                // Gives null once setPasskey has removed the key, or for a key that was never
                // registered.
                return authCompletions.get(in.readLong());
            }

            @Override
            public IAuthCompletionImpl[] newArray(int size) {
                return new IAuthCompletionImpl[size];
            }
        };

        public IAuthCompletionImpl(IAuthCompletion2 completion) {
            this.completion = completion;
            // The creation time in nanoseconds is the key; the constructor registers the object at
            // once, so it can be unparcelled as soon as it exists.
            key = System.nanoTime();
            authCompletions.put(key, this);
        }

        @Override
        public void setPasskey(int passkey) {
            try {
                // The entry is removed in finally, whether or not the remote call throws, so each
                // completion can be looked up until its passkey is set and never after.
                this.completion.setPasskey(passkey);
            } catch (RemoteException ignored) {
            } finally {
                authCompletions.remove(key);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(key);
        }
    }

    private static class UploadFileStub extends UploadFileHandle.UploadFileHandleStub {

        private final IUploadQueue uploadHandle;

        public UploadFileStub(IUploadQueue uploadFileHandle) {
            this.uploadHandle = uploadFileHandle;
        }

        /**
         * Any failure leaves as a RemoteException: remote ones are logged and rethrown, and others
         * are wrapped with their stack trace as the message.
         */
        @Override
        public long registerUpload(long fileId, String filePath) throws RemoteException {
            try {
                return uploadHandle.registerUpload(fileId, filePath);
            } catch (Exception ex) {
                RemoteException exception;
                if (ex instanceof RemoteException) {
                    exception = (RemoteException) ex;
                    AbstractGarminHealthService.logRemoteException(exception);
                } else {
                    exception = new RemoteException(Throwables.getStackTraceAsString(ex));
                }
                throw exception;
            }
        }

        @Override
        public String getFilePath(long fileId) throws RemoteException {
            return uploadHandle.getFilePath(fileId);
        }

        /**
         * Drops null ids and unboxes the rest into a primitive array in stream order.
         */
        @Override
        public long[] listFileIds() throws RemoteException {
            return uploadHandle.getIds()
                    .stream()
                    .filter(Objects::nonNull)
                    .mapToLong(Long::valueOf)
                    .toArray();
        }
    }

    /**
     * Throws a RemoteException when the reference is null; the public methods catch it and return
     * their failure value, such as false or null.
     */
    protected RemoteGHService getService() throws RemoteException {
        RemoteGHService service = this.serviceRef.get();
        if (service != null) {
            return service;
        }

        throw new RemoteException("GarminHealth service has crashed or was not initialized. Please check logs and try again.");
    }

    /**
     * Does nothing without a foreground service or with null text. Each call cancels the pending
     * follow-up and shows the formatted text; non-sticky messages schedule a new follow-up 20
     * seconds later. The follow-up shows "3 devices connected." for three paired devices, the
     * model name for one, and a waiting message when none is paired or the lookup gives null.
     */
    public static void notifyUser(boolean sticky, String notificationText, Object... params) {
        if (notificationText == null)
            return;
        if (usesForegroundService) {
            @SuppressWarnings("resource") ScheduledFuture<Void> future = scheduledNotification;
            scheduledNotification = null;
            if (future != null) {
                future.cancel(false);
            }
            updateNotification(notificationText, params);
            if (!sticky) {
                // The follow-up clears the field when done, so the next call has nothing left to
                // cancel.
                scheduledNotification = ThreadPools.getScheduledExecutor().schedule(() -> {
                    Set<Device> pairedDevicesByName = DeviceManager.getDeviceManager().getPairedDevices();
                    if (pairedDevicesByName != null && !pairedDevicesByName.isEmpty()) {
                        updateNotification("%s connected.", pairedDevicesByName.size() > 1 ? String.format("%d devices", pairedDevicesByName.size()) : ((Device) Objects.requireNonNull(pairedDevicesByName.toArray())[0]).model().simpleName());
                    } else {
                        updateNotification("Attempting to communicate with Garmin devices...");
                    }
                    scheduledNotification = null;
                    return null;
                }, 20, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Formats the text with String.format and shows it; any exception is logged instead of being
     * thrown.
     */
    private static void updateNotification(String notificationText, Object... params) {
        if (notificationText == null) {
            return;
        }
        synchronized (notifyLock) {
            try {
                ForegroundServiceHelper helper = ForegroundServiceHelper.INSTANCE;
                helper.showNotification(String.format(notificationText, params), null, null, null);
            } catch (Exception exception) {
                GarminLogger.forClass(AbstractServiceDeviceManager.class).error("Notification update failed due to service closure.");
            }
        }
    }

    protected static class ThreadUtils {

        /**
         * Generic erasure turns the cast into a no-op, so a checked exception can be thrown from a
         * method that declares none.
         */
        private static <T extends Throwable> void sneakyThrow(Throwable exception, Object dummy) throws T {
            throw (T) exception;
        }

        /**
         * Used by getDevice to pass a device's stored error reason to callers unchanged.
         */
        public static void throwUnchecked(Throwable exception) {
            ThreadUtils.sneakyThrow(exception, null);
        }

        /**
         * True only when called on the main looper's thread.
         */
        static boolean isMainThread() {
            return Thread.currentThread().equals(Looper.getMainLooper().getThread());
        }
    }
}
