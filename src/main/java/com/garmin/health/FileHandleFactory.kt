/*
 * Opens a partition entry on a BlockDevice as a BlockFileHandle, possibly null.
 */
package com.garmin.health

import java.io.IOException

interface FileHandleFactory {
    @Throws(IOException::class)
    fun openHandle(entry: PartitionEntry, blockDevice: BlockDevice): BlockFileHandle?
}
