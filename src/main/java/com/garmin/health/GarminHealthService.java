/*
 * Exposes a device manager and its helpers to remote binder clients, and carries device events
 * back to them. ServiceImpl answers service-level calls, and DeviceServiceStub answers calls for
 * one device; each forwards the call and returns at once, and the result arrives later on a
 * Consumer2 or listener callback. Futures are completed through ThreadPools' listening executor. A
 * null result is turned into onException or an empty list, and a RemoteException from an
 * unreachable client is logged and swallowed. Shared state is the static LISTENERS map, cleared by
 * releaseResources, plus the deviceCache, pendingRequests and syncCompletions maps, which are
 * keyed by ids derived from nanoTime. For pairing, the callback stub must exist before pair() is
 * called and receives its future only afterwards.
 */
package com.garmin.health;

import android.os.RemoteException;

import com.garmin.health.bluetooth.PairingFailedException;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.customlog.LoggingConfiguration;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.customlog.LoggingType;
import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.firmware.FirmwareUpdate;
import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.garmin.health.service.result.ConnectIqItemsResult;
import com.garmin.health.service.result.FitFileResult;
import com.garmin.health.service.result.StringSetResult;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.DeviceSettingsSchema;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.settings.Widget;
import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncCompletion;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.SyncListener;
import com.garmin.health.sync.SyncStep;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Adds the concrete ServiceImpl and the bridge classes to the abstract service; its only instance
 * method of its own, releaseResources, detaches the sync listeners recorded in LISTENERS.
 */
public class GarminHealthService extends AbstractGarminHealthService {
    /**
     * Static, so it is shared by every ServiceImpl and outlives any single binder call. It maps a
     * client listener's sync identifier to the adapter that is actually registered with the device
     * manager, so removal by id finds the same object the device manager holds.
     */
    private static final ConcurrentHashMap<Long, SyncListenerAdapter> LISTENERS = new ConcurrentHashMap<>();

    /**
     * Base for consumers that expect only some results. Each of the five callbacks overridden here
     * only logs an error that names the consumer's identifier, so a subclass overrides just the
     * callbacks it expects, and an unexpected delivery shows up in the log instead of throwing.
     */
    public static abstract class DefaultConsumer extends BaseConsumer {

        public DefaultConsumer(String identifier) {
            super(identifier);
        }

        @Override
        public void onSettings(Settings settings) {
            logError("IConsumer [identifier=%s] receieved callback on #acceptSettings, not implemented by extension.", identifier);
        }

        @Override
        public void onWidgets(List<Widget> widgets) {
            logError("IConsumer [identifier=%s] received callback on #acceptWidgets, not implemented by extension.", identifier);
        }

        @Override
        public void onFitFiles(FitFileResult fitFileResult) {
            logError("IConsumer [identifier=%s] receieved callback on #acceptFitFiles, not implemented by extension.", identifier);
        }

        @Override
        public void onSyncData(SyncData syncData) {
            logError("IConsumer [identifier=%s] receieved callback on #acceptSyncData, not implemented by extension.", identifier);
        }

        @Override
        public void onBatteryLevel(BatteryLevel batteryLevel) {
            logError("IConsumer [identifier=%s] receieved callback on #acceptBatteryLevel, not implemented by extension.", identifier);
        }
    }

    /**
     * Reusable FutureCallback that routes a future's outcome to a Consumer2. A non-null result
     * goes to the subclass's onResult, a null result is treated as a failure, and every failure
     * reaches the client as a GHException through onException.
     */
    private static abstract class ConsumerCallback<T> implements FutureCallback<T> {
        private final Consumer2 consumer;

        private ConsumerCallback(Consumer2 consumer) {
            this.consumer = consumer;
        }

        /**
         * Runs on whichever executor the callback was registered with; a RemoteException thrown
         * here is caught and logged by onSuccess.
         */
        public abstract void onResult(T result) throws RemoteException;

        @Override
        public void onFailure(Throwable t) {
            try {
                // The cause is wrapped in a GHException, the type that Consumer2.onException
                // takes.
                consumer.onException(new GHException(t));
            } catch (RemoteException e) {
                // If the client itself cannot be reached there is nowhere left to report, so the
                // exception is only logged and never propagates back into the future's listener
                // chain.
                logRemoteException(e);
            }
        }

        @Override
        public void onSuccess(T result) {
            try {
                // A null result is rerouted through onFailure, so the client receives onException
                // rather than a null value.
                if (result == null) {
                    onFailure(new IllegalStateException("Language list level value returned was null"));
                } else {
                    onResult(result);
                }
            } catch (RemoteException e) {
                logRemoteException(e);
            }
        }
    }

    /**
     * Each stored adapter is removed through the removal method that matches the listener
     * interface it implements. The map is cleared afterwards. ConcurrentHashMap iteration does not
     * throw if entries change during the loop, but entries added meanwhile may be missed by it.
     */
    @Override
    public void releaseResources() {
        for (SyncListenerAdapter val : LISTENERS.values()) {
            // SyncListenerStub takes the SyncListener branch; the LoggingSyncListener branch
            // covers adapters of that other kind, and an adapter implementing neither is only
            // dropped from the map by clear().
            if (val instanceof SyncListener) {
                controlCenter.getDeviceManager().removeSyncListener((SyncListener) val);
            } else if (val instanceof LoggingSyncListener) {
                controlCenter.getDeviceManager().removeLoggingSyncListener((LoggingSyncListener) val);
            }
        }
        LISTENERS.clear();
    }

    /**
     * Binder-facing service object. Most methods take a Consumer2 and return straight away; the
     * device manager later answers through a lambda, and the answer is checked for null and
     * forwarded as onBoolean, onFitFiles, onSyncData or onException.
     */
    protected static class ServiceImpl extends ServiceStub {

        public ServiceImpl(final Function<Long, Boolean> updateClientId) {
            super(updateClientId);
        }

        @Override
        public boolean addListener(com.garmin.health.DeviceListener incoming) throws RemoteException {
            // The client's sync identifier is the map key, so the same identifier is needed later
            // to remove this listener.
            final long id = incoming.getSyncIdentifier();
            // A new stub wraps the client listener on every call; the device manager holds the
            // stub, not the client listener.
            final SyncListenerStub stub = new SyncListenerStub(incoming);
            final boolean result = controlCenter.getDeviceManager().addSyncListener(stub);
            // Only a stub that the device manager accepted is stored; on false nothing is kept,
            // and the client learns this from the return value. A later successful registration
            // with the same identifier replaces the stored entry.
            if (result) {
                LISTENERS.put(id, stub);
            }
            return result;
        }

        @Override
        public boolean removeDeviceListener(com.garmin.health.DeviceListener incoming) throws RemoteException {
            final long id = incoming.getSyncIdentifier();
            // Looks up the stub stored by addListener. An unknown id gives null, and the method
            // then returns false without calling the device manager.
            final SyncListenerStub stub = (SyncListenerStub) LISTENERS.get(id);
            final boolean result = stub != null && controlCenter.getDeviceManager().removeSyncListener(stub);
            // The map entry is dropped only when the device manager confirms removal, so after a
            // failed removal the id still resolves and the call can be repeated.
            if (result) {
                LISTENERS.remove(id);
            }
            return result;
        }

        @Override
        public void registerConsumer(final Consumer2 callback, final String unitIdentifier) throws RemoteException {
            // Asks the device manager whether the unit has raw FIT files and reports the answer
            // through callback.onBoolean; a null answer becomes onException carrying an
            // IllegalStateException.
            controlCenter.getDeviceManager().hasRawFitFiles(unitIdentifier, hasSyncData -> {
                try {

                    if (hasSyncData == null) {
                        callback.onException(new GHException(new IllegalStateException("Has Raw Fit Files returned a null value unexpectedly...")));
                        return;
                    }

                    callback.onBoolean(hasSyncData);
                } catch (RemoteException ex) {

                    // A RemoteException here means the client could not be reached; it is logged
                    // so it does not escape into the device manager's callback.
                    logRemoteException(ex);
                }
            });
        }

        @Override
        public void unregisterConsumer(final Consumer2 callback, final String unitIdentifier) throws RemoteException {
            // Same pattern, but asks whether the unit has any sync data, with no time range; null
            // becomes onException.
            controlCenter.getDeviceManager().hasSyncData(unitIdentifier, hasSyncData -> {
                try {

                    if (hasSyncData == null) {
                        callback.onException(new GHException(new IllegalStateException("Has Sync Data returned a null value unexpectedly...")));
                        return;
                    }

                    callback.onBoolean(hasSyncData);
                } catch (RemoteException ex) {

                    logRemoteException(ex);
                }
            });
        }

        @Override
        public void streamData(final Consumer2 callback, final String unitIdentifier, final long startTimestamp, final long endTimestamp) throws RemoteException {
            // Fetches the unit's raw FIT files between startTimestamp and endTimestamp and
            // delivers them all at once, wrapped in a single FitFileResult.
            controlCenter.getDeviceManager().getRawFitFilesForDevice(unitIdentifier, startTimestamp, endTimestamp, fitFiles -> {
                try {

                    callback.onFitFiles(new FitFileResult(fitFiles));
                } catch (RemoteException ex) {

                    logRemoteException(ex);
                }
            });
        }

        @Override
        public void stopStream(final Consumer2 callback, final String unitIdentifier, final long startTimestamp, final long endTimestamp) throws RemoteException {
            // Range-limited sync data check: whether data exists between the two timestamps goes
            // to onBoolean, and a null answer goes to onException.
            controlCenter.getDeviceManager().hasSyncData(unitIdentifier, startTimestamp, endTimestamp, hasSyncData -> {
                try {

                    if (hasSyncData == null) {
                        callback.onException(new GHException(new IllegalStateException("Has Sync Data returned a null value unexpectedly...")));
                        return;
                    }

                    callback.onBoolean(hasSyncData);
                } catch (RemoteException ex) {

                    logRemoteException(ex);
                }
            });
        }

        @Override
        public void startStreamAsync(final Consumer2 callback, final String unitIdentifier, final long startTimestamp, final long endTimestamp) throws RemoteException {

            // Loads the sync data for the range and streams it in pieces. The client first
            // receives the number of parts through onInteger, then one onSyncData per part in list
            // order, so it can tell when the last part has arrived.
            controlCenter.getDeviceManager().getSyncDataForDevice(unitIdentifier, startTimestamp, endTimestamp, syncData -> {
                // No data (null, or hasData() false) is signalled as a count of 0 followed by
                // onLegacyLoggingResult with null, and no onSyncData calls are made.
                if (syncData == null || !syncData.hasData()) {
                    try {
                        callback.onInteger(0);
                        callback.onLegacyLoggingResult((LegacyLoggingResult) null);
                    } catch (RemoteException ignored) {
                        // nothing to report to a client that is already gone
                    }
                    return;
                }

                try {
                    // SyncDataSplitter divides the data into parts. For example, a split into
                    // three parts produces onInteger(3), then onSyncData for part 0, part 1 and
                    // part 2.
                    final List<SyncData> splitData = SyncDataSplitter.splitSyncData(syncData);
                    final int parts = splitData.size();
                    callback.onInteger(parts);

                    // The size estimate is used only in the debug log line below.
                    final long estimatedSize = syncData.estimateSize();
                    logDebug("Sending SyncData in %d Parts. Estimated size = %d bytes", parts, estimatedSize);

                    // The parts are sent one after another to keep their order. A RemoteException
                    // on any part ends the loop, so the later parts are not sent.
                    for (int i = 0; i < parts; i++) {
                        callback.onSyncData(splitData.get(i));
                    }

                } catch (RemoteException ex) {

                    logRemoteException(ex);
                }
            });
        }

        @Override
        public void stopDataStream(final Consumer2 callback, final String unitIdentifier, final long startTimestamp, final long endTimestamp) throws RemoteException {

            // Range-limited raw FIT file check; a null answer becomes onException, and otherwise
            // the boolean goes to onBoolean.
            controlCenter.getDeviceManager().hasRawFitFiles(unitIdentifier, startTimestamp, endTimestamp, hasRawFitFiles -> {
                try {
                    if (hasRawFitFiles == null) {
                        callback.onException(new GHException(new IllegalStateException("Has Raw Fit Files returned a null value unexpectedly...")));
                        return;
                    }

                    callback.onBoolean(hasRawFitFiles);
                } catch (RemoteException ex) {

                    logRemoteException(ex);
                }
            });
        }

        @Override
        public FutureWrapper createSession(final PairingCallback2 callback, final UserSettings userSettings, final DeviceSettings deviceSettings, final UnitSettings unitSettings, final ScannedBleDevice device) throws RemoteException {
            // The nanoTime value becomes the request id shared with the client. It is the key in
            // both deviceCache and pendingRequests, and it is the id of the returned FutureWrapper.
            final long pendingRequestId = System.nanoTime();

            // The stub is built before pair() so the device manager can call back into it at once;
            // it receives the pairing future only afterwards, through setFuture.
            PairingCallbackStub stub = new PairingCallbackStub(callback, pendingRequestId, controlCenter);
            ListenableFuture<?> future = controlCenter.getDeviceManager().pair(device, userSettings, deviceSettings, unitSettings, stub);
            // Futures.transform maps the pairing result to null on the listening executor, so the
            // remote future reports completion or failure but carries no value.
            FutureWrapper remoteFuture = RemoteFutures.toRemoteFuture(pendingRequestId, Futures.transform(future, input -> null, ThreadPools.getListeningExecutor()));

            // setFuture must follow pair(). If a callback already failed to reach the client,
            // cancelPending has set the cancelled flag, and setFuture cancels the pairing future
            // now.
            stub.setFuture(future);

            // PairingCallbackStub removes this deviceCache entry after it has delivered success or
            // failure to the client.
            deviceCache.put(pendingRequestId, stub);
            pendingRequests.put(pendingRequestId, future);

            return remoteFuture;
        }

        @Override
        public DefinitionInterface getProfileService() throws RemoteException {
            // A fresh anonymous stub is created on every call.
            return new DefinitionInterface.Stub() {
                @Override
                public RemoteDeviceSettingsSchema getRemoteSettingsSchema(final String modelName) throws RemoteException {
                    // Futures.getChecked blocks until definitionProvider completes and turns a
                    // failure into a RemoteException for the client; the model name is converted
                    // with DeviceModel.valueOf before the schema lookup.
                    final DeviceSettingsSchema schema = Futures.getChecked(definitionProvider, RemoteException.class).getSettingsSchema(DeviceModel.valueOf(modelName));
                    // Only a RemoteDeviceSettingsSchema can be returned as this method's type. Any
                    // other schema, and also null, since instanceof is false for null, fails with
                    // a RemoteException.
                    if (!(schema instanceof RemoteDeviceSettingsSchema)) {
                        throw new RemoteException("DeviceSettingsSchema could not be properly cast.");
                    }
                    return (RemoteDeviceSettingsSchema) schema;
                }
            };
        }

        @Override
        public RequestManager getSettingsService() throws RemoteException {
            // Each method reaches one part of requestManagerCapabilities. The methods that receive
            // a ListenableFuture pass it through unwrapFuture, which blocks the calling binder
            // thread until the value is ready.
            return new RequestManager.RequestManagerStub() {
                @Override
                public long getUnitIdByAddress(final String address) throws RemoteException {
                    final Long id = requestManagerCapabilities.getUnitId(address);
                    // -1 is returned for an address with no unit id, because a null Long cannot be
                    // returned as a primitive long.
                    return id != null ? id : -1;
                }

                @Override
                public boolean hasDevice(final String address) throws RemoteException {
                    // The answer is whatever the enhanced sleep checker's accepts test says for
                    // this address.
                    return requestManagerCapabilities.getEnhancedSleepChecker().accepts(address);
                }

                @Override
                public void setAccessToken(final OAuthAccessToken token) throws RemoteException {
                    // The token is stored through the sync data source using applicationContext;
                    // getAccessToken below loads it back through the same source.
                    requestManagerCapabilities.getSyncDataSource().saveAccessToken(token, applicationContext);
                }

                @Override
                public byte[] getRawData(final long unitId) throws RemoteException {
                    // Blocks until the blob for unitId has been read; a failure arrives as a
                    // RemoteException through unwrapFuture.
                    return unwrapFuture(requestManagerCapabilities.createDeviceAccess().getBlob(unitId));
                }

                @Override
                public void removeUnit(final long unitId) throws RemoteException {
                    // Waits for the deletion so that its errors reach the caller; the future's
                    // value is discarded.
                    unwrapFuture(requestManagerCapabilities.createDeviceAccess().deleteBlob(unitId));
                }

                @Override
                public OAuthAccessToken getAccessToken() throws RemoteException {
                    return requestManagerCapabilities.getSyncDataSource().loadAccessToken(applicationContext);
                }

                @Override
                public UserSettings getUserSettings(final long unitId) throws RemoteException {
                    // Two blocking steps: definitionProvider must complete first, with a failure
                    // thrown as a RemoteException, and then the user settings future is unwrapped.
                    return unwrapFuture(requestManagerCapabilities.getUserSettingsProvider(Futures.getChecked(definitionProvider, RemoteException.class)).getUserSettings(unitId));
                }

                @Override
                public SyncData getSyncData(final String address, final long startTimeEpoch, final long endTimeEpoch) throws RemoteException {
                    return unwrapFuture(requestManagerCapabilities.getSyncDataFutureProvider().fetchSyncData(address, startTimeEpoch, endTimeEpoch));
                }

                @Override
                public List<NeuralNet> getNeuralNets(final long unitId, final long startDateSeconds, final long endDateSeconds) throws RemoteException {
                    return unwrapFuture(requestManagerCapabilities.getSyncDataLoader().fetchNeuralNets(unitId, startDateSeconds, endDateSeconds));
                }

                @Override
                public List<SleepResultDto> getSleepResults(final long unitId, final int startEpochDay, final int endEpochDay) throws RemoteException {
                    return unwrapFuture(requestManagerCapabilities.getWellnessSaver().fetchSleepResults(unitId, startEpochDay, endEpochDay));
                }

                // Futures.getUnchecked waits with no timeout. Any throwable, including
                // cancellation, is logged at debug level and rethrown as a RemoteException whose
                // message holds the whole stack trace as text, since RemoteException is the
                // exception these remote methods declare.
                private <T> T unwrapFuture(final ListenableFuture<T> f) throws RemoteException {
                    try {
                        return Futures.getUnchecked(f);
                    } catch (Throwable t) {
                        logger.debugFormatted("Error using RequestManagerCapabilities: %s", Throwables.getStackTraceAsString(t));
                        throw new RemoteException(String.format("Exception in RequestManagerCapabilities: %s", Throwables.getStackTraceAsString(t)));
                    }
                }
            };
        }


        @Override
        public boolean hasDataInRange(final String unitIdentifier, final long startTimestamp, final long endTimestamp) throws RemoteException {
            // Returns whatever deleteData reports for this unit and time range.
            return controlCenter.getDeviceManager().deleteData(unitIdentifier, startTimestamp, endTimestamp);
        }

    }

    /**
     * Adapts the device manager's sync events to the client's DeviceListener. Each device is
     * wrapped with DeviceAdapter.wrap before it crosses to the client, and a client
     * RemoteException is logged so that it never propagates into the device manager.
     */
    protected static class SyncListenerStub extends SyncListenerAdapter implements SyncListener {

        public SyncListenerStub(final com.garmin.health.DeviceListener listener) {
            super(listener);
        }

        @Override
        public void onSyncStepProgress(final Device device, final long pendingRequestId, final SyncStep syncStep, final int progress) {
            try {

                // The step is sent as its name() string, together with the unchanged request id
                // and the integer progress.
                listener.onSyncProgress(DeviceAdapter.wrap(device), pendingRequestId, syncStep.name(), progress);
            } catch (RemoteException ex) {

                logRemoteException(ex);
            }
        }

        @Override
        public void onBiometricDataProcessed(final Device device, final BiometricsData data) {
            try {

                listener.onBiometricsReceived(DeviceAdapter.wrap(device), data);
            } catch (RemoteException ex) {

                logRemoteException(ex);
            }
        }
    }

    /**
     * Maps paired-state events onto DevicePairedStateListener2 methods: a device software update
     * event is delivered as onDeviceDisconnected, an auth request as isDevicePaired, and a first
     * sync request as onPaired.
     */
    public static class PairedStateListenerStub extends PairedStateListenerAdapter {

        public PairedStateListenerStub(final DevicePairedStateListener2 listener) {
            super(listener);
        }

        @Override
        public void onDeviceSoftwareUpdate(final Device device) {
            try {
                listener.onDeviceDisconnected(DeviceAdapter.wrap(device));
            } catch (RemoteException ex) {
                logRemoteException(ex);
            }
        }

        @Override
        public boolean onAuthRequested(final Device device, final AuthCompletion completion) {
            try {
                // The client's boolean answer is returned to the caller, and the completion is
                // passed along wrapped in an AuthCompletionAdapter.
                return listener.isDevicePaired(DeviceAdapter.wrap(device), new AuthCompletionAdapter(completion));
            } catch (RemoteException ex) {
                logRemoteException(ex);
                // When the client cannot be reached, the passkey is set to -1 and false is
                // returned, so the completion is still answered.
                completion.setPasskey(-1);
                return false;
            }
        }

        @Override
        public void onFirstSyncRequest(final Device device, final FirstSyncStartCompletion firstSyncStartCompletion) {
            try {
                listener.onPaired(DeviceAdapter.wrap(device), new FirstSyncStartCompletionBridge(firstSyncStartCompletion));
            } catch (RemoteException ex) {
                logRemoteException(ex);
            }
        }

        /**
         * Forwards each remote FirstSyncStartCompletion2 call to the local
         * FirstSyncStartCompletion one to one.
         */
        private static class FirstSyncStartCompletionBridge extends FirstSyncStartCompletion2.FirstSyncStartCompletionStub {
            private final FirstSyncStartCompletion completion;

            public FirstSyncStartCompletionBridge(FirstSyncStartCompletion completion) {
                this.completion = completion;
            }

            @Override
            public long getTimeoutFor(int timeout) throws RemoteException {
                // The int argument is taken as seconds. For example, 30 becomes resetTimeout(30,
                // SECONDS), and the long that resetTimeout returns goes back to the client.
                return completion.resetTimeout(timeout, TimeUnit.SECONDS);
            }

            @Override
            public long getTimeout() throws RemoteException {
                return completion.getTimeout();
            }

            @Override
            public void startSync() throws RemoteException {
                completion.startSync();
            }
        }
    }

    /**
     * Relays pairing events to the client's PairingCallback2. Whenever a relay throws a
     * RemoteException, the pairing is cancelled through cancelPending, because the client would
     * not see the rest of the flow.
     */
    protected static class PairingCallbackStub implements PairingCallback {
        private final PairingCallback2 callback;
        private final long identifier;
        private final HealthInstance controlCenter;
        /**
         * Null until setFuture runs after pair() returns; callbacks can arrive before that.
         */
        private Future<?> pendingFuture = null;
        /**
         * Records a cancel request made before pendingFuture existed, so that setFuture can still
         * apply it.
         */
        private boolean cancelled = false;

        public PairingCallbackStub(final PairingCallback2 callback, final long identifier, HealthInstance controlCenter) {
            this.callback = callback;
            this.identifier = identifier;
            this.controlCenter = controlCenter;
        }

        @Override
        public void authRequested(final AuthCompletion completion) {
            try {
                callback.onCompletion(new AuthCompletionAdapter(completion));
            } catch (RemoteException ex) {
                logRemoteException(ex);
                // When the client is unreachable, the auth request is answered with passkey -1
                // before the pairing is cancelled.
                completion.setPasskey(-1);
                cancelPending();
            }
        }

        @Override
        public void authTimeout() {
            try {
                callback.authTimeout();
            } catch (RemoteException ex) {
                logRemoteException(ex);
                cancelPending();
            }
        }

        @Override
        public void pairingSucceeded(Device device) {
            try {
                callback.onDevicePaired(DeviceAdapter.wrap(device));
                // The cache entry is removed only after the client has received the result; if the
                // relay throws, the removal is skipped.
                deviceCache.remove(identifier);
            } catch (RemoteException ex) {
                logRemoteException(ex);
                cancelPending();
                // The client never learned of this pairing, so besides cancelling, the device
                // manager is asked to forget the device by its address.
                controlCenter.getDeviceManager().forget(device.address());
            }
        }

        @Override
        public void pairingFailed(PairingFailedException cause) {
            try {
                callback.pairingFailed(cause);
                deviceCache.remove(identifier);
            } catch (RemoteException ex) {
                logRemoteException(ex);
                cancelPending();
            }
        }

        @Override
        public void resetRequested(final ResetCompletion completion) {
            try {
                // The completion is wrapped in a ResetCompletionBridge so the client can answer
                // shouldReset remotely.
                callback.onRequestCompletion(new ResetCompletionBridge(completion));
            } catch (RemoteException ex) {
                logRemoteException(ex);
                // With no client to ask, the reset is declined through shouldReset(false) before
                // cancelling.
                completion.shouldReset(false);
                cancelPending();
            }
        }

        @Override
        public void resetRequestCancelled() {
            try {
                callback.resetRequestCancelled();
            } catch (RemoteException ex) {
                logRemoteException(ex);
                cancelPending();
            }
        }

        /**
         * Called after pair() returns. If cancelPending already ran, the future that has just
         * arrived is cancelled immediately.
         */
        public void setFuture(final Future<?> future) {
            this.pendingFuture = future;
            if (cancelled) {
                cancelPending();
            }
        }

        /**
         * The flag is set first so that a future supplied later is still cancelled; cancel(true)
         * allows the running task to be interrupted.
         */
        private void cancelPending() {
            cancelled = true;
            if (pendingFuture != null) {
                pendingFuture.cancel(true);
            }
        }
    }

    /**
     * Remote-side wrapper whose shouldReset passes the client's decision on to the local
     * ResetCompletion.
     */
    protected static class ResetCompletionBridge extends ResetCompletion2.ResetCompletionStub {
        private final ResetCompletion completion;

        public ResetCompletionBridge(final ResetCompletion completion) {
            this.completion = completion;
        }

        @Override
        public void shouldReset(final boolean value) throws RemoteException {
            completion.shouldReset(value);
        }
    }

    /**
     * Bridges a SyncCompletion to the remote ISyncCompletion interface. With the failure
     * constructor, completion is null, and every boolean query answers false, every timestamp
     * Long.MIN_VALUE and the sync session future fails with the failure.
     */
    private static class SyncCompletionBridge extends ISyncCompletion.SyncCompletionStub {
        /**
         * The id the client sees; it is -1 only for a bridge built with the failure constructor.
         */
        private final long syncCompletionId;
        private final SyncCompletion completion;
        /**
         * Set only by the failure constructor; getError wraps it, and getSyncSession fails with
         * it.
         */
        private final Throwable failure;

        public SyncCompletionBridge(final long syncCompletionId, final SyncCompletion completion) {
            this.syncCompletionId = syncCompletionId;
            this.completion = completion;
            failure = null;
        }

        public SyncCompletionBridge(final Throwable t) {
            syncCompletionId = -1;
            failure = t;
            completion = null;
        }

        @Override
        public GHException getError() throws RemoteException {
            return new GHException(failure);
        }

        @Override
        public long getId() throws RemoteException {
            return syncCompletionId;
        }

        @Override
        public boolean hasLoggingSyncCompleted() throws RemoteException {
            return completion != null && completion.hasLoggingSyncCompleted();
        }

        @Override
        public boolean hasLoggingSyncStarted() throws RemoteException {
            return completion != null && completion.hasLoggingSyncStarted();
        }

        @Override
        public boolean hasStandardSyncCompleted() throws RemoteException {
            return completion != null && completion.hasStandardSyncCompleted();
        }

        @Override
        public boolean hasStandardSyncStarted() throws RemoteException {
            return completion != null && completion.hasStandardSyncStarted();
        }

        @Override
        public long loggingSyncCompleteTimestamp() throws RemoteException {
            return completion == null ? Long.MIN_VALUE : completion.loggingSyncCompleteTimestamp();
        }

        @Override
        public long loggingSyncStartTimestamp() throws RemoteException {
            return completion == null ? Long.MIN_VALUE : completion.loggingSyncStartTimestamp();
        }

        @Override
        public FutureWrapper getSyncSession() throws RemoteException {
            // The remote future carries no data. It resolves to true once the sync completion
            // finishes; for a failed request it fails with that request's failure.
            return RemoteFutures.toRemoteFuture(syncCompletionId, completion == null ? Futures.immediateFailedFuture(failure)
                    : Futures.transform(completion, input -> true, ThreadPools.getListeningExecutor()));
        }

        @Override
        public long standardSyncCompleteTimestamp() throws RemoteException {
            return completion == null ? Long.MIN_VALUE : completion.standardSyncCompleteTimestamp();
        }

        @Override
        public long standardSyncRequestTimestamp() throws RemoteException {
            return completion == null ? Long.MIN_VALUE : completion.standardSyncRequestTimestamp();
        }

        @Override
        public long standardSyncStartTimestamp() throws RemoteException {
            return completion == null ? Long.MIN_VALUE : completion.standardSyncStartTimestamp();
        }

        @Override
        public boolean wasStandardSyncRequested() throws RemoteException {
            return completion != null && completion.wasStandardSyncRequested();
        }
    }

    /**
     * Each asynchronous method returns 30 at once. The actual result is delivered later through
     * exactly one of the Consumer2 callbacks.
     */
    protected static class DeviceServiceStub extends DeviceAdapter {

        public DeviceServiceStub(final Device device) {
            super(device);
        }

        public DeviceServiceStub(final Throwable t) {
            super(t);
        }

        /**
         * Any throwable from the device is logged and reported as DISCONNECTED_UNKNOWN, rather
         * than as an error to the client.
         */
        @Override
        public SupportStatus realTimeSettingsSupportStatus() {
            try {
                return device.realTimeSettingsSupportStatus();
            } catch (Throwable t) {
                logErrorWithThrowable("Error requesting real time settings support...", t);
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
        }

        @Override
        public int applySettings(final Consumer2 callback, final Settings settings) throws RemoteException {
            // The Boolean from updateSettings goes to onBoolean; a null result is sent as
            // onException through onFailure.
            Futures.addCallback(device.updateSettings(settings), new FutureCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    try {
                        if (result == null) {
                            onFailure(new IllegalStateException("Language list level value returned was null"));
                        } else {
                            callback.onBoolean(result);
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int requestData(final Consumer2 callback) throws RemoteException {

            // Requests the device's current settings; a null value becomes an
            // IllegalStateException delivered through onException.
            final ListenableFuture<Settings> listenableFuture = device.settings();

            Futures.addCallback(listenableFuture, new FutureCallback<Settings>() {
                @Override
                public void onSuccess(Settings result) {
                    try {
                        if (result == null) {
                            onFailure(new IllegalStateException("Settings value returned was null"));
                        } else {
                            callback.onSettings(result);
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {

                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public boolean startFirmwareUpdate(final FirmwareUpdate firmwareDownload) throws RemoteException {
            try {

                // Returns the device's queueNewFirmware answer synchronously; any throwable is
                // logged and reported as false.
                return device.queueNewFirmware(firmwareDownload);
            } catch (Throwable t) {
                logErrorWithThrowable("Error requesting firmware queue...", t);
            }

            return false;
        }

        @Override
        public int clearQueue(final Consumer2 callback) throws RemoteException {
            // Fetches the device's widget list for onWidgets. An error thrown while starting the
            // request is logged and turned into a RemoteException for the caller, while a failure
            // of the future itself arrives through onException.
            try {

                Futures.addCallback(device.getWidgets(), new FutureCallback<List<Widget>>() {

                    @Override
                    public void onSuccess(List<Widget> result) {
                        try {

                            // A null list is reported as a failure, not as an empty list.
                            if (result == null) {
                                onFailure(new IllegalStateException("Result of getWidgets() was null unexpectedly"));
                                return;
                            }

                            callback.onWidgets(result);
                        } catch (RemoteException ex) {

                            logRemoteException(ex);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        try {
                            callback.onException(new GHException(t));
                        } catch (RemoteException ex) {
                            logRemoteException(ex);
                        }
                    }
                }, ThreadPools.getListeningExecutor());

                return 30;
            } catch (Throwable t) {

                logErrorWithThrowable("Error trying to get widgets...", t);
            }

            throw new RemoteException("Error trying to get widgets...");
        }

        @Override
        public SupportStatus enhancedSleepSupportStatus() throws RemoteException {
            try {
                return device.enhancedSleepSupportStatus();
            } catch (Throwable t) {
                logErrorWithThrowable("Error requesting enhanced sleep support...", t);
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
        }

        @Override
        public int updateWidgets(final List<Widget> widgets, final Consumer2 callback) throws RemoteException {

            try {

                // Sends the new widget list to the device; the Boolean from setWidgets is
                // forwarded to onBoolean as received.
                ListenableFuture<Boolean> listenableFuture = device.setWidgets(widgets);

                Futures.addCallback(listenableFuture, new FutureCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        try {

                            callback.onBoolean(result);
                        } catch (RemoteException ex) {
                            logRemoteException(ex);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        try {

                            callback.onException(new GHException(t));
                        } catch (RemoteException ex) {
                            logRemoteException(ex);
                        }
                    }
                }, ThreadPools.getListeningExecutor());

                return 30;
            } catch (Throwable t) {

                // An error while setting up the request is logged, and the RemoteException thrown
                // below reaches the caller synchronously.
                logErrorWithThrowable("Error trying to get widgets...", t);
            }

            throw new RemoteException("Error trying to get widgets...");
        }

        @Override
        public int requestStatus(final Consumer2 callback) {
            // Battery level request: a null result becomes onException, otherwise onBatteryLevel.
            Futures.addCallback(device.batteryLevel(), new FutureCallback<BatteryLevel>() {
                @Override
                public void onSuccess(BatteryLevel result) {
                    try {
                        if (result == null) {
                            onFailure(new IllegalStateException("Battery level value returned was null"));
                        } else {
                            callback.onBatteryLevel(result);
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public ISyncCompletion requestSync() throws RemoteException {
            try {
                // requestSync runs synchronously; anything it throws is caught below and returned
                // as a failure bridge instead of an exception.
                SyncCompletion completion = device.requestSync();
                long syncCompletionId;
                // A SyncFuture2 supplies its own creation time as the id, so the id seen by the
                // client matches the session. Any other completion gets a fresh System.nanoTime()
                // value.
                if (completion instanceof SyncFuture2) {
                    syncCompletionId = ((SyncFuture2) completion).getCreationNanos();
                } else {
                    syncCompletionId = System.nanoTime();
                    // -1 marks a failed sync request
                    if (syncCompletionId == -1) {
                        syncCompletionId = -2;
                    }
                }
                // The first request for an id stores the completion in the shared syncCompletions
                // map and adds one listener that removes the entry when the completion finishes. A
                // later request with an id already present leaves the existing entry and listener
                // in place.
                if (!GarminHealthService.syncCompletions.containsKey(syncCompletionId)) {
                    GarminHealthService.syncCompletions.put(syncCompletionId, completion);
                    long finalSyncCompletionId = syncCompletionId;
                    completion.addListener(() -> GarminHealthService.syncCompletions.remove(finalSyncCompletionId), ThreadPools.getListeningExecutor());
                }
                // A bridge is returned even when the id was already registered, and it refers to
                // the completion from this call.
                return new SyncCompletionBridge(syncCompletionId, completion);
            } catch (Throwable t) {
                logErrorWithThrowable("Error requesting sync...", t);
                // The failure bridge carries id -1 and answers every query as not requested, not
                // started and not completed.
                return new SyncCompletionBridge(t);
            }
        }

        @Override
        public boolean supportsManualSync() throws RemoteException {
            try {
                return device.supportsManualSync();
            } catch (Throwable t) {
                logErrorWithThrowable("Error requesting sync support...", t);
                return false;
            }
        }

        @Override
        public int requestStop(final Consumer2 callback) throws RemoteException {
            // Requests the device's supported custom screens and sends them as a
            // ConnectIqItemsResult. A null list is logged and sent as an empty result, so the
            // client gets onConnectIqItems rather than onException.
            Futures.addCallback(device.getSupportedCustomScreens(), new FutureCallback<List<ConnectIqItem>>() {
                @Override
                public void onSuccess(List<ConnectIqItem> result) {
                    try {
                        if (result == null) {
                            logError("Get Support Screens Returned a Null Value");
                            callback.onConnectIqItems(new ConnectIqItemsResult(Collections.emptyList()));
                        } else {
                            callback.onConnectIqItems(new ConnectIqItemsResult(result));
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int requestDeviceInfo(final Consumer2 callback) {
            // Same flow for the list of supported apps: a null list is logged and delivered as an
            // empty ConnectIqItemsResult.
            Futures.addCallback(device.getSupportedApps(), new FutureCallback<List<ConnectIqItem>>() {
                @Override
                public void onSuccess(List<ConnectIqItem> result) {
                    try {
                        if (result == null) {
                            logError("Get Support Apps Returned a Null Value");
                            callback.onConnectIqItems(new ConnectIqItemsResult(Collections.emptyList()));
                        } else {
                            callback.onConnectIqItems(new ConnectIqItemsResult(result));
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int pauseSync(final Consumer2 callback) throws RemoteException {
            // Same flow for the list of enabled apps; a null list is logged and delivered as
            // empty.
            Futures.addCallback(device.getEnabledApps(), new FutureCallback<List<ConnectIqItem>>() {
                @Override
                public void onSuccess(List<ConnectIqItem> result) {
                    try {
                        if (result == null) {
                            logError("Get Enabled Apps Returned a Null Value");
                            callback.onConnectIqItems(new ConnectIqItemsResult(Collections.emptyList()));
                        } else {
                            callback.onConnectIqItems(new ConnectIqItemsResult(result));
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int updateEnabledApps(final Consumer2 callback, final List<ConnectIqItem> enabledApps, final List<ConnectIqItem> enabledWidgets) throws RemoteException {
            // Both lists go to updateConnectIqItems in one request. The Boolean result goes to
            // onBoolean, and a null result is logged and then reported through onException.
            Futures.addCallback(device.updateConnectIqItems(enabledApps, enabledWidgets), new FutureCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    try {
                        if (result == null) {
                            logError("Get Enabled Screens Returned a Null Value");
                            onFailure(new IllegalStateException("Get Enabled Screens Returned a Null Value"));
                        } else {
                            callback.onBoolean(result);
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int resumeSync(final Consumer2 callback) {
            // Requests the set of languages the device supports and sends it as a StringSetResult;
            // null becomes onException.
            Futures.addCallback(device.getLanguagesSupportedByDevice(), new FutureCallback<Set<String>>() {
                @Override
                public void onSuccess(Set<String> result) {
                    try {
                        if (result == null) {
                            onFailure(new IllegalStateException("Language list level value returned was null"));
                        } else {
                            callback.onStringSet(new StringSetResult(result));
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int unregisterConsumer(final Consumer2 callback) throws RemoteException {
            // Same flow for the enabled custom screens list: a null list is logged and delivered
            // as an empty ConnectIqItemsResult.
            Futures.addCallback(device.getEnabledCustomScreens(), new FutureCallback<List<ConnectIqItem>>() {
                @Override
                public void onSuccess(List<ConnectIqItem> result) {
                    try {
                        if (result == null) {
                            logError("Get Enabled Screens Returned a Null Value");
                            callback.onConnectIqItems(new ConnectIqItemsResult(Collections.emptyList()));
                        } else {
                            callback.onConnectIqItems(new ConnectIqItemsResult(result));
                        }
                    } catch (RemoteException ex) {

                        logRemoteException(ex);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        callback.onException(new GHException(t));
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                }
            }, ThreadPools.getListeningExecutor());

            return 30;
        }

        @Override
        public int startLogging(LoggingType type, Consumer2 callback) {
            // With a null device, nothing is requested and no callback follows; the return value
            // stays 30.
            if (this.device != null) {
                // The device answers through a lambda. A Success carries a LoggingConfiguration
                // for onLoggingConfiguration, and any other result is cast to Failure, whose
                // reason is sent as a LoggingError.
                this.device.getLoggingStatus(type, result -> {
                    try {
                        if (result instanceof Success) {
                            callback.onLoggingConfiguration((LoggingConfiguration) ((Success) result).getValue());
                        } else {
                            callback.onLoggingError((LoggingError) ((Failure) result).getReason());
                        }
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                    }
                    // The lambda returns null on every path.
                    return null;
                });
            }
            return 30;
        }

        @Override
        public int configureLogging(LoggingType type, boolean start, int interval, Consumer2 callback) throws RemoteException {
            if (this.device != null) {
                // Starts or stops logging of this type with the given interval; the outcome
                // arrives in the lambda as a Success or a Failure.
                this.device.setLoggingWithInterval(type, start, interval, result -> {
                    try {
                        if (result instanceof Success) {
                            callback.onLoggingConfiguration((LoggingConfiguration) ((Success) result).getValue());
                        } else {
                            callback.onLoggingError((LoggingError) ((Failure) result).getReason());
                        }
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                        // If the client cannot receive the result, logging for this type is
                        // switched off again with the same interval, and the result of that second
                        // request is ignored.
                        this.device.setLoggingWithInterval(type, false, interval, result2 -> null);
                    }
                    return null;
                });
            }
            return 30;
        }

        @Override
        public int enableLogging(LoggingType type, boolean start, Consumer2 callback) throws RemoteException {
            if (this.device != null) {
                this.device.setLogging(type, start, result -> {
                    try {
                        if (result instanceof Success) {
                            callback.onLoggingConfiguration((LoggingConfiguration) ((Success) result).getValue());
                        } else {
                            callback.onLoggingError((LoggingError) ((Failure) result).getReason());
                        }
                    } catch (RemoteException ex) {
                        logRemoteException(ex);
                        // Same fallback without an interval: when the client cannot be reached,
                        // logging for the type is turned off and that result is ignored.
                        this.device.setLogging(type, false, result2 -> null);
                    }
                    return null;
                });
            }
            return 30;
        }
    }

}
