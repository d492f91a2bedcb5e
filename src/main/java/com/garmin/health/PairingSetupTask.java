package com.garmin.health;

import com.garmin.device.pairing.setup.BleSetupStrategy;

public class PairingSetupTask extends BleSetupStrategy {
    @Override
    protected PairingOperation createVerifyOperation() {
        // The verify step of this setup strategy is a device reset operation.
        return new DeviceResetOperation(context, pairingState, deviceSetupListener, pairingDelegate, 120);
    }
}
