/*
 * Called by the device link on the device manager. A connected address gets back a PairingStatus,
 * and a need for re-pairing is signalled with a Context.
 */
package com.garmin.health;

import android.content.Context;

/**
 * The device manager's side of the device link: told when a device has connected and when the
 * devices must be paired again.
 */
public interface ConnectionCallbacks {

    /**
     * Marks the device connected and tells how it stands with its pairing; null for an address
     * that is not a known device.
     */
    PairingStatus connectDevice(String macAddress);

    void notifyPairingRequired(Context context);
}
