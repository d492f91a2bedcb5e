package com.garmin.health

import android.util.Log

/**
 * Partition table for a device without one, exposing the whole file system as a single partition.
 */
internal class NoPartitionTable(blockDevice: BlockDevice, fs: BlockFileHandle) : ItemList {
    companion object {
        private const val TAG = "uw"
    }

    var partitions: MutableList<PartitionEntry> = mutableListOf()

    init {
        Log.i(TAG, "Found a device without partition table, yay!")
        // The division truncates. For example, 1000000 / 512 = 1953 sectors, and the leftover
        // bytes are only logged.
        val sectorCount: Int = (fs.modificationTime / blockDevice.sectorSize).toInt()
        if (fs.modificationTime % blockDevice.sectorSize != 0L) {
            Log.w(TAG, "fs capacity is not multiple of block size")
        }
        // A single partition covers the whole file system, starting at sector 0.
        partitions.add(PartitionEntry(fs.type, 0, sectorCount))
    }

    override val size: Int
        get() = 0

    override val items: List<PartitionEntry>
        get() = partitions
}
