/*
 * Base class for a connected device that holds its identity read from a DeviceInfoDto and its
 * connection and setup state, and hands the work to collaborators. Protobuf requests go through
 * protobufManager, Connect IQ calls through connectIqManager, and sync through a DeviceSyncHandler
 * built in the constructor. featureSupportManager gates battery, Connect IQ and logging calls by
 * the device address. Equality and hashing use only the address and unit id.
 */
package com.garmin.health;

import android.util.Log;

import com.garmin.health.customlog.DataSource;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.customlog.LoggingType;
import com.garmin.health.customlog.ZeroCrossingConfiguration;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.Feature;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.proto.generated.GDIDataTransferProto;
import com.garmin.proto.generated.GDIDeviceStatus;
import com.garmin.proto.generated.GDIHSAData;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

public abstract class BaseDevice implements CoreDevice {
    /**
     * Built in the constructor around an anonymous SyncTransferDelegate that reaches the device
     * through protobufManager.
     */
    private final DeviceSyncHandler<AbstractSyncListener> syncManager;
    protected final ProtoResponseSender protobufManager;
    protected final DeviceRegistry deviceDefinitionManager;
    protected final ConnectIqInstalledAppsClient connectIqManager;
    protected final FeatureSupportManager featureSupportManager;
    private final DataLoggingController loggingStateDelegate;

    protected String deviceAddress;
    private String deviceName;
    private DeviceModel deviceModel;
    private int numericId;
    private int firmwareVersionCode;
    protected long unitIdentifier;

    /**
     * Starts DISCONNECTED; the AtomicReference lets threads read and write the state without extra
     * locking.
     */
    private final AtomicReference<ConnectionState> connectionStateRef =
            new AtomicReference<>(ConnectionState.DISCONNECTED);
    /**
     * Starts WAITING_UNFINISHED and stays fixed once it reaches COMPLETE, as enforced in
     * setSetupState.
     */
    private final AtomicReference<SetupState> setupStateRef =
            new AtomicReference<>(SetupState.WAITING_UNFINISHED);

    public BaseDevice(DeviceInfoDto connectDto, InitArgs initArgs, FileTransfer.FileStore fileStore,
                      HealthDataAccess.FitFileStore fileQueryCapability,
                      FileTransfer.InsertCapability uploadCapability, FeatureSupportManager supportManager,
                      ProtoResponseSender protobufManager,
                      DeviceRegistry deviceRegistry, ConnectIqInstalledAppsClient connectIqClient,
                      Consumer<DeviceQuery> handlerProviderHandle,
                      SyncListenerDispatcher syncListenerDispatcher,
                      DeviceProvider deviceProvider, DataLoggingController loggingStateDelegate) {
        // The collaborators are stored before loadFromDto runs, because loadFromDto calls
        // deviceDefinitionManager.findModel and would hit a null field otherwise.
        this.protobufManager = protobufManager;
        this.deviceDefinitionManager = deviceRegistry;
        this.connectIqManager = connectIqClient;
        this.featureSupportManager = supportManager;
        this.loggingStateDelegate = loggingStateDelegate;

        loadFromDto(connectDto);

        // Created after loadFromDto so the handler sees an instance whose address and unit id are
        // already filled in.
        syncManager = new DeviceSyncHandler<>(this, initArgs, fileStore, fileQueryCapability, uploadCapability,
                deviceProvider, new SyncTransferDelegate() {
            @Override
            public GDIHSAData.HSAFileXferNotification requestFileTransfer(CoreDevice device, GDIHSAData.HSAFileXferRequest.RequestType downloadType)
                    throws Exception {
                GDIHSAData.HSAFileXferRequest.Builder requestBuilder = GDIHSAData.HSAFileXferRequest.newBuilder();
                // Asks the device for a synchronous transfer of the given type.
                requestBuilder.setRequestType(downloadType).setRequestSync(true);

                SettableFuture<GDIHSAData.HSAFileXferNotification> sf = SettableFuture.create();
                BaseDevice.this.protobufManager.sendRequest(device.address(), device.unitId(), requestBuilder, sf);
                // Blocks the calling thread until the device answers, and rethrows any failure of
                // the future as an Exception.
                return Futures.getChecked(sf, Exception.class);
            }

            @Override
            public void cancelUpload(CoreDevice device, int fileIndex) {
                GDIDataTransferProto.DataUploadCanceledNotification.Builder putCancelBuilder = GDIDataTransferProto.DataUploadCanceledNotification.newBuilder();
                putCancelBuilder.setId(fileIndex);

                // Fire-and-forget: the new future is not kept, so nobody waits for or checks the
                // reply.
                BaseDevice.this.protobufManager.sendRequest(device.address(), device.unitId(),
                        putCancelBuilder, SettableFuture.create());
            }

            @Override
            public Set<LoggingSyncListener> getLoggingSyncListeners() {
                // Returns the dispatcher's listeners field itself, so the handler sees the
                // dispatcher's current set.
                return syncListenerDispatcher.listeners;
            }
        });

        // Hands out the sync handler only after it is fully built.
        handlerProviderHandle.accept(syncManager);
    }

    /**
     * Can be called again to refresh the identity fields. The product number serves both as the
     * string key for the model lookup and as numericId.
     */
    public void loadFromDto(DeviceInfoDto connectDto) {
        deviceAddress = connectDto.getMacAddress();
        unitIdentifier = connectDto.getUnitId();
        deviceName = connectDto.getDeviceName();
        deviceModel = deviceDefinitionManager.findModel(
                String.valueOf(connectDto.getProductNumber()), connectDto.getDeviceLabel());
        firmwareVersionCode = connectDto.getFirmwareVersionCode();
        numericId = connectDto.getProductNumber();
    }

    @Override
    public String address() {
        return deviceAddress;
    }

    public int getNumericId() {
        return numericId;
    }

    @Override
    public ListenableFuture<Integer> batteryPercentage() {
        // Resolves to null at once, which is what callers get when battery support is not ENABLED.
        ListenableFuture<Integer> result = Futures.immediateFuture(null);

        if (batteryPercentageSupportStatus() != SupportStatus.ENABLED) {
            return result;
        }

        GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.Builder batteryRequestBuilder = GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.newBuilder();

        final SettableFuture<GDIDeviceStatus.RemoteDeviceBatteryStatusResponse> future = SettableFuture.create();
        protobufManager.sendRequest(deviceAddress, unitIdentifier, batteryRequestBuilder, future);
        // Maps the reply to the battery level on the listening executor; a null reply or any
        // status other than OK also yields null.
        return Futures.transform(future, remoteDeviceBatteryStatusResponse -> {
            if (remoteDeviceBatteryStatusResponse != null && remoteDeviceBatteryStatusResponse.getStatus() == GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.ResponseStatus.OK) {
                return remoteDeviceBatteryStatusResponse.getCurrentBatteryLevel();
            } else {
                return null;
            }
        }, ThreadPools.getListeningExecutor());
    }

    @Override
    public SupportStatus batteryPercentageSupportStatus() {
        return featureSupportManager.getFeatureStatus(deviceAddress, Feature.ON_DEMAND_BATTERY_PERCENTAGE);
    }

    protected boolean isSyncing() {
        return syncManager.isSyncing();
    }

    @Override
    public SupportStatus connectIqLaunchSupportStatus() {
        return featureSupportManager.getFeatureStatus(deviceAddress, Feature.CONNECT_IQ_APP_LAUNCH);
    }

    @Override
    public ConnectionState connectionState() {
        return connectionStateRef.get();
    }

    public ListenableFuture<Void> startSync() {
        return syncManager.startSync(null, false);
    }

    @Override
    public SupportStatus dataLoggingSupportStatus() {
        return featureSupportManager.getFeatureStatus(deviceAddress, Feature.DATA_LOGGING);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseDevice that = (BaseDevice) o;
        // Two devices are equal when they have the same concrete class, unit id and address.
        return !(unitIdentifier != that.unitIdentifier) && !(!Objects.equals(deviceAddress, that.deviceAddress));
    }

    @Override
    public int firmwareVersion() {
        return firmwareVersionCode;
    }

    @Override
    public String friendlyName() {
        return deviceName;
    }

    @Override
    public ListenableFuture<List<ConnectIqItem>> getLaunchableConnectIqApps() {
        // Returns an empty list without contacting the device unless Connect IQ app launch support
        // is ENABLED.
        if (connectIqLaunchSupportStatus() != SupportStatus.ENABLED) {
            return Futures.immediateFuture(Collections.emptyList());
        }

        return connectIqManager.getWatchAppItems(deviceAddress, unitIdentifier);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal devices share a hash.
        return Objects.hash(deviceAddress, unitIdentifier);
    }

    @Override
    public int image() {
        return DeviceImages.getImageResource(deviceModel);
    }

    @Override
    public ListenableFuture<Boolean> launchConnectIqApp(ConnectIqItem appItem) {
        // Resolves to false without contacting the device unless Connect IQ app launch support is
        // ENABLED.
        if (connectIqLaunchSupportStatus() != SupportStatus.ENABLED) {
            return Futures.immediateFuture(false);
        }

        return connectIqManager.launchApp(deviceAddress, unitIdentifier, appItem);
    }

    @Override
    public DeviceModel model() {
        return deviceModel;
    }

    @Override
    public SupportStatus notificationSupportStatus() {
        return featureSupportManager.getFeatureStatus(deviceAddress, Feature.NOTIFICATIONS);
    }

    @Override
    public ListenableFuture<Void> setZeroCrossingConfiguration(boolean enabled,
                                                               Short debounceMs,
                                                               Function1 completion) {
        // Turns the two-argument callback into one result: a configuration gives Success even if
        // an error is also set, an error alone gives Failure, and both null gives Failure with
        // LoggingError.UNKNOWN.
        BiConsumer<ZeroCrossingConfiguration, LoggingError> consumer = (zeroCrossingConfiguration, loggingError) -> {
            if (zeroCrossingConfiguration != null) {
                completion.invoke(new Success<>(zeroCrossingConfiguration));
            } else if (loggingError != null) {
                completion.invoke(new Failure<>(loggingError));
            } else {
                completion.invoke(new Failure<>(LoggingError.UNKNOWN));
            }
        };

        // The returned future comes from the delegate, while the outcome also reaches completion
        // through the consumer.
        return this.loggingStateDelegate.configureZeroCrossing(address(), enabled, debounceMs, consumer);
    }

    @Override
    public SetupState setupState() {
        return setupStateRef.get();
    }

    @Override
    public Set<LoggingType> supportedLoggingTypes() {
        Set<DataSource> supportedDataSources = featureSupportManager.getSupportedDataSources(deviceAddress);
        // A null from the support manager comes back as null rather than an empty set, so callers
        // can tell it apart from "no types supported".
        if (supportedDataSources == null) {
            return null;
        }

        Set<LoggingType> supportedLoggingTypes = new HashSet<>();

        for (DataSource source : supportedDataSources) {
            // Sources that convert to the same logging type collapse into one entry in the set.
            LoggingType type = LoggingType.CREATOR.convertFromDataSource(source);
            supportedLoggingTypes.add(type);
        }

        return supportedLoggingTypes;
    }

    @Override
    public long unitId() {
        return unitIdentifier;
    }

    @Override
    public SupportStatus zeroCrossingDeadbandSupportStatus() {
        // Unlike the other status checks, this one passes only the address and no Feature.
        return featureSupportManager.getSupportStatus(deviceAddress);
    }

    protected static void logDebug(String format) {
        Log.d("ServiceInit", "yw0::" + format);
    }

    public void setConnectionState(ConnectionState newState) {
        // No guard here: any connection state may replace any other.
        this.connectionStateRef.set(newState);
    }

    /** Once setup is complete, the state no longer changes. */
    public synchronized void setSetupState(SetupState newState) {
        // The check and the set run under the instance lock, so once COMPLETE is stored no later
        // call can replace it.
        if (this.setupStateRef.get() != SetupState.COMPLETE) {
            this.setupStateRef.set(newState);
        }
    }

    public void stopSync() {
        syncManager.stopSync();
    }
}
