/*
 * A pairing step that fetches device information from the server and stores it in the shared
 * pairing state. execute either ends the step at once when it isn't needed or starts an
 * asynchronous registerDevice call. The callback then ends the step with stop on a result or with
 * fail on an error.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

public class DeviceDtoOperation extends PairingOperation {

    private final DeviceManager2 serverDelegate;

    public DeviceDtoOperation(
            final Context context,
            final PairingState pairingState,
            final DeviceSetupListener delegate,
            final DeviceManager2 serverDelegate) {
        super(context, pairingState, delegate, "DeviceDtoOperation");
        this.serverDelegate = serverDelegate;
    }

    @Override
    protected void execute() throws OperationException {
        final long id = pairingState.getUnitId();
        // Skipped when no product number is known, or when the stored device DTO already carries
        // an application key.
        if (pairingState.getProductNumber() == null || (
                pairingState.getDeviceDto() != null && pairingState.getDeviceDto().getApplicationKey() != null
        )) {
            logger.debug("getDeviceInfoByProductNumber skipped");
            stop();
            return;
        }
        serverDelegate.registerDevice(
                id,
                pairingState.getProductNumber(),
                null,
                new DeviceManager2.Callback<DeviceInfo>() {

                    @Override
                    public void onFailure(final Throwable error) {
                        // Any server error is reported as a NETWORK failure carrying the error's
                        // message.
                        final OperationException operationException = new OperationException(
                                DeviceDtoOperation.this,
                                ErrorCode.NETWORK,
                                error.getMessage()
                        );
                        fail(operationException);
                    }

                    @Override
                    public void onResult(DeviceInfo deviceInfo) {
                        logger.debug("getDeviceInfoByProductNumber retrieved result: " + (deviceInfo != null ? "non-null" : "null"));

                        // A null result still ends the step through stop and leaves any existing
                        // DTO in place.
                        if (deviceInfo != null) {
                            pairingState.setDeviceDto(deviceInfo);
                        }
                        stop();
                    }
                }
        );
    }
}
