/*
 * Opens a handle by passing the block device to Fat16Volume.create; the partition entry is not
 * consulted.
 */
package com.garmin.health

import java.io.IOException

internal class BlockReaderFactory : FileHandleFactory {
    @Throws(IOException::class)
    override fun openHandle(
        entry: PartitionEntry,
        blockDevice: BlockDevice,
    ): BlockFileHandle? = Fat16Volume.create(blockDevice)
}
