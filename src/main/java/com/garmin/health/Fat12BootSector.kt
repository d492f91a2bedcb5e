/*
 * Reads boot sector fields from a ByteBuffer at fixed offsets and works out the volume layout from
 * them: where each FAT copy, the root directory and the data area start, and how large they are.
 * Instances are made only by parse, because the constructor is private. The derived getters
 * recompute their values from the stored fields on every call, so a later updateTotalSectors is
 * reflected in dataAreaSize.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.jvm.JvmStatic

internal class Fat12BootSector private constructor() : FatBootSector {
    override var bytesPerSector: Short = 0

    override var sectorsPerCluster: Short = 0
    var reservedSectors: Short = 0

    private set

    override var rootEntryCount: Short = 0

    private set

    override var fatCount: Byte = 0
    override var totalSectors: Int = 0
    var sectorsPerFat: Short = 0

    private set

    var volumeLabel: String? = null

    private set

    /**
     * Example: 4 sectors per cluster of 512 bytes each give 2048 bytes per cluster.
     */
    override val bytesPerCluster: Int
        get() = sectorsPerCluster * bytesPerSector

    /**
     * Each root entry takes 32 bytes, and the total is rounded up to whole sectors. For example,
     * 224 entries with 512-byte sectors give (7168 + 511) / 512 = 14.
     */
    val rootDirectorySectors: Int
        get() = (rootEntryCount * 32 + (bytesPerSector - 1)) / bytesPerSector

    /**
     * Example: 1 reserved sector, 2 FATs of 9 sectors each and 14 root sectors put the first data
     * sector at 1 + 18 + 14 = 33.
     */
    val firstDataSector: Int
        get() = reservedSectors + fatCount * sectorsPerFat + rootDirectorySectors

    var mediaDescriptor: Byte? = null

    private set

    override val rootDirectoryStartSector: Int
        get() = reservedSectors + fatCount * sectorsPerFat

    /**
     * Integer division truncates, so a root directory that starts partway into a cluster reports
     * the cluster it falls in.
     */
    override val rootDirectoryStartCluster: Long
        get() = ((reservedSectors + fatCount * sectorsPerFat) / sectorsPerCluster).toLong()

    /**
     * With the example numbers, (19 + 14) * 512 gives a byte offset of 16896.
     */
    override val dataAreaOffset: Long
        get() = ((rootDirectoryStartSector + rootDirectorySectors) * bytesPerSector).toLong()

    /**
     * fatNumber is zero-based. FAT 0 starts right after the reserved sectors, and FAT 1 starts one
     * sectorsPerFat later, for example 512 * (1 + 1 * 9) = 5120.
     */
    override fun getFatOffset(fatNumber: Int): Int {
        return bytesPerSector * (reservedSectors + fatNumber * sectorsPerFat)
    }

    fun getFatStartSector(fatNumber: Int): Int {
        return reservedSectors + fatNumber * sectorsPerFat
    }

    // Size in bytes of the sectors following the root directory up to the end of the volume
    val dataAreaSize: Long
        get() = ((totalSectors - (reservedSectors + fatCount * sectorsPerFat + rootDirectorySectors)) * bytesPerSector).toLong()

    /**
     * Any Number is accepted and truncated with toInt, replacing the count that parse read.
     */
    override fun updateTotalSectors(value: Number) {
        totalSectors = value.toInt()
    }

    override fun toString(): String {
        return ("Fat12BootSector(bytesPerSector=" + bytesPerSector + ", sectorsPerCluster=" + sectorsPerCluster
                + ", reservedSectors=" + reservedSectors + ", rootEntryCount=" + rootEntryCount
                + ", fatCount=" + fatCount + ", totalNumberOfSectors=" + totalSectors + ", sectorsPerFat=" + sectorsPerFat
                + ", volumeLabel=" + volumeLabel + ", bytesPerCluster=" + bytesPerCluster + ", dataAreaOffset=" + dataAreaOffset + ")")
    }

    companion object {
        private const val BYTES_PER_SECTOR_OFFSET = 0x0B
        private const val SECTORS_PER_CLUSTER_OFFSET = 0x0D
        private const val RESERVED_SECTORS_OFFSET = 0x0E
        private const val FAT_COUNT_OFFSET = 0x10
        private const val ROOT_ENTRY_COUNT_OFFSET = 0x11
        private const val TOTAL_SECTORS_16_OFFSET = 0x13
        private const val TOTAL_SECTORS_32_OFFSET = 0x20
        private const val SECTORS_PER_FAT_OFFSET = 0x16
        private const val MEDIA_DESCRIPTOR_OFFSET = 0x15
        private const val VOLUME_LABEL_OFFSET = 0x2B

        @JvmStatic
        fun parse(buffer: ByteBuffer): Fat12BootSector {
            val bs = Fat12BootSector()

            // Boot sector fields are stored in little endian
            buffer.order(ByteOrder.LITTLE_ENDIAN)

            val bytesPerSector = buffer.getShort(BYTES_PER_SECTOR_OFFSET)
            bs.bytesPerSector = bytesPerSector

            // The byte is masked with 0xFF, so a stored value of 128, which reads as a negative
            // signed byte, stays 128.
            val sectorsPerCluster = (buffer[SECTORS_PER_CLUSTER_OFFSET].toInt() and 0xFF).toShort()
            bs.sectorsPerCluster = sectorsPerCluster

            bs.reservedSectors = buffer.getShort(RESERVED_SECTORS_OFFSET)

            bs.fatCount = buffer.get(FAT_COUNT_OFFSET)

            bs.rootEntryCount = buffer.getShort(ROOT_ENTRY_COUNT_OFFSET)

            // The 16-bit count is read as unsigned. When it is zero, the count comes from the
            // 32-bit field instead.
            bs.totalSectors = buffer.getShort(TOTAL_SECTORS_16_OFFSET).toInt() and 0xFFFF
            bs.totalSectors = if (bs.totalSectors == 0) buffer.getInt(TOTAL_SECTORS_32_OFFSET) else bs.totalSectors

            bs.sectorsPerFat = buffer.getShort(SECTORS_PER_FAT_OFFSET)

            // Up to 11 label bytes are read, stopping at the first zero byte. Each byte is
            // converted straight to a Char.
            val volumeLabelBuilder = StringBuilder()
            for (i in 0..10) {
                val ch = buffer[VOLUME_LABEL_OFFSET + i]
                if (ch.toInt() == 0)
                    break
                volumeLabelBuilder.append(ch.toChar())
            }
            bs.volumeLabel = volumeLabelBuilder.toString()

            bs.mediaDescriptor = buffer[MEDIA_DESCRIPTOR_OFFSET]

            return bs
        }
    }
}
