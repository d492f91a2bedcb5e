/*
 * Pairing step that persists the paired device through the DevicePairingBridge. execute reads the
 * device info from the shared pairing state, and the device categories come from the model table
 * keyed by product number. It then hands off to the bridge with a callback. The step does not
 * finish when execute returns: the callback either fails the operation with a network error code,
 * or reports the save, optionally bonds the device, and calls stop().
 */
package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

/**
 * Pairing operation that requests the DevicePairingBridge to persist the paired device.
 */
public class SaveDeviceToDbOperation extends PairingOperation {
    private final DevicePairingBridge dbDelegate;

    /**
     * @param context             for the operation to leverage in order to perform various IO operations
     * @param pairingState        container for the pairing state
     * @param deviceSetupListener receives the setup events
     * @param dbDelegate          persists the device
     */
    public SaveDeviceToDbOperation(Context context, PairingState pairingState,
            DeviceSetupListener deviceSetupListener, DevicePairingBridge dbDelegate) {
        super(context, pairingState, deviceSetupListener,
                "SaveDeviceToDbOperation");
        this.dbDelegate = dbDelegate;
    }

    private void saveDeviceToLocalDatabase() throws OperationException {

        // This clears the pairing state's fail-on-disconnect flag before the save; nothing here
        // sets it back.
        pairingState.setFailOnDisconnect(false);

        final DeviceInfoDTO deviceInfo = pairingState.getDeviceInfoDto();
        // Missing device info fails the operation at once with DEVICE_INFO_OBJ_NULL, before
        // anything is handed to the bridge.
        if (deviceInfo == null) {
            logger.error(".saveDeviceToLocalDatabase() -- deviceInfo is null");
            throw new OperationException(this, ErrorCode.DEVICE_INFO_OBJ_NULL,
                    "DeviceInfoDTO is null");
        }
        logger.debug(".saveDeviceToLocalDatabase()");

        // The model table is keyed by the product number as a decimal string, for example 1234
        // becomes "1234". An unknown product passes null categories to the bridge.
        DeviceModel2 device = DeviceModel2.modelsByProductNumber.get(Integer.toString(deviceInfo.getProductNumber()));
        String deviceCategories = device != null ? device.categories : null;

        DevicePairingBridge.ResultCallback<Void> callback = new DevicePairingBridge.ResultCallback<Void>() {
            @Override
            public void onFailure(Throwable throwable) {
                // Every failure from the bridge is reported as ErrorCode.NETWORK, and the
                // throwable is not attached to the exception.
                OperationException exception = new OperationException(SaveDeviceToDbOperation.this,
                        ErrorCode.NETWORK);
                fail(exception);
            }

            @Override
            public void onResult(Void result) {
                // The listener field is read into a local once, so the null check and the call use
                // the same reference.
                DeviceSetupListener listener = deviceSetupListener;
                if (listener != null) {
                    listener.onEvent(DeviceSetupEventType.SAVED_DEVICE_TO_LOCAL_DATABASE);
                }

                // Bonding runs only when bond-info persistence is enabled and a MAC address is
                // known. In either other case it is skipped, and the operation still stops
                // successfully.
                if (PairingInitializer.getDataCallback().isBondInfoPersistenceEnabled()) {
                    final String macAddress = pairingState.getMacAddress();
                    if (!TextUtils.isEmpty(macAddress)) {
                        PairingInitializer.getGdiAdapter().bondDevice(macAddress,
                                pairingState.getDeviceType(),
                                pairingState.getLongTermKey(), pairingState.getEdiv(),
                                pairingState.getRand());
                    }
                }

                stop();
            }
        };

        // The request is only handed off here; execute returns before the save completes, and the
        // callback decides the outcome.
        dbDelegate.startPairingWithCategories(pairingState, context, deviceCategories, callback);

    }


    @Override
    protected void execute() throws OperationException {
        saveDeviceToLocalDatabase();
    }
}
