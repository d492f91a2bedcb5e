/*
 * Declares a closeable USB transport bound to one interface with one in and one out endpoint,
 * offering claim, bulk, control and endpoint-reset calls that may throw IOException.
 */
package com.garmin.health

import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import java.io.Closeable
import java.io.IOException
import java.nio.ByteBuffer

internal interface UsbTransport : Closeable {
    val usbInterface: UsbInterface
    val inEndpoint: UsbEndpoint
    val outEndpoint: UsbEndpoint

    @Throws(IOException::class)
    fun claim()
    @Throws(IOException::class)
    fun bulkRead(buffer: ByteBuffer): Int
    @Throws(IOException::class)
    fun bulkWrite(buffer: ByteBuffer): Int
    @Throws(IOException::class)
    fun controlTransfer(
        requestType: Int,
        request: Int,
        value: Int,
        index: Int,
        buffer: ByteArray,
        length: Int,
    ): Int

    @Throws(IOException::class)
    fun resetEndpoint(ep: UsbEndpoint)

    /**
     * A shared constant for implementations. No method in this interface applies it by itself.
     */
    companion object {
        const val DEFAULT_TIMEOUT_MS = 5000
    }
}
