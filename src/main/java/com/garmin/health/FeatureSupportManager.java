package com.garmin.health;

import com.garmin.health.HealthDataAccess.RecordStore;
import com.garmin.health.bluetooth.FailureCode;
import com.garmin.health.customlog.DataSource;
import com.garmin.health.internal.SupportedCapability;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.Feature;
import com.garmin.health.settings.SupportStatus;
import com.garmin.proto.generated.GDIConnectIQInstalledApps;
import com.garmin.proto.generated.GDIDeviceStatus;
import com.garmin.proto.generated.GDIHSAData;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages Device Feature Support, which Features are enabled for a given device per firmware
 * version. See the list of {@link Feature} for which features are registered for support.
 * <p>
 * Device capabilities from the application configuration are used to determine the availability
 * of features for a given device. For example, if a device reports it supports
 * {@link SupportedCapability#GNCS} we can assume it will support Phone Notifications. Some
 * features are then verified by direct communication with the device, which requires an active
 * connection.
 * <p>
 * Once a feature support operation has completed, its status is stored in the
 * {@link DeviceFeatureSupport}. Queries which allow reconnects move to
 * {@link SupportStatus#RECONNECTING_UNKNOWN} when support could not be confirmed, and are run
 * again the next time support is checked for the device. When all queries of a run are done, the
 * DTO is saved to the database and the registered listeners are notified.
 */
public class FeatureSupportManager implements DevicePairedStateListener, DeviceConnectionStateListener {
    private static final Logger2 logger = Logger2.createLogger(FeatureSupportManager.class);
    private final RecordStore database;
    /**
     * Keyed by device address. It is read by callers and written from executor callbacks.
     */
    private final Map<String, DeviceFeatureSupport> supportByAddress = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so listeners can be added or removed while a notification pass is iterating.
     */
    private final CopyOnWriteArraySet<PrioritizedOperation> listeners = new CopyOnWriteArraySet<>();
    /**
     * Holds the addresses with a support run in progress, which keeps a device to one run at a
     * time.
     */
    private final CopyOnWriteArraySet<String> pendingAddresses = new CopyOnWriteArraySet<>();
    /**
     * Lets a disconnect reach the runner of the run in progress, and the entry is removed when the
     * run finishes.
     */
    private final Map<String, SupportOperationRunner> runningQueries = new ConcurrentHashMap<>();
    private final ProtoResponseSender protobufManager;
    private final ApplicationInfo configurationProvider;
    private final DeviceConnectionMonitor connectionStateProvider;

    /**
     * Convert capability enums to bit-masks used internally by devices. Use this to match the values
     * for protos expecting bitmasks.
     *
     * @param dataSource Data source to check mask for.
     * @return The capability bitmask.
     */
    private static int getCapabilityFlag(DataSource dataSource) {
        // Each listed source maps to one bit and bits 9 and 10 are not used. Any other source
        // returns 0, so it can never match a device bitfield.
        switch (dataSource) {
            case HEART_RATE:
                return 1 << 2;
            case HEART_RATE_VARIABILITY:
                return 1;
            case ZERO_CROSSING:
                return 1 << 1;
            case RAW_ACCELEROMETER:
                return 1 << 3;
            case RAW_PPG:
                return 1 << 4;
            case RESPIRATION:
                return 1 << 5;
            case PULSE_OX:
                return 1 << 6;
            case STEPS:
                return 1 << 7;
            case STRESS:
                return 1 << 8;
            case RAW_GYROSCOPE:
                return 1 << 11;        }
        return 0;
    }

    private static boolean isFirmwareSupported(DeviceModel model, int firmwareVersion) {
        EnumSet<DeviceModel> unsupportedFirmwareDevices = EnumSet.of(
            DeviceModel.VIVOACTIVE_4_LEGACY,
            DeviceModel.VIVOACTIVE_4S, DeviceModel.VENU,
            DeviceModel.VIVOACTIVE_4
        );
        // Only the four listed models are gated, and they need firmware 520 or later. For example,
        // VENU at 519 returns false and at 520 returns true. Every other model returns true.
        return !unsupportedFirmwareDevices.contains(model) || firmwareVersion >= 520;
    }

    private void loadSupportData() {
        try {
            // A failed load is only logged and the cache stays empty, so checkPairState registers
            // each device again as new.
            List<DeviceFeatureSupport> dtos = Futures.getChecked(database.getAll(), Exception.class);
            for (DeviceFeatureSupport support : dtos) {
                supportByAddress.put(support.getMacAddress(), support);
            }
        } catch (Exception e) {
            logger.errorWithThrowable("Failed to initialize feature support.", e);
        }
    }

    /**
     * @param featureSupportDatabase Database to store and retrieve feature support data.
     * @param protobufManager        Manager to expose feature support queries.
     */
    public FeatureSupportManager(RecordStore featureSupportDatabase,
                          ProtoResponseSender protobufManager,
                          ApplicationInfo configurationProvider,
                          DeviceConnectionMonitor connectionStateProvider) {
        database = featureSupportDatabase;
        this.protobufManager = protobufManager;
        this.configurationProvider = configurationProvider;
        this.connectionStateProvider = connectionStateProvider;
        loadSupportData();
    }

    /**
     * When a new Device is paired, initialize support and start querying features in the
     * background.
     *
     * @param device Device to monitor feature status for.
     */
    public void registerDevice(CoreDevice device) {
        logger.debugFormatted("Registering new device=%s for feature support.", device.address());
        DeviceFeatureSupport dto = new DeviceFeatureSupport(device.address(),
                device.unitId(),
                device.firmwareVersion());
        // The fresh DTO replaces any stored row before the queries start, so earlier results for
        // this address are dropped.
        database.insert(dto);
        supportByAddress.put(device.address(), dto);
        startSupportQueries(device, dto);
    }

    /**
     * A device was unpaired, cleanup the support database.
     */
    @Override
    public void onDeviceUnpaired(String macAddress) {
        // Removal runs on the executor, so a caller may briefly still see cached support after
        // this returns.
        ThreadPools.track(ThreadPools.getListeningExecutor().submit(() -> {
            logger.debug("Removing Feature Support Information for Forgotten Device.");
            database.deleteById(macAddress);
            supportByAddress.remove(macAddress);
            pendingAddresses.remove(macAddress);
        }));
    }

    @Override
    public void onDeviceConnected(Device device) {
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        ThreadPools.track(ThreadPools.getListeningExecutor().submit(() -> {
            // Clearing the pending mark lets the next support check start a new run. Cancel only
            // stops the current run before its next query.
            pendingAddresses.remove(device.address());
            SupportOperationRunner currentOperation = runningQueries.get(device.address());
            if (currentOperation != null) {
                currentOperation.cancel();
            }
        }));
    }

    @Override
    public void onDevicePaired(Device device) {
    }

    @Override
    public void onDeviceConnectionFailed(Device device, FailureCode failureCode) {
    }

    @Override
    public void onServiceDisconnected() {
    }

    /**
     * Add a listener for an operation which should be notified when there is an important Feature
     * Support event, such as a pairing has completed.
     */
    public void addListener(PrioritizedOperation operation) {
        listeners.add(operation);
    }

    /**
     * Remove a Feature Support listener.
     *
     * @param operation Listener to remove.
     */
    public void removeListener(PrioritizedOperation operation) {
        listeners.remove(operation);
    }

    /**
     * A peek operation, gets the current state of a device by it's address.
     *
     * @param device The Device to look up setup state for.
     * @return The setup state based on quick checks.
     */
    public SetupState getSetupState(CoreDevice device) {
        logger.debugFormatted("Peeking feature support for device=%s.", device.address());
        // Mirrors the checks in checkPairState in the same order, but never registers a device or
        // starts queries.
        DeviceFeatureSupport support = supportByAddress.get(device.address());

        // Support hasn't been initialized for this device yet.
        if (support == null) {
            logger.debugFormatted("No support for device has been registered. [device=%s]", device.address());
            return SetupState.WAITING_UNFINISHED;
        }

        // The device is out of date, support needs to be updated.
        if (!support.matchesIdentity(device.address(), device.unitId(), device.firmwareVersion())) {
            logger.debugFormatted("Device [device=%s] is out of data, support needs to be updated.", device.address());
            return SetupState.IN_PROGRESS;
        }

        // The device isn't done being initialized and support queries are just getting started.
        if (!support.isComplete() && !support.getWaitingFeatures().isEmpty()) {
            logger.debugFormatted("Device [device=%s] support is not complete. [support=%s]", device.address(), support);
            return SetupState.IN_PROGRESS;
        }

        // Some features require retries.
        if (!support.getReconnectingFeatures().isEmpty()) {
            logger.debugFormatted("Device [device=%s] support is requires retries. [support=%s]", device.address(), support);
            return SetupState.IN_PROGRESS;
        }

        logger.debugFormatted("Device [device=%s] is already setup", device.address());
        return SetupState.COMPLETE;
    }

    /**
     * Checks whether a device supports generic requests.
     *
     * @param macAddress Device address to use.
     * @return {@link SupportStatus#NOT_SUPPORTED} or {@link SupportStatus#ENABLED} depending on the
     * feature support or {@link SupportStatus#DISCONNECTED_UNKNOWN} if the device is not registered.
     */
    public SupportStatus getSupportStatus(String macAddress) {
        DeviceFeatureSupport support = supportByAddress.get(macAddress);
        if (support == null) {
            return SupportStatus.DISCONNECTED_UNKNOWN;
        }
        // The generic query flag is written only by the data logging query, so it stays false
        // until that query has seen feature mask 8.
        return support.isGenericQuerySupported() ? SupportStatus.ENABLED : SupportStatus.NOT_SUPPORTED;
    }

    /**
     * Gets a feature status by device address.
     *
     * @param macAddress Device Bluetooth address to get capability for.
     * @param feature    Feature to get status for.
     * @return {@link SupportStatus#DISCONNECTED_UNKNOWN} for an unregistered device,
     * {@link SupportStatus#WAITING_UNKNOWN} if no status is cached yet, or the cached value from
     * {@link SupportStatus}.
     */
    public SupportStatus getFeatureStatus(String macAddress, Feature feature) {
        DeviceFeatureSupport support = supportByAddress.get(macAddress);
        if (support == null) {
            return SupportStatus.DISCONNECTED_UNKNOWN;
        }
        SupportStatus status = support.getFeatureStatus(feature);
        // A registered device with no stored status for the feature reports WAITING_UNKNOWN, and a
        // null status is never returned.
        if (status == null) {
            status = SupportStatus.WAITING_UNKNOWN;
        }
        return status;
    }

    /**
     * Get the supported data sources for a device.
     *
     * @param macAddress Device address to lookup.
     * @return Set of supported data sources, or <code>null</code> if unknown.
     */
    public Set<DataSource> getSupportedDataSources(String macAddress) {
        DeviceFeatureSupport support = supportByAddress.get(macAddress);
        if (support == null) {
            return null;
        }
        return support.getDataSources();
    }

    private void startSupportQueries(CoreDevice device, DeviceFeatureSupport supportDto) {
        logger.debugFormatted("Device=%s starting support queries.", device.address());
        List<SupportQuery> queries = new ArrayList<>();
        // Both waiting and reconnecting features are queued, so a retry run also re-runs features
        // that never got a status.
        Set<Feature> queued = supportDto.getWaitingFeatures();
        queued.addAll(supportDto.getReconnectingFeatures());
        for (Feature feature : queued) {
            switch (feature) {
                case PERSISTENT_CONNECTION:
                    logger.debugFormatted("Device=%s: Queueing Query for Persistent Connection.", device.address());
                    queries.add(new PersistentConnectionSupportQuery(device));
                    break;
                case DATA_LOGGING:
                    logger.debugFormatted("Device=%s: Queueing Query for Data Logging", device.address());
                    queries.add(new DataLoggingSupportQuery(device,
                            protobufManager,
                            configurationProvider,
                            connectionStateProvider));
                    break;
                case CONNECT_IQ_APP_LAUNCH:
                    logger.debugFormatted("Device=%s: Queueing Query for Connect IQ App Launch.", device.address());
                    queries.add(new ConnectIqAppLaunchSupportQuery(device,
                            protobufManager,
                            configurationProvider));
                    break;
                case NOTIFICATIONS:
                    logger.debugFormatted("Device=%s: Queueing Query for Notification Support.", device.address());
                    queries.add(new NotificationsSupportQuery(device, configurationProvider));
                    break;
                case REAL_TIME_SETTINGS:
                    logger.debugFormatted("Device=%s: Queueing Query for Real-Time Settings.", device.address());
                    queries.add(new RealTimeSettingsSupportQuery(device, configurationProvider));
                    break;
                case CONNECT_IQ_APP_MANAGEMENT:
                    logger.debugFormatted("Device=%s: Queueing Query for Connect IQ App Management", device.address());
                    queries.add(new ConnectIqAppManagementSupportQuery(device, configurationProvider));
                    break;
                case ENHANCED_SLEEP:
                    logger.debugFormatted("Device=%s: Queueing Query for Enhanced Sleep.", device.address());
                    queries.add(new EnhancedSleepSupportQuery(device, configurationProvider));
                    break;
                case ON_DEMAND_BATTERY_PERCENTAGE:
                    logger.debugFormatted("Device=%s: Queueing Query for On Demand Battery Life.", device.address());
                    queries.add(new BatteryPercentageSupportQuery(device,
                        protobufManager,
                        configurationProvider,
                        connectionStateProvider));
                    break;
                case GYM_MODE:
                    logger.debugFormatted("Device=%s: Queueing Query for Gym Mode", device.address());
                    queries.add(new GymModeSupportQuery(device, connectionStateProvider));
                    break;
            }
        }
        // Prevent running concurrent feature support queries for the same device
        if (pendingAddresses.add(device.address())) {
            // pendingAddresses.add is false while a run for this address is pending, so the
            // queries built above are dropped and only one run per device is active.
            final SupportOperationRunner supportQueryRunner = new SupportOperationRunner(queries,
                supportDto);
            runningQueries.put(device.address(), supportQueryRunner);
            ListenableFuture<DeviceFeatureSupport> result = supportQueryRunner.execute();

            Futures.addCallback(result, new FutureCallback<DeviceFeatureSupport>() {
                @Override public void onSuccess(DeviceFeatureSupport result) {
                    try {
                        if (result == null) {
                            throw new IllegalStateException("Device Feature DTO should not be null after setup completes.");
                        }
                        // The update is awaited before the cache is replaced and listeners are told.
                        // If it fails, onFailure only logs, and neither the cache nor the
                        // listeners change.
                        Futures.getChecked(database.update(result), Exception.class);
                        supportByAddress.put(result.getMacAddress(), result);
                        // Copies the current listeners so ones added or removed during
                        // notification don't affect this pass.
                        PriorityQueue<PrioritizedOperation> priorityListeners = new PriorityQueue<>(listeners);
                        for (PrioritizedOperation listener : priorityListeners) {
                            logger.debugFormatted("Informing listener [%s] that device setup has completed, priority [%s]",
                                    listener.getClass().getSimpleName(),
                                    listener.getPriority());
                            // Blocking listeners are notified synchronously, all others on the executor.
                            if (listener.getPriority() == PrioritizedOperation.Priority.SECOND_BLOCKING_OP) {
                                // A SECOND_BLOCKING_OP listener runs on the callback thread, and
                                // its exception is logged so the remaining listeners are still
                                // notified.
                                try {
                                    listener.notifyMessage(result.getMacAddress());
                                } catch (Exception e) {
                                    logger.error("Issue occurred while synchronously calling " + "onSetupComplete() after device setup.");
                                }
                            } else {
                                // Other listeners are submitted to the executor and may run after
                                // this callback returns.
                                ThreadPools.getListeningExecutor().submit(() -> listener.notifyMessage(result.getMacAddress()));
                            }
                        }
                    } catch (Exception e) {
                        // Sends the null-result and save errors to the same logging path as a
                        // failed run.
                        onFailure(e);
                    }
                }

                @Override public void onFailure(Throwable t) {
                    logger.errorWithThrowable("Error updating Feature Support.", t);
                }
            }, ThreadPools.getListeningExecutor());

            // Runs on success, failure and cancellation alike, so the address can be queried again
            // after any outcome.
            result.addListener(() -> {
                // Clear the pending state of the device regardless of result
                pendingAddresses.remove(device.address());
                runningQueries.remove(device.address());
            }, ThreadPools.getListeningExecutor());
        }
    }

    /**
     * Checks the cached support information of a device, registering it or restarting its support
     * queries when needed.
     *
     * @param device The device to look up.
     * @return The pairing status for the device.
     */
    public PairingStatus checkPairState(CoreDevice device) {
        logger.debugFormatted("Verifying feature support for device=%s.", device.address());
        DeviceFeatureSupport support = supportByAddress.get(device.address());
        // Pairing hasn't completed for device.
        if (support == null) {
            logger.debugFormatted("Device=%s not currently registered for feature support.", device.address());
            registerDevice(device);
            return PairingStatus.NEW_PAIR;
        }

        // Fully reset support if something major changed with device since support info was
        // queried
        if (!support.matchesIdentity(device.address(), device.unitId(), device.firmwareVersion())) {
            logger.debugFormatted("Device=%s is not up to date, or SDK has reset support.", device.address());
            // Identity covers address, unit id and firmware version. Any change drops the stored
            // DTO and the cache entry, and registerDevice then queries every feature again.
            database.removeById(device.address());
            supportByAddress.remove(device.address());
            registerDevice(device);
            return PairingStatus.SOFTWARE_UPDATE;
        }
        // Device didn't complete setup or support queries
        else if (!support.isComplete() && !support.getWaitingFeatures().isEmpty()) {
            logger.debugFormatted("Device=%s is feature support queries not complete.", device.address());
            // An incomplete setup with waiting features reports NEW_PAIR, the same as a first
            // registration.
            startSupportQueries(device, support);
            return PairingStatus.NEW_PAIR;
        } else if (!support.getReconnectingFeatures().isEmpty()) {
            logger.debugFormatted("Device=%s needs to retry some features.", device.address());
            // Only retries remain, so the device counts as already paired while the retries run.
            startSupportQueries(device, support);
            return PairingStatus.ALREADY_PAIRED;
        }

        logger.debugFormatted("Device=%s is already setup.", device.address());
        return PairingStatus.ALREADY_PAIRED;
    }

    /**
     * Represents a provided function that accepts a single parameter and returns a {@link
     * DeviceFeatureSupport} after update. This can later be saved to a database or used elsewhere in
     * the SDK.
     */
    public static abstract class SupportQuery {
        protected final String macAddress;
        protected final long unitId;
        protected final DeviceModel model;
        private final Feature feature;

        public SupportQuery(CoreDevice coreDevice, Feature feature) {
            this(coreDevice.address(), coreDevice.unitId(), coreDevice.model(), feature);
        }
        protected SupportQuery(String macAddress,
                               long unitId,
                               DeviceModel deviceModel, Feature feature) {
            this.macAddress = macAddress;
            this.unitId = unitId;
            this.model = deviceModel;
            this.feature = feature;
        }

        /**
         * Queries a device directly for it's support for the respective feature. A timed out query
         * keeps the default status of {@link SupportStatus#NOT_SUPPORTED}. If the result isn't
         * {@link SupportStatus#ENABLED} and the query allows reconnects, the feature is marked
         * {@link SupportStatus#RECONNECTING_UNKNOWN} once before the result is stored.
         *
         * @param supportDto     Current DTO to use.
         * @return The updated DTO, or <code>null</code> if none was passed in.
         */
        public DeviceFeatureSupport runQuery(DeviceFeatureSupport supportDto) throws Throwable {
            if (supportDto == null) {
                return null;
            }
            SupportStatus currentStatus = supportDto.getFeatureStatus(feature);
            // If queryStatus times out, this default is what goes through the reconnect rule
            // below, so a timeout behaves like an unsupported answer.
            SupportStatus updatedStatus = SupportStatus.NOT_SUPPORTED;
            try {
                updatedStatus = queryStatus();
                // applyResults runs only after queryStatus returned, so a query that throws leaves
                // the DTO's extra fields untouched.
                applyResults(supportDto);
            } catch (Exception e) {
                Throwable rootCause = Throwables.getRootCause(e);
                // Only a timeout is absorbed here. Any other root cause is rethrown unwrapped, and
                // the runner logs it and queues the query again.
                if (rootCause instanceof TimeoutException) {
                    // Keep the default status.
                } else {
                    throw rootCause;
                }
            }
            // A non-ENABLED result is stored as is when the query doesn't allow reconnects or when
            // this is already its retry (the status was RECONNECTING_UNKNOWN). Otherwise the
            // feature is parked as RECONNECTING_UNKNOWN so the next support check runs it once
            // more. For example, a first DATA_LOGGING run that returns WAITING_UNKNOWN becomes
            // RECONNECTING_UNKNOWN, and a second run returning NOT_SUPPORTED is then stored as
            // NOT_SUPPORTED.
            if (updatedStatus == SupportStatus.ENABLED || !allowsReconnect()
                    || currentStatus == SupportStatus.RECONNECTING_UNKNOWN) {
                supportDto.setFeatureStatus(feature, updatedStatus);
            } else {
                supportDto.setFeatureStatus(feature, SupportStatus.RECONNECTING_UNKNOWN);
            }
            return supportDto;
        }

        /**
         * If additional information besides feature status must be saved, apply it here before the DTO
         * is saved.
         *
         * @param supportDto DTO to update.
         */
        protected void applyResults(DeviceFeatureSupport supportDto) {
            // No-op
        }

        /**
         * Queries and blocks until a result has been generated.
         *
         * @return Once the support status has been resolved, return the feature support status for the
         * queried feature.
         */
        public abstract SupportStatus queryStatus() throws Exception;

        /**
         * Whether a status other than {@link SupportStatus#ENABLED} should be retried when support is
         * checked again.
         *
         * @return <code>true</code> if query reconnect attempts should be made, <code>false</code>
         * otherwise.
         */
        protected abstract boolean allowsReconnect();

        /**
         * Called by the runner after the query has run, whether or not it succeeded.
         */
        protected void onFinished() {
            // No-op
        }

    }
    /**
     * Determines persistent connection support from the device model.
     */
    public static class PersistentConnectionSupportQuery extends SupportQuery {
        public PersistentConnectionSupportQuery(CoreDevice device) {
            super(device.address(),
                device.unitId(),
                device.model(), Feature.PERSISTENT_CONNECTION);
        }

        /**
         * A null model is reported as NOT_SUPPORTED, and the two excluded models are matched by
         * constant name.
         */
        @Override
        public SupportStatus queryStatus() throws Exception {
            // Vivofit devices and the listed sensor models don't support a persistent connection.
            if (model != null && !DeviceModel.VIVOFIT_FAMILY.contains(model)
                && !model.name().equals("CANNONDALE_SPEED_SENSOR")
                && !model.name().equals("MISSION")) {
                return SupportStatus.ENABLED;
            } else {
                return SupportStatus.NOT_SUPPORTED;
            }
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    public static class EnhancedSleepSupportQuery extends SupportQuery {
        private final ApplicationInfo configurationProvider;

        public EnhancedSleepSupportQuery(CoreDevice device, ApplicationInfo configurationProvider) {
            super(device.address(), device.unitId(), device.model(), Feature.ENHANCED_SLEEP);
            this.configurationProvider = configurationProvider;
        }

        @Override public SupportStatus queryStatus() throws Exception {
            byte[] supportedFileTypes;
            try {
                supportedFileTypes = configurationProvider.getRawSettings(macAddress);
            } catch (Exception e) {
                // Only a NullPointerException from the settings lookup means unsupported, and any
                // other exception goes to runQuery.
                if (e instanceof NullPointerException) {
                    return SupportStatus.NOT_SUPPORTED;
                } else {
                    throw e;
                }
            }
            // DISCONNECTED_UNKNOWN is stored as is, since this query doesn't allow reconnects.
            if (supportedFileTypes == null) {
                // WE're disconnected + not able to retrieve sync data, unknown.
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
            // Enabled if any byte equals the character '1'. An empty array gives NOT_SUPPORTED.
            for (byte type : supportedFileTypes) {
                if (type == '1') {
                    return SupportStatus.ENABLED;
                }
            }
            return SupportStatus.NOT_SUPPORTED;
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    public static class ConnectIqAppLaunchSupportQuery extends SupportQuery {
        private final ProtoResponseSender protobufManager;
        private final ApplicationInfo configurationProvider;

        public ConnectIqAppLaunchSupportQuery(CoreDevice device,
                                              ProtoResponseSender protobufManager,
                                              ApplicationInfo configurationProvider) {
            super(device, Feature.CONNECT_IQ_APP_LAUNCH);
            this.protobufManager = protobufManager;
            this.configurationProvider = configurationProvider;
        }

        @Override
        public SupportStatus queryStatus() throws Exception {
            Set<Integer> capabilities = configurationProvider.getCapabilities(macAddress);
            if (capabilities == null) {
                // WE're disconnected + not able to retrieve sync data, unknown.
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
            // The capability sets hold SupportedCapability ordinals, so the order of those enum
            // constants decides what matches.
            if (!capabilities.contains(SupportedCapability.HOST_INITIATED_SYNC_REQUESTS.ordinal())) {
                return SupportStatus.NOT_SUPPORTED;
            }
            if (!capabilities.contains(SupportedCapability.CONNECTIQ_APP_MANAGEMENT.ordinal())) {
                return SupportStatus.NOT_SUPPORTED;
            }
            // Launch a nonsense app to see if it responds at all.
            GDIConnectIQInstalledApps.LaunchAppRequest.Builder request =
                GDIConnectIQInstalledApps.LaunchAppRequest.newBuilder();
            request.setAppStartupMode(
                GDIConnectIQInstalledApps.LaunchAppRequest.StartUpMode.APP_STARTUP_MODE_NORMAL);
            request.setAppUuid(
                new ConnectIqItem(UUID.fromString("c0ffee15-600d-0000-0000-000000000007"),
                    "FAKE_APP").getUuidByteString());
            SettableFuture<GDIConnectIQInstalledApps.LaunchAppResponse> response =
                SettableFuture.create();
            protobufManager.sendRequestWithTimeout(macAddress, unitId, request, response,
                    3, TimeUnit.SECONDS);

            try {
                // Any non-null reply to this launch request counts as support. A null reply, an
                // error or a timeout becomes NOT_SUPPORTED, and since reconnects are off, that
                // result is final.
                return Futures.getChecked(Futures.transform(response, input -> {
                    if (input == null) {
                        return SupportStatus.NOT_SUPPORTED;
                    } else {
                        return SupportStatus.ENABLED;
                    }
                }, ThreadPools.getListeningExecutor()), Exception.class);
            } catch (Exception e) {
                // No usable response, treat as unsupported
                return SupportStatus.NOT_SUPPORTED;
            }
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    public static class ConnectIqAppManagementSupportQuery extends SupportQuery {
        private final ApplicationInfo configurationProvider;

        public ConnectIqAppManagementSupportQuery(CoreDevice device, ApplicationInfo configurationProvider) {
            super(device.address(), device.unitId(), device.model(), Feature.CONNECT_IQ_APP_MANAGEMENT);
            this.configurationProvider = configurationProvider;
        }

        @Override public SupportStatus queryStatus() throws Exception {
            Set<Integer> capabilities = configurationProvider.getCapabilities(macAddress);
            if (capabilities == null) {
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
            if (capabilities.contains(SupportedCapability.CONNECTIQ_APP_MANAGEMENT.ordinal())) {
                return SupportStatus.ENABLED;
            } else {
                return SupportStatus.NOT_SUPPORTED;
            }
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    public static class RealTimeSettingsSupportQuery extends SupportQuery {
        private final ApplicationInfo configurationProvider;

        public RealTimeSettingsSupportQuery(CoreDevice device, ApplicationInfo configurationProvider) {
            super(device, Feature.REAL_TIME_SETTINGS);
            this.configurationProvider = configurationProvider;
        }

        @Override
        public SupportStatus queryStatus() {
            Set<Integer> capabilities = configurationProvider.getCapabilities(macAddress);
            if (capabilities == null) {
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
            if (capabilities.contains(SupportedCapability.REALTIME_SETTINGS.ordinal())) {
                return SupportStatus.ENABLED;
            } else {
                return SupportStatus.NOT_SUPPORTED;
            }
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    public static class NotificationsSupportQuery extends SupportQuery {
        private final ApplicationInfo configurationProvider;

        public NotificationsSupportQuery(CoreDevice device, ApplicationInfo configurationProvider) {
            super(device.address(), device.unitId(), device.model(), Feature.NOTIFICATIONS);
            this.configurationProvider = configurationProvider;
        }

        @Override
        public SupportStatus queryStatus() throws Exception {
            Set<Integer> capabilities = configurationProvider.getCapabilities(macAddress);
            if (capabilities == null) {
                // WE're disconnected + not able to retrieve capability info, unknown.
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
            if (capabilities.contains(SupportedCapability.GNCS.ordinal())) {
                return SupportStatus.ENABLED;
            } else {
                return SupportStatus.NOT_SUPPORTED;
            }
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    public static class DataLoggingSupportQuery extends ConnectionAwareQuery {
        private final ProtoResponseSender protobufManager;
        private final ApplicationInfo configurationProvider;
        private Set<DataSource> dataSources = EnumSet.noneOf(DataSource.class);
        private final int firmwareVersion;
        private AtomicBoolean genericRequestsEnabled = new AtomicBoolean(false);

        public DataLoggingSupportQuery(CoreDevice device,
                                       ProtoResponseSender protobufManager,
                                       ApplicationInfo configurationProvider,
                                       DeviceConnectionMonitor connectionStateProvider) {
            super(device, Feature.DATA_LOGGING, connectionStateProvider);
            firmwareVersion = device.firmwareVersion();
            this.protobufManager = protobufManager;
            this.configurationProvider = configurationProvider;
        }

        private void enableFitFileCompression() {
            SettableFuture<GDIHSAData.HSAFitFileCompressionResponse> compressionResponse =
                SettableFuture.create();
            GDIHSAData.HSAFitFileCompressionRequest.Builder compressionRequest =
                GDIHSAData.HSAFitFileCompressionRequest.newBuilder();
            compressionRequest.setFilesToCompressBf(2);
            protobufManager.sendRequestWithTimeout(macAddress, unitId, compressionRequest,
                compressionResponse,
                3, TimeUnit.SECONDS);
            // A failed or rejected compression request is only logged, and it never changes the
            // data logging status.
            try {
                Futures.getChecked(
                    Futures.transform(compressionResponse, response -> {
                        // A response without a status counts as success, and only an explicit
                        // non-OK status is logged as an error.
                        if (response == null || (
                            response.hasStatus() && response.getStatus()
                                != GDIHSAData.HSAFitFileCompressionResponse.ResponseStatus.OK)) {
                            logger.debugFormatted("Device=%s Error setting FitFile compression. " +
                                "[Device error]", macAddress);
                        } else {
                            logger.debugFormatted("Device=%s FitFile compression enabled.",
                                macAddress);
                        }
                        return null;
                    }, ThreadPools.getListeningExecutor()), Exception.class);
            } catch (Exception e) {
                logger.debugWithThrowable("Error setting FitFile compression.", e);
            }
        }

        private SupportStatus queryLoggingTypes() throws Exception {
            SettableFuture<GDIHSAData.HSAFitLogCapabilitiesResponse> loggingTypesResponse =
                SettableFuture.create();
            GDIHSAData.HSAFitLogCapabilitiesRequest.Builder loggingTypeRequest =
                GDIHSAData.HSAFitLogCapabilitiesRequest.newBuilder();
            protobufManager.sendRequestWithTimeout(macAddress, unitId, loggingTypeRequest,
                    loggingTypesResponse,
                    3, TimeUnit.SECONDS);
            logger.debugFormatted("Device=%s Logging type support request sent...", macAddress);

            SettableFuture<Boolean> unsupportedResponse = SettableFuture.create();
            SettableFuture<Set> loggingTypesComplete = SettableFuture.create();
            SettableFuture<SupportStatus> dataLoggingComplete = SettableFuture.create();

            Futures.addCallback(loggingTypesResponse,
                new FutureCallback<GDIHSAData.HSAFitLogCapabilitiesResponse>() {
                    @Override
                    public void onSuccess(GDIHSAData.HSAFitLogCapabilitiesResponse response) {
                        if (response == null) {
                            unsupportedResponse.set(true);
                        } else {
                            logger.debugFormatted("Device=%s Logging type support response " +
                                    "received! Loading types.", macAddress);
                            Set<DataSource> supportedTypes = EnumSet.noneOf(DataSource.class);
                            // Convert the capability bitmask to data sources.
                            for (DataSource dataSource : DataSource.values()) {
                                // The capability bitfield is tested against each source's mask.
                                // For example, a capabilitiesBf of 261 (256 + 4 + 1) gives STRESS,
                                // HEART_RATE and HEART_RATE_VARIABILITY. Sources whose mask is 0
                                // are never added.
                                if ((FeatureSupportManager.getCapabilityFlag(dataSource) &
                                    response.getCapabilitiesBf()) > 0) {
                                    supportedTypes.add(dataSource);
                                }
                            }

                            // Raw accelerometer needs firmware 250 or later on the Venu SQ
                            if (model == DeviceModel.VENU_SQ && firmwareVersion < 250) {
                                supportedTypes.remove(DataSource.RAW_ACCELEROMETER);
                            }

                            // Raw accelerometer needs firmware 325 or later on the Venu 2 and Venu 2S
                            if ((model == DeviceModel.VENU_2 || model == DeviceModel.VENU_2S) && firmwareVersion < 325) {
                                supportedTypes.remove(DataSource.RAW_ACCELEROMETER);
                            }
                            loggingTypesComplete.set(supportedTypes);
                            dataLoggingComplete.set(SupportStatus.ENABLED);
                            unsupportedResponse.set(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Throwable rootCause = Throwables.getRootCause(t);
                        if (rootCause instanceof IllegalArgumentException) {
                            unsupportedResponse.set(true);
                        } else {
                            unsupportedResponse.setException(rootCause);
                        }
                    }
                }, ThreadPools.getListeningExecutor());

            // True on a null response or an IllegalArgumentException, and this leads to the HRV
            // configuration request. Any other failure is carried by the future into the call that
            // waits on it here.
            if (Boolean.TRUE.equals(ThreadPools.getOrThrow(unsupportedResponse))) {
                SettableFuture<GDIHSAData.HSAFitLogConfigResponse> heartRateResponse =
                    SettableFuture.create();
                // Fall back to a Fit Log Configuration request with source type HRV, a failed
                // request means data logging is unsupported
                GDIHSAData.HSAFitLogConfigRequest.Builder logSourceTypeRequest =
                    GDIHSAData.HSAFitLogConfigRequest.newBuilder();
                logSourceTypeRequest.setConfig(GDIHSAData.HSAFitLogConfig.newBuilder()
                    .setSource(GDIHSAData.HSAFitLogConfig.SourceType.HRV)
                    .build());
                protobufManager.sendRequestWithTimeout(macAddress, unitId, logSourceTypeRequest,
                    heartRateResponse,
                    3, TimeUnit.SECONDS);
                logger.debugFormatted("Device=%s Logging type support request sent...", macAddress);

                Futures.addCallback(heartRateResponse,
                    new FutureCallback<GDIHSAData.HSAFitLogConfigResponse>() {
                        @Override
                        public void onSuccess(GDIHSAData.HSAFitLogConfigResponse response) {
                            if (response == null) {
                                loggingTypesComplete.set(null);
                                dataLoggingComplete.set(SupportStatus.NOT_SUPPORTED);
                            } else {
                                Set<DataSource> loggingTypes = EnumSet.noneOf(DataSource.class);
                                // A device that accepts the HRV config request is given this fixed
                                // set, and the capability bitfield is not used.
                                loggingTypes.add(DataSource.HEART_RATE);
                                loggingTypes.add(DataSource.HEART_RATE_VARIABILITY);
                                loggingTypes.add(DataSource.ZERO_CROSSING);
                                loggingTypesComplete.set(loggingTypes);
                                dataLoggingComplete.set(SupportStatus.ENABLED);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Throwable rootCause = Throwables.getRootCause(t);
                            if (rootCause instanceof IllegalArgumentException) {
                                loggingTypesComplete.set(null);
                                dataLoggingComplete.set(SupportStatus.NOT_SUPPORTED);
                            } else {
                                dataLoggingComplete.setException(rootCause);
                            }
                        }
                    }, ThreadPools.getListeningExecutor());
            }
            // dataSources is filled from this callback, which can only add entries, and a null set
            // leaves it unchanged.
            Futures.addCallback(loggingTypesComplete, (ThreadPools.IgnoreFailureCallback<Set>) result -> {
                if (result != null) {
                    dataSources.addAll(result);
                }
            }, MoreExecutors.directExecutor());

            // The logging status comes only from dataLoggingComplete, and the data source set is
            // read separately in applyResults.
            return Futures.getChecked(dataLoggingComplete, Exception.class);
        }

        @Override public void startQuery(SettableFuture<SupportStatus> complete) {
            try {
                // The Index S2 smart scale doesn't support data logging.
                if (model.name().equals("INDEX_S2_SMART_SCALE")) {
                    complete.set(SupportStatus.NOT_SUPPORTED);
                    return;
                }
                Set<Integer> capabilities = configurationProvider.getCapabilities(macAddress);
                // A missing capability set is reported as NOT_SUPPORTED. Because this query allows
                // reconnects, the first time it is stored as RECONNECTING_UNKNOWN and retried.
                if (capabilities == null) {
                    complete.set(SupportStatus.NOT_SUPPORTED);
                    return;
                }
                if (!capabilities.contains(SupportedCapability.HOST_INITIATED_SYNC_REQUESTS.ordinal())) {
                    logger.debugFormatted("Device=%s Logging not supported because always on " +
                            "connection not supported.", macAddress);
                    dataSources.addAll(Collections.emptySet());
                    complete.set(SupportStatus.NOT_SUPPORTED);
                    return;
                }
                // To see if we can log data at all, just send a normal feature support request.
                GDIHSAData.HSAFeaturesRequest.Builder request =
                    GDIHSAData.HSAFeaturesRequest.newBuilder();
                SettableFuture<GDIHSAData.HSAFeaturesResponse> response = SettableFuture.create();
                protobufManager.sendRequestWithTimeout(macAddress, unitId, request, response,
                        3, TimeUnit.SECONDS);
                logger.debugFormatted("Device=%s Sent logging features request...", macAddress);
                AtomicBoolean compressionEnabled = new AtomicBoolean(false);
                AtomicBoolean isGenericQuerySupported = new AtomicBoolean(false);
                SettableFuture<Void> resultFuture = SettableFuture.create();
                Futures.addCallback(response, new FutureCallback<GDIHSAData.HSAFeaturesResponse>() {
                    @Override
                    public void onSuccess(GDIHSAData.HSAFeaturesResponse result) {
                        if (result != null && result.hasFeaturesBf()) {
                            // The bitfield is tested with the mask values 4 and 8. For example,
                            // featuresBf 12 enables both compression and generic requests, and
                            // featuresBf 4 enables only compression.
                            int features = result.getFeaturesBf();
                            // Bit 4: fit file compression, bit 8: generic requests
                            compressionEnabled.set((features & 4) > 0);
                            isGenericQuerySupported.set((features & 8) > 0);
                        }
                        resultFuture.set(null);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Throwable cause = Throwables.getRootCause(t);
                        // An IllegalArgumentException is treated as a device answer with no
                        // features, and the query goes on to the logging types request.
                        if (cause instanceof IllegalArgumentException) {
                            resultFuture.set(null);
                        } else {
                            resultFuture.setException(t);
                        }
                    }
                }, ThreadPools.getListeningExecutor());
                logger.debugFormatted("Device=%s Logging support response received.", macAddress);
                // Waits for the features callback, because the two flags read below are set only
                // inside it.
                ThreadPools.getOrThrow(resultFuture);
                SupportStatus dataLoggingStatus = queryLoggingTypes();
                // Compression is requested only after the logging types query, and only when the
                // firmware gate allows the model.
                if (Boolean.TRUE.equals(compressionEnabled.get()) && isFirmwareSupported(model, firmwareVersion)) {
                    logger.debugFormatted("Device=%s Logging compression is supported, " +
                            "enabling.", macAddress);
                    enableFitFileCompression();
                }
                if (Boolean.TRUE.equals(isGenericQuerySupported.get())) {
                    logger.debugFormatted("Device=%s Logging generic requests supported.", macAddress);
                    genericRequestsEnabled.set(true);
                }
                complete.set(dataLoggingStatus);
            } catch (Throwable t) {
                complete.setException(t);
            }
        }

        /**
         * Also runs when a disconnect cut the query short, so whatever has been collected by then
         * is written, possibly an empty set and false.
         */
        @Override protected void applyResults(DeviceFeatureSupport dto) {
            dto.setDataSources(dataSources);
            dto.setGenericQuerySupported(genericRequestsEnabled.get());
        }

        @Override protected boolean allowsReconnect() {
            return true;
        }
    }

    public static class BatteryPercentageSupportQuery extends ConnectionAwareQuery {
        private final ProtoResponseSender protobufManager;
        private final ApplicationInfo configurationProvider;

        public BatteryPercentageSupportQuery(CoreDevice device,
                                             ProtoResponseSender protobufManager,
                                             ApplicationInfo configurationProvider,
                                             DeviceConnectionMonitor connectionStateProvider) {
            super(device, Feature.ON_DEMAND_BATTERY_PERCENTAGE, connectionStateProvider);
            this.protobufManager = protobufManager;
            this.configurationProvider = configurationProvider;
        }

        @Override public void startQuery(SettableFuture<SupportStatus> complete) {
            try {
                // The Index S2 smart scale doesn't support on demand battery queries.
                if (model.name().equals("INDEX_S2_SMART_SCALE")) {
                    complete.set(SupportStatus.NOT_SUPPORTED);
                    return;
                }
                Set<Integer> capabilities = configurationProvider.getCapabilities(macAddress);
                if (capabilities == null) {
                    complete.set(SupportStatus.DISCONNECTED_UNKNOWN);
                    return;
                }
                if (!capabilities.contains(SupportedCapability.HOST_INITIATED_SYNC_REQUESTS.ordinal())) {
                    complete.set(SupportStatus.NOT_SUPPORTED);
                    return;
                }
                // Request the battery status to verify support.
                GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.Builder request =
                    GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.newBuilder();
                SettableFuture<GDIDeviceStatus.RemoteDeviceBatteryStatusResponse> response =
                    SettableFuture.create();
                protobufManager.sendRequestWithTimeout(macAddress, unitId, request, response,
                    3, TimeUnit.SECONDS);
                // Any non-null battery response counts as support, and its content is not
                // inspected.
                complete.set(Futures.getChecked(Futures.transform(response, input -> {
                    if (input == null) {
                        return SupportStatus.NOT_SUPPORTED;
                    } else {
                        return SupportStatus.ENABLED;
                    }
                }, ThreadPools.getListeningExecutor()), Exception.class));
            } catch (Throwable t) {
                // Only an IllegalArgumentException counts as unsupported. Other failures complete
                // the future exceptionally, and runQuery then either absorbs a timeout or rethrows
                // so the runner retries the query.
                Throwable rootCause = Throwables.getRootCause(t);
                // An invalid request means the feature isn't supported.
                if (rootCause instanceof IllegalArgumentException) {
                    complete.set(SupportStatus.NOT_SUPPORTED);
                } else {
                    complete.setException(t);
                }
            }
        }

        @Override protected boolean allowsReconnect() {
            return true;
        }
    }

    public static class GymModeSupportQuery extends ConnectionAwareQuery {
        public GymModeSupportQuery(CoreDevice device, DeviceConnectionMonitor connectionStateProvider) {
            super(device, Feature.GYM_MODE, connectionStateProvider);
        }

        /**
         * The answer depends only on the model name, but this is still a connection-aware query,
         * so a disconnected device yields WAITING_UNKNOWN.
         */
        @Override public void startQuery(SettableFuture<SupportStatus> complete) {
            // Only Scale has hardware support
            if (this.model.name().equals("INDEX_S2_SMART_SCALE")) {
                complete.set(SupportStatus.ENABLED);
            } else {
                complete.set(SupportStatus.NOT_SUPPORTED);
            }
        }

        @Override protected boolean allowsReconnect() {
            return false;
        }
    }

    /**
     * A support query which needs an active connection and is interrupted by disconnect events.
     */
    public static abstract class ConnectionAwareQuery extends SupportQuery implements DeviceConnectionStateListener {
        private final DeviceConnectionMonitor connectionProvider;
        private SettableFuture<SupportStatus> result;
        private AtomicReference<ConnectionState> connectionState;

        public ConnectionAwareQuery(CoreDevice device, Feature feature, DeviceConnectionMonitor connectionStateProvider) {
            super(device.address(), device.unitId(), device.model(), feature);
            this.connectionProvider = connectionStateProvider;
        }

        /**
         * The runner calls this after every attempt, which keeps listeners from piling up on the
         * monitor across retries.
         */
        @Override protected void onFinished() {
            connectionProvider.removeListener(this);
        }

        @Override public SupportStatus queryStatus() throws Exception {
            // Default to connected since we're ending up in this query as a result of a connection state change.
            connectionState = new AtomicReference<>(ConnectionState.CONNECTED);
            // Both fields are assigned before addListener, so a disconnect callback never sees
            // them null.
            result = SettableFuture.create();
            connectionProvider.addListener(this);
            ConnectionState connectionState = connectionProvider.getConnectionState(macAddress);
            // An unknown connection state ends the query as WAITING_UNKNOWN, which goes through
            // the same reconnect rule as a disconnect.
            if (connectionState == null) {
                return SupportStatus.WAITING_UNKNOWN;
            }
            // Only replaces the CONNECTED default. If a disconnect event already arrived after
            // addListener, the state it set is kept and the query is not started.
            this.connectionState.compareAndSet(ConnectionState.CONNECTED, connectionState);
            // Prevent continuing if the initial connection state is disconnected.
            if (this.connectionState.get() == ConnectionState.CONNECTED) {
                // Wrap this in a future so it can be interupted by disconnect events.
                ThreadPools.getListeningExecutor()
                    .submit(() -> startQuery(result));
                // Blocks with no timeout until startQuery completes the future or a disconnect
                // event sets WAITING_UNKNOWN. Whichever completes first wins, and the later set is
                // ignored.
                return result.get();
            }
            return SupportStatus.WAITING_UNKNOWN;
        }

        @Override public void onDeviceConnected(Device device) {

        }

        @Override public void onDeviceDisconnected(Device device) {
            // After this, the result becomes WAITING_UNKNOWN even if startQuery is still waiting
            // on the device.
            connectionState.compareAndSet(ConnectionState.CONNECTED, device.connectionState());
            // Bail when we receive a disconnect event.
            result.set(SupportStatus.WAITING_UNKNOWN);
        }

        @Override public void onDeviceConnectionFailed(Device device, FailureCode failureCode) {

        }

        /**
         * Start the async query operation. This runs on the executor, separately from the thread
         * waiting on the result.
         *
         * @param complete Future to complete with the support status.
         */
        public abstract void startQuery(SettableFuture<SupportStatus> complete);
    }

    // Runs support queries in order, a failed query is put back at the end of the queue.
    public static class SupportOperationRunner {
        /**
         * Capacity is one slot per Feature, which fits the one-query-per-feature list built in
         * startSupportQueries.
         */
        private final ArrayBlockingQueue<SupportQuery> operations =
            new ArrayBlockingQueue<>(Feature.values().length);
        private DeviceFeatureSupport supportDto;
        private boolean cancelled = false;

        private SupportOperationRunner(List<SupportQuery> queries, DeviceFeatureSupport supportDto) {
            this.operations.addAll(queries);
            // The runner works on a new DeviceFeatureSupport built from the passed DTO. The cached
            // map entry is only replaced in the success callback after the save.
            this.supportDto = new DeviceFeatureSupport(supportDto);
        }

        /**
         * The flag is only read at the top of the loop, so the query in progress runs to the end
         * and its result is still returned.
         */
        public void cancel() {
            // Stops the runner before its next query.
            cancelled = true;
        }

        public ListenableFuture<DeviceFeatureSupport> execute() {
            return ThreadPools.getListeningExecutor().submit(() -> {
                SupportQuery currentOperation = operations.poll();
                while (currentOperation != null && !cancelled) {
                    logger.debugFormatted("Device=%s Running Support Operation: %s",
                        currentOperation.macAddress,
                        currentOperation.feature.name());
                    try {
                        supportDto = currentOperation.runQuery(supportDto);
                    } catch (Throwable t) {
                        logger.debugFormatted("Device=%s Support Operation Failed: %s with " +
                                "Exception=%s",
                            currentOperation.macAddress,
                            currentOperation.feature.name(),
                            t.getMessage());
                        logger.errorWithThrowable("Full Feature Support Error:", t);
                        // A query that threw is appended to the back of the queue and retried
                        // after the others. There is always room, because it was just polled out
                        // of a queue whose capacity is one slot per Feature.
                        operations.add(currentOperation);
                    }
                    logger.debugFormatted("Device=%s Support Operation Complete, Cleaning Up: %s",
                        currentOperation.macAddress,
                        currentOperation.feature.name());
                    // Runs after every attempt, failed or not. Connection-aware queries unregister
                    // their connection listener here, and they register again on a retry.
                    currentOperation.onFinished();
                    currentOperation = operations.poll();
                    // Checked after every query, so complete is set as soon as no feature is
                    // waiting or reconnecting. A DTO with nothing queued is never marked complete
                    // here, because the loop body never runs.
                    if (supportDto.getReconnectingFeatures().isEmpty() && supportDto.getWaitingFeatures().isEmpty()) {
                        logger.debugFormatted("All operations completed for [device=%s], setting overall support status complete.", supportDto.getMacAddress());
                        supportDto.setComplete(true);
                    } else {
                        logger.debugFormatted("Some support operations remain for [device=%s]: [retryFeatures=%s], [unknownFeatures=%s]", supportDto.getMacAddress(), supportDto.getReconnectingFeatures(), supportDto.getWaitingFeatures());
                    }
                }
                return supportDto;
            });
        }
    }
}
