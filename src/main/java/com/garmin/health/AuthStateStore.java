/*
 * Records per MAC address whether the host app handled the last passkey request; a later call for
 * the same address overwrites it.
 */
package com.garmin.health;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether the host app handled the last passkey request of each device, by MAC address.
 */
class AuthStateStore {

    private final Map<String, Boolean> authHandled = new ConcurrentHashMap<>();

    void setAuthHandled(String macAddress, boolean handled) {
        authHandled.put(macAddress, handled);
    }
}
