/*
 * Drives one Bluetooth pairing attempt for a scanned device and reports the outcome through a
 * callback and a shared future. start() builds the pairing state, picks a simple or full BLE setup
 * strategy by device model, and registers this object as both setup and sync listener, so progress
 * returns through onEvent, onTransferProgress and the sync callbacks. Two timers guard the
 * attempt: a 60-second connection timer cancelled on connect and a 30-second XML timer cancelled
 * when the device XML arrives. Sync errors restart once unless a connection succeeded or
 * failPairing ran; onSyncRequested completes the future and hands the stored device record to the
 * callback.
 */
package com.garmin.health;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.devices.BleScannedDevice;
import com.garmin.device.pairing.setup.BleSetupStrategy;
import com.garmin.health.bluetooth.PairingFailedException;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public abstract class BasePairingHandler implements DeviceSetupListener, MessageListener11, SyncListener2 {
    protected static Logger2 logger = Logger2.getLogger(BasePairingHandler.class);
    protected final Context context;
    protected final DeviceModel deviceModel;
    protected final BleScannedDevice scannedDevice;
    protected final HandlerPairingCallback callback;
    protected DevicePairing setupTask;
    protected final SettableFuture<Void> pairingFuture;
    protected boolean isGcmDevice;
    protected PairingState pairingState;
    /**
     * Passed unchanged to SimpleSetupSteps when the device model uses simple setup.
     */
    private final Consumer<Pair<Long, String>> simpleSetupDelegate;
    /**
     * Queried by MAC address in onSyncRequested to fetch the stored record of the newly paired
     * device.
     */
    private final HealthDataAccess.ListStore deviceInfoDatabase;
    /**
     * Pending 60-second connection timer, or null when none is scheduled or it was cancelled on
     * connect.
     */
    protected AtomicReference<ScheduledFuture<?>> connectionTimeout = new AtomicReference<>(null);
    /**
     * Pending 30-second XML timer, scheduled on the first transfer progress and cleared by
     * onXmlReceived.
     */
    protected AtomicReference<ScheduledFuture<?>> xmlTimeout = new AtomicReference<>(null);
    /**
     * Retry gate: true until a connection succeeds, the retry is used, or failPairing runs;
     * onSyncError restarts pairing only while it is true.
     */
    protected final AtomicBoolean firstStart = new AtomicBoolean(true);
    protected SetupCapabilityProvider setupCapability;
    /**
     * Held weakly so close() can time out an outstanding passkey request without keeping it alive;
     * empty until handleResponse runs.
     */
    private WeakReference<AuthCompletionImpl> authCompletion = new WeakReference<>(null);

    public BasePairingHandler(ScannedBleDevice scannedDevice, HandlerPairingCallback callback, Context context, boolean isGcmDevice, Consumer<Pair<Long, String>> simpleSetupDelegate, HealthDataAccess.ListStore deviceInfoDatabase, DeviceRegistry deviceDefinitionManager,
                                SetupCapabilityProvider setupCapabilityProvider) {
        // Null service data and device ID become -1 in the converted device record.
        Integer serviceData = scannedDevice.serviceData();
        Long deviceId = scannedDevice.deviceId();
        BleScannedDevice device = new BleScannedDevice(scannedDevice.address(), scannedDevice.friendlyName(), scannedDevice.pin(), serviceData == null ? -1 : serviceData, scannedDevice.productNumber(), -1L, deviceId == null ? -1L : deviceId);
        // The model is resolved once from product number and friendly name and is used for
        // setup-type selection and log lines.
        this.deviceModel = deviceDefinitionManager.getSettingsForProduct(device.productNumber, device.friendlyName).getModel();
        this.scannedDevice = device;
        this.callback = callback;
        this.context = context;
        this.pairingFuture = SettableFuture.create();
        this.isGcmDevice = isGcmDevice;
        this.simpleSetupDelegate = simpleSetupDelegate;
        this.deviceInfoDatabase = deviceInfoDatabase;
        this.setupCapability = setupCapabilityProvider;
        // Cancelling the returned future aborts pairing: the listener goes through
        // failPairing(ABORTED), which cancels the setup task and reports the failure to the
        // callback.
        this.pairingFuture.addListener(() -> {
            if (this.pairingFuture.isCancelled()) {
                this.failPairing(ErrorCode.ABORTED);
            }

        }, ThreadPools.getListeningExecutor());
    }

    @Override
    public void onEvent(DeviceSetupEventType eventType) {
        if (eventType == DeviceSetupEventType.CONNECTING_SUCCESS) {
            // A successful connection disables the one-time retry in onSyncError and stops the
            // connection timer.
            this.firstStart.set(false);
            Future<?> timeout = connectionTimeout.getAndSet(null);
            if (timeout != null) {
                timeout.cancel(true);
            }
        } else if (eventType == DeviceSetupEventType.RETRIEVING_GARMIN_DEVICE_XML_SUCCESS) {
            // Cancels the XML timer through onXmlReceived, passing the bytes held in the pairing
            // state.
            onXmlReceived(pairingState.getDeviceData());
        }
        logger.debugFormatted("Pairing Event [device=<%s,%s>, event=%s]", this.scannedDevice.macAddress, this.deviceModel, eventType);
    }

    @Override
    public void onSyncStarted() {
        logger.debugFormatted("Pairing Event [device=<%s,%s>, event=%s]", this.scannedDevice.macAddress, this.deviceModel, "SYNC_STARTED");
    }

    @Override
    public void stop() {

    }

    @Override
    public void close() {
        // If a passkey request from handleResponse is still referenced, its timeout handling is
        // triggered now.
        AuthCompletionImpl completion = authCompletion.get();
        if (completion != null) {
            completion.onTimeout();
        }
    }

    public ListenableFuture<Void> start() {
        // Prepares a Looper on the calling thread if it has none, since start() may also be
        // reached from onSyncError on whatever thread reports the error.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        DeviceModel2 model = null;
        // First DeviceModel2 whose product numbers include the scanned one; if none matches,
        // pairing fails below with code 6.
        for (DeviceModel2 candidate : DeviceModel2.values()) {
            if (candidate.productNumbers.contains(scannedDevice.productNumber)) {
                model = candidate;
                break;
            }
        }
        // A timer is scheduled only if none is pending, so a retry through onSyncError keeps the
        // original 60-second deadline; a losing compare-and-set cancels its own timer.
        synchronized (this) {
            if (this.connectionTimeout.get() == null) {
                ScheduledFuture<?> timeout = ThreadPools.getScheduledExecutor().schedule(() -> {
                    this.failPairing(ErrorCode.CONNECTION_TIMED_OUT);
                }, 60L, TimeUnit.SECONDS);
                if (!this.connectionTimeout.compareAndSet(null, timeout)) {
                    timeout.cancel(false);
                }
            }
        }
        // Unknown product: the callback gets the failure and the caller gets a cancelled future
        // instead of pairingFuture.
        if (model == null) {
            callback.pairingFailed(new PairingFailedException(6));
            return Futures.immediateCancelledFuture();
        }
        pairingState = new PairingState(scannedDevice);
        pairingState.setHasConfiguredPermissions(false);
        // Integer.parseInt throws NumberFormatException if the product number is not a decimal
        // integer.
        pairingState.setBleDevice(new BleScannedDevice(scannedDevice.macAddress, scannedDevice.friendlyName, Integer.parseInt(scannedDevice.productNumber), scannedDevice.serviceDataOptions));
        // Any earlier setup task, for example from the first try before a retry, is detached and
        // cancelled before a new one starts.
        DevicePairing previous = setupTask;
        setupTask = null;
        if (previous != null) {
            previous.cancel(true);
        }
        // Models configured for SIMPLE_SETUP use SimpleSetupSteps with the delegate; every other
        // model uses the full BLE strategy.
        BleSetupStrategy newTask = DeviceModelProperties.getModelSettings(deviceModel) == SetupType.SIMPLE_SETUP ? new SimpleSetupSteps(simpleSetupDelegate) : new BleSetupStrategy();
        this.setupTask = newTask;

        // This handler is passed as both listener arguments, so setup events and sync callbacks
        // land in the methods of this class.
        newTask.startDevicePairing(pairingState, context.getApplicationContext(), this, this);
        newTask.finish();
        // The same future is returned on every start, including retries, and completes in
        // onSyncRequested, onSyncError or by cancellation.
        return pairingFuture;
    }

    @Override
    public void onEventFailed(DeviceSetupEventType eventType, ErrorCode failureType, String failureCode) {
        if (failureType != null) {
            logger.debugFormatted("Pairing Failed [device=<%s,%s>, event=%s, failure=<%s,%s>]", this.scannedDevice.macAddress, this.deviceModel, eventType, failureType, failureCode);
        }
    }

    /**
     * Only clears and cancels the XML timer; the bytes are not read here.
     */
    public void onXmlReceived(byte[] xmlBytes) {
        Future<?> timeout = this.xmlTimeout.getAndSet(null);
        if (timeout != null) {
            timeout.cancel(true);
        }
    }

    @Override
    public void onTransferProgress(long bytesTransferred, long fileSize) {
        // The timer starts at the first progress report and later reports do not reset it, so the
        // deadline is 30 seconds after that first report.
        if (xmlTimeout.get() == null) {
            ScheduledFuture<?> timeout = ThreadPools.getScheduledExecutor().schedule(() -> {
                this.failPairing(ErrorCode.XML_DOWNLOAD_FAILURE);
            }, 30L, TimeUnit.SECONDS);
            if (!xmlTimeout.compareAndSet(null, timeout)) {
                timeout.cancel(false);
            }
        }
    }

    @Override
    public void onSyncRequested(boolean shouldSync) {
        try {
            // The future succeeds before the lookup, so a missing record is reported only through
            // callback.pairingFailed, not through the future.
            this.pairingFuture.set(null);
            ListenableFuture<List<DeviceInfoDto>> getInfo = deviceInfoDatabase.getByAddress(scannedDevice.macAddress);

            List<DeviceInfoDto> list = Futures.getChecked(getInfo, Exception.class);
            // Exactly one stored record must match the MAC address; zero or several are treated as
            // a failure.
            if (list == null || list.size() != 1) {
                throw new IllegalStateException("Device could not be found after pair finished");
            }
            this.callback.handlePairedDto(list.get(0));
        } catch (Exception e) {
            callback.pairingFailed(PairingHelper.toPairingFailure(e));
        }
    }

    @Override
    public void onSyncFinished(boolean wasSuccessful, String failureReason) {
        logger.debugFormatted("Pairing Event [device=<%s,%s>, event=SYNC_%s]", this.scannedDevice.macAddress, this.deviceModel, wasSuccessful ? "SUCCESS" : "FAILURE");
    }

    @Override
    public void onSyncError(OperationException e) {
        // Retry once unless a connection was already made or pairing was failed explicitly
        if (this.firstStart.compareAndSet(true, false)) {
            // Example: a first sync error before any connection flips firstStart to false and
            // restarts; a second error then reaches the failure branch.
            this.start();
        } else {
            // Final failure: drop and cancel the setup task, fail the future unless it already
            // completed after onSyncRequested or cancellation, and report to the callback in every
            // case.
            DevicePairing previous = setupTask;
            setupTask = null;
            if (previous != null) {
                previous.cancel(true);
            }
            if (!pairingFuture.isDone()) {
                pairingFuture.setException(e);
            }
            callback.pairingFailed(PairingHelper.toPairingFailure(e));
        }
    }

    @Override
    public void onSyncProgress(float percentComplete) {
        logger.debugFormatted("Pairing Event [device=<%s,%s>, event=SYNC_PROGRESS, progress=%f]", this.scannedDevice.macAddress, this.deviceModel, percentComplete);
    }

    @Override
    public void handleResponse(final int timeoutInSeconds, final StringCallback stringCallback) {
        SettableFuture<String> response = SettableFuture.create();
        // A negative timeout is passed as null, and the completion is handed callback.authTimeout
        // as its timeout action.
        AuthCompletionImpl authCompletion = new AuthCompletionImpl(response, timeoutInSeconds < 0 ? null : timeoutInSeconds, callback::authTimeout);
        // Kept weakly so close() can time out this request; a later handleResponse replaces the
        // reference.
        this.authCompletion = new WeakReference<>(authCompletion);
        callback.authRequested(authCompletion);

        // The passkey reaches stringCallback on the listening executor once the completion sets
        // the response; a failed response is only logged and stringCallback is not invoked.
        Futures.addCallback(response, new FutureCallback<String>() {
            @Override
            public void onSuccess(String result) {
                stringCallback.onResult(result);
            }

            @Override
            public void onFailure(Throwable e) {
                BasePairingHandler.logger.errorWithThrowable("Authentication passkey failure.", e);
            }
        }, ThreadPools.getListeningExecutor());
    }

    @Override
    public void onMessage(String currentAatName, ErrorInfo callback) {
        // Always answers with replace choice false; the parameter named callback shadows the field
        // of the same name.
        callback.applyReplaceChoice(false);
    }

    @Override
    public void onDeviceSelected(long deviceId) {

    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {

    }

    public void failPairing(ErrorCode type) {
        // Clearing firstStart first makes onSyncError take the failure branch, so explicit
        // failures such as timeouts and aborts never trigger the retry.
        this.firstStart.set(false);
        onSyncError(new OperationException(type));
    }
}
