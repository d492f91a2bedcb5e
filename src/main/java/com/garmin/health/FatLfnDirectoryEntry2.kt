/*
 * Pairs a FAT short directory entry with an optional long file name and hands size, cluster,
 * timestamps and deletion to the wrapped FatDirectoryEntry2. Entries come from createEntry, which
 * rebuilds the name from parsed long-name parts, or from the public constructor for a new name.
 * writeTo serializes the long-name slots and then the short entry, and lfnEntryCount gives how
 * many directory slots that takes.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.util.Locale

internal class FatLfnDirectoryEntry2 private constructor(
    private val actualEntry: FatDirectoryEntry2,
    private var lfnName: String?
)  {

    constructor(name: String?, shortName: ShortFileName) : this(FatDirectoryEntry2(), name) {
        actualEntry.setShortName(shortName)
    }

    /**
     * Counts the short entry plus one long-name slot per 13 characters, rounded up. A 27-character
     * name gives 1 + 2 + 1 = 4, and a 26-character name gives 1 + 2 + 0 = 3. With no long name,
     * only the short entry counts.
     */
    val lfnEntryCount: Int
        get() {
            return if (lfnName != null) {
                val length = lfnName!!.length
                1 + length / 13 + if (length % 13 == 0) 0 else 1
            } else {
                1
            }
        }

    val size: Long
        get() = actualEntry.fileSize

    /**
     * With no long name, the formatted short name is split at its dot, and base and extension are
     * lowercased separately by the entry's case flags. If formatName yields FOO.TXT and only the
     * extension flag is set, the result is FOO.txt. A name with more than one dot is not split.
     */
    val name: String
        get() {
            if (lfnName != null) {
                return lfnName!!
            }
            var name = actualEntry.getShortName()!!.formatName()
            val parts: Array<String> = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var ext = ""
            if (parts.size == 2) {
                name = parts[0]
                ext = parts[1]
            }
            if (actualEntry.isBaseNameLowerCase) {
                name = name.lowercase(Locale.getDefault())
            }
            if (actualEntry.isExtensionLowerCase) {
                ext = ext.lowercase(Locale.getDefault())
            }
            return if (ext.isNotEmpty()) "$name.$ext" else name
        }

    val startCluster: Long
        get() = actualEntry.startCluster

    val isDirectory: Boolean
        get() = actualEntry.isDirectory

    companion object Factory {
        /**
         * Parts are appended from the end of the list to its start, so the last part supplies the
         * beginning of the name. An empty list gives an entry with no long name.
         */
        fun createEntry(actualEntry: FatDirectoryEntry2, lfnParts: List<FatDirectoryEntry2>): FatLfnDirectoryEntry2 {
            val stringBuilder = StringBuilder(lfnParts.size * 13)
            if (lfnParts.isNotEmpty()) {
                for (i in lfnParts.indices.reversed()) {
                    lfnParts[i].appendLongName(stringBuilder)
                }
                return FatLfnDirectoryEntry2(actualEntry, stringBuilder.toString())
            }
            return FatLfnDirectoryEntry2(actualEntry, null)
        }

        /**
         * Copies only the three timestamps; the target's size, cluster and name stay as they were.
         */
        fun copyEntry(from: FatLfnDirectoryEntry2, to: FatLfnDirectoryEntry2) {
            val entry1 = from.actualEntry
            val entry2 = to.actualEntry
            entry2.setCreateTime(entry1.createTime)
            entry2.setLastAccessDate(entry1.lastAccessTime)
            entry2.setWriteDateTime(entry1.lastWriteTime)
        }
    }

    fun delete() {
        actualEntry.setDeleted()
    }

    fun updateCreateTime() {
        actualEntry.setCreateTime(System.currentTimeMillis())
    }

    fun updateWriteTime() {
        actualEntry.setWriteDateTime(System.currentTimeMillis())
    }

    override fun toString(): String {
        return "[FatLfnDirectoryEntry " + "getName()=" + name + "]"
    }

    fun setSize(newSize: Long) {
        actualEntry.setFileSize(newSize)
    }

    /**
     * Slots are written in descending order, each carrying the short name's checksum, and the
     * short entry comes last. A 20-character name has a count of 3 and lastPart 1, so ordinal 2,
     * flagged last, takes characters from offset 13, then ordinal 1 takes them from offset 0.
     */
    fun writeTo(buffer: ByteBuffer) {
        val lfnName = lfnName
        if (lfnName != null) {
            val checksum = actualEntry.getShortName()!!.computeChecksum()
            val lastPart = lfnEntryCount - 2

            // the last LFN part is written first and flagged as the last one
            FatDirectoryEntry2.createLongNameEntry(lfnName, lastPart * 13, checksum, lastPart + 1, true)
                .writeTo(buffer)
            for (j in lastPart - 1 downTo 0) {
                FatDirectoryEntry2.createLongNameEntry(lfnName, j * 13, checksum, j + 1, false)
                    .writeTo(buffer)
            }
        }

        actualEntry.writeTo(buffer)

    }

    fun setStartCluster(newStartCluster: Long) {
        actualEntry.setStartCluster(newStartCluster)
    }

    fun rename(newName: String, shortName: ShortFileName) {
        lfnName = newName
        actualEntry.setShortName(shortName)
    }

    fun getActualEntry(): FatDirectoryEntry2 {
        return actualEntry
    }
}
