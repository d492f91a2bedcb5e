/*
 * Builds a UsbTransport2 block device for one logical unit over a USB transport.
 */
package com.garmin.health

internal object UsbTransportFactory {
    fun createTransport(usbCommunication: UsbTransport, lun: Byte): BlockDevice {
        return UsbTransport2(usbCommunication, lun)
    }
}
