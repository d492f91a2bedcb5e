/*
 * Reads a FAT volume's root directory region once, during construction. It turns each 32-byte
 * entry into directory entries and gathers long-name parts until the short entry they belong to
 * arrives. A volume label found among the entries is kept in volumeLabel. Space queries, sync,
 * copy and flush all throw, so the object acts as a read-only root named "/" with no parent.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer

class FatRootDirectory<T : Number> @Throws(IOException::class) internal constructor(
    fs: ProfileRegistry,
    blockDevice: BlockDevice,
    fat: FatTable,
    bootSector: NumericReading<T>,
) : FatDirectory<T>(fs, blockDevice, fat, bootSector) {

    var volumeLabel: String? = null
        private set

    init {
        val maxEntries = bootSector.offset
        val sectorSize = bootSector.sampleCount
        // The buffer holds bootSector.offset entries of 32 bytes each; for example, 512 entries
        // give 16384 bytes.
        val sector = ByteBuffer.allocate(maxEntries * 32)
        // The byte position is bootSector.sampleCount times bootSector.code; for example, 512 and
        // 19 give 9728.
        val position = sectorSize * bootSector.code
        blockDevice.read(position.toLong(), sector)
        // flip sets the limit to the current position and rewinds, so parsing starts at the first
        // entry.
        sector.flip()
        val longNames = ArrayList<FatDirectoryEntry>()
        while (sector.remaining() > 0) {
            // A null from read ends the scan, just as the end marker does.
            val fatDirectoryEntry = FatDirectoryEntry.read(sector) ?: break
            // Long-name parts come before their short entry, so they are buffered until that entry
            // appears.
            if (fatDirectoryEntry.isLongNamePart) {
                longNames.add(fatDirectoryEntry)
            } else if (fatDirectoryEntry.isVolumeLabel) {
                volumeLabel = fatDirectoryEntry.label
            } else if (fatDirectoryEntry.isDeleted) {
                // A deleted entry drops the buffered parts so they don't attach to the next live
                // entry.
                longNames.clear()
            } else if (fatDirectoryEntry.isEndMarker) {
                break
            } else {
                // Pairs the short entry with the collected long-name parts; clearing afterwards
                // starts a fresh collection for the next file.
                val dirName: FatLfnDirectoryEntry =
                    FatLfnDirectoryEntry.FACTORY.create(fatDirectoryEntry, longNames)
                addEntry(fatDirectoryEntry, dirName)
                longNames.clear()
            }
        }
    }

    /**
     * Returns a ".." entry, marked as a directory with start cluster 0, linked to newEntry; in
     * FAT, cluster 0 in ".." refers to the root.
     */
    override fun createEntry(newEntry: FatDirectoryEntry): FatDirectoryEntry {
        val dotDotEntry = FatDirectoryEntry()
        dotDotEntry.setDirectoryName(DirectoryEntryName("..", ""))
        dotDotEntry.markDirectory()
        dotDotEntry.setStartCluster(0)
        FatDirectoryEntry.link(newEntry, dotDotEntry)
        return dotDotEntry
    }

    /**
     * These space queries throw instead of returning a value for the root.
     */
    override val freeSpace: Long
        get() = throw UnsupportedOperationException("This is the root directory!")

    override val totalSpace: Long
        get() = throw UnsupportedOperationException("This is the root directory!")

    override val usedSpace: Long
        get() = throw UnsupportedOperationException("This is the root directory!")

    override fun sync() {
        throw UnsupportedOperationException("This is the root directory!")
    }

    /**
     * Because this throws, changes to root entries can't be written back.
     */
    @Throws(IOException::class)
    override fun flushEntries() {
        throw UnsupportedOperationException("Currently not supporting writes to root directory")
    }

    override fun copyTo(destination: VirtualFile) {
        throw UnsupportedOperationException("This is the root directory!")
    }

    // the root directory cannot be renamed
    override var name: String
        get() = "/"
        set(_) {}

    override val isReadOnly: Boolean
        get() = true

    override val parent: VirtualFile?
        get() = null
}
