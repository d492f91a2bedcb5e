/*
 * Parses a FAT16 boot sector from a ByteBuffer and works out the volume layout from it. parse is
 * the only way to create an instance; it reads little-endian fields at fixed offsets, so the
 * buffer must begin at the boot sector and reach past the volume label. Most fields are also
 * exposed through NumericReading members: code is bytes per sector, divisor is sectors per
 * cluster, flag is the FAT count, value is total sectors and offset is the root entry count. All
 * derived sizes are recomputed from these fields on every read.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder

class Fat16BootSector private constructor() : NumericReading<Int> {
    private var bytesPerSector: Short = 0
    private var sectorsPerCluster: Short = 0
    var reservedSectors: Short = 0
        private set
    private var rootEntryCount: Short = 0
    private var fatCount: Byte = 0
    private var totalSectors = 0
    var sectorsPerFat: Short = 0
        private set
    var volumeLabel: String? = null
        private set
    var mediaDescriptor: Byte? = null
        private set

    override val code: Short
        get() = bytesPerSector

    override fun setCode(value: Short) {
        this.bytesPerSector = value
    }

    override val divisor: Short
        get() = sectorsPerCluster

    override val flag: Byte
        get() = fatCount

    override fun setFlag(value: Byte) {
        this.fatCount = value
    }

    override val value: Int
        get() = totalSectors

    override fun setValue(number: Int) {
        setTotalSectors(number.toInt())
    }

    override val offset: Short
        get() = rootEntryCount

    fun setTotalSectors(value: Int) {
        this.totalSectors = value
    }

    /**
     * Bytes per cluster; for example, 512 bytes per sector times 4 sectors per cluster gives 2048.
     */
    override val length: Int
        get() = code * divisor

    /**
     * Sectors before the root directory, divided by sectors per cluster using integer division, so
     * a remainder is dropped.
     */
    override val startTime: Long
        get() = ((reservedSectors + flag * sectorsPerFat) / divisor).toLong()

    /**
     * First sector of the root directory; with 4 reserved sectors and 2 FATs of 245 sectors this
     * is 4 + 490 = 494.
     */
    override val sampleCount: Int
        get() = reservedSectors + flag * sectorsPerFat

    /**
     * Byte offset of FAT number index; with 512-byte sectors, 4 reserved sectors and 245 sectors
     * per FAT, index 1 gives 512 * 249 = 127488.
     */
    override fun getNumberAt(index: Int): Int {
        return code * (reservedSectors + index * sectorsPerFat)
    }

    /**
     * Byte offset of the data area; toString prints it as dataAreaOffset.
     */
    override val timestamp: Long
        get() = ((sampleCount + rootDirectorySectors) * code).toLong()

    /** Returns the size of the data portion of this flash drive  */
    val dataAreaSize: Long
        get() = ((value - firstDataSector) * code).toLong()

    val firstDataSector: Int
        get() = reservedSectors + flag * sectorsPerFat + rootDirectorySectors

    /**
     * Rounds the root directory's 32-byte entries up to whole sectors; 512 entries of 512-byte
     * sectors give (16384 + 511) / 512 = 32.
     */
    val rootDirectorySectors: Int
        get() = (rootEntryCount * 32 + (bytesPerSector - 1)) / bytesPerSector

    /**
     * Same position as getNumberAt, but counted in sectors rather than bytes.
     */
    fun getFatSector(fatNumber: Int): Int {
        return reservedSectors + fatNumber * sectorsPerFat
    }

    override fun toString(): String {
        return ("Fat16BootSector(bytesPerSector=" + code + ", sectorsPerCluster=" + divisor
                + ", reservedSectors=" + reservedSectors + ", rootEntryCount=" + offset
                + ", fatCount=" + flag + ", totalNumberOfSectors=" + value + ", sectorsPerFat=" + sectorsPerFat
                + ", volumeLabel=" + volumeLabel + ", bytesPerCluster=" + length + ", dataAreaOffset="
                + timestamp + ")")
    }

    companion object {
        private const val BYTES_PER_SECTOR_OFFSET = 0x0b
        private const val SECTORS_PER_CLUSTER_OFFSET = 0x0d
        private const val RESERVED_SECTORS_OFFSET = 0x0e
        private const val FAT_COUNT_OFFSET = 0x10
        private const val ROOT_ENTRY_COUNT_OFFSET = 0x11
        private const val TOTAL_SECTORS_16_OFFSET = 0x13
        private const val MEDIA_DESCRIPTOR_OFFSET = 0x15
        private const val SECTORS_PER_FAT_OFFSET = 0x16
        private const val TOTAL_SECTORS_32_OFFSET = 0x20
        private const val VOLUME_LABEL_OFFSET = 0x2b
        @JvmStatic
        fun parse(buffer: ByteBuffer): Fat16BootSector {
            val fat16BootSector = Fat16BootSector()
            // Sets the caller's buffer to little-endian as a side effect; the absolute reads below
            // leave its position unchanged.
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            fat16BootSector.bytesPerSector = buffer.getShort(BYTES_PER_SECTOR_OFFSET)
            fat16BootSector.sectorsPerCluster =
                (buffer[SECTORS_PER_CLUSTER_OFFSET].toInt() and 0xff).toShort()
            fat16BootSector.reservedSectors = buffer.getShort(RESERVED_SECTORS_OFFSET)
            fat16BootSector.fatCount = buffer[FAT_COUNT_OFFSET]
            fat16BootSector.rootEntryCount = buffer.getShort(ROOT_ENTRY_COUNT_OFFSET)
            // The 16-bit count is read as unsigned, and a zero there falls back to the 32-bit
            // count.
            fat16BootSector.totalSectors =
                buffer.getShort(TOTAL_SECTORS_16_OFFSET).toInt() and 0xffff
            fat16BootSector.totalSectors =
                if (fat16BootSector.totalSectors == 0) buffer.getInt(TOTAL_SECTORS_32_OFFSET) else fat16BootSector.totalSectors
            fat16BootSector.sectorsPerFat = buffer.getShort(SECTORS_PER_FAT_OFFSET)
            val sb = StringBuilder()
            // Reads at most 11 label bytes and stops at the first zero byte; padding spaces are
            // kept.
            for (i in 0..10) {
                val c = buffer[VOLUME_LABEL_OFFSET + i]
                if (c.toInt() == 0) {
                    break
                }
                sb.append(c.toChar())
            }
            fat16BootSector.volumeLabel = sb.toString()
            fat16BootSector.mediaDescriptor = buffer[MEDIA_DESCRIPTOR_OFFSET]
            return fat16BootSector
        }
    }
}
