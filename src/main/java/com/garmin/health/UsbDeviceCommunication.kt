/*
 * Adapts a libaums AndroidUsbCommunication to UsbTransport, routing bulk reads and writes through
 * a and b, which call bulkTransfer on c()'s result with a fixed 5000 ms timeout. A result of -1
 * becomes StalledEndpointException when errno is EPIPE, and a plain IOException otherwise.
 * resetEndpoint sends a standard control request that clears an endpoint halt.
 */
package com.garmin.health

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.system.OsConstants
import java.io.IOException
import java.nio.ByteBuffer
import me.jahnen.libaums.core.usb.AndroidUsbCommunication

/**
 * [AndroidUsbCommunication] that throws [StalledEndpointException] when a bulk
 * transfer fails with EPIPE.
 *
 * Buffer positions are advanced by the number of bytes transferred in [a] and [b].
 */
internal class UsbDeviceCommunication(
    usbManager: UsbManager,
    usbDevice: UsbDevice,
    usbInterface: UsbInterface,
    outEndpoint: UsbEndpoint,
    inEndpoint: UsbEndpoint
) : AndroidUsbCommunication(
    usbManager,
    usbDevice,
    usbInterface,
    outEndpoint,
    inEndpoint
), UsbTransport {
    /**
     * These are stored again because UsbTransport exposes them as overridable properties.
     */
    override val usbInterface: UsbInterface = usbInterface
    override val inEndpoint: UsbEndpoint = inEndpoint
    override val outEndpoint: UsbEndpoint = outEndpoint

    // The constructor already claimed the interface.
    override fun claim() {}

    override fun bulkRead(buffer: ByteBuffer): Int = a(buffer)

    override fun bulkWrite(buffer: ByteBuffer): Int = b(buffer)

    override fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray, length: Int): Int {
        // Control transfers use UsbTransport.DEFAULT_TIMEOUT_MS rather than the bulk paths' 5000
        // ms, and a -1 result becomes an IOException naming the request code.
        val result = c()!!.controlTransfer(requestType, request, value, index, buffer, length, UsbTransport.DEFAULT_TIMEOUT_MS)
        if (result == -1) throw IOException("control transfer $request failed")
        return result
    }

    // CLEAR_FEATURE(ENDPOINT_HALT) on the endpoint.
    override fun resetEndpoint(ep: UsbEndpoint) {
        // bmRequestType 0x02 means host-to-device, standard, endpoint recipient; wIndex carries
        // the endpoint address, and no data stage follows.
        controlTransfer(0x02, 0x01, 0, ep.address, ByteArray(0), 0)
    }
    override fun a(dest: ByteBuffer): Int {
        with(c()!!) {
            // 5000 ms transfer timeout
            val result = bulkTransfer(l(), dest.array(), dest.position(), dest.remaining(), 5000)
            when {
                result == -1 -> {
                    if (NativeErrno.errno == OsConstants.EPIPE) {
                        throw StalledEndpointException()
                    }
                    throw IOException("Could not read from device, result == -1 errno ${NativeErrno.errno} ${NativeErrno.errorMessage}")
                }
                else -> {
                    dest.position(dest.position() + result)
                    return result
                }
            }
        }
    }

    override fun b(src: ByteBuffer): Int {
        with(c()!!) {
            // 5000 ms transfer timeout
            val result = bulkTransfer(e(), src.array(), src.position(), src.remaining(), 5000)
            when {
                result == -1 -> {
                    if (NativeErrno.errno == OsConstants.EPIPE) {
                        throw StalledEndpointException()
                    }
                    throw IOException("Could not read from device, result == -1 errno ${NativeErrno.errno} ${NativeErrno.errorMessage}")
                }
                else -> {
                    // Moving src past the written bytes, for example from 4 to 16 after 12 bytes,
                    // lets a caller repeat the call until remaining() is zero.
                    src.position(src.position() + result)
                    return result
                }
            }
        }
    }
}
