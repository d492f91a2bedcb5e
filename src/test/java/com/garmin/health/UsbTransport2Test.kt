/*
 * Tests the transport that UsbTransportFactory builds against FakeDevice. FakeDevice parses each
 * command block written to it and serves the reply, then a status wrapper, from its reads. One
 * test reads the capacity and two blocks. The other sends a write that the device refuses and
 * expects the sense data to come back as an exception.
 */
package com.garmin.health

import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class UsbTransport2Test {

    /**
     * A bulk-only mass-storage device over a byte array of 512-byte blocks, read-only: WRITE(10)
     * fails with sense key DATA PROTECT.
     */
    private class FakeDevice(private val image: ByteArray) : UsbTransport {
        /**
         * Holds the reply bytes for the last command and how many of them bulkRead has handed out.
         * Once they are drained, the next read returns the status wrapper instead.
         */
        private var pendingIn: ByteArray = ByteArray(0)
        private var inOffset = 0
        private var tag = 0
        private var status = 0
        /**
         * Bytes of write data still owed after a write command. While this is positive, bulkWrite
         * swallows the data instead of parsing it as a command block.
         */
        private var expectOut = 0
        /**
         * Sense data returned for a request-sense command; it stays all zeros until a write fails.
         */
        private var sense = ByteArray(18)

        override val usbInterface: UsbInterface get() = throw UnsupportedOperationException()
        override val inEndpoint: UsbEndpoint get() = throw UnsupportedOperationException()
        override val outEndpoint: UsbEndpoint get() = throw UnsupportedOperationException()
        override fun claim() {}
        override fun close() {}
        override fun resetEndpoint(ep: UsbEndpoint) {}
        override fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray, length: Int) = 0

        override fun bulkWrite(buffer: ByteBuffer): Int {
            val n = buffer.remaining()
            if (expectOut > 0) {
                buffer.position(buffer.limit()); expectOut -= n
                return n
            }
            val cbw = ByteArray(n).also { buffer.get(it) }
            val b = ByteBuffer.wrap(cbw).order(ByteOrder.LITTLE_ENDIAN)
            // The wrapper's tag is at offset 4 and is echoed back in the status, and the data
            // length is at offset 8. The command starts at offset 15: byte 15 is the opcode, and
            // its 4-byte block address sits at offset 17, read big-endian.
            tag = b.getInt(4)
            val length = b.getInt(8)
            b.order(ByteOrder.BIG_ENDIAN)
            status = 0
            pendingIn = when (cbw[15].toInt()) {
                0x12 -> ByteArray(length)
                // The capacity reply holds the last block index, 8 − 1 = 7, and the block size
                // 512. The test's capacity of 8 shows that the transport adds one back.
                0x25 -> ByteBuffer.allocate(8).putInt(image.size / 512 - 1).putInt(512).array()
                // Copies length bytes starting at the addressed block. For example, block 3 with
                // 1024 bytes gives image[1536, 2560).
                0x28 -> image.copyOfRange(b.getInt(17) * 512, b.getInt(17) * 512 + length)
                0x03 -> sense
                else -> { // WRITE(10)
                    // Any other command is taken as a write. Status 1 marks it failed, and sense
                    // key 0x07 with ASC 0x27 is kept for the request sense that follows.
                    expectOut = length; status = 1
                    sense = ByteArray(18).also { it[2] = 0x07; it[12] = 0x27 }
                    ByteArray(0)
                }
            }
            inOffset = 0
            return n
        }

        override fun bulkRead(buffer: ByteBuffer): Int {
            if (inOffset < pendingIn.size) {
                val n = minOf(buffer.remaining(), pendingIn.size - inOffset)
                buffer.put(pendingIn, inOffset, n); inOffset += n
                return n
            }
            // After the reply is drained, writes the status wrapper: the signature, the command's
            // tag, a residue of 0 and the status byte.
            buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(0x53425355).putInt(tag).putInt(0).put(status.toByte())
            return CommandStatusWrapper.SIZE
        }
    }

    @Test
    fun readsBlocksThroughScsiCommands() {
        // Each byte adds its block index to its position, so a read from the wrong block would not
        // match.
        val image = ByteArray(8 * 512) { (it / 512 + it).toByte() }
        val device = UsbTransportFactory.createTransport(FakeDevice(image), 0)
        assertEquals(8L, device.capacity)
        assertEquals(512, device.sectorSize)
        val data = ByteBuffer.allocate(1024)
        device.read(3, data)
        assertArrayEquals(image.copyOfRange(1536, 2560), data.array())
    }

    @Test
    fun failedCommandRaisesItsSenseError() {
        val device = UsbTransportFactory.createTransport(FakeDevice(ByteArray(8 * 512)), 0)
        // The write gets status 1, so the transport requests sense and throws
        // MediumProtectedException carrying the stored ASC.
        val error = assertThrows(MediumProtectedException::class.java) { device.write(0, ByteBuffer.allocate(512)) }
        assertEquals(0x27.toByte(), error.asc)
    }
}
