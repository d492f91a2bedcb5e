/*
 * Manages paired devices on top of DeviceManagerBase, covering pairing through a single pending
 * pairing task, the sync decision on each reconnect, cleanup after a device is forgotten, and USB
 * syncs. The constructor builds a sync manager and a sync event listener that share the
 * syncListeners set by reference. That set also holds each device tracker's listener and
 * short-lived internal listeners. pair fills in settings and hands off to pairWithSettings, which
 * stores the task in pendingPair; createSyncSession, used by the sync manager, ties the pairing
 * result to the first sync's outcome. registerBluetoothReceiver starts the sync manager and data
 * callbacks, and unregisterBluetoothReceiver stops them.
 */
package com.garmin.health;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Pair;

import com.garmin.health.bluetooth.PairingFailedException;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SettingsFitWriter;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncListener;
import com.garmin.health.usb.GarminUsbException;
import com.garmin.health.usb.UsbError;
import com.google.common.base.Throwables;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Device manager that pairs devices, forgets them and runs their Bluetooth and USB syncs.
 */
public class DevicePairingManager2
        extends DeviceManagerBase<CombinedSyncListener>
        implements DevicePairingService {

    /**
     * The sync event listener and each USB sync receive this set through suppliers, so later adds
     * and removes reach them. Copy-on-write lets listeners be removed while the set is being
     * iterated, which internal listeners do from inside their own callback.
     */
    private final CopyOnWriteArraySet<SyncListener> syncListeners =
            new CopyOnWriteArraySet<>();

    /**
     * Maps each unit ID to its running USB sync. An entry is added before the sync starts and
     * removed when its future completes, so a second USB sync for the same unit is refused in the
     * meantime.
     */
    protected final Map<Long, TaskGate> activeSyncs =
            new ConcurrentHashMap<>();

    /**
     * Unit IDs whose next reconnect sync is asked to be suppressed, filled through the callback
     * given to the sync event listener. connectDevice removes an entry the first time it handles
     * that unit, so each request affects one reconnect at most.
     */
    private final Set<Long> suppressedSyncUnitIds = new CopyOnWriteArraySet<>();
    /**
     * When true, connectDevice acts as if every unit had asked for suppression on reconnect.
     */
    private final boolean suppressSyncOnReconnect;
    private final DeviceItemRepository deviceManager;
    private final SyncManager syncManager;
    private final SyncEventListener syncEventListener;
    private final ArrayList<DataCallbacks> dataCallbacks;
    private final Consumer<Pair<Long, String>> unitConnectedHandler;
    private final WidgetSettingsClient widgetSettingsClient;

    DevicePairingManager2(
            HealthServiceBridge dataMarshal,
            Context context,
            InitArgs initArgs,
            SyncCallbackAdapter syncCapabilityProvider,
            SettableFuture<DeviceRegistry2> deviceSettingsProvider)
            throws GarminHealthInitializationException {
        super(dataMarshal, context, initArgs, syncCapabilityProvider, deviceSettingsProvider);

        // A failure listener that is always present and logs each sync failure with its full stack
        // trace.
        syncListeners.add(
                new SyncFailureListener(
                        (unitId, cause) ->
                                LOG.errorFormatted(
                                        "SyncFailure for unitId=%d,\n\texception=%s",
                                        unitId, Throwables.getStackTraceAsString(cause))));

        suppressSyncOnReconnect = initArgs.isSuppressSyncOnReconnect();

        deviceManager = dataMarshal.getDeviceManager();

        // The predicate tells the sync manager whether a pairing is pending. createSyncSession is
        // the factory it uses to build each sync session.
        this.syncManager =
                new DeviceSyncManagerImpl(
                        context,
                        dataMarshal.getDeviceManager(),
                        dataMarshal.getFileStore(),
                        dataMarshal.getUserSettingsProvider(this.fileStorage),
                        dataMarshal::findDevice,
                        () -> pendingPair.get() != null,
                        sdkComponents.getSyncScheduler(),
                        this::createSyncSession,
                        syncCapabilityProvider);

        // The controller looks up the device by unit ID on every call, so it always acts on the
        // currently registered DeviceImpl.
        this.syncEventListener =
                syncManager.createSyncEventListener(
                        context,
                        mainHandler,
                        initArgs,
                        deviceLookup,
                        new SyncController() {
                            @Override
                            public ListenableFuture<Void> syncDevice(CoreDevice device) {
                                return getDeviceByUnitId(device.unitId()).startSync();
                            }

                            @Override
                            public boolean isSyncEnabled(long unitId) {
                                return getDeviceByUnitId(unitId).isSyncing();
                            }
                        },
                        dataMarshal.createSyncCallbacks(),
                        dataMarshal.createFitFileAccess(),
                        dataMarshal.getFileStore(),
                        () -> syncListeners,
                        sdkComponents.getConnectionRegistry(),
                        suppressedSyncUnitIds::add);

        // Lets the sync event listener receive feature support changes.
        featureSupportManager.addListener(this.syncEventListener);

        // Holds the receivers that register and unregister with the Bluetooth receiver. Only the
        // sync event listener is in it here.
        dataCallbacks = new ArrayList<>();
        dataCallbacks.add(syncEventListener);
        // Adapts the pairing task's (unitId, address) pair to onUnitConnected.
        unitConnectedHandler = unitIdPair -> onUnitConnected(unitIdPair.first, unitIdPair.second);

        widgetSettingsClient = new WidgetSettingsClient(featureSupportPolicy);
        // Runs last, after every field above has been set.
        initialize(context);
    }

    /**
     * Removes every InternalSyncListener in the set, not only the caller. Filtering first keeps
     * the removal from changing the set while it is being scanned.
     */
    private void removeInternalSyncListeners() {
        syncListeners.removeAll(
                Collections2.filter(syncListeners, listener -> listener instanceof InternalSyncListener));
    }

    @Override
    boolean isDeviceSyncing(String deviceAddress) {
        // False when no device is known for the address; DeviceImpl.isConnected reports isSyncing().
        DeviceImpl device = resolveDevice(null, deviceAddress);
        // Returns false when no device is known for the address.
        return (device != null) ? device.isConnected() : false;
    }

    /**
     * Always returns a new SimpleSyncTask. When a pairing is pending for the same address with a
     * non-null task, that task also receives a future for the sync outcome. For example,
     * onFinish(unit, null) completes it with true, and onFinish(unit, "some error") completes it
     * with false.
     */
    public DeviceQuery createSyncSession(String deviceAddress) {
        Pair<String, CombinedSyncListener> pending = pendingPair.get();
        SimpleSyncTask simpleSyncTask =
                new SimpleSyncTask(
                        dataMarshal.getDeviceManager(),
                        dataMarshal.getFileStore(),
                        dataMarshal.createActivityAccess(),
                        initArgs.getFilesDir());

        // Comparing addresses keeps a sync of another device during pairing from deciding that
        // pairing's result.
        if (pending != null
                && pending.second != null
                && pending.first.equals(deviceAddress)) {
            SettableFuture<Boolean> syncCompletion = SettableFuture.create();

            simpleSyncTask.setCallback(
                    new SimpleSyncTask.SimpleSyncCallback() {
                        @Override
                        public void onStart(long unitId) {}

                        @Override
                        public void onFinish(long unitId, String errorMessage) {
                            syncCompletion.set(errorMessage == null);
                        }
                    });

            pending.second.setPairingResult(syncCompletion);
        }

        return simpleSyncTask;
    }

    @Override
    void disconnectDevice(String deviceAddress) {
        // Searches the bonded devices for the address; if several match, the last one wins. Only
        // when none is bonded does it ask the core for a connection and mark the address as
        // connecting, which lets pairWithSettings go ahead for an address that is already known.
        BluetoothDevice device = null;
        for (BluetoothDevice pairedDevice :
                BluetoothUtils.getBluetoothAdapter(context).getBondedDevices()) {
            if (pairedDevice.getAddress().equals(deviceAddress)) {
                device = pairedDevice;
            }
        }

        if (device == null) {
            ServiceRegistry.getInstance().getCore().requestConnection(deviceAddress);
            connectingAddresses.add(deviceAddress);
        }
    }

    private void handleDeviceSyncDecision(DeviceImpl device) {
        // Chooses the post-pairing step from the model's configuration: connect and sync at once,
        // send finished-status messages through an internal listener, or reset the connection. Any
        // other option does nothing. addPairedDevice runs this on a background executor.
        SetupOption actionType = DeviceModelProperties.getModelConfig(device.model());

        switch (actionType) {
            case IMMEDIATE_SETUP_THEN_SYNC:
                connectDevice(device.address());
                break;
            case SEND_FINISHED_WITH_SUCCESS:
            case SEND_FINISHED_WITHOUT_DISCONNECT:
                registerInternalSyncListener(device, actionType);
                break;
            case DISCONNECTION:
                resetConnectionAndFinalize(device);
                break;
            default:
                break;
        }
    }

    @Override
    public void unregisterBluetoothReceiver(Context context) {
        super.unregisterBluetoothReceiver(context);
        // Stops the sync manager after the base unregisters, mirroring the start in
        // registerBluetoothReceiver.
        syncManager.stop();
        for (DataCallbacks callback : dataCallbacks) {
            callback.unregisterBluetoothReceiver(context);
        }
    }

    @Override
    protected void onForgetComplete(DeviceSyncTracker task, String deviceId) {
        // Removes the tracker's listener that createSyncTracker added, so the forgotten device
        // gets no more sync events, and then removes its stored device record.
        super.onForgetComplete(task, deviceId);
        // Unregister the device sync tracker
        removeSyncListener(task.getSyncListener());
        deviceManager.removeDevice(deviceId);
    }

    @Override
    public boolean removeSyncListener(SyncListener syncListener) {
        return syncListeners.remove(syncListener);
    }

    public void onUnitConnected(long unitId, String deviceAddress) {
        // Called by the pairing task through unitConnectedHandler. It starts the setup capability
        // and marks it connected, then requests gym mode and blocks the calling thread for one
        // second. Any exception there, including an interrupt, is dropped.
        DeviceSetupCapability setupCapability = sessionComponents.getSetupCapability(deviceAddress);
        if (setupCapability != null) {
            setupCapability.start();
            setupCapability.setConnected(true);
        } else {
            LOG.error("Device setup capability was not available when connection completed.");
        }

        try {
            DeviceImpl.requestGymMode(deviceAddress, unitId, featureSupportPolicy);
            Thread.sleep(1000);
        } catch (Exception e) {
        }
    }

    @Override
    public void registerBluetoothReceiver(Context context) {
        super.registerBluetoothReceiver(context);

        syncManager.start();
        for (DataCallbacks callback : dataCallbacks) {
            callback.registerBluetoothReceiver(context);
        }
    }

    @Override
    public ListenableFuture<Void> pair(
            ScannedDevice scannedDevice, UserSettings userSettings, PairingCallback callback) {
        // Loads the settings schema for the scanned product number and friendly name, builds full
        // default settings from the user settings, and passes their device and unit parts on.
        Settings settings =
                SettingsLoader.createSettings(
                        userSettings,
                        this.fileStorage
                                .getSettingsForProduct(scannedDevice.productNumber(), scannedDevice.friendlyName())
                                .getDeviceSettingsSchema());
        return this.pairWithSettings(
                scannedDevice, userSettings, settings.deviceSettings(), settings.unitSettings(), callback);
    }

    @Override
    public ListenableFuture<Void> pairWithSettings(
            ScannedDevice scannedDevice,
            UserSettings userSettings,
            DeviceSettings deviceSettings,
            UnitSettings unitSettings,
            PairingCallback callback) {

        // Null arguments throw at once instead of returning a failed future, and the callback is
        // not told.
        if (scannedDevice == null) {
            throw new IllegalArgumentException("scannedDevice is null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("userCallback is null");
        }

        if (userSettings == null) {
            throw new IllegalArgumentException("userSettings is null");
        }

        Settings settings;
        // Each missing part is filled in separately. For example, a given deviceSettings with a
        // null unitSettings keeps that deviceSettings and uses the model's default unit settings.
        if (deviceSettings == null || unitSettings == null) {
            Settings defaultSettings =
                    SettingsLoader.createSettings(
                            userSettings,
                            this.fileStorage
                                    .getSettingsForProduct(scannedDevice.productNumber(), scannedDevice.friendlyName())
                                    .getDeviceSettingsSchema());
            // fill in missing settings with the model's defaults
            settings =
                    SettingsFitWriter.create(
                            userSettings,
                            deviceSettings == null ? defaultSettings.deviceSettings() : deviceSettings,
                            unitSettings == null ? defaultSettings.unitSettings() : unitSettings);
        } else {
            settings = SettingsFitWriter.create(userSettings, deviceSettings, unitSettings);
        }

        // Checks if the device is paired except if it is currently connecting.
        if (getDevice(scannedDevice.address()) != null
                && !connectingAddresses.contains(scannedDevice.address())) {
            // Reports failure code 9 to the callback first, then returns a failed future. The
            // other steps of pairing are not started.
            IllegalStateException alreadyPaired =
                    new IllegalStateException("This device is already paired.");
            callback.pairingFailed(new PairingFailedException(9));
            return Futures.immediateFailedFuture(alreadyPaired);
        }

        // Any ScannedDevice that is not a ScannedBleDevice makes this cast throw
        // ClassCastException.
        ScannedBleDevice scannedBleDevice = (ScannedBleDevice) scannedDevice;

        PairingTask pairingSession;
        // Locking pendingPair makes the check and the set one step, so only one pairing can be
        // pending. A second caller gets failure code 10.
        synchronized (pendingPair) {
            if (pendingPair.get() != null) {
                IllegalStateException pairErrorState =
                        new IllegalStateException(
                                "Device currently pairing, please wait until device completes");
                callback.pairingFailed(new PairingFailedException(10));
                return Futures.immediateFailedFuture(pairErrorState);
            }

            pairingSession =
                    connectionManager.createPairingTask(
                            scannedBleDevice,
                            new HandlerPairingCallback(callback, mainHandler, this),
                            context,
                            scannedBleDevice.isGcmDevice(),
                            settings,
                            unitConnectedHandler,
                            dataMarshal.createNotificationAccess(),
                            dataMarshal.createFileAccess(),
                            fileStorage,
                            dataMarshal.getDeviceManager(),
                            sessionComponents);
            // Storing the address lets createSyncSession and the sync manager's pending predicate
            // recognise this pairing.
            pendingPair.set(new Pair<>(scannedBleDevice.address(), pairingSession));
        }

        // The task is started outside the lock.
        return pairingSession.start();
    }

    @Override
    public PairingStatus connectDevice(String deviceAddress) {
        // The device is looked up before the base call. If either the device or the status is
        // null, the status is returned unchanged.
        final Device device = getDevice(deviceAddress);
        PairingStatus status = super.connectDevice(deviceAddress);
        if (device == null || status == null) return status;
        SyncProfileType actions = DeviceModelProperties.getModelProfile(device.model());

        // For a new pair of a STANDARD or MUST_SYNC model, suppression is refused: any request is
        // used up with a warning, and listeners get a first-sync request on the main handler.
        // SOFTWARE_UPDATE notifies listeners, then follows the ALREADY_PAIRED path. For example, a
        // STANDARD model whose unit is in suppressedSyncUnitIds has its entry removed and returns
        // ALREADY_PAIRED_SYNC_SUPPRESSED, so its next reconnect syncs.
        switch (status) {
            case NEW_PAIR:
                switch (actions) {
                    case STANDARD:
                    case MUST_SYNC:
                        if (suppressSyncOnReconnect
                                || suppressedSyncUnitIds.contains(device.unitId())) {
                            suppressedSyncUnitIds.remove(device.unitId());
                            LOG.warn(
                                    "Attempted to suppress sync on reconnect, but first sync after pair cannot be suppressed.");
                        }

                        final FirstSyncTimer timer = new FirstSyncTimer(device, syncManager);
                        for (final DevicePairedStateListener l : pairedStateListeners) {
                            postOnHandler(() -> l.onFirstSyncRequest(device, timer));
                        }
                        break;
                    case NEVER_SYNC:
                        // NEVER_SYNC models return null instead of the status, here and on the
                        // reconnect path.
                        return null;
                }
                break;
            case SOFTWARE_UPDATE:
                for (final DevicePairedStateListener l : pairedStateListeners) {
                    postOnHandler(() -> l.onDeviceSoftwareUpdate(device));
                }
                // fall through
            case ALREADY_PAIRED:
                switch (actions) {
                    case STANDARD:
                        if (suppressSyncOnReconnect
                                || suppressedSyncUnitIds.contains(device.unitId())) {
                            suppressedSyncUnitIds.remove(device.unitId());
                            LOG.warnFormatted(
                                    "Due to partner metadata. sync was suppressed for device model [%s]",
                                    device.model());
                            return PairingStatus.ALREADY_PAIRED_SYNC_SUPPRESSED;
                        }
                        // Fall through
                    case MUST_SYNC:
                        // When reached from STANDARD, suppression was already checked and found
                        // off, so this only uses up a request for a MUST_SYNC model. That model
                        // still syncs.
                        if (suppressSyncOnReconnect
                                || suppressedSyncUnitIds.contains(device.unitId())) {
                            suppressedSyncUnitIds.remove(device.unitId());
                            LOG.warnFormatted(
                                    "Attempted to suppress sync on reconnect, operation not allowed for device model [%s]",
                                    device.model());
                        }
                        device.requestSync();
                        break;
                    case NEVER_SYNC:
                        return null;
                }
                break;
        }

        return status;
    }

    @Override
    public boolean addSyncListener(SyncListener syncListener) {
        return syncListeners.add(syncListener);
    }

    @Override
    protected DeviceImpl createDevice(DeviceInfoDto deviceInfoDto, InitArgs initArgs) {
        DeviceDataRecord commandServiceCapability =
                ServiceRegistry.getInstance()
                        .getCapability(deviceInfoDto.getMacAddress(), DeviceDataRecord.class);

        return new DeviceImpl(
                deviceInfoDto,
                initArgs,
                dataMarshal.getFileStore(),
                dataMarshal.createFitFileAccess(),
                dataMarshal.createSyncCallbacks(),
                dataMarshal.createFileAccess(),
                dataMarshal.createDeviceAccess(),
                dataMarshal.getSettingsStore(),
                featureSupportManager,
                commandServiceCapability,
                featureSupportPolicy,
                this.fileStorage,
                deviceSetupManager,
                widgetSettingsClient,
                dataMarshal.getDeviceManager(),
                sdkComponents::resolve,
                syncEventListener,
                loggingSyncHandler,
                this,
                deviceLookup,
                context);
    }

    /**
     * The forget operation unbonds through a CompanionDeviceDelegate; the manager holds the
     * companion delegate as a StatusChecker, whose isSupported is the unbond (as the service's
     * CompanionDelegateAdapter maps it the other way).
     */
    private static AtomicReference<CompanionDeviceDelegate> asCompanionDelegate(StatusChecker checker) {
        // A null checker gives a reference that holds null.
        return new AtomicReference<>(checker == null ? null : new CompanionDeviceDelegate.Stub() {
            @Override
            public boolean removeBond(String macAddress) {
                return checker.isSupported(macAddress);
            }

            @Override
            public boolean isBonded(String macAddress) {
                return checker.isAvailable(macAddress);
            }

            @Override
            public boolean isConnected(String macAddress) {
                return checker.isEnabled(macAddress);
            }
        });
    }

    private void postOnHandler(Runnable callback) {
        // Posts to the main handler so listener callbacks run on that thread rather than the
        // caller's.
        mainHandler.post(callback);
    }

    private void registerInternalSyncListener(
            Device finalDevice, SetupOption actionType) {
        try {
            TransferBase transferCapability =
                    ServiceRegistry.getOrInitialize(this.context)
                            .getCapability(finalDevice.address(), TransferBase.class);

            if (transferCapability != null) {
                transferCapability.sendOperationStatus(
                        OperationStatus.FINISHED_WITH_SUCCESS);
                if (actionType == SetupOption.SEND_FINISHED_WITH_SUCCESS) {
                    transferCapability.sendOperationStatus(
                            OperationStatus.FINISHED_WITH_SUCCESS);
                }
            }

            syncListeners.add(
                    (InternalSyncListener)
                            syncedDevice -> {
                                // Syncs of other units are ignored. For
                                // SEND_FINISHED_WITH_SUCCESS, setup is finished, and after 500 ms
                                // the connection is reset. Errors inside are dropped.
                                if (syncedDevice.unitId() == finalDevice.unitId()) {
                                    try {
                                        // drop connection and re-init
                                        DeviceSetupCapability setupCapability =
                                                sessionComponents.getSetupCapability(syncedDevice.address());

                                        if (setupCapability != null
                                                && actionType == SetupOption.SEND_FINISHED_WITH_SUCCESS) {
                                            setupCapability.finish();
                                        }

                                        if (actionType == SetupOption.SEND_FINISHED_WITH_SUCCESS) {
                                            Thread.sleep(500);
                                            resetConnectionAndFinalize(finalDevice);
                                        }

                                        // Removes all internal listeners, including any registered
                                        // for other devices.
                                        removeInternalSyncListeners();

                                    } catch (Throwable err) {
                                    }
                                }
                            });

            if (actionType == SetupOption.SEND_FINISHED_WITHOUT_DISCONNECT) {
                DeviceSetupCapability setupCapability =
                        sessionComponents.getSetupCapability(finalDevice.address());
                if (setupCapability != null) {
                    setupCapability.sendStatus(OperationStatus.FINISHED_WITH_SUCCESS.name());
                }
            }

        } catch (Throwable throwable) {
            LOG.errorWithThrowable("Error registering InternalSyncListener", throwable);
        }
    }

    @Override
    protected DeviceSyncTracker createSyncTracker(DeviceImpl device) {
        // The tracker unpairs according to the keep-data option and reports the address as
        // disconnected. It gets a fresh copy of the paired-state listeners on each request. The
        // companion delegate is read at this moment and adapted for unbonding.
        DeviceSyncTracker tracker = new DeviceSyncTracker(
                this,
                device,
                dataMarshal.createClock(),
                () -> dataMarshal.unpairDevice(device.address(), initArgs.isKeepDataOnUnpair()),
                () -> sdkComponents.getConnectionRegistry().onStatusChanged(device.address(), false),
                mainHandler,
                () -> new ArrayList<>(pairedStateListeners),
                DeviceManagerBase.supportsCompanionDevice(context),
                asCompanionDelegate(companionDeviceDelegate.get()));

        addLoggingListener((LoggingSyncListener) tracker);
        // This listener is the one onForgetComplete later removes.
        addSyncListener(tracker.getSyncListener());
        return tracker;
    }

    private void resetConnectionAndFinalize(Device finalDevice) {
        final String msg = "Resetting connection, finalizing device setup";

        // Logged at error level, then the core is asked to reset the connection for the address.
        LOG.error(msg);

        ServiceRegistry gdiClient = ServiceRegistry.getInstance();
        gdiClient.getCore().resetConnection(finalDevice.address());
    }

    @Override
    public <M extends Device> M addPairedDevice(DeviceInfoDto deviceDto) {
        InitArgs initArgs = this.initArgs;
        DeviceImpl device = createDevice(deviceDto, initArgs);

        this.devicesByAddress.put(device.address(), device);
        this.forgetTasks.put(deviceDto.getMacAddress(), createSyncTracker(device));

        if (!DeviceCompat.needsLegacyHandling()) {
            scheduleManualReconnect(createDeviceCandidate(device.address()));
        }

        ThreadPools.getListeningExecutor().execute(() -> handleDeviceSyncDecision(device));

        for (DevicePairedStateListener l : pairedStateListeners) {
            mainHandler.post(() -> l.onDevicePaired(device));
        }

        return (M) device;
    }

    @Override
    protected ListenableFuture<Void> startUsbSync(
            long unitId,
            UsbDelegate usbDelegate,
            SettableFuture<Boolean> syncStartedFuture,
            boolean disconnect) {
        // A second sync for the same unit fails both the started future and the returned future
        // with SYNC_ALREADY_IN_PROGRESS.
        if (activeSyncs.containsKey(unitId)) {
            GarminUsbException inProgress =
                    new GarminUsbException(
                            "A sync is already in progress.", UsbError.SYNC_ALREADY_IN_PROGRESS);
            syncStartedFuture.setException(inProgress);
            return Futures.immediateFailedFuture(inProgress);
        }

        UsbFileSync fileSync =
                new UsbFileSync(
                        unitId,
                        usbDelegate,
                        () -> syncListeners,
                        deviceLookup,
                        initArgs,
                        dataMarshal.getFileStore(),
                        dataMarshal.createFitFileAccess(),
                        dataMarshal.createSyncCallbacks(),
                        deviceManager);

        activeSyncs.put(unitId, fileSync);

        ListenableFuture<Void> future = fileSync.applyState(syncStartedFuture, disconnect);
        // The entry is removed whether the sync succeeds, fails or is cancelled, so a later sync
        // for that unit can start.
        future.addListener(() -> activeSyncs.remove(unitId), ThreadPools.getListeningExecutor());
        return future;
    }
}
