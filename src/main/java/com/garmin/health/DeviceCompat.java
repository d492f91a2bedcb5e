package com.garmin.health;

import android.os.Build;

/**
 * Provides utility functions for device-specific compatibility checks and workarounds.
 * <p>
 * This class contains methods to identify devices with known compatibility issues
 * on certain Android versions or manufacturers, where alternative logic may be applied
 * for data handling or feature support.
 */
public class DeviceCompat {

	/**
	 * Checks the current device's manufacturer and Android version.
	 *
	 * @return {@code false} on VIVO devices and on HUAWEI devices below Android 8.0, {@code true} otherwise
	 */
	public static boolean needsLegacyHandling() {
		// Upper-casing makes the manufacturer match case-insensitive. A null manufacturer matches
		// neither name, so the method returns true.
		String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER.toUpperCase() : null;
		int sdkVersion = Build.VERSION.SDK_INT;
		return !"VIVO".equals(manufacturer) && !("HUAWEI".equals(manufacturer) && sdkVersion < Build.VERSION_CODES.O);
	}

	public static String getUnsupportedModels() {
		// Returns a fixed JSON array of model strings, not a parsed list.
		return "[\"SM-A520F\", \"SM-A320F\", \"SM-A415F\", \"SM-A315G\"]";
	}
}
