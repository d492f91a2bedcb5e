/*
 * Pairs a FAT short directory entry with an optional long file name stored as 13-character LFN
 * parts. create rebuilds the long name from parts read from disk, and write serializes the parts
 * last-part-first, followed by the short entry, using lfnPartCount slots. Size, cluster, deletion
 * and timestamp accessors all delegate to shortEntry. name2 returns the long name when there is
 * one, and otherwise builds a display name from the short name and its lowercase flags.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.util.Locale

class FatLfnDirectoryEntry private constructor(actualEntry: FatDirectoryEntry, longName: String?) {
    val shortEntry: FatDirectoryEntry = actualEntry
    private var longName: String? = longName

    /**
     * Starts from a blank FatDirectoryEntry; a null name means only the short entry gets written.
     */
    constructor(name: String?, shortName: DirectoryEntryName) : this(FatDirectoryEntry(), name) {
        shortEntry.setShortName(shortName)
    }

    fun getSize(): Long = shortEntry.getFileSize()

    val name2: String
        get() {
            if (this.longName != null) {
                return this.longName!!
            }
            // Throws when there is neither a long name nor a short name.
            val name = shortEntry.getShortName()!!
            val shortName = name.formatName()
            // For example, "README.TXT" splits into a name and an extension. A name with no dot or
            // with several dots stays whole with an empty extension, and "ABC." drops its empty
            // tail and becomes the single part "ABC".
            val parts = shortName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var nameStr = if (parts.size == 2) parts[0] else shortName
            var extension = if (parts.size == 2) parts[1] else ""
            // The name and extension lowercase flags are applied independently.
            if (shortEntry.isNameLowerCase()) {
                nameStr = nameStr.lowercase(Locale.getDefault())
            }
            if (shortEntry.isExtensionLowerCase()) {
                extension = extension.lowercase(Locale.getDefault())
            }

            var fullName = nameStr
            if (extension.isNotEmpty()) {
                fullName = "$fullName.$extension"
            }
            return fullName
        }

    /**
     * lfnPartCount is derived from the new name, so the number of slots write uses can change.
     */
    fun rename(newName: String, shortName: DirectoryEntryName) {
        this.longName = newName
        shortEntry.setShortName(shortName)
    }

    val startCluster: Long
        get() = shortEntry.getStartCluster()

    val isDeleted: Boolean
        get() = shortEntry.isDeleted()

    fun delete() {
        shortEntry.setDeleted()
    }

    fun updateCreationTime() {
        shortEntry.setCreatedDateTime(System.currentTimeMillis())
    }

    fun updateLastWriteTime() {
        shortEntry.setLastModifiedDateTime(System.currentTimeMillis())
    }

    override fun toString(): String {
        return "[FatLfnDirectoryEntry getName()=$name2]"
    }

    fun setSize(newSize: Long) {
        shortEntry.setFileSize(newSize)
    }

    fun write(buffer: ByteBuffer) {
        val longName = this.longName
        if (longName != null) {
            val name = shortEntry.getShortName()!!
            // The short-name checksum ties every LFN part to this short entry.
            val checksum = name.checksum()
            val count = lfnPartCount

            // s is the index of the last 13-character part. For a 20-character name the count is 3
            // and s is 1, so the part from character 13 is written first with ordinal 2 and marked
            // as last.
            var s = count - 2

            // The long name parts are written last part first, each holding 13 characters.
            FatDirectoryEntry.forPart(longName, 13 * s, checksum, s + 1, true).serialize(buffer)
            // Pre-decrement: the next pass writes part 0 with ordinal 1, and the loop ends once s
            // drops below zero.
            while (--s >= 0) {
                val index = 13 * s

                val index2 = s + 1

                FatDirectoryEntry.forPart(longName, index, checksum, index2, false).serialize(buffer)
            }
        }

        // The short entry always follows its LFN parts.
        shortEntry.serialize(buffer)
    }

    // One short entry plus one entry for every started block of 13 long name characters.
    val lfnPartCount: Int
        get() {
            if (this.longName == null) {
                return 1
            }
            // Rounds up, so 26 characters make 2 parts and 27 characters make 3, before the short
            // entry is added.
            var count = this.longName!!.length / 13
            if (longName!!.length % 13 != 0) {
                count++
            }
            return count + 1
        }

    fun setStartCluster(newStartCluster: Long) {
        shortEntry.setStartCluster(newStartCluster)
    }

    companion object FACTORY {
        /**
         * The parts come in on-disk order with the last part first, so they are appended in
         * reverse. An empty list gives a null long name.
         */
        fun create(actualEntry: FatDirectoryEntry, lfnParts: MutableList<FatDirectoryEntry>): FatLfnDirectoryEntry {
            var `in`: StringBuilder? = null
            if (!lfnParts.isEmpty()) {
                `in` = StringBuilder(lfnParts.size * 13)

                var it = lfnParts.size - 1
                while (it >= 0) {
                    val entry = lfnParts[it]

                    entry.appendLongName(`in`)
                    it--
                }
            }
            return FatLfnDirectoryEntry(
                actualEntry,
                `in`?.toString()
            )
        }

        /**
         * Copies only the three timestamps; name, size and start cluster stay as they are.
         */
        fun copyMetadata(from: FatLfnDirectoryEntry, to: FatLfnDirectoryEntry) {
            val fromShortEntry = from.shortEntry
            val toShortEntry = to.shortEntry

            toShortEntry.setLastAccessedDateTime(fromShortEntry.getLastAccessedDateTime())
            toShortEntry.setCreatedDateTime(fromShortEntry.getCreatedDateTime())
            toShortEntry.setLastModifiedDateTime(fromShortEntry.getLastModifiedDateTime())
        }
    }
}
