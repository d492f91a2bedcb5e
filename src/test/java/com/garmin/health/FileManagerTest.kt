/*
 * Drives FileManager against a fake device that answers each message type with a fixed reply and
 * pushes file data back into the handlers FileManager registers. Reads check plain packets with a
 * running CRC and a single deflated packet. Writes check that what reaches the device, inflated if
 * it was compressed, equals the file. In these tests protocol version 100 gives plain transfers
 * and 150 compressed ones, and requests records each message type in the order FileManager sent
 * it.
 */
package com.garmin.health

import com.garmin.android.gfdi.filetransfer.RemoteFile
import java.io.ByteArrayOutputStream
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.zip.Deflater
import java.util.zip.InflaterOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** File transfer with a device over GFDI messages: reads (sync) and writes (settings, firmware). */
class FileManagerTest {

    private val file = ByteArray(1000) { (it * 7 + it / 13).toByte() }

    /**
     * CRC over data[from, to) carried on from seed, so running it on a prefix and then on the rest
     * gives the CRC of the whole range.
     */
    private fun crcOf(data: ByteArray, from: Int, to: Int, seed: Int = 0): Int {
        var crc = seed
        for (i in from until to) crc = Checksum2.update(crc, data[i])
        return crc
    }

    /** The device side: answers requests and pushes file data to the registered listeners. */
    private inner class Device(val protocolVersion: Int, val chunk: Int = 300, var served: ByteArray = file) : MessageTransport {
        val listeners = HashMap<Int, MessageHandler2>()
        val replies = mutableListOf<ByteArray>()
        val received = ByteArrayOutputStream()
        val inflated = ByteArrayOutputStream()
        private val inflater = InflaterOutputStream(inflated)
        var corruptCrc = false
        var cancelCompressed = false
        val requests = mutableListOf<Int>()

        /**
         * protocolVersion goes in as the last ConnectionSettings argument.
         */
        val manager = FileManager().also {
            it.onDeviceConnected(ConnectionSettings("c1", 1L, 1, "dev", 1, false, 0, emptySet(), null, null,
                emptySet(), false, null, protocolVersion), this)
        }

        override fun getProtocolType() = 250
        override fun registerListener(messageType: Int, listener: MessageHandler2) { listeners[messageType] = listener }

        private val responder = object : StatusReporter {
            override suspend fun sendStatusWithPayload(status: FrameStatus, payload: ByteArray) { replies += payload }
        }

        override suspend fun sendMessage(messageType: Int, payload: ByteArray): ByteArray {
            requests += messageType
            return when (messageType) {
                5002 -> {
                    // Byte 13 of the request chooses compressed or plain pushing; the data is
                    // pushed into the handlers before this reply, which gives status 0 and the
                    // file size.
                    if (payload[13] == FileManager.MODE_COMPRESSED) pushCompressed() else pushPlain()
                    byteArrayOf(0).plus(ByteArray(4).also { it.writeUInt32(0, served.size) })
                }
                5005 -> byteArrayOf(0, 7, 0)
                5003 -> byteArrayOf(0, 0, 0, 0, 0)
                5004 -> {
                    // Each written packet must start where the received data ends, and its CRC at
                    // byte 1 must cover everything received so far plus this packet's data.
                    val offset = payload.readUInt32(3).toInt()
                    assertEquals(received.size(), offset)
                    assertEquals(crcOf(payload, 7, payload.size, crcOf(received.toByteArray(), 0, offset)), payload.readUInt16(1))
                    received.write(payload, 7, payload.size - 7)
                    byteArrayOf(0).plus(ByteArray(4).also { it.writeUInt32(0, received.size()) })
                }
                5054 -> {
                    // The 8-byte header is skipped; flag 2 in byte 1, which pushCompressed sets on
                    // its only packet, flushes the inflater so inflated holds all the data.
                    inflater.write(payload, 8, payload.size - 8)
                    if (payload[1].toInt() and 2 != 0) inflater.flush()
                    byteArrayOf(payload[0], 0)
                }
                // Supported file types: one, FIT activity (128/4) named "fit".
                5031 -> byteArrayOf(1, -128, 4, 3, 'f'.code.toByte(), 'i'.code.toByte(), 't'.code.toByte())
                5006 -> byteArrayOf(1)
                else -> ByteArray(1)
            }
        }

        private fun pushPlain() {
            var offset = 0
            while (offset < served.size) {
                // With chunk 300, a 1000-byte file goes out at offsets 0, 300, 600 and 900, the
                // last packet 100 bytes long.
                val end = minOf(offset + chunk, served.size)
                val packet = ByteArray(7 + end - offset)
                // The CRC runs from the start of the file to this packet's end, not over the
                // packet alone; corruptCrc flips its lowest bit.
                packet.writeUInt16(1, crcOf(served, 0, end) xor if (corruptCrc) 1 else 0)
                packet.writeUInt32(3, offset)
                served.copyInto(packet, 7, offset, end)
                listeners.getValue(5004).handleMessage(5004, packet, responder)
                offset = end
            }
        }

        private fun pushCompressed() {
            if (cancelCompressed) {
                // Instead of data the device sends an empty 5022 message, after which the test
                // expects FileManager to ask for the file again, plain.
                listeners.getValue(5022).handleMessage(5022, ByteArray(0), responder)
                return
            }
            val deflater = Deflater()
            deflater.setInput(served)
            deflater.finish()
            val out = ByteArray(2000)
            val size = deflater.deflate(out)
            val packet = ByteArray(8 + size)
            // Header: flag 2 at byte 1, the uncompressed size at byte 2 and the CRC of the whole
            // file at byte 6; data starts at byte 8.
            packet[1] = 2
            packet.writeUInt32(2, served.size)
            packet.writeUInt16(6, crcOf(served, 0, served.size))
            out.copyInto(packet, 8, 0, size)
            listeners.getValue(5054).handleMessage(5054, packet, responder)
        }
    }

    @Test
    fun readsAFileFromTheDevicePlainAndCompressed() = runBlocking {
        val plain = Device(protocolVersion = 100)
        assertArrayEquals(file, plain.manager.readFile(5, false) { _, _ -> })
        // Each packet is answered with status 0 and the next offset.
        assertEquals(listOf(300, 600, 900, 1000), plain.replies.map { it.readUInt32(1).toInt() })

        val compressed = Device(protocolVersion = 150)
        assertArrayEquals(file, compressed.manager.readFile(5, true) { _, _ -> })
        assertArrayEquals(byteArrayOf(0, 0), compressed.replies.single())
    }

    @Test
    fun aCompressedReadCancelledByTheDeviceIsRetriedPlain() = runBlocking {
        val device = Device(protocolVersion = 150).apply { cancelCompressed = true }
        assertArrayEquals(file, device.manager.readFile(5, true) { _, _ -> })
        // Two read requests: the compressed one the device cancelled, then the plain retry.
        assertEquals(listOf(5002, 5002), device.requests)
    }

    @Test
    fun aReadWithABadCrcFails() {
        val device = Device(protocolVersion = 100).apply { corruptCrc = true }
        val e = assertThrows(FileTransferException::class.java) {
            runBlocking { device.manager.readFile(5, false) { _, _ -> } }
        }
        assertEquals(FileTransferException.Reason.CRC_MISMATCH, e.reason)
        // The bad CRC is caught on the first packet; the only reply is a bare status byte with no
        // offset, and later packets get no reply.
        assertArrayEquals(byteArrayOf(3), device.replies.single())
    }

    @Test
    fun writesAFileToTheDevicePlainAndCompressed() = runBlocking {
        val plain = Device(protocolVersion = 100)
        plain.manager.sendTypedFile(file, 128, 4)
        assertArrayEquals(file, plain.received.toByteArray())
        // Two requests come before the five data packets that carry the 1000-byte file.
        assertEquals(listOf(5005, 5003, 5004, 5004, 5004, 5004, 5004), plain.requests)

        val compressed = Device(protocolVersion = 150)
        compressed.manager.sendTypedFile(file, 128, 4)
        assertArrayEquals(file, compressed.inflated.toByteArray())
        assertEquals(5054, compressed.requests.last())
    }

    @Test
    fun listsTheDeviceDirectoryWithItsFileTypes() = runBlocking {
        // A 16-byte header, then one 16-byte entry: index 9, type 128, subtype 4, flags, size 1000.
        val directory = java.nio.ByteBuffer.allocate(32).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        directory.position(16)
        // -128 is the byte 0x80, file type 128, which the 5031 answer maps with sub-type 4 to fit.
        directory.putShort(9).put(-128).put(byteArrayOf(4, 0, 0)).put(0).put(0).putInt(1000).putInt(12345)
        val device = Device(protocolVersion = 100, served = directory.array())
        val entry = device.manager.listFiles(UploadFilterMode.NO_FILTER).single()
        assertEquals(9, entry.index)
        assertEquals(1000, entry.size)
        assertEquals("fit", entry.xmlDataType)
        // Listing takes three requests, the last being the read that returns the directory served
        // above.
        assertEquals(listOf(5007, 5031, 5002), device.requests)
    }

    @Test
    fun aDeleteTheDeviceRefusesFails() {
        val e = assertThrows(FileTransferException::class.java) {
            runBlocking { Device(protocolVersion = 100).manager.deleteFile(9) }
        }
        assertEquals(FileTransferException.Reason.FILE_INDEX_DOES_NOT_EXIST, e.reason)
    }

    @Test
    fun theSyncListingSkipsArchivedFilesAndSubTypesNotAskedForAndAMissingDeviceXmlFails() {
        // Three FIT entries: 9 (sub-type 4, archived), 10 (sub-type 4), 11 (sub-type 9); no device XML.
        val directory = java.nio.ByteBuffer.allocate(64).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        directory.position(16)
        for ((index, sub, flags) in listOf(Triple(9, 4, AccessFlag.ARCHIVE.mask), Triple(10, 4, 0), Triple(11, 9, 0))) {
            // The flags byte is the entry's eighth, where AccessFlag.ARCHIVE marks entry 9 as
            // archived.
            directory.putShort(index.toShort()).put(-128).put(byteArrayOf(sub.toByte(), 0, 0)).put(0).put(flags.toByte())
                .putInt(100).putInt(12345)
        }
        val manager = Device(protocolVersion = 100, served = directory.array()).manager
        val listed = CompletableFuture<List<Int>>()
        // Only sub-type 4 is asked for, which rules out entry 11; entry 9 is skipped as archived,
        // leaving 10.
        manager.listFiles(byteArrayOf(4), object : DeviceDataRecord.FileListCallback {
            override fun onFilesListed(files: List<RemoteFile>) { listed.complete(files.map { it.index }) }
            // A failure completes with an empty list, so the check fails at once instead of
            // waiting out the timeout.
            override fun onFailure(errorMessage: String?) { listed.complete(emptyList()) }
        })
        assertEquals(listOf(10), listed.get(10, TimeUnit.SECONDS))

        val xml = CompletableFuture<String>()
        manager.requestDeviceXml(object : DeviceDataRecord.XmlDownloadListener {
            override fun onDownloaded(content: ByteArray) { xml.complete("read") }
            override fun onProgress(bytesTransferred: Long, totalBytes: Long) {}
            // The served directory holds no device XML entry, so the request has to end in
            // onFailure.
            override fun onFailure(optionalFailureReason: String?) { xml.complete("failed") }
        })
        assertEquals("failed", xml.get(10, TimeUnit.SECONDS))
    }
}
