/*
 * Parses a FAT32 boot sector and exposes its layout through the NumericReading properties, each
 * mapped to one boot-sector field: code is bytes per sector, divisor is sectors per cluster, flag
 * is the FAT count, value is total sectors and startTime is the root directory cluster. The
 * constructor is private, so the companion parse builds every instance by reading each field at a
 * fixed offset. The derived properties then compute byte offsets and sizes from those fields. Two
 * interface members have no matching field and throw UnsupportedOperationException.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder

class Fat32BootSector private constructor() : NumericReading<Number> {
    private var bytesPerSector: Short = 0
    private var sectorsPerCluster: Short = 0
    private var reservedSectors: Short = 0
    private var fatCount: Byte = 0
    private var rootEntryCount: Short = 0
    private var totalSectors: Long = 0
    private var sectorsPerFat: Long = 0
    private var rootDirStartCluster: Long = 0
    private var fsInfoStartSector: Short = 0
    private var fatMirrored: Boolean = false
    private var validFat: Byte = 0
    private var volumeLabel: String? = null

    override val flag: Byte get() = fatCount

    override val code: Short get() = bytesPerSector

    /**
     * Cluster size in bytes; for example, 8 sectors per cluster times 512 bytes per sector gives
     * 4096.
     */
    override val length: Int get() = divisor * code

    override val startTime: Long get() = rootDirStartCluster

    override val divisor: Short get() = sectorsPerCluster

    fun getFsInfoStartSector(): Short = fsInfoStartSector

    fun getReservedSectors(): Short = reservedSectors

    fun getSectorsPerFat(): Long = sectorsPerFat

    override val value: Long get() = totalSectors

    fun getValidFat(): Byte = validFat

    fun getVolumeLabel(): String? = volumeLabel

    fun isFatMirrored(): Boolean = fatMirrored

    override fun toString(): String {
        return "Fat32BootSector{" +
                "bytesPerSector=" + code +
                ", sectorsPerCluster=" + divisor +
                ", reservedSectors=" + reservedSectors +
                ", fatCount=" + flag +
                ", totalNumberOfSectors=" + value +
                ", sectorsPerFat=" + sectorsPerFat +
                ", rootDirStartCluster=" + startTime +
                ", fsInfoStartSector=" + fsInfoStartSector +
                ", fatMirrored=" + fatMirrored +
                ", validFat=" + validFat +
                ", volumeLabel='" + volumeLabel + '\'' +
                '}'
    }

    /**
     * Byte offset just past all FAT copies; with 512 bytes per sector, 32 reserved sectors, 2 FATs
     * and 1000 sectors per FAT this is 16384 + 2*1000*512 = 1,040,384.
     */
    override val timestamp: Long get() =
        getNumberAt(0) + flag * sectorsPerFat * code

    /**
     * This property and sampleCount throw on every read, so callers must not use them for a boot
     * sector.
     */
    override val offset: Short get() = throw UnsupportedOperationException("Fat32 Does Not Support This Operation")

    /**
     * The number is converted with toLong, so a fractional value loses its fraction before it is
     * stored as total sectors.
     */
    override fun setValue(value: Number) = setTotalSectors(value.toLong())

    /**
     * Byte offset of the FAT copy with the given zero-based index; with the numbers above, index 1
     * gives 512*(32+1000) = 528,384. The sum is computed as a Long because sectorsPerFat is a
     * Long.
     */
    override fun getNumberAt(fatNumber: Int): Long =
        code * (reservedSectors + fatNumber * sectorsPerFat)

    override fun setCode(code: Short) {
        sectorsPerCluster = code
    }

    override fun setFlag(flag: Byte) {
        fatCount = flag
    }

    fun setTotalSectors(value: Long) {
        totalSectors = value
    }

    fun setFatMirrored(value: Boolean) {
        fatMirrored = value
    }

    fun setValidFat(value: Byte) {
        validFat = value
    }

    override val sampleCount: Int get() = throw UnsupportedOperationException("Fat32 Does Not Support This Operation")

    companion object FACTORY {
        /** Two bytes. */
        private const val BYTES_PER_SECTOR_OFFSET = 11

        /** One unsigned byte. */
        private const val SECTORS_PER_CLUSTER_OFFSET = 13

        /** Two bytes. */
        private const val RESERVED_SECTORS_OFFSET = 14

        /** One byte. */
        private const val FAT_COUNT_OFFSET = 16

        /** Four bytes unsigned. */
        private const val TOTAL_SECTORS_OFFSET = 32

        /** Four bytes unsigned. */
        private const val SECTORS_PER_FAT_OFFSET = 36

        /** Two bytes. Least significant byte contains the flags. */
        private const val FLAGS_OFFSET = 40

        /** Four bytes unsigned. */
        private const val ROOT_DIR_CLUSTER_OFFSET = 44

        /** Two bytes. */
        private const val FS_INFO_SECTOR_OFFSET = 48

        /** 11 bytes. */
        private const val VOLUME_LABEL_OFFSET = 71

        /**
         * Parse the fat32 boot sector from the buffer.

         * @param buffer Data from the fat32 boot sector area.

         * @return Freshly allocated instance of the fat32 boot sector.
         */
        @JvmStatic
        fun parse(buffer: ByteBuffer): Fat32BootSector {
            // The byte order is set on the caller's buffer, so that buffer stays little-endian
            // after the call; every read below uses an absolute index, so its position does not
            // move.
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            val sector = Fat32BootSector()

            sector.bytesPerSector = buffer.getShort(BYTES_PER_SECTOR_OFFSET)
            // The byte is masked to 0..255, so a stored 0x80 reads as 128 rather than -128.
            sector.sectorsPerCluster = (buffer.get(SECTORS_PER_CLUSTER_OFFSET).toInt() and 0xFF).toShort()
            sector.reservedSectors = buffer.getShort(RESERVED_SECTORS_OFFSET)
            sector.fatCount = buffer.get(FAT_COUNT_OFFSET)
            // These four-byte fields are widened as unsigned, so counts above Int.MAX_VALUE stay
            // positive.
            sector.setTotalSectors(java.lang.Integer.toUnsignedLong(buffer.getInt(TOTAL_SECTORS_OFFSET)))
            sector.sectorsPerFat = java.lang.Integer.toUnsignedLong(buffer.getInt(SECTORS_PER_FAT_OFFSET))
            sector.rootDirStartCluster = java.lang.Integer.toUnsignedLong(buffer.getInt(ROOT_DIR_CLUSTER_OFFSET))
            sector.fsInfoStartSector = buffer.getShort(FS_INFO_SECTOR_OFFSET)

            val flags = buffer.getShort(FLAGS_OFFSET).toInt()
            // The FAT counts as mirrored when bit 7 of the flags is clear; the low three bits are
            // kept as validFat.
            sector.setFatMirrored(flags and 0x80 == 0)
            sector.setValidFat((flags and 0x07).toByte())

            val volumeNameBuilder = StringBuilder()
            // At most 11 bytes are read, stopping at the first zero byte, so zero padding is
            // trimmed and a label whose first byte is zero becomes an empty string.
            for (i in VOLUME_LABEL_OFFSET until VOLUME_LABEL_OFFSET + 11) {
                val ch = buffer.get(i)
                if (ch.toInt() == 0) {
                    break
                }
                volumeNameBuilder.append(ch.toChar())
            }
            sector.volumeLabel = volumeNameBuilder.toString()

            return sector
        }
    }
}
