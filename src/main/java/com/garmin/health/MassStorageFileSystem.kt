/*
 * Mounts the file systems of a USB mass-storage device. initialize opens the transport, asks how
 * many logical units exist, parses each unit's partition table and keeps one Partition per
 * readable file system. getPartitions stays empty until initialize has run, and close releases the
 * transport.
 */
package com.garmin.health

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import java.io.IOException

/**
 * A USB mass-storage device opened for its file systems: every logical unit is read as a SCSI
 * block device, probed for a file system or a partition table, and each partition that holds a
 * file system becomes a Partition.
 */
class MassStorageFileSystem(
    private val usbManager: UsbManager,
    private val usbDevice: UsbDevice,
    private val usbInterface: UsbInterface,
    private val inEndpoint: UsbEndpoint,
    private val outEndpoint: UsbEndpoint,
) {
    private var communication: UsbDeviceCommunication? = null
    private val partitions = ArrayList<Partition>()

    @Throws(IOException::class)
    fun initialize() {
        val transport = UsbDeviceCommunication(usbManager, usbDevice, usbInterface, outEndpoint, inEndpoint)
        communication = transport
        // GET MAX LUN; a device that stalls it has one unit.
        val maxLun = ByteArray(1)
        val units = try {
            transport.controlTransfer(0xA1, 0xFE, 0, usbInterface.id, maxLun, 1)
            // The reply byte is the highest unit index, so 0 means one unit and 1 means two. The
            // byte is signed: a reply of 0x80 or more gives zero or fewer units, and the loop
            // below then does nothing.
            maxLun[0] + 1
        } catch (e: IOException) {
            1
        }
        for (lun in 0 until units) {
            val blockDevice = UsbTransport2(transport, lun.toByte())
            val table = try {
                BlockDeviceParsers.parse(blockDevice)
            } catch (e: BlockDeviceParsers.NoParserFoundException) {
                // A unit with no recognised table is skipped rather than failing the whole device.
                continue
            }
            for (entry in table.items) {
                // Each partition is read through a view offset by its logical block address.
                val device = OffsetBlockDevice(blockDevice, entry.logicalBlockAddress.toLong())
                try {
                    partitions.add(Partition(FileSystemRegistry.openFileSystem(entry, device)))
                } catch (e: FileSystemRegistry.NoFileSystemException) {
                    // A partition without a file system we read is not offered.
                }
            }
        }
    }

    fun getPartitions(): List<Partition> = partitions

    fun close() {
        // Before initialize there is no transport, so this does nothing.
        communication?.close()
    }
}
