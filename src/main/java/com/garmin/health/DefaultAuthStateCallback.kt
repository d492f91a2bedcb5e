/*
 * Turns pairing-callback events into broadcasts. Each override packs the MAC address and event
 * data into a Bundle under fixed extra keys, then passes it, an action string, a log tag and the
 * stored context to Broadcaster.sendBroadcast. The class is open, so a subclass can override
 * either event.
 */
package com.garmin.health

import android.content.Context
import android.os.Bundle

open class DefaultAuthStateCallback(protected val context: Context) : BluetoothDeviceRegistry.PairingCallback2 {

    override fun onPasskeyRequired(macAddress: String, timeout: Int) {
        val bundle = Bundle()
        bundle.putInt("com.garmin.android.gdi.EXTRA_PAIRING_PASSKEY_TIMEOUT", timeout)
        bundle.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", macAddress)
        Broadcaster.sendBroadcast(
            "com.garmin.android.gdi.ACTION_PAIRING_PASSKEY_REQUIRED", bundle,
            LogTagBuilder.build(
                "GDI#",
                "DefaultAuthStateCallback",
                this,
                macAddress
            ),
            context
        )
    }

    /**
     * The ediv, rand and ltk arrays go into the bundle as given, each under its own extra, so
     * receivers get the bonding values alongside the address.
     */
    override fun onAuthenticated(
        macAddress: String,
        ediv: ByteArray,
        rand: ByteArray,
        ltk: ByteArray
    ) {
        val bundle = Bundle()
        bundle.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", macAddress)
        bundle.putByteArray("com.garmin.android.gdi.EXTRA_LONG_TERM_KEY", ltk)
        bundle.putByteArray("com.garmin.android.gdi.EXTRA_ENCRYPTED_DIVERSIFIER", ediv)
        bundle.putByteArray("com.garmin.android.gdi.EXTRA_RANDOM_NUMBER", rand)
        Broadcaster.sendBroadcast(
            "com.garmin.android.gdi.ACTION_DEVICE_AUTHENTICATED",
            bundle,
            LogTagBuilder.build(
                "GDI#",
                "DefaultAuthStateCallback",
                this,
                macAddress
            ),
            context
        )
    }
}
