/*
 * Declares read accessors for a device's identity, product and display details and its paired and
 * connected flags; only the device id has a setter.
 */
package com.garmin.health;

public interface DeviceInfo {
    String getApplicationKey();

    String getDisplayName();

    String getDisplayName2();

    String getImageUrl();

    boolean isSupported();

    long getDeviceId();

    String getProductName();

    String getProductDisplayName();

    String getProductKey();

    void setDeviceId(long deviceId);

    String getPartNumber();

    boolean isPaired();

    boolean isConnected();
}
