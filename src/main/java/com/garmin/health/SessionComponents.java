/*
 * Answers per-device setup-capability requests by passing each MAC address to the CallbackFactory
 * given at construction; it holds no per-device state of its own.
 */
package com.garmin.health;

/**
 * The per-connection components of a device session.
 */
class SessionComponents implements SetupCapabilityProvider {
    private final CallbackFactory callbackFactory;

    SessionComponents(CallbackFactory callbackFactory) {
        this.callbackFactory = callbackFactory;
    }

    /**
     * A device's setup steps are its pairing callback, made from its capabilities in
     * ServiceRegistry (null when it lacks them).
     */
    @Override
    public DeviceSetupCapability getSetupCapability(String macAddress) {
        return callbackFactory.createCallback(macAddress);
    }
}
