/*
 * Looks for a master boot record at device offset 0 and lists its non-empty primary partition
 * entries. It returns null when the sector lacks the boot signature.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads a master boot record: the four primary partition entries of sector 0, the parser tried
 * after FatVolumeProbe found no file system on the whole device.
 */
class ParserVersionTwo : BlockDeviceParsers.BlockDeviceParserFactory {
    @Throws(IOException::class)
    override fun createParser(blockDevice: BlockDevice): ItemList? {
        val sector = ByteBuffer.allocate(maxOf(512, blockDevice.sectorSize)).order(ByteOrder.LITTLE_ENDIAN)
        blockDevice.read(0, sector)
        // Without the 0x55 0xAA signature the sector holds no partition table.
        if (sector.get(510) != 0x55.toByte() || sector.get(511) != 0xAA.toByte()) {
            return null
        }
        val partitions = (0 until 4).mapNotNull { i ->
            val at = 446 + i * 16
            val type = sector.get(at + 4).toInt() and 0xFF
            if (type == 0) null else PartitionEntry(type, sector.getInt(at + 8), sector.getInt(at + 12))
        }
        return object : ItemList {
            override val size: Int
                get() = 512
            override val items: List<PartitionEntry>
                get() = partitions
        }
    }
}
