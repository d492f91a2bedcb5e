/*
 * Finds a device by unit id or address, as a Device or a CoreDevice, or lists them all; what a
 * lookup miss returns is up to the implementation.
 */
package com.garmin.health;

import java.util.Set;

/**
 * Abstracts the repository of known Garmin devices
 */

public interface DeviceProvider {
	/**
	 * Lookups of known devices by numeric id or by address.
	 */
	Device findDeviceById(long id);
	Device findDeviceByAddress(String address);
	CoreDevice findCoreDeviceById(long id);
	CoreDevice findCoreDeviceByAddress(String address);
	Set<Device> getAllDevices();
}
