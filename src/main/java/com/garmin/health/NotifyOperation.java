/*
 * Pairing step that, when a setup listener is present, calls resetDevice on the adapter from
 * PairingInitializer.getGdiAdapter with the pairing's MAC address and then reports COMPLETE to the
 * listener.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.PairingState;

/**
 * Last step but one of a BLE setup: tells the device its pairing is finished (the milestone
 * BleSetupStrategy.completePairing sends itself when no setup listener is attached) and the
 * listener that the setup is complete.
 */
public class NotifyOperation extends PairingOperation {

    public NotifyOperation(Context context, PairingState pairingState, DeviceSetupListener deviceSetupListener) {
        super(context, pairingState, deviceSetupListener, "NotifyOperation");
    }

    @Override
    protected void execute() {
        if (deviceSetupListener != null) {
            PairingInitializer.getGdiAdapter().resetDevice(pairingState.getMacAddress());
            deviceSetupListener.onEvent(DeviceSetupEventType.COMPLETE);
        }
        // stop is reached on both paths, so the operation ends even when no listener is attached.
        stop();
    }
}
