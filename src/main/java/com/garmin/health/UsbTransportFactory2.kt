package com.garmin.health

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager

/**
 * Creates transport implementations for USB devices.
 */
internal interface UsbTransportFactory2 {

    /**
     * Creates a transport for the given USB device.
     *
     * @param manager
     *    USB manager, can be used to open a connection.
     * @param device
     *    The USB device.
     * @param iface
     *    Interface on the device.
     * @param outEndpoint
     *    Outgoing device endpoint.
     * @param inEndpoint
     *    Incoming device endpoint.
     * @return Non-`null` transport implementation.
     */

    fun openTransport(
        manager: UsbManager, device: UsbDevice, iface: UsbInterface, outEndpoint: UsbEndpoint, inEndpoint: UsbEndpoint
    ): UsbTransport

}
