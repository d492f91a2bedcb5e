/*
 * Keeps a process-wide ordered set of FileHandleFactory instances and asks each in turn to open a
 * partition, returning the first non-null handle. Three factories are registered at
 * initialisation, and later registrations default to priority 0. Registering, opening and clearing
 * are synchronized on the object.
 */
package com.garmin.health

import java.io.IOException
import java.util.TreeSet

/**
 * FileSystemRegistry manages implementations of FileSystemCreators and calls them in order to find
 * a valid FileHandle.
 *
 * Creators are examined by openFileSystem in order of priority, then in order of registration.
 */
object FileSystemRegistry {
    const val DEFAULT_PRIORITY = 0

    private data class PrioritizedFileSystemCreator(
        val priority: Int,
        val count: Int,
        val creator: FileHandleFactory
    )

    private var nextCount = 0
    /**
     * Lower priority values come first, with ties broken by registration count. After init the
     * order is BlockDeviceReaderFactory (-2), BlockReaderFactory (-1), any priority-0 factories,
     * then VolumeFactory (1). The count also keeps equal-priority entries distinct in the TreeSet.
     */
    private val Creators =
        TreeSet(compareBy<PrioritizedFileSystemCreator> { it.priority }.thenBy { it.count })

    @JvmStatic
    var TimeZone = java.util.TimeZone.getDefault()

    init {
        registerWithPriority(VolumeFactory(), 1)
        registerWithPriority(BlockReaderFactory(), -1)
        registerWithPriority(BlockDeviceReaderFactory(), -2)
    }

    @Synchronized
    @Throws(IOException::class, NoFileSystemException::class)
    fun openFileSystem(entry: PartitionEntry, blockDevice: BlockDevice): BlockFileHandle {
        for (creator in Creators) {
            val attempt = creator.creator.openHandle(entry, blockDevice)
            if (attempt != null) {
                return attempt
            }
        }
        // Reached when no creator returns a handle, including after clear() has emptied the set.
        throw NoFileSystemException()
    }

    class NoFileSystemException : IOException()

    @JvmStatic
    @Synchronized
    fun register(creator: FileHandleFactory) =
        registerWithPriority(creator, DEFAULT_PRIORITY)

    @JvmStatic
    @Synchronized
    fun registerWithPriority(creator: FileHandleFactory, priority: Int) {
        Creators.add(
            PrioritizedFileSystemCreator(
                priority = priority,
                count = nextCount++,
                creator = creator
            )
        )
    }

    @JvmStatic
    @Synchronized
    fun clear() {
        Creators.clear()
    }

    /**
     * Calling it forces the object, and so its default registrations, to initialise.
     */
    @JvmStatic
    fun ensureLoaded() {}
}
