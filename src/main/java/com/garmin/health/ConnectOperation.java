/*
 * Runs the inherited connect() as its whole operation, and passes its own name to
 * DeviceConnectionHandler along with the context, pairing state and setup listener.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

/**
 * Pairing operation that connects to the device and completes once its handshake is done.
 */
public class ConnectOperation extends DeviceConnectionHandler {

    public ConnectOperation(Context context, PairingState pairingState, DeviceSetupListener deviceSetupListener) {
        super(context, pairingState, deviceSetupListener, "ConnectOperation");
    }

    @Override
    protected void execute() throws OperationException {
        connect();
    }
}
