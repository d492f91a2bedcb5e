package com.garmin.health

interface DetailsListener {
    fun onDetailsUpdated(details: DisconnectionEvent)
    /**
     * Only the connection-failure overload has a default, so implementers must handle the other
     * two.
     */
    fun onDetailsUpdated(details: ConnectionFailureEvent) {}
    fun onDetailsUpdated(details: ConnectionEvent)

    /**
     * The default handling of a connection failure, which PairingEventListener passes events on to:
     * nothing is done.
     */
    object Defaults {
        @JvmStatic
        fun onDetailsUpdated(listener: DetailsListener, details: ConnectionFailureEvent) {}
    }
}
