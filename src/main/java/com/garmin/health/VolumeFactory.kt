/*
 * Answers every open request by handing the block device to Fat32Volume.tryOpen.
 */
package com.garmin.health

internal class VolumeFactory : FileHandleFactory {
    override fun openHandle(entry: PartitionEntry, blockDevice: BlockDevice): BlockFileHandle? {
        return Fat32Volume.tryOpen(blockDevice)
    }
}
