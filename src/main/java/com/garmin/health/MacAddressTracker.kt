package com.garmin.health

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks which MAC addresses are currently registered.
 */
object MacAddressTracker {
    /**from ble mac to bool seen, this allows us to do an atomic check-and-set */
    private val seenAddresses = ConcurrentHashMap<String, Boolean>()
    /**
     * Registering the same address twice without unregistering it in between fails the second time.
     * @param macAddress the macAddress to register for duplicate tracking.
     * @return if the registration succeeded.
     */
    @JvmStatic
    fun register(macAddress: String): Boolean {
        // put returns the previous value atomically. Only a previous true fails; a missing entry
        // or false succeeds.
        val previous = seenAddresses.put(macAddress, true)
        return previous != true
    }
    /**
     * Unregister is an operation that manually marks a duplicate address as allowable again.
     *
     * @param macAddress mac address to unregister
     */
    @JvmStatic
    fun unregister(macAddress: String) {
        // This stores false instead of removing the entry, so the address stays in the map.
        seenAddresses.put(macAddress, false)
    }
}
