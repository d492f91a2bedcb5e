/*
 * Wraps one BlockFileHandle and takes its name from the handle.
 */
package com.garmin.health

/**
 * One file system found on a mass-storage device, named by its volume label.
 */
class Partition(private val fileHandle: BlockFileHandle) {
    fun getName(): String = fileHandle.name

    fun getBlockFileHandle(): BlockFileHandle = fileHandle
}
