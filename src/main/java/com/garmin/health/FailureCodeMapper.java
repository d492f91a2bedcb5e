/*
 * Converts a BleFailureType into the FailureCode reported to callers. Most types map one to one.
 * Every timeout type collapses into a single code, and any type not listed yields NO_FAILURE.
 */
package com.garmin.health;

import com.garmin.health.bluetooth.FailureCode;

public class FailureCodeMapper {

    public static FailureCode toFailureCode(BleFailureType failureType) {
        switch (failureType) {
            case BLE_CONNECTION_STATE_FAILURE:
                return FailureCode.BLE_CONNECTION_STATE_FAILURE;
            case BLE_DISCOVER_SERVICE_FAILURE:
                return FailureCode.BLE_DISCOVER_SERVICE_FAILURE;
            case BLE_NULL_GATT_HANDLE:
                return FailureCode.BLE_NULL_GATT_HANDLE;
            case AUTHENTICATION_EXCEPTION:
                return FailureCode.AUTHENTICATION_EXCEPTION;
            // Scan, connection, GATT connect, service discovery and handshake timeouts are all
            // reported as BLE_CONNECTION_TIMEOUT.
            case BLE_SCAN_TIMEOUT:
            case BLE_CONNECTION_TIMEOUT:
            case BLE_CONNECT_GATT_TIMEOUT:
            case BLE_SERVICE_DISCOVERY_TIMEOUT:
            case HANDSHAKE_TIMEOUT:
                return FailureCode.BLE_CONNECTION_TIMEOUT;
            case BLE_NOT_AVAILABLE:
                return FailureCode.BLE_NOT_AVAILABLE;
            // Reached by every type not listed above. A null failureType throws
            // NullPointerException at the switch instead.
            default:
                return FailureCode.NO_FAILURE;
        }
    }

}
