package com.garmin.health;

/**
 * Looks up the per-connection components of a device session in ServiceRegistry.
 */
class SessionComponents implements SetupCapabilityProvider {

    @Override
    public DeviceSetupCapability getSetupCapability(String macAddress) {
        return ServiceRegistry.getInstance().getCapability(macAddress, DeviceSetupCapability.class);
    }
}
