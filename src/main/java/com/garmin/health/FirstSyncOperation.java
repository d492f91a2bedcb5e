/*
 * Pairing step that asks the confirmation listener to sync a newly paired device and then reacts
 * to the outcome. execute hands this object to syncDevice, and the result arrives through
 * onFirstSyncFinished, which does its work on the operation's executor. Success reports
 * SYNC_FINISHED and stops the operation. Failure reports the error, removes the device,
 * disconnects it and may restart pairing before failing the operation.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

public class FirstSyncOperation extends PairingOperation implements DataPayload {

    private final DevicePairingBridge dbDelegate;
    private final MessageListener11 confirmationListener;

    public FirstSyncOperation(Context context, PairingState pairingState, DeviceSetupListener deviceSetupListener, MessageListener11 confirmationListener, DevicePairingBridge dbDelegate) {
        super(context, pairingState, deviceSetupListener, "FirstSyncOperation");
        this.confirmationListener = confirmationListener;
        this.dbDelegate = dbDelegate;
    }

    @Override
    public void handleGattStatus(int gattStatus) {
        // Any GATT status reported during this step is handled as a failed sync, whatever its
        // value.
        onFirstSyncFinished(false);
    }

    @Override
    protected void execute() throws OperationException {
        logger.debug("start first sync");

        boolean sessionHasFitData = false;
        // Only a handshake tertiary level of exactly 2 sets sessionHasFitData; every other level
        // leaves it false.
        if (pairingState.getHandshakeOptions().tertiaryLevel == 2) {
            sessionHasFitData = true;
        }
        // Completion comes back through onFirstSyncFinished on this object.
        this.confirmationListener.syncDevice(pairingState.getUnitId(), sessionHasFitData, this);
    }

    @Override
    public void onFirstSyncFinished(final boolean successful) {
        // Results arriving while the operation is idle are dropped, so a late or repeated callback
        // does not report a second outcome.
        if (isIdle()) {
            return;
        }
        executor.submit(() -> {
            logger.debug(".onFirstSyncFinished(" + successful + ")");
            if (successful) {
                // Copied into a local so the null check and the call use the same reference.
                DeviceSetupListener listener = deviceSetupListener;
                if (listener != null) {
                    listener.onEvent(DeviceSetupEventType.SYNC_FINISHED);
                }
                stop();
            } else {
                DeviceSetupListener listener = deviceSetupListener;
                if (listener != null) {
                    listener.onEventFailed(DeviceSetupEventType.SYNC_FAILED, ErrorCode.SYNC_FAILURE, null);
                }

                DeviceRepository gdiAdapter = PairingInitializer.getGdiAdapter();
                String macAddress = pairingState.getMacAddress();
                ErrorCode errorCode = ErrorCode.SYNC_FAILURE;
                gdiAdapter.reportPairingFailure(macAddress, errorCode,"Sync failed.");

                logger.warn(".onFirstSyncFinished() -- sent milestone PAIRING FINISHED FAILURE to device.");

                dbDelegate.removeDevice(pairingState.getUnitId());

                PairingOperation.disconnectDevice(pairingState, deviceSetupListener, true);
                // Pairing is restarted only when the handshake options were initialized, and the
                // operation is failed afterwards in either case.
                if (pairingState.getHandshakeOptions().getInitialized()) {
                    dbDelegate.startPairing(context, pairingState.getUnitId(), pairingState.getProductNumber(), null);
                }
                fail(new OperationException(this, errorCode));
            }
        });
    }
}
