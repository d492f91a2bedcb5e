/*
 * Keeps the in-memory table of paired wearable devices keyed by Bluetooth address and drives their
 * connection, setup, logging and USB sync life cycle. initialize must run first: it rebuilds the
 * table from the paired-device database, then starts reconnects at once or, if Bluetooth is off,
 * once a broadcast reports it on. Events from the core connection service arrive in
 * deviceEventCallback, update device state and are relayed to listeners on the main thread.
 * Subclasses supply device creation, USB sync start, forget trackers, disconnection and the
 * syncing check that the logging controller queries.
 */
package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate;
import com.garmin.health.bluetooth.FailureCode;
import com.garmin.health.customlog.DataSource;
import com.garmin.health.customlog.DeviceLoggingController;
import com.garmin.health.customlog.LegacyLoggingStatus;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.customlog.ZeroCrossingConfiguration;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.UsbDeviceInfo;
import com.garmin.health.usb.GarminUsbException;
import com.garmin.health.usb.UsbError;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.OverridingMethodsMustInvokeSuper;

/**
 * Base for a device manager whose type parameter bounds the pending-pair listener; it also acts as
 * the file-upload, pairing, forget, data and prioritized-operation callback that its own
 * collaborators receive.
 */
abstract class DeviceManagerBase<T extends CombinedSyncListener>
        implements DeviceManager4, ConnectionCallbacks, PrioritizedOperation, ContextProvider, FileUploadCallback,
                   DataLoggingController, DataCallbacks, PairingDelegate, DeviceForgetDelegate {

    /**
     * Shared by subclasses and by the nested classes below.
     */
    protected static final Logger2 LOG = Logger2.getLogger(DeviceManagerBase.class);

    /**
     * Non-null only between initialize finding Bluetooth off and the end of loadPairedDevices,
     * which clears it; the register and unregister methods do nothing outside that window.
     */
    private BluetoothStateReceiver                  bluetoothStateReceiver;
    /**
     * Every listener callback in this class is posted through this handler, so listeners always
     * run on the main thread.
     */
    protected final Handler                         mainHandler;
    protected final CopyOnWriteArraySet<DevicePairedStateListener> pairedStateListeners;
    private final   CopyOnWriteArraySet<DeviceConnectionStateListener> connectionStateListeners;
    /**
     * Paired devices keyed by MAC address; every device lookup, including the unit ID scans, reads
     * this map.
     */
    protected final Map<String, DeviceImpl>           devicesByAddress;
    protected final Set<String>                     connectingAddresses;
    protected final Context                         context;
    protected final DeviceRegistry                    fileStorage;
    protected final HealthDataAccess.ListStore          pairedDeviceDatabase;
    protected final HealthDataAccess.BondKeyStore               keyStore;
    protected final HealthServiceBridge             dataMarshal;
    protected final InitArgs                initArgs;
    protected final ConnectIqInstalledAppsClient       deviceSetupManager;
    protected final SyncListenerDispatcher        loggingSyncHandler;
    /**
     * Running USB logging syncs keyed by unit ID; openUsbDevice adds an entry and removes it when
     * the sync future completes.
     */
    protected final Map<Long, FutureOperation>             syncTasks;
    protected final FeatureSupportManager       featureSupportManager;
    /**
     * Repeating reconnect jobs keyed by address; reconnectAllDevices and forgetDevice are the
     * places that cancel them.
     */
    protected final Map<String, ScheduledFuture<?>>      reconnectTasks;
    protected final DeviceLoggingController        customLogManager;
    protected final ProtoResponseSender   featureSupportPolicy;
    /**
     * One forget tracker per address; requestPairedStatus removes it, so each tracker runs at most
     * once.
     */
    protected final Map<String, DeviceSyncTracker>     forgetTasks;
    protected final SdkComponents             sdkComponents;
    protected final PairingTaskFactory        connectionManager;
    /**
     * A non-null value makes the lambda handed to the pairing task factory report a pair in
     * progress; clearPendingPair resets it.
     */
    protected final AtomicReference<Pair<String, T>> pendingPair;
    protected final DeviceProvider      deviceLookup;
    protected final SessionComponents           sessionComponents;
    protected final ConnectionStateAccess             connectionStateAccess;
    private final   ProbingDeviceScanner              scannerManager;
    /**
     * Optional companion-device delegate set through setEventHandler; every use checks it for
     * null.
     */
    protected final AtomicReference<StatusChecker>    companionDeviceDelegate;

    /**
     * Builds the collaborators in dependency order: the maps come first because the listener and
     * lambda registrations further down can reach them.
     */
    DeviceManagerBase(final HealthServiceBridge dataMarshal,
                      final Context context,
                      final InitArgs initArgs,
                      KeyedProvider synchProvider,
                      SettableFuture<DeviceRegistry2> deviceProviderFuture)
            throws GarminHealthInitializationException {
        reconnectTasks = new ConcurrentHashMap<>();
        forgetTasks = new ConcurrentHashMap<>();
        pendingPair = new AtomicReference<>(null);
        mainHandler = new Handler(Looper.getMainLooper());
        pairedStateListeners = new CopyOnWriteArraySet<>();
        connectionStateListeners = new CopyOnWriteArraySet<>();
        syncTasks = new ConcurrentHashMap<>();
        devicesByAddress = new ConcurrentHashMap<>();
        connectingAddresses = new CopyOnWriteArraySet<>();
        companionDeviceDelegate = new AtomicReference<>();
        this.context = context;
        this.initArgs = initArgs;
        this.dataMarshal = dataMarshal;
        keyStore = dataMarshal.createSettingsAccess();
        pairedDeviceDatabase = dataMarshal.createNotificationAccess();
        // Stores enum ordinals rather than the enum values, so the capability set depends on the
        // order of the capability enum constants.
        Set<Integer> supportedCapabilities = XmlParsingUtils.readSupportedCapabilities(context)
                .stream()
                .map(Enum::ordinal)
                .collect(Collectors.toSet());
        sdkComponents = new SdkComponents(context, initArgs, supportedCapabilities);
        deviceLookup = new DeviceLookup();
        sessionComponents = sdkComponents.getSessionComponents();
        connectionStateAccess = new ConnectionStateAccess();
        // The pending-pair supplier reads pendingPair lazily, so later changes to it are seen
        // without rebuilding the factory.
        connectionManager = new PairingTaskFactory(context, initArgs, dataMarshal.createClock(),
                new ConnectionCompletedHandler(
                        this, synchProvider, sessionComponents, deviceLookup),
                () -> pendingPair.get() != null, this, deviceLookup);
        SettingsProviderHelper.initialize(context, initArgs, sdkComponents.getConfiguration(), deviceLookup);
        // Only an IOException from the registry is mapped to the initialization exception; the
        // message is kept but the cause object is not attached.
        try {
            fileStorage = new DeviceRegistry(context);
        } catch (final IOException e) {
            throw new GarminHealthInitializationException(e.getMessage());
        }

        // Completing this future hands the registry to whoever waits on it, before the scanner and
        // feature policy are built.
        deviceProviderFuture.set(fileStorage);

        scannerManager = ProbingDeviceScanner.create(context, fileStorage, deviceLookup, mainHandler, initArgs);
        featureSupportPolicy = sdkComponents.createFeatureSupportPolicy(supportedCapabilities, sdkComponents.getConfiguration());
        featureSupportManager = new FeatureSupportManager(
                dataMarshal.createSensorAccess(),
                featureSupportPolicy,
                sdkComponents.getCapabilityRegistry(),
                connectionStateAccess);
        // The manager itself listens to the feature support manager, which calls notifyMessage
        // when a device finishes setup.
        featureSupportManager.addListener(this);
        // Register the feature support manager for connection and pairing events.
        addConnectionListener(featureSupportManager);
        addPairedListener(featureSupportManager);
        // isDeviceSyncing is abstract and resolved by the subclass at call time.
        customLogManager = new DeviceLoggingController(featureSupportPolicy, this::isDeviceSyncing, dataMarshal.createWorkoutAccess());
        deviceSetupManager = new ConnectIqInstalledAppsClient(featureSupportPolicy);
        loggingSyncHandler = new SyncListenerDispatcher(mainHandler);
        // deviceEventCallback is an instance field initializer, so Java has already assigned it
        // before this constructor body runs and the registration never passes null.
        ServiceRegistry.getInstance().getCore().registerListener(deviceEventCallback);
        // Registered last, after every field has been assigned.
        sdkComponents.register(this);
    }

    /**
     * Receives connection, disconnection and connection-failure events from the core service and
     * turns them into device state changes and listener calls; events for addresses not in the
     * table are ignored.
     */
    DetailsListener deviceEventCallback =
            new DetailsListener() {
                @Override
                public void onDetailsUpdated(ConnectionFailureEvent callback) {
                    // Resolving the address goes through resolveDevice, so a unit ID present under
                    // several addresses yields the first match for that unit ID.
                    final String macAddress = callback.getMacAddress();
                    final String failureName = callback.getFailureCode().name();
                    final DeviceImpl device = getDeviceByAddress(macAddress);

                    // Fatal failures and a lost bond keep this default reason; only the remaining
                    // branch maps the event's own failure code.
                    FailureCode reason = FailureCode.BLE_CONNECTION_TIMEOUT;
                    if (device != null) {
                        if (callback.isFatal()) {
                            // Fatal failures disconnect the device except for the model family and
                            // the three model names listed, which are left connected.
                            if (!(DeviceModel.VIVOFIT_FAMILY.contains(device.model()) || 
                                    device.model().name().equals("CANNONDALE_SPEED_SENSOR") ||
                                    device.model().name().equals("MISSION") ||
                                    device.model().name().equals("INDEX_S2_SMART_SCALE"))) {
                                disconnectDevice(macAddress);
                            }
                        } else if (callback.getFailureCode().equals(BleFailureType.BLE_BONDING_LOST)) {
                            // The bond was lost at the system level; remove the device if it is no
                            // longer bonded.
                            shouldRemoveUnbondedDevice(device);
                        } else {
                            // valueOf turns the failure name back into the enum constant; it
                            // throws IllegalArgumentException if no constant has that name.
                            device.setConnectionState(ConnectionState.DISCONNECTED);
                            reason =
                                    com.garmin.health.FailureCodeMapper.toFailureCode(BleFailureType.valueOf(failureName));
                        }
                        // Listeners hear of connection failures only for devices whose setup is
                        // complete, so failures during pairing stay silent.
                        if (device.setupState() == SetupState.COMPLETE) {
                            for (DeviceConnectionStateListener listener :
                                    connectionStateListeners) {
                                // Copied into a final local because reason is reassigned above and
                                // a lambda may only capture effectively final variables.
                                final FailureCode finalReason = reason;
                                mainHandler.post(
                                        () -> listener.onDeviceConnectionFailed(device, finalReason));
                            }
                        }
                    }
                }

                // Marks the device disconnected and posts onDeviceDisconnected to every listener;
                // no reconnect is started here.
                @Override
                public void onDetailsUpdated(DisconnectionEvent callback) {
                    final String macAddress = callback.getMacAddress();
                    final DeviceImpl device = getDeviceByAddress(macAddress);
                    if (device != null) {
                        device.setConnectionState(ConnectionState.DISCONNECTED);
                        for (DeviceConnectionStateListener listener : connectionStateListeners) {
                            mainHandler.post(() -> listener.onDeviceDisconnected(device));
                        }
                    }
                }
                @Override
                public void onDetailsUpdated(ConnectionEvent callback) {
                    final String macAddress = callback.getMacAddress();
                    final DeviceImpl device = getDeviceByAddress(macAddress);
                    if (device != null) {
                        // Simple-setup models can reconnect under a new address, so older entries
                        // sharing this unit ID are dropped off the event thread, with any error
                        // swallowed.
                        if (DeviceModelProperties.getModelSettings(device.model()) == SetupType.SIMPLE_SETUP) {
                            ThreadPools.getListeningExecutor()
                                    .execute(
                                            () -> {
                                                try {
                                                    removeDeviceByUnitId(device.unitId(), device.address());
                                                } catch (Exception ignored) {
                                                }
                                            });
                        }
                        // The profile is parsed on the event thread, so the background task below
                        // works on a fixed record and flag set.
                        final DeviceInfoDto record = DeviceProfileMapper.toDeviceIdentity(callback.getProfile());
                        final Set<Integer> flags = DeviceProfileMapper.getConfigurationFlags(callback.getProfile());

                        ThreadPools.getListeningExecutor()
                                .execute(
                                        () -> {
                                            try {
                                                connectionManager.restoreConnection(context, flags, record);
                                            } catch (Exception e) {
                                                LOG.errorWithThrowableFormatted("Something went wrong reconnecting device: [%s] error:", e, record.getMacAddress());
                                            }
                                            // Runs even when restoreConnection throws, so the
                                            // device always takes the fields of the new profile.
                                            device.loadFromDto(record);
                                        });
                    }
                }


            };

    /**
     * Starts connections for every device in the database that restorePairedDevices has already
     * put in the table; database rows with no table entry are logged and skipped.
     */
    private void loadPairedDevices() {
        try {
            // Blocks until the database query finishes; Guava's getChecked rethrows a failure as
            // an Exception, which the outer catch logs.
            final List<DeviceInfoDto> devices =
                    Futures.getChecked(pairedDeviceDatabase.getAll(), Exception.class);

            if (devices == null) {
                throw new IllegalStateException(
                        "Paired devices could not be queried" + " from SDK database.");
            }

            for (final DeviceInfoDto device : devices) {
                final DeviceImpl pairedDevice = getDeviceByAddress(device.getMacAddress());
                if (pairedDevice == null) {
                    LOG.error(
                            String.format("Device listed in devices database was not registered as a paired Garmin device [macAddress=%s]", device.getMacAddress()));
                } else {
                    final BluetoothDeviceCandidate deviceCandidate =
                            createDeviceCandidate(device.getMacAddress());

                    // Legacy handling keeps one persistent connection per bonded device, while
                    // other platforms rely on the 30-second manual reconnect loop.
                    if (DeviceCompat.needsLegacyHandling()) {
                        // A device found to be no longer bonded is removed through its forget
                        // tracker and gets no connection.
                        if (!shouldRemoveUnbondedDevice(pairedDevice)) {
                            ServiceRegistry.getInstance()
                                    .getCore()
                                    .startPersistentConnection(deviceCandidate);
                        }
                    } else {
                        scheduleManualReconnect(deviceCandidate);
                    }
                    // Runs in both branches, so every table device gets a companion-device check
                    // even if it was just removed.
                    associateCompanionDevice(pairedDevice);
                }
            }

            LOG.debug("Garmin Health device connections initialized.");

        } catch (Exception e) {
            LOG.errorWithThrowable("Failure initializing BLE Connections. "
                    + "Garmin Health SDK may not function properly.", e);
        }
        // After loading, the receiver reference is cleared, so later registerBluetoothReceiver or
        // unregisterBluetoothReceiver calls do nothing.
        bluetoothStateReceiver = null;
    }

    /**
     * One-shot listener for Bluetooth adapter state broadcasts that runs its callback the first
     * time the adapter reports it is on.
     */
    private static class BluetoothStateReceiver extends BroadcastReceiver {
        private final Runnable callback;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Work moves to a background executor, so the blocking database query in the callback
            // does not run on the broadcast thread.
            ThreadPools.getListeningExecutor().execute(() -> {
                final String action = intent.getAction();

                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int state =
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                    // Turning-on, turning-off and off states fall through to default, so the
                    // receiver stays registered until STATE_ON arrives.
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            callback.run();
                            // No need to continue listening
                            context.unregisterReceiver(this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        private BluetoothStateReceiver(Runnable connectPairedDevices) {
            this.callback = connectPairedDevices;
        }
    }

    /**
     * Restarts the manual reconnect loop for every device in the table, connected or not.
     */
    private void reconnectAllDevices() {
        // Kick off a reconnect attempt for every paired device.
        try {
            final Set<Device> pairedDevices = getConnectedDevices();
            if (pairedDevices == null) {
                return;
            }

            // Clean up existing tasks to re-queue a new reconnect attempt.
            for (final ScheduledFuture<?> connection : reconnectTasks.values()) {
                connection.cancel(true);
            }
            reconnectTasks.clear();

            // Kick off reconnect tasks for all paired devices.
            for (final Device device : pairedDevices) {
                scheduleManualReconnect(createDeviceCandidate(device.address()));
            }
        } catch (final Exception exception) {
            // Any exception, for example from Bluetooth adapter access, is only logged at debug
            // level and stops the remaining reschedules.
            LOG.debug("Couldn't kick device reconnects due to device manager availability.");
        }
    }

    /**
     * Writes under a fixed log tag with a fixed prefix through android.util.Log instead of the
     * class logger.
     */
    protected static void logDebug(String logVar) {
        Log.d("ServiceInit", "zw0::" + logVar);
    }

    /**
     * Rebuilds the device table and the forget trackers from the database; both maps are cleared
     * first, so calling it again replaces rather than merges.
     */
    public void restorePairedDevices() throws Exception {
        final List<DeviceInfoDto> devices =
                Futures.getChecked(pairedDeviceDatabase.getAll(), Exception.class);
        devicesByAddress.clear();
        forgetTasks.clear();
        if (devices != null) {
            for (final DeviceInfoDto savedDevice : devices) {
                // A device that fails to build is logged and skipped, so one bad record does not
                // block the rest.
                try {
                    final DeviceImpl pairedDevice = createDevice(savedDevice, initArgs);
                    devicesByAddress.put(savedDevice.getMacAddress(), pairedDevice);
                    forgetTasks.put(savedDevice.getMacAddress(), createSyncTracker(pairedDevice));
                } catch (Exception e) {
                    LOG.errorWithThrowable("Paired devices could not be initialized.", e);
                }
            }
        } else {
            LOG.error("Paired devices could not be retrieved through database.");
        }
    }

    /**
     * Returns a copy of every registered device whatever its connection state, so callers can
     * iterate while the table changes.
     */
    @Override
    public Set<Device> getConnectedDevices() {
        return new HashSet<>(devicesByAddress.values());
    }

    /**
     * Called by the feature support manager when setup finishes; the device is marked complete
     * before listeners are posted, so they see the new state.
     */
    @Override
    public void notifyMessage(String macAddress) {
        DeviceImpl device = getDeviceByAddress(macAddress);
        if (device == null) {
            return;
        }
        LOG.debugFormatted("Updating device \"setup state\" after setup complete [state = %s]",
                           SetupState.COMPLETE);
        device.setSetupState(SetupState.COMPLETE);
        LOG.debugFormatted("Device setup state is %s", device.setupState().name());

        for (final DevicePairedStateListener listener : pairedStateListeners) {
            mainHandler.post(() -> listener.onDeviceSetupComplete(device));
        }
        // Companion-device registration is attempted only on platforms that support it and only
        // when a delegate has been set.
        if (supportsCompanionDevice(context)) {
            final StatusChecker delegate = companionDeviceDelegate.get();
            if (delegate != null) {
                if (!delegate.isSupported(macAddress)) {
                    LOG.debug("Failed to start pair with CompanionDeviceManager");
                }
            }
        }
    }

    /**
     * Builds the connection candidate from the bond keys that onDataReceived saved for this
     * address; the candidate takes them in long-term key, EDIV, random order.
     */
    protected BluetoothDeviceCandidate createDeviceCandidate(final String macAddress) {
        // Restore the stored bonding credentials for the device.
        final byte[] ediv = keyStore.getEdiv(macAddress);
        final byte[] ltk = keyStore.getLtk(macAddress);
        final byte[] rand = keyStore.getRand(macAddress);

        return new BluetoothDeviceCandidate(macAddress, ltk, ediv, rand, true);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public PrioritizedOperation.Priority getPriority() {
        return PrioritizedOperation.Priority.LAST_ASYNCHRONOUS_OP;
    }

    /**
     * Drops the device from the table and stops its reconnect loop; the forget tracker entry and
     * persisted records are not touched here.
     */
    @Override
    public void forgetDevice(final String macAddress) {
        LOG.debug("removeDevice()");
        devicesByAddress.remove(macAddress);

        // Now remove from reconnection list
        final Future<?> future = reconnectTasks.remove(macAddress);
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Goes through the unit ID after the address lookup, so every unit ID resolves to one device
     * even while duplicates exist.
     */
    protected DeviceImpl getDeviceByAddress(final String address) {
        return resolveDevice(null, address);
    }

    /**
     * Only registers when initialize has created a pending receiver, so calling this at other
     * times is a no-op.
     */
    @Override
    @OverridingMethodsMustInvokeSuper
    public void registerBluetoothReceiver(Context applicationContext) {
        if (bluetoothStateReceiver != null) {
            final IntentFilter intentFilter =
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            applicationContext.registerReceiver(bluetoothStateReceiver, intentFilter, null, null);
        }
    }

    @Override
    public Device getDevice(final String macAddress) {
        return devicesByAddress.get(macAddress);
    }

    /**
     * Linear scan of the table returning the first device with this unit ID, or null; with
     * duplicates, which one wins depends on map iteration order.
     */
    public DeviceImpl getDeviceByUnitId(long garminUnitId) {
        for (final DeviceImpl device : devicesByAddress.values()) {
            if (device.unitId() == garminUnitId) {
                return device;
            }
        }
        return null;
    }

    /**
     * The backing set ignores duplicates, so adding the same listener twice returns false and it
     * is still called once per event.
     */
    @Override
    public boolean addConnectionListener(final DeviceConnectionStateListener listener) {
        return connectionStateListeners.add(listener);
    }

    @Override
    public boolean addPairedListener(final DevicePairedStateListener listener) {
        return pairedStateListeners.add(listener);
    }

    @Override
    public boolean addScanner(final GarminDeviceScanner scanner) {
        return scannerManager.addPartnerScanner(scanner);
    }

    @Override
    public boolean removeLoggingListener(LoggingSyncListener listener) {
        // loggingSyncHandler is final and assigned in the constructor, so this guard only matters
        // for calls made before construction completes.
        if (loggingSyncHandler == null) {
            LOG.error("Not currently prepared to remove LoggingSyncListener implementations.");
            return false;
        }
        return loggingSyncHandler.removeListener(listener);
    }

    /**
     * Must run before any connection work: it fills the table, then either loads connections now
     * or defers them until Bluetooth turns on.
     */
    public void initialize(final Context context) {
        try {
            restorePairedDevices();

            if (!BluetoothUtils.isBluetoothEnabled(context)) {
                // The receiver keeps its reference in a field so registerBluetoothReceiver and
                // unregisterBluetoothReceiver can act on it until loading clears it.
                bluetoothStateReceiver = new BluetoothStateReceiver(() -> loadPairedDevices());

                final IntentFilter intentFilter =
                        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                context.registerReceiver(bluetoothStateReceiver, intentFilter, null, null);
            } else {
                loadPairedDevices();
            }
        } catch (Exception e) {
            LOG.errorWithThrowable("Garmin Health Devices could not be initialized.", e);
        }
    }

    /**
     * Runs the device's forget tracker once; a missing tracker, such as one already used by an
     * earlier call, yields an immediate FALSE.
     */
    @Override
    public ListenableFuture<Boolean> requestPairedStatus(final String macAddress) {
        final DeviceSyncTracker task = forgetTasks.remove(macAddress);

        if (task == null) {
            return Futures.immediateFuture(Boolean.FALSE);
        }

        final ListenableFuture<Boolean> future = task.execute();

        // When the forget finishes, in any outcome, the tracker is removed as a logging listener
        // on a background thread.
        future.addListener(
                () -> onForgetComplete(task, macAddress), ThreadPools.getListeningExecutor());

        return future;
    }

    @Override
    @OverridingMethodsMustInvokeSuper
    public void unregisterBluetoothReceiver(Context applicationContext) {
        if (bluetoothStateReceiver != null) {
            applicationContext.unregisterReceiver(bluetoothStateReceiver);
        }
    }

    /**
     * Queries the current logging state for one data source; an unknown address passes a null
     * device to the controller.
     */
    @Override
    public ListenableFuture<Void> startLogging(
            String address,
            DataSource source,
            Consumer<LegacyLoggingStatus> callback) {

        DeviceImpl device = devicesByAddress.get(address);
        return customLogManager.queryLoggingStatus(device, source, callback, true);
    }

    /**
     * Returns at once; syncs are stopped one by one on a background thread.
     */
    @Override
    public void shutdown() {
        ThreadPools.getListeningExecutor()
                .execute(
                        () -> {
                            for (BaseDevice device : devicesByAddress.values()) {
                                device.stopSync();
                            }
                        });
    }

    @Override
    public ListenableFuture<Void> startLoggingWithOptions(
            String address,
            DataSource source,
            boolean enabled,
            int interval,
            Consumer<LegacyLoggingStatus> callback) {

        DeviceImpl device = devicesByAddress.get(address);
        return customLogManager.setLogging(device, source, enabled, interval, callback, true);
    }

    /**
     * Uses the source's default interval, or 1 when none is defined; a source with default 60 is
     * sent 60, one with no default is sent 1.
     */
    @Override
    public ListenableFuture<Void> startLoggingSync(
            String address,
            DataSource source,
            boolean enabled,
            Consumer<LegacyLoggingStatus> callback) {
        return startLoggingWithOptions(
                address,
                source,
                enabled,
                source.defaultInterval() == null ? 1 : source.defaultInterval(),
                callback);
    }

    @Override
    public ListenableFuture<Void> configureZeroCrossing(String address, boolean enabled, Short deadband,
                                                        BiConsumer<ZeroCrossingConfiguration, LoggingError> callback) {
        DeviceImpl device = devicesByAddress.get(address);
        return customLogManager.setZeroCrossingDeadband(device, enabled, deadband, callback, true);
    }

    /**
     * Returns true only when legacy handling applies, the model is not excluded, Bluetooth is on,
     * the system reports no bond and the forget tracker reports TRUE; synchronized so the event
     * thread and the loader do not forget the same device twice.
     */
    private synchronized boolean shouldRemoveUnbondedDevice(DeviceImpl pairedDevice) {
        if (pairedDevice == null) {
            return false;
        }
        // A device already gone from the table is treated as handled and nothing is forgotten
        // again.
        if (!devicesByAddress.containsKey(pairedDevice.address())) {
            return false;
        }
        if (DeviceCompat.needsLegacyHandling()) {
            if (DeviceModel.VIVOFIT_FAMILY.contains(pairedDevice.model())
                    || pairedDevice.model().name().equals("CANNONDALE_SPEED_SENSOR")
                    || pairedDevice.model().name().equals("INDEX_S2_SMART_SCALE")) {
                return false;
            } else if (BluetoothUtils.isBluetoothEnabled(context)
                    && !BluetoothUtils.isBonded(BluetoothUtils.getBluetoothAdapter(context).getRemoteDevice(pairedDevice.address()))) {
                final ListenableFuture<Boolean> futureResult =
                        requestPairedStatus(pairedDevice.address());
                // Compared by identity with Boolean.TRUE, so a null result from getOrNull counts
                // as a failure.
                if (Boolean.TRUE == ThreadPools.getOrNull(futureResult)) {
                    LOG.debug(
                            "Removing device that has become system un-bonded by end-user");
                    return true;
                } else {
                    LOG.error("Error removing paired device that has been system un-bonded");
                }
            }
        }
        return false;
    }

    /**
     * Looks up the stored unit ID for the USB device, starts the subclass's USB preparation and
     * then a logging sync, blocking the caller until the sync reports its result.
     */
    @Override
    public boolean openUsbDevice(
            UsbDelegate usbDelegate, UsbDeviceInfo usbDeviceInfo)
            throws Exception {
        final ListenableFuture<Long> futureUnitId =
                dataMarshal
                        .createUnitAccess()
                        .lookupId(
                                usbDeviceInfo.getGarminUnitId(),
                                Integer.toString(usbDeviceInfo.getUsbId()));
        // The lookup uses the unit ID reported over USB, not the stored one resolved by
        // lookupId.
        final Device pairedDevice = getDeviceByUnitId(usbDeviceInfo.getGarminUnitId());

        // Completed by the sync task with the final result.
        final SettableFuture<Boolean> syncResponseWrapper = SettableFuture.create();

        final AsyncFunction<Long, Boolean> callback =
                unitId -> {
                    // Fails only when neither the stored lookup nor the table knows the unit; if
                    // either knows it the sync goes ahead.
                    if ((unitId == null) && (pairedDevice == null)) {
                        // Report error downstream
                        return Futures.immediateFailedFuture(
                                new GarminUsbException(
                                        "The provided device is unrecognized by the Health SDK, please complete a pair before continuing.",
                                        UsbError.DEVICE_NOT_PREVIOUSLY_PAIRED));
                    }
                    final long unitId2;
                    // A stored ID from the lookup takes priority; for example lookup 42 with table
                    // device 17 syncs unit 42, while lookup null with table device 17 syncs unit
                    // 17.
                    if (unitId == null) {
                        unitId2 = pairedDevice.unitId();
                    } else {
                        final long i = unitId;
                        unitId2 = i;
                    }
                    final ListenableFuture<Void> result =
                            startUsbSync(unitId2, usbDelegate, syncResponseWrapper, false);
                    // Sync registration happens only after startUsbSync succeeds; this callback
                    // type handles the success path.
                    Futures.addCallback(
                            result,
                            (ThreadPools.IgnoreFailureCallback<Void>)
                                    voidResult -> {
                                        // A second open for a unit already in syncTasks fails the
                                        // wrapper with SYNC_ALREADY_IN_PROGRESS and leaves the
                                        // running sync alone.
                                        if (syncTasks.containsKey(unitId2)) {
                                            syncResponseWrapper.setException(
                                                    new GarminUsbException(
                                                            "A sync is already in progress.",
                                                            UsbError.SYNC_ALREADY_IN_PROGRESS));
                                            return;
                                        }
                                        final UsbLoggingSync task =
                                                new UsbLoggingSync(
                                                        unitId2,
                                                        usbDelegate,
                                                        loggingSyncHandler,
                                                        deviceLookup,
                                                        initArgs,
                                                        dataMarshal.getFileStore(),
                                                        dataMarshal.createFitFileAccess(),
                                                        dataMarshal.createSyncCallbacks());
                                        syncTasks.put(unitId2, task);
                                        final ListenableFuture<Void> syncCompleted =
                                                task.execute(syncResponseWrapper, true);
                                        // The entry is removed once the sync future completes, so
                                        // a later open of the same unit can start a new sync.
                                        syncCompleted.addListener(
                                                () -> syncTasks.remove(unitId2),
                                                ThreadPools.getListeningExecutor());
                                    },
                            ThreadPools.getListeningExecutor());
                    return syncResponseWrapper;
                };
        // Synchronous call to await callback completion.
        return Futures.transformAsync(futureUnitId, callback, ThreadPools.getListeningExecutor())
                .get();
    }

    /**
     * A pairing-required notification restarts reconnect jobs for all known devices, not only the
     * one concerned.
     */
    @Override
    public void notifyPairingRequired(Context context) {
        reconnectAllDevices();
    }

    /**
     * Starts a job that fires immediately and then every 30 seconds, retrying the connection
     * whenever the device is in the table and disconnected.
     */
    protected void scheduleManualReconnect(final BluetoothDeviceCandidate candidate) {
        LOG.debug("Looping manual reconnect, device doesn't support typical reconnect"
                + " operations");

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off nothing is scheduled; reconnectAllDevices or the next paired-device
        // load has to try again.
        if (!bluetoothAdapter.isEnabled()) {
            LOG.debug(
                    "Looping manual reconnect failed, Bluetooth unavailable.");
            return;
        }
        // A new job for an address replaces the map entry; cancellation of earlier jobs happens in
        // reconnectAllDevices and forgetDevice.
        reconnectTasks.put(
                candidate.getAddress(),
                ThreadPools.getScheduledExecutor()
                        .scheduleAtFixedRate(
                                () -> {
                                    final CoreDevice device = getDevice(candidate.getAddress());
                                    if (device != null && device.connectionState() == ConnectionState.DISCONNECTED) {
                                        LOG.debug("Manual Reconnect Attempt.");

                                        // The old connection record is dropped before a new
                                        // persistent connection is started with the stored bond
                                        // keys.
                                        ServiceRegistry.getInstance()
                                                .getCore()
                                                .forgetConnection(device.address());
                                        ServiceRegistry.getInstance()
                                                .getCore()
                                                .startPersistentConnection(candidate);
                                    }
                                },
                                0,
                                30,
                                TimeUnit.SECONDS));
    }

    /**
     * The address is not used here; subclasses can override this hook, while the base only
     * releases the tracker.
     */
    protected void onForgetComplete(DeviceSyncTracker task, String macAddress) {
        releaseForgetTask(task);
    }

    /**
     * The forget tracker listens to logging syncs from its creation; once its forget has run it
     * is let go.
     */
    private void releaseForgetTask(DeviceSyncTracker task) {
        removeLoggingListener(task);
    }

    /**
     * Called when a fatal connection failure arrives for a device that is not in the excluded
     * model list.
     */
    abstract void disconnectDevice(String macAddress);

    /**
     * Queried through the logging controller to decide whether a device is currently syncing.
     */
    abstract boolean isDeviceSyncing(String macAddress);

    @Override
    public boolean removeConnectionListener(
            final DeviceConnectionStateListener connectionStateListener) {
        return connectionStateListeners.remove(connectionStateListener);
    }

    @Override
    public boolean removePairedListener(
            final DevicePairedStateListener deviceStorageListener) {
        return pairedStateListeners.remove(deviceStorageListener);
    }

    @Override
    public boolean removeScanner(final GarminDeviceScanner deviceScanner) {
        return scannerManager.removePartnerScanner(deviceScanner);
    }

    @Override
    public boolean addLoggingListener(LoggingSyncListener listener) {
        if (loggingSyncHandler == null) {
            LOG.error("Not currently prepared to accept LoggingSyncListener implementations.");
            return false;
        }
        return loggingSyncHandler.addListener(listener);
    }

    /**
     * Marks the device connected, records its address-to-unit mapping for logging, notifies
     * listeners and returns the pair state from the feature support manager; returns null for an
     * address not in the table.
     */
    @Override
    public PairingStatus connectDevice(final String macAddress) {
        final DeviceImpl baseDevice = getDeviceByAddress(macAddress);
        if (baseDevice != null) {
            baseDevice.setConnectionState(ConnectionState.CONNECTED);
            dataMarshal.createGarminLoggingAccess().setProperty(baseDevice.address(), baseDevice.unitId());
            for (final DeviceConnectionStateListener listener : connectionStateListeners) {
                mainHandler.post(() -> listener.onDeviceConnected(baseDevice));
            }
            final SetupState deviceSetupState = featureSupportManager.getSetupState(baseDevice);

            // While setup is running or unfinished, current logging settings are cached so they
            // can be restored when setup completes.
            switch (deviceSetupState) {
                case IN_PROGRESS:
                case WAITING_UNFINISHED:
                    LOG.debug("Caching current logging settings before device setup begins.");

                    final List<LegacyLoggingStatus> cachedLoggingSettings =
                            customLogManager.cacheLoggingSettings(baseDevice);

                    featureSupportManager.addListener(
                            new LoggingResetListener(
                                    customLogManager,
                                    getContext(),
                                    cachedLoggingSettings,
                                    baseDevice,
                                    featureSupportManager));
                    break;
                default:
                    break;
            }

            // The state is copied from the feature support manager after the caching step above.
            baseDevice.setSetupState(deviceSetupState);
            LOG.debugFormatted("Device setup state is %s", baseDevice.setupState().name());

            return featureSupportManager.checkPairState(baseDevice);
        } else {
            return null;
        }
    }

    /**
     * Stops any sync on each device, each as its own background task, whenever the component
     * starts.
     */
    @Override
    public void onStart(Context applicationContext) {
        for (BaseDevice device : devicesByAddress.values()) {
            ThreadPools.getListeningExecutor().execute(device::stopSync);
        }
    }

    /**
     * True only while a USB sync for that unit ID is registered and reports ready; no sync means
     * false.
     */
    @Override
    public boolean isSupportedUsbDevice(UsbDeviceInfo usbDeviceInfo) {
        long unitId = usbDeviceInfo.getGarminUnitId();
        final FutureOperation currentTask = syncTasks.get(unitId);
        if (currentTask == null) {
            return false;
        }
        return currentTask.isReady();
    }

    @Override
    public void setEventHandler(StatusChecker deviceDelegate) {
        companionDeviceDelegate.set(deviceDelegate);
    }

    @Override
    public void clearPendingPair() {
        pendingPair.set(null);
    }

    /**
     * Logs only when a delegate exists, the address is not available, and isSupported also fails;
     * isSupported is not called when the address is available.
     */
    private void associateCompanionDevice(DeviceImpl device) {
        if (supportsCompanionDevice(context)) {
            final StatusChecker delegate = companionDeviceDelegate.get();
            if (delegate != null
                    && !delegate.isAvailable(device.address())
                    && !delegate.isSupported(device.address())) {
                LOG.debug("Failed to start pair with CompanionDeviceManager");
            }
        }
    }

    /**
     * One-shot listener that puts back cached logging settings once a device finishes setup, then
     * unregisters itself.
     */
    private static class LoggingResetListener implements PrioritizedOperation {

        private final DeviceLoggingController customLogManager;
        private final List<LegacyLoggingStatus> cachedStatuses;
        private final DeviceImpl device;
        private final FeatureSupportManager featureSupportManager;

        private LoggingResetListener(
                DeviceLoggingController pCustomLogManager,
                final Context applicationContext,
                List<LegacyLoggingStatus> cachedStatuses,
                DeviceImpl baseDevice,
                FeatureSupportManager featureSupportManager) {
            this.customLogManager = pCustomLogManager;
            // A null cache becomes an empty list, so a restore with nothing cached is still safe
            // to call.
            this.cachedStatuses =
                    cachedStatuses == null ? new ArrayList<>() : cachedStatuses;
            this.device = baseDevice;
            this.featureSupportManager = featureSupportManager;
        }

        @Override
        public void notifyMessage(String macAddress) {
            // Setup completions for other addresses are ignored, so the listener stays registered
            // until its own device finishes.
            if (device.address().equals(macAddress)){
                LOG.debug("Device setup complete, re-enabling logging settings.");
                customLogManager.restoreLoggingSettings(device, cachedStatuses);
                LOG.debug("Logging settings reset, removing LoggingResetListener.");
                // Removing itself makes the restore run at most once per cached snapshot.
                featureSupportManager.removeListener(this);
            }
        }

        @Override
        public PrioritizedOperation.Priority getPriority() {
            return PrioritizedOperation.Priority.SECOND_BLOCKING_OP;
        }
    }

    /**
     * Called for every database record on restore and for every new pair; the result becomes the
     * table entry.
     */
    protected abstract DeviceImpl createDevice(final DeviceInfoDto record, InitArgs initArgs);

    /**
     * Prepares a USB connection for the unit; openUsbDevice registers and runs the logging sync
     * only after this future succeeds.
     */
    protected abstract ListenableFuture<Void> startUsbSync(
            long unitId,
            UsbDelegate usbDelegate,
            SettableFuture<Boolean> successPromise,
            boolean getDeviceParams);

    /**
     * Each tracker is stored per address and run once by requestPairedStatus.
     */
    protected abstract DeviceSyncTracker createSyncTracker(final DeviceImpl device);

    /**
     * A simple-setup device can come back under another address: the entries of its unit ID under
     * other addresses are dropped, so the unit ID resolves to the connected one.
     */
    protected void removeDeviceByUnitId(long unitId, String mac) {
        // With unit 7 under addresses A and B and mac B, the entry for A is removed and B stays,
        // so lookups by unit 7 find B.
        devicesByAddress.entrySet().removeIf(e -> e.getValue().unitId() == unitId && !e.getKey().equals(mac));
    }

    /**
     * Registers a newly paired device, creates its forget tracker, notifies listeners and, on
     * non-legacy platforms, starts its reconnect loop.
     */
    @Override
    public <M extends Device> M addPairedDevice(DeviceInfoDto savedDevice) {
        final DeviceImpl pairedDevice = createDevice(savedDevice, initArgs);
        devicesByAddress.put(pairedDevice.address(), pairedDevice);
        forgetTasks.put(savedDevice.getMacAddress(), createSyncTracker(pairedDevice));

        for (final DevicePairedStateListener listener : pairedStateListeners) {
            mainHandler.post(() -> listener.onDevicePaired(pairedDevice));
        }

        if (!DeviceCompat.needsLegacyHandling()) {
            scheduleManualReconnect(createDeviceCandidate(pairedDevice.address()));
        }

        // Unchecked cast: the caller picks M, and a mismatch shows up as a ClassCastException
        // where the result is used.
        return (M) pairedDevice;
    }

    /**
     * A unit ID always wins; otherwise the address is mapped to its device and then back through
     * its unit ID, so address A of unit 7 returns the first device with unit 7.
     */
    protected DeviceImpl resolveDevice(Long garminUnitId, String macAddress) {
        if (garminUnitId != null) {
            return getDeviceByUnitId(garminUnitId);
        } else {
            DeviceImpl device = null;
            if (macAddress != null) {
                Device macDevice = getDevice(macAddress);
                if (macDevice != null) {
                    device = getDeviceByUnitId(macDevice.unitId());
                }
            }
            return device;
        }
    }

    /**
     * Asks every paired-state listener on the main thread to supply a passkey for the device and
     * completes the key request itself when none of them accepts.
     */
    @Override
    public void onResponse(
            final String macAddress,
            final int ttl,
            final SettableFuture<String> keyRequest) {
        try {
            final Device device = getDevice(macAddress);
            if (device == null) {
                return;
            }
            // The time-to-live arrives in milliseconds and is cut to whole seconds, so 30500
            // becomes 30.
            AuthCompletion completion =
                    new AuthCompletionImpl(
                            keyRequest,
                            (int) TimeUnit.MILLISECONDS.toSeconds(ttl),
                            () ->
                                    LOG.error(
                                            "Requested and valid passkey request has timed out."));
            List<SettableFuture<Boolean>> notifyFutures = new ArrayList<>();
            for (final DevicePairedStateListener listener : pairedStateListeners) {
                final SettableFuture<Boolean> complete = SettableFuture.create();
                mainHandler.post(
                        () -> {
                            // A listener that throws counts as declining, so one faulty listener
                            // cannot fail the combined future.
                            try {
                                complete.set(listener.onAuthRequested(device, completion));
                            } catch (Throwable t) {
                                complete.set(Boolean.FALSE);
                            }
                        });
                notifyFutures.add(complete);
            }
            Futures.addCallback(
                    Futures.allAsList(notifyFutures),
                    new FutureCallback<List<Boolean>>() {
                        @Override
                        public void onSuccess(List<Boolean> result) {
                            boolean uploadHandled = false;
                            // With no listeners the list is empty, nothing counts as handled and
                            // the fallback below runs.
                            List<Boolean> safeResult =
                                    result == null ? Collections.emptyList() : result;
                            for (final Boolean realResult : safeResult) {
                                uploadHandled |= Boolean.TRUE.equals(realResult);
                            }
                            if (!uploadHandled) {
                                LOG.warn(
                                        "Authentication was requested for"
                                                + " device=[%s]"
                                                + " but the partner app did not handle this"
                                                + " request. a null key will be provided to end"
                                                + " connection. Please review your implementation"
                                                + " to ensure that device usability is"
                                                + " maintained.");
                                // The device is recorded as not handled and the request completes
                                // with the fixed string, so the waiting connection does not hang.
                                sdkComponents.getAuthStateStore().setAuthHandled(device.address(), false);
                                keyRequest.set("000000");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Every per-listener future is completed only with a value, never with
                            // an exception, so the combined future has no failure path.
                            throw new AssertionError(
                                    "Auth request futures failed, should never occur.");
                        }
                    },
                    ThreadPools.getListeningExecutor());
        } catch (Throwable throwable) {
            LOG.error(String.format("Error attempting to request OOB bonding key: [%s]",
                    Throwables.getStackTraceAsString(throwable)));
        }
    }

    /**
     * Persists the bond keys that createDeviceCandidate reads back on each reconnect.
     */
    @Override
    public void onDataReceived(
            String macAddress,
            byte[] ediv,
            byte[] rand,
            byte[] ltk) {
        keyStore.saveBondKeys(macAddress, ltk, ediv, rand);
    }

    /**
     * Read-only lookup view over the table handed to collaborators built in the constructor.
     */
    private class DeviceLookup implements DeviceProvider {
        @Override
        public Device findDeviceById(long garminUnitId) {
            return getDeviceByUnitId(garminUnitId);
        }

        @Override
        public CoreDevice findCoreDeviceById(long garminUnitId) {
            return getDeviceByUnitId(garminUnitId);
        }

        @Override
        public Device findDeviceByAddress(String address) {
            return getDevice(address);
        }

        /**
         * Resolves the address and then the unit ID, matching resolveDevice, so a duplicate unit
         * ID returns the first matching device.
         */
        @Override
        public CoreDevice findCoreDeviceByAddress(String address) {
            Device device = findDeviceByAddress(address);
            if (device == null) {
                return null;
            }
            return findCoreDeviceById(device.unitId());
        }

        @Override
        public Set<Device> getAllDevices() {
            return getConnectedDevices();
        }
    }

    /**
     * Connection monitor view over the manager's own listener set, given to the feature support
     * manager.
     */
    private class ConnectionStateAccess
            implements DeviceConnectionMonitor {

        @Override
        public void removeListener(DeviceConnectionStateListener connectionStateListener) {
            removeConnectionListener(connectionStateListener);
        }

        @Override
        public void addListener(DeviceConnectionStateListener connectionStateListener) {
            addConnectionListener(connectionStateListener);
        }

        @Override
        public ConnectionState getConnectionState(String address) {
            final CoreDevice device = getDevice(address);
            // Returns null for an address that is not in the table.
            return device == null ? null : device.connectionState();
        }
    }

    /**
     * Requires Android O or later and the companion device setup system feature; either missing
     * returns false.
     */
    protected static boolean supportsCompanionDevice(final Context appContext) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) || !appContext.getPackageManager().hasSystemFeature(
        "android.software.companion_device_setup")) {
            LOG.debug("Android API version does not support CompanionDevice");
            return false;
        } else {
            return true;
        }
    }

    }
