package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

/**
 * Operation for registering a new device.
 */
public class DeviceRegisterOperation extends PairingOperation {

    /**
     * The in-flight server registration. It stays null until registerDevice issues one.
     */
    private Cancellable registerCall;
    private final DevicePairingBridge dbDelegate;

    public DeviceRegisterOperation(Context c, PairingState op, DeviceSetupListener deviceSetupListener, DevicePairingBridge delegate) {
        super(c, op, deviceSetupListener, "RegisterOperation");
        dbDelegate = delegate;
    }

    @Override
    protected void onReset() {
        // A reset cancels any registration that is still pending.
        if (registerCall != null) {
            registerCall.cancel();
        }
    }

    @Override
    protected void execute() throws OperationException {
        registerDevice();
    }

    public void registerDevice() {

        byte[] deviceXml = pairingState.getDeviceData();

        // A default is applied only when no active tracker has been chosen. Handshake type 2 gives
        // true, and every other type gives false.
        if (pairingState.getActiveTracker() == null) {
            // Default to trying a new active tracker in case of a type II handshake
            if(pairingState.getHandshakeOptions().primaryLevel == 2) {
                pairingState.setActiveTracker(true);
            } else {
                pairingState.setActiveTracker(false);
            }
        }

        logger.debug(".registerDevice()");
        // The active-tracker default above is set before these checks, so it persists even when
        // registration fails on missing data.
        if (deviceXml == null){
            handleRegistrationFailure(ErrorCode.NULL_OR_EMPTY_DEVICE_XML_BYTES);
            return;
        }

        if (pairingState.getDeviceInfoDto() == null) {
            handleRegistrationFailure(ErrorCode.DEVICE_INFO_OBJ_NULL);
            return;
        }

        // Exactly one of onFailure or onResult ends the operation, through fail,
        // handleRegistrationFailure or finish.
        registerCall = PairingInitializer.getServerDelegate().getDeviceStatus(pairingState, new DeviceManager2.Callback<RegistrationResult>() {

            /**
             * Handler for a failed device registration call.
             * Operation failures are passed on to the registration failure handler, any other
             * error fails the operation with a network error.
             *
             * @param t the failure cause.
             */
            @Override
            public void onFailure(Throwable t) {
                if (t instanceof OperationException) {
                    ErrorCode code = ((OperationException) t).getErrorCode();
                    handleRegistrationFailure(code);
                } else {
                    fail(new OperationException(DeviceRegisterOperation.this,ErrorCode.NETWORK, t.getMessage()));
                }
            }

            /**
             * Handler for a successful device registration call.
             * Notifies the listener of an updated active tracker and stores whether the registration is new.
             *
             * @param registrationResult result of the registration.
             */
            @Override
            public void onResult(RegistrationResult registrationResult) {
                // A null result is still treated as success: the listener gets
                // REGISTERING_DEVICE_SUCCESS and the operation finishes.
                if (registrationResult != null) {
                    if (registrationResult.isActivityTrackerUpdated() && deviceSetupListener != null) {
                        deviceSetupListener.onDeviceSelected(pairingState.getUnitId());
                    }

                    pairingState.setNewRegistration(registrationResult.isNewRegistration());
                }

                if (deviceSetupListener != null) {
                    deviceSetupListener.onEvent(DeviceSetupEventType.REGISTERING_DEVICE_SUCCESS);
                }
                stop();
            }
        });
    }

    /**
     * Handler for device registration failures.
     * An invalid unit ID invalidates the unit, other failures fail with OperationException.
     *
     * @param failureType error type for the failure.
     */
    private void handleRegistrationFailure(final ErrorCode failureType) {
        // The listener receives the original error code for every failure, before the switch.
        if (deviceSetupListener != null) {
            deviceSetupListener.onEventFailed(DeviceSetupEventType.REGISTERING_DEVICE_FAILURE, failureType, null);
        }

        // Check device registration failure
        switch (failureType) {
            case INVALID_UNIT_ID:
                logger.debug(".handleDeviceRegistrationFailure(): " + "invalid unit ID");
                if (pairingState.getDeviceInfoDto() != null) {
                    // startPairing runs later on the executor. failInvalidUnitId is called right
                    // away and does not wait for it.
                    executor.submit(() -> dbDelegate.startPairing(context,pairingState.getUnitId(), pairingState.getProductNumber(), null));
                }
                // If failure is invalid unit id, invalidate the unit
                failInvalidUnitId();
                break;
            default:
                logger.debug(".handleDeviceRegistrationFailure(): " + failureType);
                // Every other code, including the data checks in registerDevice, fails the
                // operation as NETWORK. The original code reaches only the listener.
                fail(new OperationException(DeviceRegisterOperation.this,ErrorCode.NETWORK, "Failed to register device."));
                break;
        }
    }
}
