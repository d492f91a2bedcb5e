/*
 * Lists the reasons an attempt can end, from scanning and bonding through GATT connection and
 * service discovery to authentication and lost bonding.
 */
package com.garmin.health;

/**
 * Why a single BLE connection attempt ended (reported by BleConnection's callback).
 */
public enum ConnectionFailure {
    AUTHENTICATION,
    BLUETOOTH_UNAVAILABLE,
    CONNECT_GATT_FAILURE,
    CONNECT_GATT_TIMEOUT,
    CREATE_BOND_FAILURE,
    DISCOVER_SERVICE_FAILURE,
    DISCOVER_SERVICE_TIMEOUT,
    NULL_GATT_HANDLE,
    PREMATURE_DISCONNECT,
    SCAN_FAILED,
    SCAN_TIMEOUT,
    SYSTEM_BONDING_LOST
}
