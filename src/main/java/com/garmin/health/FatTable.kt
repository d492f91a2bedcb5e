package com.garmin.health

/**
 * Cluster chains are passed and returned as arrays of cluster numbers.
 */
interface FatTable {
    fun readChain(startCluster: Long): Array<Long>
    fun extendChain(currentChain: Array<Long>?, numberOfClusters: Int): Array<Long>
    fun truncateChain(chain: Array<Long>, numberOfClusters: Int): Array<Long>

    companion object {
        /**
         * Reads the FAT32 FSInfo sector at the given byte offset.
         */
        internal fun create(blockDevice: BlockDevice, offset: Int): FatFsInfo = FatFsInfo(blockDevice, offset.toLong())
    }
}
