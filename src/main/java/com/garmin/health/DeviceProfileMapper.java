package com.garmin.health;

import com.garmin.device.datatypes.DeviceProfile;

import java.util.Set;

/**
 * Facade that maps the supplied {@link DeviceProfile} to a DTO class.
 *
 */
public class DeviceProfileMapper {

    /**
     * Returns the profile's flag set as given. A null profile throws NullPointerException.
     */
    public static Set<Integer> getConfigurationFlags(DeviceProfile deviceProfile) {
        return deviceProfile.getConfigurationFlags();
    }

    /**
     * Map the supplied {@link DeviceProfile} to a {@link DeviceInfoDto}.
     *
     * @param deviceProfile The device profile instance.
     * @return A {@link DeviceInfoDto} instance.
     */
    public static DeviceInfoDto toDeviceIdentity(DeviceProfile deviceProfile) {
        // Argument order must follow the DeviceInfoDto constructor's parameter order.
        return new DeviceInfoDto(
            deviceProfile.getUnitId(),
            deviceProfile.getConnectionId(),
            deviceProfile.getProductNumber(),
            deviceProfile.getDeviceFullName(),
            deviceProfile.getDeviceName(),
            deviceProfile.getSoftwareVersion());
    }
}
