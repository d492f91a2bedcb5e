/*
 * Runs one BLE pairing as an ordered chain of PairingOperation steps. startDevicePairing must come
 * first: it stores the pairing state and listeners and fetches the database, server and analytics
 * delegates from PairingInitializer. finish then builds the chain from the state's
 * HandshakeOptions, registers this object for adapter events and executes an OperationSequence,
 * whose listener reports success or failure to the analytics handler and the MessageListener11
 * delegate. Adapter events are matched on MAC address and forwarded to whichever operation is
 * current, while cancel, start2 and setListener stop and rebuild the sequence.
 */
package com.garmin.device.pairing.setup;

import android.content.Context;

import com.garmin.device.pairing.PairingState;
import com.garmin.health.AsyncOperation;
import com.garmin.health.ConnectOperation;
import com.garmin.health.ConnectionEvent;
import com.garmin.health.ConnectionFailureEvent;
import com.garmin.health.DeviceDtoOperation;
import com.garmin.health.DeviceManager2;
import com.garmin.health.DevicePairing;
import com.garmin.health.DevicePairingBridge;
import com.garmin.health.DeviceRegisterOperation;
import com.garmin.health.DeviceRegistrationCheck;
import com.garmin.health.DeviceResetOperation;
import com.garmin.health.DeviceSetupEventType;
import com.garmin.health.DeviceSetupListener;
import com.garmin.health.DeviceSharingBroadcaster;
import com.garmin.health.DisconnectionEvent;
import com.garmin.health.ErrorCode;
import com.garmin.health.FirmwareCheckOperation;
import com.garmin.health.FirstSyncOperation;
import com.garmin.health.LogUtil;
import com.garmin.health.MessageListener11;
import com.garmin.health.NotifyOperation;
import com.garmin.health.OperationException;
import com.garmin.health.OperationSequence;
import com.garmin.health.PairingCallback3;
import com.garmin.health.PairingEventListener;
import com.garmin.health.PairingHandshakeOperation;
import com.garmin.health.PairingInitializer;
import com.garmin.health.PairingOperation;
import com.garmin.health.RetrieveDeviceXmlOperation;
import com.garmin.health.SaveDeviceToDbOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * BLE pairing flow which runs the setup operations of a device in sequence.
 */
public class BleSetupStrategy implements DevicePairing, PairingEventListener {

    private static final String LOG_TAG = "PAIR#BleSetupStrategy";
    private final Logger log = LogUtil.getLogger(LOG_TAG);

    protected Context context;
    protected DevicePairingBridge bondingHelper;
    protected DeviceSetupListener deviceSetupListener;
    protected PairingState pairingState;
    protected MessageListener11 pairingDelegate;
    protected DeviceManager2 connectionStore;

    /**
     * Result sink taken from PairingInitializer.getAnalyticsDelegate(); when it is null, outcomes
     * go only to pairingDelegate.
     */
    private PairingCallback3 completionHandler;
    /**
     * Replaced on each finish() and null until the first run, which is why every event handler
     * checks it before asking for the current operation.
     */
    private OperationSequence<PairingOperation> operationSequence;
    /**
     * Tracks whether this object sits in the adapter's callback list, so adding and removing each
     * happen once per registration.
     */
    private boolean registered;
    /**
     * Set only by a successful sequence; once true, finish() refuses to start another run.
     */
    private AtomicBoolean succeeded = new AtomicBoolean();
    /**
     * Kept so failBadBluetoothState can push a failure through the same reporting path the
     * sequence itself uses.
     */
    private OperationSequence.SequenceListener sequenceListener;

    /**
     * Adds the callback only when PairingInitializer is initialized; otherwise registered stays
     * false, no adapter events reach the running operations, and the next finish() tries again.
     */
    private void registerCallbacks() {
        if (PairingInitializer.isInitialized() && !registered) {
            PairingInitializer.getGdiAdapter().addCallback(this);
            registered = true;
        }
    }

    /**
     * Clears the flag before removing, so a second call does nothing.
     */
    private void unregisterCallbacks() {
        if (registered) {
            registered = false;
            PairingInitializer.getGdiAdapter().removeCallback(this);
        }
    }

    /**
     * Tears down in a fixed order: closes, stops and resets the delegate, detaches from adapter
     * events, then cancels the sequence. The device is disconnected only when withSync is set and
     * the sequence reports itself cancelled, so the cancel(false) from start2 leaves the link up.
     */
    @Override
    public final void cancel(boolean withSync) {
        pairingDelegate.close();
        pairingDelegate.stop();
        pairingDelegate.cancelReset();
        unregisterCallbacks();
        if (operationSequence != null) {
            operationSequence.cancel();
            if (operationSequence.isCancelled() && withSync) {
                PairingOperation.disconnectDevice(pairingState, deviceSetupListener, true);
            }
        }
    }

    /**
     * Starts a fresh run: builds a new operation list from the current HandshakeOptions, replaces
     * any earlier sequence and listener, then executes. Callbacks are registered before execute,
     * so adapter events raised while the first operation runs already reach it.
     */
    @Override
    public final void finish() {
        // A run after success is refused with a warning; failure and cancel leave the flag false,
        // so those runs can be started again.
        if (succeeded.get()) {
            log.warn("Attempting to call startDeviceSetup after successful completion");
            return;
        }
        log.info("***** BLE PAIRING START ***** " + pairingState.getMacAddress());
        operationSequence = new OperationSequence<>(buildOperationList(), "PAIR#");
        registerCallbacks();
        sequenceListener = new OperationSequence.SequenceListener() {
            @Override
            public void onOperationStarted(AsyncOperation asyncOperation) {
                // Nothing for now
            }

            // On success the listener detaches from adapter events, completes the pairing, then
            // hands the device DTO, with its device id set to the unit id, to the analytics
            // handler.
            @Override
            public void onSuccess() {
                succeeded.set(true);
                unregisterCallbacks();
                completePairing();
                log.info("***** BLE PAIRING SUCCESS ***** " + pairingState.getMacAddress());
                if (completionHandler != null) {
                    if (pairingState.getDeviceDto() != null) {
                        pairingState.getDeviceDto().setDeviceId(pairingState.getUnitId());
                    }
                    completionHandler.onPairingComplete(pairingState.getDeviceDto(), pairingState.getDeviceInfoDto(), null);
                }
                // Requests a sync, passing true only when primaryLevel is 2, as in
                // RESPECT_LEVEL_TWO or P_LEVEL_TWO; the default primaryLevel of 1 passes false.
                pairingDelegate.onSyncRequested(pairingState.getHandshakeOptions().primaryLevel == 2);
            }

            // ABORTED and INVALID_UNIT_ID abort the pairing, which also runs cancel(true); any
            // other OperationException is reported to the adapter by handleFailure. Exceptions of
            // other types are logged and wrapped as OTHER_FATAL without an adapter report.
            @Override
            public void onFailure(Exception exception) {
                unregisterCallbacks();

                OperationException failure;
                if (exception instanceof OperationException) {
                    failure = (OperationException) exception;
                    switch (failure.getErrorCode()) {
                        case ABORTED:
                        case INVALID_UNIT_ID:
                            abortPairing();
                            break;
                        default:
                            handleFailure((OperationException) exception);
                            break;
                    }
                } else {
                    log.error("***** BLE PAIRING FAILURE ***** " + pairingState.getMacAddress(), exception);
                    failure = new OperationException(ErrorCode.OTHER_FATAL, exception.getMessage());
                }

                // Either kind of failure reaches the analytics handler first and then the
                // delegate's onSyncError, which receives the original OperationException or the
                // OTHER_FATAL wrapper.
                if (completionHandler != null) {
                    if (pairingState.getDeviceDto() != null) {
                        pairingState.getDeviceDto().setDeviceId(pairingState.getUnitId());
                    }
                    completionHandler.onPairingComplete(pairingState.getDeviceDto(), pairingState.getDeviceInfoDto(),
                            failure);
                }
                pairingDelegate.onSyncError(failure);
            }
        };

        operationSequence.execute(sequenceListener);
    }

    /**
     * Each create method below supplies one step of the chain; buildOperationList decides which of
     * them are used and in what order.
     */
    protected PairingOperation createHandshakeOperation() {
        return new FirmwareCheckOperation(context, pairingState, deviceSetupListener);
    }

    protected PairingOperation createPasskeyOperation() {
        return new DeviceRegistrationCheck(context, pairingState, deviceSetupListener, pairingDelegate);
    }

    protected PairingOperation createConnectOperation() {
        return new ConnectOperation(context, pairingState, deviceSetupListener);
    }

    protected PairingOperation createPairingOperation() {
        return new PairingHandshakeOperation(context, pairingState, deviceSetupListener, pairingDelegate);
    }

    protected PairingOperation createBondOperation() {
        return new FirstSyncOperation(context, pairingState, deviceSetupListener, pairingDelegate, bondingHelper);
    }

    @Deprecated
    protected PairingOperation createLegacyOperation() {
        return new DeviceRegisterOperation(context, pairingState, deviceSetupListener, bondingHelper);
    }

    /**
     * This list is added as a whole through addAll, bypassing addOperation's null check; here it
     * holds only the legacy DeviceRegisterOperation.
     */
    protected List<PairingOperation> createDefaultOperations() {
        return Collections.singletonList(createLegacyOperation());
    }

    protected PairingOperation createVerifyOperation() {
        return new DeviceResetOperation(context, pairingState, deviceSetupListener, pairingDelegate);
    }

    protected PairingOperation createNotifyOperation() {
        return new NotifyOperation(context, pairingState, deviceSetupListener);
    }

    protected PairingOperation createFinishOperation() {
        return new SaveDeviceToDbOperation(context, pairingState, deviceSetupListener, bondingHelper);
    }

    protected PairingOperation createCleanupOperation() {
        return new RetrieveDeviceXmlOperation(context, pairingState, deviceSetupListener, bondingHelper);
    }

    /**
     * Skips a null operation or a null list, which lets a subclass drop a step by returning null
     * from its factory.
     */
    protected void addOperation(List<PairingOperation> operations, PairingOperation operation) {
        if (operation != null && operations != null) {
            operations.add(operation);
        }
    }

    /**
     * With DEFAULT options (all three levels 1, enabled, not extended) the chain has ten steps:
     * pairing handshake, device DTO, registration check, connect, XML retrieval, legacy register,
     * firmware check, first sync, notify, save to database. With RESPECT_PERMISSION (secondary 3,
     * tertiary 3, primary 2, disabled) it shrinks to seven: the registration check, firmware check
     * and first sync drop out, and notify and save follow the legacy step.
     */
    protected List<PairingOperation> buildOperationList() {
        List<PairingOperation> chain = new ArrayList<>();

        addOperation(chain, createPairingOperation());
        addOperation(chain, new DeviceDtoOperation(context, pairingState, deviceSetupListener, connectionStore));

        // The registration check runs when secondaryLevel is 1 or the options are extended;
        // extended alone also adds the reset step right after it.
        if (pairingState.getHandshakeOptions().secondaryLevel == HandshakeOptions.SettingLevel.LEVEL_ONE || pairingState.getHandshakeOptions().extended) {
            addOperation(chain, createPasskeyOperation());
        }

        if (pairingState.getHandshakeOptions().extended) {
            addOperation(chain, createVerifyOperation());
        }

        addOperation(chain, createConnectOperation());
        addOperation(chain, createCleanupOperation());

        chain.addAll(createDefaultOperations());

        // Notify and finish run early when disabled, last when enabled
        if (!pairingState.getHandshakeOptions().getEnabled()) {
            addOperation(chain, createNotifyOperation());
            addOperation(chain, createFinishOperation());
        }

        // The firmware check is skipped only at tertiaryLevel 3; any other value, including 0 from
        // an empty builder, keeps it.
        if (pairingState.getHandshakeOptions().tertiaryLevel != HandshakeOptions.SettingLevel.LEVEL_THREE) {
            addOperation(chain, createHandshakeOperation());
        }

        // The first sync step needs primaryLevel exactly 1, so levels 2 and 3 leave it out.
        if (pairingState.getHandshakeOptions().primaryLevel == HandshakeOptions.SettingLevel.LEVEL_ONE) {
            addOperation(chain, createBondOperation());
        }

        if (pairingState.getHandshakeOptions().getEnabled()) {
            addOperation(chain, createNotifyOperation());
            addOperation(chain, createFinishOperation());
        }
        return chain;
    }


    /**
     * Reports ABORTED to the adapter for this MAC, disconnects the device, then runs the full
     * cancel(true) teardown.
     */
    protected void abortPairing() {
        log.warn("***** BLE PAIRING CANCEL ***** " + pairingState.getMacAddress());
        log.debug("  >> .onCancelFlow() - sending milestone PAIRING CANCELED to device.");
        PairingInitializer.getGdiAdapter().reportPairingFailure(
                pairingState.getMacAddress(),
                ErrorCode.ABORTED,
                null);
        log.debug("  >> .onCancelFlow() - calling disconnect device, asking GDI to forget the invitation.");
        PairingOperation.disconnectDevice(pairingState, deviceSetupListener, true);
        cancel(true);
    }

    /**
     * When no setup listener was given, asks the adapter to reset the device by MAC. In every case
     * it announces the new device through DeviceSharingBroadcaster with the unit id and product
     * number, using the data callback's context rather than this.context.
     */
    protected void completePairing() {
        if (deviceSetupListener == null) {
            log.debug(".onCompleteFlow() -- sending milestone PAIRING FINISHED SUCCESS to device.");
            PairingInitializer.getGdiAdapter().resetDevice(
                    pairingState.getMacAddress());
        }
        DeviceSharingBroadcaster.notifyNewDevicePaired(
                PairingInitializer.getDataCallback().getContext(),
                pairingState.getUnitId(),
                pairingState.getProductNumber() );
    }

    /**
     * Used for recoverable connect failures: tells the setup listener, cancels with disconnect,
     * then feeds a BAD_BLUETOOTH OperationException into the sequence listener. That code is
     * neither ABORTED nor INVALID_UNIT_ID, so onFailure takes the handleFailure branch and reports
     * to both result sinks.
     */
    private void failBadBluetoothState(String errorMessage) {
        if (deviceSetupListener != null) {
            deviceSetupListener.onEventFailed(DeviceSetupEventType.CONNECTING_FAILURE_BAD_BLUETOOTH_STATE,
                    ErrorCode.BAD_BLUETOOTH, errorMessage);
        }

        cancel(true);

        if (sequenceListener != null) {
            sequenceListener.onFailure(new OperationException(ErrorCode.BAD_BLUETOOTH, errorMessage));
        }
    }

    /**
     * Cancels without disconnecting; the cancelled sequence is what later lets setListener restart
     * the run.
     */
    @Override
    public final void start2() {
        log.debug("onActivityStop()");
        cancel(false);
    }

    /**
     * Acts only after a cancelled sequence: it swaps in the new delegate and calls finish(), which
     * rebuilds the chain from the first step rather than resuming. Without a prior cancel, the new
     * listener is ignored.
     */
    @Override
    public final void setListener(MessageListener11 completionListener) {
        if (operationSequence != null && operationSequence.isCancelled()) {
            log.debug("onActivityStart()");
            this.pairingDelegate = completionListener;
            finish();
        }
    }

    /**
     * Starts the run if none exists yet, then forwards the timeout and ANT id to the current
     * operation, if one is running.
     */
    @Override
    public final void handlePairingPasskeyRequired(int timeoutInSeconds, long antId) {
        if (operationSequence == null) {
            finish();
        }
        PairingOperation currentOperation = operationSequence.getCurrentOperation();
        if (currentOperation != null) {
            currentOperation.onTimeoutChanged(timeoutInSeconds, antId);
        }
    }

    /**
     * Logs the exception and reports its error and failure codes to the adapter; the device is
     * disconnected, with no setup listener passed, only when the exception asks for it.
     */
    protected void handleFailure(OperationException exception) {
        log.error("***** BLE PAIRING FAILURE ***** " + pairingState.getMacAddress(), exception);
        PairingInitializer.getGdiAdapter().reportPairingFailure(
                pairingState.getMacAddress(),
                exception.getErrorCode(),
                exception.getFailureCode());
        if (exception.shouldDisconnect()) {
            PairingOperation.disconnectDevice(pairingState, null, true);
        }
    }

    /**
     * Each adapter callback below ignores events for other MAC addresses, logs the event under the
     * current operation's name, and forwards it only while an operation is running.
     */
    @Override
    public void onDetailsUpdated(ConnectionEvent details) {
        if (details.getProfile().getMacAddress().equals(pairingState.getMacAddress())) {
            PairingOperation operation = null;
            if (operationSequence != null) {
                operation = operationSequence.getCurrentOperation();
            }
            logEvent("onDeviceConnected", details.toString(), operation);
            if (operation != null) {
                operation.onDeviceDetails(details);
            }
        }
    }

    @Override
    public void onDetailsUpdated(ConnectionFailureEvent details) {
        if (details.getMacAddress().equals(pairingState.getMacAddress())) {
            PairingOperation operation = null;
            if (operationSequence != null) {
                operation = operationSequence.getCurrentOperation();
            }
            logEvent("onDeviceConnectingFailure", details.toString(), operation);
            if (operation != null) {
                // A recoverable failure ends the run through failBadBluetoothState, with the
                // failure code's name as the message; any other failure goes to the current
                // operation as bond info.
                if (details.isRecoverable()) {
                    failBadBluetoothState(details.getFailureCode().name());
                } else {
                    operation.onBondInfo(details);
                }
            }
        }
    }

    @Override
    public void onDetailsUpdated(DisconnectionEvent details) {
        if (details.getProfile().getMacAddress().equals(pairingState.getMacAddress())) {
            PairingOperation operation = null;
            if (operationSequence != null) {
                operation = operationSequence.getCurrentOperation();
            }
            logEvent("onDeviceDisconnected", details.toString(), operation);
            if (operation != null) {
                // Hands the disconnect's GATT status to the current operation.
                operation.handleGattStatus(details.getGattStatus());
            }
        }
    }

    @Override
    public void onPasskeyRequired(String macAddress, int timeInSeconds) {
        if (macAddress.equals(pairingState.getMacAddress())) {
            PairingOperation operation = null;
            if (operationSequence != null) {
                operation = operationSequence.getCurrentOperation();
            }
            logEvent("onPasskeyRequired", String.valueOf(timeInSeconds), operation);
            if (operation != null) {
                // Passkey requests from the adapter carry no ANT id, so -1 is passed for it.
                operation.onTimeoutChanged(timeInSeconds, -1);
            }
        }
    }

    @Override
    public void onAuthenticated(String macAddress, byte[] encryptedDiversifier, byte[] random, byte[] longTermKey) {
        if (macAddress.equals(pairingState.getMacAddress())) {
            PairingOperation operation = null;
            if (operationSequence != null) {
                operation = operationSequence.getCurrentOperation();
            }
            logEvent("onDeviceAuthenticated", null, operation);
            if (operation != null) {
                // Hands the three key arrays from the authentication to the current operation.
                operation.onKeysReceived(encryptedDiversifier, random, longTermKey);
            }
        }
    }

    /**
     * Builds one debug line of the form [name] event:value. With no operation the name is global,
     * a null operation name drops the bracket, and a null value leaves nothing after the colon.
     * For example, no operation, onPasskeyRequired and 30 give "[global] onPasskeyRequired:30".
     */
    private void logEvent(String eventName, String eventValue, PairingOperation operation) {
        StringBuilder eventMessage = new StringBuilder();
        String event;
        if (operation != null) {
            event = operation.getName();
        } else {
            event = "global";
        }
        if (event != null) {
            eventMessage.append("[").append(event).append("]");
        }
        eventMessage.append(" ").append(eventName).append(":");
        if (eventValue != null) {
            eventMessage.append(eventValue);
        }
        log.debug(eventMessage.toString());
    }

    /**
     * Only stores arguments and delegates; nothing runs until finish() or a passkey request. The
     * delegates are read from PairingInitializer at this moment, so later changes there do not
     * reach this instance.
     */
    @Override
    public final void startDevicePairing(
            PairingState pairingState,
            Context context,
            DeviceSetupListener deviceSetupListener,
            MessageListener11 pairingCompletion) {
        this.pairingState = pairingState;
        this.context = context;
        this.deviceSetupListener = deviceSetupListener;
        this.pairingDelegate = pairingCompletion;
        this.bondingHelper = PairingInitializer.getDatabaseDelegate();
        this.connectionStore = PairingInitializer.getServerDelegate();
        this.completionHandler = PairingInitializer.getAnalyticsDelegate();
    }
}
