/*
 * Keys each subscription by listener and data type, so one listener can take several types and
 * unsubscribe from them one at a time; isSupportedCharacteristic tells whether a UUID belongs
 * here.
 */
package com.garmin.health;

import com.garmin.device.realtime.RealTimeDataType;
import com.garmin.device.realtime.listeners.RealTimeDataListener;

import java.util.UUID;

/**
 * Real-time data of one device, a BLE service subscriber: listeners subscribe per data type.
 */
public interface RealTimeSubscription extends BleService {
    void subscribe(RealTimeDataListener listener, RealTimeDataType dataType);

    void unsubscribe(RealTimeDataListener listener, RealTimeDataType dataType);

    /** Subscribes and passes activationValue to the device when notifications are turned on. */
    void subscribeWithActivation(RealTimeDataListener listener, RealTimeDataType dataType, int activationValue);

    boolean isSupportedCharacteristic(UUID characteristic);
}
