/*
 * Callback for streamed real-time values; it reports the device address, the subscribed data type
 * and the parsed result together.
 */
package com.garmin.device.realtime.listeners;

import com.garmin.device.realtime.RealTimeDataType;
import com.garmin.device.realtime.RealTimeResult;

/**
 * Receives the real-time values a device streams once a data type is subscribed.
 */
public interface RealTimeDataListener {
    void onDataUpdate(String deviceAddress, RealTimeDataType type, RealTimeResult result);
}
