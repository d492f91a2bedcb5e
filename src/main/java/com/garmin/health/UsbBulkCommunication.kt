package com.garmin.health

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import me.jahnen.libaums.core.usb.AndroidUsbCommunication
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Communication implementation using Android USB API for bulk transfers
 */
class UsbBulkCommunication @Throws(IOException::class) constructor(
        usbManager: UsbManager,
        usbDevice: UsbDevice,
        usbInterface: UsbInterface,
        outEndpoint: UsbEndpoint,
        inEndpoint: UsbEndpoint
) : AndroidUsbCommunication(usbManager, usbDevice, usbInterface, outEndpoint, inEndpoint) {

    /**
     * A single UsbRequest per direction is reused for every transfer. Transfers are serialized on
     * this instance, so only one of them is queued at a time.
     */
    private val writeRequest: UsbRequest = UsbRequest()
            .apply { initialize(deviceConnection, outEndpoint) }

    private val readRequest: UsbRequest = UsbRequest()
            .apply { initialize(deviceConnection, inEndpoint) }

    /**
     * Buffer of 128 KiB through which every transfer passes
     */
    private val transferBuffer = ByteBuffer.allocate(128 * 1024)

    /**
     * Read data from the usb device into [dest], waiting until the read request has completed
     */
    @Throws(IOException::class)
    override fun bulkInTransfer(dest: ByteBuffer): Int = synchronized(this) {
        val read = dest.remaining()
        transferBuffer.clear()
        // dest.remaining() must not exceed the 128 KiB buffer, or limit() throws
        // IllegalArgumentException.
        transferBuffer.limit(read)
        if(!readRequest.queue(transferBuffer, read)) {
            throw IOException("Error queueing request.")
        }

        // requestWait() returns whichever request on the connection completed. Anything other than
        // readRequest is treated as a failed transfer.
        val request = deviceConnection!!.requestWait()
        if (request === readRequest) {
            transferBuffer.flip()
            dest.put(transferBuffer)
        } else {
            throw IOException("requestWait failed! Request: $request")
        }

        // After put, position equals limit, so limit is the number of bytes copied into dest.
        return transferBuffer.limit()
    }

    /**
     * Write data to the usb device, waiting until the write request has completed
     */
    @Throws(IOException::class)
    override fun bulkOutTransfer(src: ByteBuffer): Int = synchronized(this) {
        val toWrite = src.remaining()
        val curPos = src.position()
        // write data to buffer which was passed to write request
        transferBuffer.clear()
        // This advances src to its limit. src must hold at most 128 KiB, or put throws
        // BufferOverflowException.
        transferBuffer.put(src)
        // init write request
        if (!writeRequest.queue(transferBuffer, toWrite)) {
            throw IOException("Error queueing request.")
        }

        val request = deviceConnection!!.requestWait()
        if (request === writeRequest) {
            // src is moved back to its starting position, then advanced only by
            // transferBuffer.position().
            src.position(curPos + transferBuffer.position())
        } else {
            throw IOException("requestWait failed! Request: $request")
        }

        return transferBuffer.position()
    }

}
