/*
 * Drives the connect phase of pairing. connect registers a bonding receiver, then either finishes
 * at once for a bonded device or starts pairing through getGdiAdapter(). Device details go to
 * handleHandshakeCompleted, which records the device in pairingState, queries its status, and then
 * either stops or waits for the optional success callback. Failure events are split between a
 * timeout handler and a failure handler; both notify the listener and end the operation.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.receivers.BluetoothBondingBroadcastReceiver;
import com.garmin.function.Consumer;

/**
 * Base {@link PairingOperation} that connects to the device and completes the handshake.
 */
public abstract class DeviceConnectionHandler extends PairingOperation {

    private static final Integer defaultValue = 0;

    /**
     * Created lazily in connect and unregistered in handleHandshakeCompleted. It is never reset to
     * null, so a later connect does not register it again.
     */
    protected BluetoothBondingBroadcastReceiver bondingReceiver;
    /**
     * Optional. When set, it is handed to queryDeviceStatus and the operation waits instead of
     * stopping.
     */
    private Consumer<Integer> successCallback;

    public DeviceConnectionHandler(Context context, PairingState pairingState,
                                   DeviceSetupListener deviceSetupListener, String tag) {
        super(context, pairingState, deviceSetupListener, tag);
    }

    @Override
    public void onDeviceDetails(ConnectionEvent connectionEvent) {
        // Wraps the event's profile in a new DeviceInfoDTO and treats it as a completed handshake.
        handleHandshakeCompleted(new DeviceInfoDTO(connectionEvent.getProfile()));
    }

    /**
     * A connection failure of the device: a timeout goes to handleConnectingTimeout, any other
     * failure to handleConnectingFailure.
     */
    @Override
    public void onBondInfo(ConnectionFailureEvent event) {
        // Fatal failures take the timeout path and all others take the failure path; both pass the
        // failure code on.
        if (event.isFatal()) {
            handleConnectingTimeout(event.getFailureCode());
        } else {
            handleConnectingFailure(event.getFailureCode());
        }
    }

    public void handleConnectingTimeout(BleFailureType errCode) {
        logger.warn(".handleConnectingTimeout(): " + errCode);

        if (deviceSetupListener != null) {
            deviceSetupListener.onEventFailed(
                DeviceSetupEventType.CONNECTING_TIMEOUT,
                ErrorCode.CONNECTION_TIMED_OUT,
                errCode.name()
            );
        }

        // The listener is optional and is notified first; failTimedOut runs whether or not a
        // listener exists.
        failTimedOut(errCode.name());
    }

    public void connect() {

        logger.info("Connect to device");

        // If we haven't registered for bonding listening, do it now
        if (bondingReceiver == null) {
            bondingReceiver = new BluetoothBondingBroadcastReceiver(deviceSetupListener);
            bondingReceiver.register(context);
        }

        // If we're already connected, bail out now
        if (pairingState.getDeviceInfoDto() != null && PairingInitializer.getGdiAdapter().isBonded(pairingState.getDeviceInfoDto().getMacAddress())) {
            logger.debug("Device already connected and authenticated");
            if (pairingState.isSendPairingStart()) {
                handleHandshakeCompleted(pairingState.getDeviceInfoDto());
            } else {
                if (deviceSetupListener != null) {
                    deviceSetupListener.onEvent(DeviceSetupEventType.CONNECTING_SUCCESS);
                }
                stop();
            }
            return;
        } else {
            // Without a BLE device there is nothing to pair with, so the operation aborts before
            // sending CONNECTING.
            if (pairingState.getBleDevice() == null) {
                abort();
                return;
            }
            PairingInitializer.getGdiAdapter().startPairing(pairingState);
        }

        if (deviceSetupListener != null) {
            deviceSetupListener.onEvent(DeviceSetupEventType.CONNECTING);
        }
    }

    public void handleHandshakeCompleted(DeviceInfoDTO deviceInfoDTO) {

        // Null if the handshake arrives without connect having run first, since only connect
        // creates the receiver.
        if (bondingReceiver != null) {
            bondingReceiver.unregister(context);
        }

        // Clearing the pairing-start flag means a later connect on this bonded device reports
        // success and stops instead of rerunning the handshake.
        pairingState.setDeviceInfo(deviceInfoDTO);
        pairingState.setSendPairingStart(false);
        pairingState.setFailOnDisconnect(true);


        logger.debug("handleHandshakeCompleted: sending milestone STARTED to device");
        PairingInitializer.getGdiAdapter().queryDeviceStatus(
            deviceInfoDTO.getMacAddress(),
            successCallback
        );

        if (deviceSetupListener != null) {
            deviceSetupListener.onEvent(DeviceSetupEventType.CONNECTING_SUCCESS);
        }

        // With a callback, the operation stays open and onAwaitingCompletion is invoked. Without
        // one, it stops right after CONNECTING_SUCCESS.
        if (successCallback != null) {
            logger.debug("Operation included an optional callback, must await completion.");
            onAwaitingCompletion();
        } else {
            // Everything is now setup
            stop();
        }
    }

    public void handleConnectingFailure(BleFailureType errCode) {

        logger.warn(".handleConnectingFailure(): " + errCode);

        if (deviceSetupListener != null) {
            deviceSetupListener.onEventFailed(
                DeviceSetupEventType.CONNECTING_FAILURE,
                ErrorCode.CONNECTION_FAILURE,
                errCode.name()
            );
        }

        // Mirrors handleConnectingTimeout, but reports CONNECTING_FAILURE and ends through
        // failWith.
        failWith(errCode.name());
    }

    /**
     * Hook called when the operation has to wait for the optional success callback.
     */
    public void onAwaitingCompletion() {

        // No op.  Can be overridden.

    }

    public void setSuccessCallback(Consumer<Integer> successCallback) {
        this.successCallback = successCallback;
    }
}
