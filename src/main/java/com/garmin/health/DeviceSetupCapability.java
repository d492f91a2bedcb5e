package com.garmin.health;

/**
 * The setup steps of a connected device, looked up as a capability of its session in
 * ServiceRegistry (see SessionComponents).
 */
public interface DeviceSetupCapability {
    void start();

    void setConnected(boolean connected);

    void completeConnection();

    void setRequiresSetup(boolean requiresSetup);

    void sendStatus(String status);

    void finish();
}
