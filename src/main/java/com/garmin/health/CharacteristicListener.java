/*
 * Callback that receives a characteristic's raw value bytes, with the device and the service and
 * characteristic UUIDs.
 */
package com.garmin.health;

import java.util.UUID;

/**
 * Listener for characteristic values.
 */
public interface CharacteristicListener {
	void onCharacteristicValue(BleDevice bleDevice, UUID serviceUUID, UUID characteristicUUID, byte[] value);
}
