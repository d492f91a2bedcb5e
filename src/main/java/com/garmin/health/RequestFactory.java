package com.garmin.health;

import com.garmin.health.sleep.SleepResultListener;

import java.util.Date;

/**
 * Creates requests for device features.
 */
public interface RequestFactory {

	/**
	 * Retrieves a request to currently supported firmware info
	 * @return {@link GarminRequest}
	 */
	GarminRequest requestFirmware(String deviceUnitId,
								  FirmwareResultListener listener);

	/**
	 * Retrieves a request to sleep data from the device
	 * @return {@link GarminRequest}
	 */
	GarminRequest requestSleepData(String deviceUnitId, Date lastSeenDate,
								   SleepResultListener listener);
}
