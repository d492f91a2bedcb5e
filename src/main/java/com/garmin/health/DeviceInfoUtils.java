/*
 * Static helpers that build a DeviceInfoDTO, wrapping its configuration flags in a Configuration,
 * and read its fields back. Every reader takes a DTO and passes its getter's value through; only
 * the flags reader changes anything, replacing null with an empty set.
 */
package com.garmin.health;

import com.garmin.android.gfdi.configuration.Configuration;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

import java.util.Collections;
import java.util.Set;

/**
 * Builds {@link DeviceInfoDTO}s and reads their values.
 */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static DeviceInfoDTO createDeviceInfo(long unitId, int productNumber, String macAddress, String deviceName,
            int softwareVersion, int connectionType, Set<Integer> configurationFlags) {
        // The flag set goes into a new Configuration. The other values pass to the DTO constructor
        // in the order given, so swapping two ints, such as the product number and the software
        // version, compiles but builds a wrong device.
        return new DeviceInfoDTO(unitId, productNumber, macAddress, deviceName, softwareVersion, connectionType,
                new Configuration(configurationFlags));
    }

    public static long getUnitId(DeviceInfoDTO device) {
        return device.getUnitId();
    }

    public static String getAddress(DeviceInfoDTO device) {
        return device.getMacAddress();
    }

    /**
     * The address the device is connected by, which is its MAC address.
     */
    public static String getConnectionId(DeviceInfoDTO device) {
        // Returns the same value as getAddress.
        return device.getMacAddress();
    }

    public static String getFullDeviceName(DeviceInfoDTO device) {
        return device.getDeviceFullName();
    }

    public static String getDeviceName(DeviceInfoDTO device) {
        return device.getDeviceName();
    }

    public static int getProductNumber(DeviceInfoDTO device) {
        return device.getProductNumber();
    }

    public static int getSoftwareVersion(DeviceInfoDTO device) {
        return device.getSoftwareVersion();
    }

    /**
     * @return the device's configuration flags, empty when it reports none
     */
    public static Set<Integer> getConfigurationFlags(DeviceInfoDTO device) {
        Set<Integer> flags = device.getConfigurationFlags();
        // Never returns null. A DTO without flags gives Collections.emptySet, which cannot be
        // modified, so callers can iterate without a check but must not add to the result.
        return flags != null ? flags : Collections.emptySet();
    }
}
