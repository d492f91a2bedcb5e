/*
 * Connection handler whose execute step only calls connect(). The context, pairing state, listener
 * and tag are passed unchanged to DeviceConnectionHandler.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

public class PairingDeviceSetup extends DeviceConnectionHandler {

    public PairingDeviceSetup(Context context, PairingState pairingState, DeviceSetupListener deviceSetupListener, String tag) {
        super(context, pairingState, deviceSetupListener, tag);
    }

    @Override
    protected void execute() throws OperationException {
        connect();
    }
}
