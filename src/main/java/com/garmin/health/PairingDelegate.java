package com.garmin.health;

/**
 * The device manager's side of a pairing: it takes the paired device in, and lets go of the
 * pairing that was pending.
 */
public interface PairingDelegate {

    /**
     * Creates the device of a paired record and keeps it with the paired devices.
     */
    <M extends Device> M addPairedDevice(DeviceInfoDto deviceDto);

    /**
     * Called once the pairing has ended, whether it succeeded or failed.
     */
    void clearPendingPair();
}
