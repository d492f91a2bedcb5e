/*
 * Lets a pairing listener implement only the callbacks it needs: every DetailsListener and
 * PairingCallback2 method here forwards to a static in Defaults, and each of those has an empty
 * body. Overriding a method replaces its default, and Java implementers can call Defaults from
 * their own overrides. Connection and disconnection updates route to defaults named for pairing
 * response and pairing request.
 */
package com.garmin.health

/**
 * Provides methods to listen to events occurring during a BLE pairing process.
 */
interface PairingEventListener : DetailsListener,
    BluetoothDeviceRegistry.PairingCallback2 {
    override fun onDetailsUpdated(details: ConnectionEvent) {
        Defaults.onPairingResponseDefault(this, details)
    }

    override fun onDetailsUpdated(details: DisconnectionEvent) {
        Defaults.onPairingRequestDefault(this, details)
    }

    /**
     * The default ignores the passkey request, so an implementation that must answer it has to
     * override this method.
     */
    override fun onPasskeyRequired(macAddress: String, timeout: Int) {
        Defaults.onPairingTimeoutDefault(this, macAddress, timeout)
    }

    override fun onAuthenticated(
        macAddress: String,
        ediv: ByteArray,
        rand: ByteArray,
        ltk: ByteArray
    ) {
        // The keys arrive as ediv, rand and ltk, the same fields BondingKeys holds, and the
        // default keeps none of them.
        Defaults.onLtkDistributedDefault(this, macAddress, ediv, rand, ltk)
    }

    /**
     * Delegates to the default handling of [DetailsListener].
     */
    override fun onDetailsUpdated(details: ConnectionFailureEvent) {
        Defaults.onDetailsDefault(this, details)
    }

    /**
     * All pairing callbacks default to no-ops, as DetailsListener's connection-failure default is.
     */
    object Defaults {
        @JvmStatic
        fun onDetailsDefault(
            listener: PairingEventListener,
            details: ConnectionFailureEvent
        ) {
        }

        @JvmStatic
        fun onPairingResponseDefault(
            listener: PairingEventListener,
            details: ConnectionEvent
        ) {
        }

        @JvmStatic
        fun onPairingRequestDefault(
            listener: PairingEventListener,
            details: DisconnectionEvent
        ) {
        }

        @JvmStatic
        fun onPairingTimeoutDefault(
            pairingEventListener: PairingEventListener,
            macAddress: String,
            timeout: Int
        ) {
        }

        @JvmStatic
        fun onLtkDistributedDefault(
            pairingEventListener: PairingEventListener,
            macAddress: String,
            ediv: ByteArray,
            rand: ByteArray,
            ltk: ByteArray
        ) {
        }
    }
}
