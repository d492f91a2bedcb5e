package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

public class PairingDeviceSetup extends PairingOperation {

    public PairingDeviceSetup(Context context, PairingState pairingState, TransferListener deviceSetupListener, String tag) {
        super(context, pairingState, deviceSetupListener, tag);
    }

    /**
     * The only step is startPairing, and any OperationException from it goes straight to the
     * caller.
     */
    @Override
    protected void execute() throws OperationException {
        startPairing();
    }
}
