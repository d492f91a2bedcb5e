/*
 * A callback handed each FileIdMessage, one call per message.
 */
package com.garmin.health;

/**
 * Receives the file_id messages (the device's identity) a broadcaster hands on.
 */
public interface DeviceInfoListener {
    void onDeviceInfo(FileIdMessage message);
}
