/*
 * Accessors identifying a connected USB device: model, unit id, USB id and version string.
 */
package com.garmin.health.usb;

import com.garmin.health.DeviceModel;

public interface GarminUsbDevice {

    public DeviceModel model();
    public long garminUnitId();
    public int usbId();
    public String version();

}
