/*
 * Customizes the inherited BLE setup strategy by supplying its own operations for two pairing
 * steps. The cleanup step returns a RetrieveDeviceXmlOperation, and the passkey step returns a
 * PairingHandshakeOperation.
 */
package com.garmin.health;

import com.garmin.device.pairing.setup.BleSetupStrategy;

public class DevicePairingSetup extends BleSetupStrategy {

    // ---------------------------------------------------------------------------------------------
    // Package: Protected
    // ---------------------------------------------------------------------------------------------

    @Override
    protected PairingOperation createCleanupOperation() {
        // Built from the inherited context, pairing state, setup listener and bonding helper; the
        // passkey step gets the pairing delegate instead.
        return new RetrieveDeviceXmlOperation(context, pairingState, deviceSetupListener, bondingHelper, 1);
    }

    @Override
    protected PairingOperation createPasskeyOperation() {
        return new PairingHandshakeOperation(context, pairingState, deviceSetupListener, pairingDelegate);
    }

}
