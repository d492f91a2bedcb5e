/*
 * Tries to open a file system directly on the block device, with no partition table, and wraps it
 * in a NoPartitionTable.
 */
package com.garmin.health

import java.io.IOException

class FatVolumeProbe: BlockDeviceParsers.BlockDeviceParserFactory {
    @Throws(IOException::class)
    override fun createParser(blockDevice: BlockDevice): ItemList? {
        return try {
            NoPartitionTable(
                blockDevice,
                FileSystemRegistry.openFileSystem(
                    PartitionEntry(0, 0, 0),
                    OffsetBlockDevice(blockDevice)
                )
            )
        } catch (e: FileSystemRegistry.NoFileSystemException) {
            // Only NoFileSystemException becomes null; any other IOException still reaches the
            // caller.
            null
        }
    }
}
