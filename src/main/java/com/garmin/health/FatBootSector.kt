package com.garmin.health

/**
 * Boot-sector fields of a FAT12 volume, also readable through NumericReading in the same mapping
 * as Fat16BootSector: code is bytesPerSector, divisor is sectorsPerCluster, flag is fatCount, value
 * is totalSectors, offset is rootEntryCount.
 */
internal interface FatBootSector : NumericReading<Int> {
    var bytesPerSector: Short
    var sectorsPerCluster: Short
    val rootEntryCount: Short
    var fatCount: Byte
    val totalSectors: Int
    val bytesPerCluster: Int
    val rootDirectoryStartSector: Int
    val rootDirectoryStartCluster: Long
    val dataAreaOffset: Long

    fun getFatOffset(fatNumber: Int): Int

    fun updateTotalSectors(value: Number)

    override val code: Short get() = bytesPerSector
    override val divisor: Short get() = sectorsPerCluster
    override val flag: Byte get() = fatCount
    override val value: Int get() = totalSectors
    override val offset: Short get() = rootEntryCount
    override val length: Int get() = bytesPerCluster
    override val startTime: Long get() = rootDirectoryStartCluster
    override val sampleCount: Int get() = rootDirectoryStartSector
    override val timestamp: Long get() = dataAreaOffset

    override fun getNumberAt(fatNumber: Int): Number = getFatOffset(fatNumber)

    override fun setCode(newCode: Short) {
        bytesPerSector = newCode
    }

    override fun setValue(newValue: Int) = updateTotalSectors(newValue)

    override fun setFlag(newFlag: Byte) {
        fatCount = newFlag
    }
}
