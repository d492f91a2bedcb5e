package com.garmin.health

interface DetailsListener {
    fun onDetailsUpdated(details: DisconnectionEvent)
    /**
     * Only the connection-failure overload has a default, so implementers must handle the other
     * two.
     */
    fun onDetailsUpdated(details: ConnectionFailureEvent) {}
    fun onDetailsUpdated(details: ConnectionEvent)
}
