/*
 * Opens a FAT volume directly on the given block device and ignores the partition entry.
 */
package com.garmin.health

import java.io.IOException

internal class BlockDeviceReaderFactory : FileHandleFactory {
    @Throws(IOException::class)
    override fun openHandle(partition: PartitionEntry, blockDevice: BlockDevice): BlockFileHandle? {
        return FatVolume.open(blockDevice)
    }
}
