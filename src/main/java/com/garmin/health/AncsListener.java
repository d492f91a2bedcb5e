/*
 * Callback through which AncsMessageManager hands encoded ANCS bytes to the link of the device
 * whose connection id it passes.
 */
package com.garmin.health;

/**
 * Carries the ANCS messages for one subscribed device: notification sources tell it of added,
 * modified and removed notifications, data sources answer its control point requests.
 */
public interface AncsListener {

    void sendNotificationSource(byte[] messageData, String deviceMacAddress);

    void sendDataSource(byte[] messageData, String deviceMacAddress);
}
