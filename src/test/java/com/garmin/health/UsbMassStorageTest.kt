package com.garmin.health

import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import com.garmin.health.internal.DirectoryPath
import com.garmin.health.internal.DownloadFileDefinition
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * J20: a watch attached over USB mass storage is opened and its files are listed and read, as
 * AbstractUsbConnectionActivity opens it on USB_DEVICE_ATTACHED. The activity itself is not built
 * here: AppCompat's resources and R classes are not on the test class path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbMassStorageTest.MassStorageConnection::class])
class UsbMassStorageTest {

    /** The device end of the bulk-only transport: SCSI commands over a FAT16 image. */
    @Implements(UsbDeviceConnection::class)
    class MassStorageConnection {
        @Implementation protected fun claimInterface(intf: UsbInterface, force: Boolean) = true
        @Implementation protected fun releaseInterface(intf: UsbInterface) = true
        @Implementation
        protected fun controlTransfer(type: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int) = 0

        @Implementation
        protected fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
            if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
                val cbw = ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN)
                tag = cbw.getInt(4)
                val size = cbw.getInt(8)
                val lba = cbw.order(ByteOrder.BIG_ENDIAN).getInt(17)
                pending = when (buffer[offset + 15].toInt()) {
                    0x25 -> ByteBuffer.allocate(8).putInt(image.size / 512 - 1).putInt(512).array()
                    0x28 -> image.copyOfRange(lba * 512, lba * 512 + size)
                    else -> ByteArray(size)
                }
                sent = 0
                return length
            }
            if (sent < pending.size) {
                val n = minOf(length, pending.size - sent)
                pending.copyInto(buffer, offset, sent, sent + n)
                sent += n
                return n
            }
            ByteBuffer.wrap(buffer, offset, 13).order(ByteOrder.LITTLE_ENDIAN).putInt(0x53425355).putInt(tag).putInt(0).put(0)
            return 13
        }

        companion object {
            var image = ByteArray(0)
            private var pending = ByteArray(0)
            private var sent = 0
            private var tag = 0
        }
    }

    private val fit = ByteArray(300) { (it * 3).toByte() }
    private val xml = ("<Device><Model><PartNumber>006-B3638-00</PartNumber><SoftwareVersion>510</SoftwareVersion>" +
        "<Description>Enduro</Description></Model><Id>3312345678</Id></Device>").toByteArray()

    /** FAT16, one 512-byte sector a cluster: GARMIN (cluster 2) holds GarminDevice.xml (4) and HSA (3) with HSA00001.FIT (5). */
    private fun image(): ByteArray {
        val image = ByteBuffer.allocate(64 * 512).order(ByteOrder.LITTLE_ENDIAN)
        image.putShort(0x0B, 512).put(0x0D, 1).putShort(0x0E, 1).put(0x10, 2)
            .putShort(0x11, 16).putShort(0x13, 64).putShort(0x16, 1)
        "FAT16   ".forEachIndexed { i, c -> image.put(0x36 + i, c.code.toByte()) }
        for (fat in 1..2) for (cluster in 0..5) image.putShort(fat * 512 + cluster * 2, 0xFFFF.toShort())
        fun cluster(n: Int) = 2048 + (n - 2) * 512
        fun entry(at: Int, short: String, attr: Int, first: Int, size: Int) {
            short.forEachIndexed { i, c -> image.put(at + i, c.code.toByte()) }
            image.put(at + 11, attr.toByte()).putShort(at + 26, first.toShort()).putInt(at + 28, size)
        }
        entry(3 * 512, "GARMIN     ", 0x10, 2, 0)
        // GarminDevice.xml needs a long name: two parts, last part first, then the short entry.
        val name = "GarminDevice.xml"
        val short = "GARMIN~1XML"
        var sum = 0
        short.forEach { sum = (((sum and 1) shl 7) + ((sum and 0xFF) shr 1) + it.code) and 0xFF }
        for ((slot, part) in listOf(2, 1).withIndex()) {
            val at = cluster(2) + 32 * slot
            image.put(at, (if (part == 2) 0x42 else 0x01).toByte()).put(at + 11, 0x0F).put(at + 13, sum.toByte())
            val offsets = (0 until 5).map { 1 + 2 * it } + (0 until 6).map { 14 + 2 * it } + listOf(28, 30)
            offsets.forEachIndexed { i, off ->
                val index = (part - 1) * 13 + i
                image.putShort(at + off, (if (index < name.length) name[index].code else if (index == name.length) 0 else 0xFFFF).toShort())
            }
        }
        entry(cluster(2) + 64, short, 0x20, 4, xml.size)
        entry(cluster(2) + 96, "HSA        ", 0x10, 3, 0)
        entry(cluster(3), "HSA00001FIT", 0x20, 5, fit.size)
        xml.copyInto(image.array(), cluster(4))
        fit.copyInto(image.array(), cluster(5))
        return image.array()
    }

    private fun watch(interfaceClass: Int): UsbDevice {
        val intf = UsbInterface(0, 0, "storage", interfaceClass, 6, 80)
        intf.setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
            UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)))
        val config = UsbConfiguration(1, "config", 0, 0).apply { setInterfaces(arrayOf(intf)) }
        return UsbDevice.Builder("/dev/bus/usb/001/002", 2334, 0x4F, 0, 0, 0, "maker", "watch", "1.0",
            arrayOf(config), null, false, false, false, false, false).build(android.hardware.usb.IUsbSerialReader.Default())
    }

    @Test
    fun anAttachedWatchIsOpenedAndItsFilesAreListedAndRead() {
        MassStorageConnection.image = image()
        val opened = MassStorageDevice.openDevice(watch(UsbConstants.USB_CLASS_MASS_STORAGE), RuntimeEnvironment.getApplication())
        assertEquals("Enduro", opened.first)
        val session = opened.second
        assertEquals(3312345678L, session.garminUnitId())

        // The calls AbstractUsbConnectionActivity forwards for a sync task, by USB id.
        val files = session.enumerateFiles(DownloadFileDefinition(DirectoryPath("HSA", ".*\\.FIT")))
        assertEquals(listOf("HSA00001.FIT"), files.map { it.name })
        assertArrayEquals(fit, session.transferFile(files[0].objectHandle, fit.size))
    }

    @Test
    fun aStorageWithoutGarminDeviceXmlIsRefused() {
        MassStorageConnection.image = image().also { it.fill(0, 2048, 2048 + 96) }
        val opened = MassStorageDevice.openDevice(watch(UsbConstants.USB_CLASS_MASS_STORAGE), RuntimeEnvironment.getApplication())
        assertEquals("Failed to Locate Garmin Device XML!", opened.first)
        assertEquals(null, opened.second)
    }
}
