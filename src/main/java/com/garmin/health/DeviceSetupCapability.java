/*
 * Six void callbacks taking connection state, whether setup is needed and status text; each
 * implementation decides what every call does.
 */
package com.garmin.health;

/**
 * The setup steps of a connected device; SessionComponents gives them as the device's
 * MacAddressCallback.
 */
public interface DeviceSetupCapability {
    void start();

    void setConnected(boolean connected);

    void completeConnection();

    void setRequiresSetup(boolean requiresSetup);

    void sendStatus(String status);

    void finish();
}
