/*
 * Keeps one FAT directory in memory as the ordered list of its entries, each short entry joined
 * with its long-name parts, plus the set of short names in use. Entries are parsed once at
 * construction. flushEntries, called by flush and close, writes the whole list back over the start
 * of the chain. Every rename, move, create or delete ends by flushing each directory it touched.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer

/**
 * The FAT32 root directory: a directory whose entries lie in a cluster chain, like every
 * subdirectory.
 */
typealias RootDirectory = FatDirectory<Number>

/**
 * A directory of a FAT volume. Its entries, long names included, are read from its cluster chain
 * at startCluster and written back there by flush; FatRootDirectory replaces the chain by the fixed
 * root region of FAT12/16. The VirtualFile members follow FatFile: totalSpace, usedSpace and
 * freeSpace give the creation, write and access times, sync deletes and copyTo moves.
 */
open class FatDirectory<T : Number> internal constructor(
    private val fs: ProfileRegistry,
    private val blockDevice: BlockDevice,
    private val fat: FatTable,
    private val bootSector: NumericReading<T>,
    private val startCluster: Long = 0,
    private val entry: FatDirectoryEntry? = null,
    private var parentDirectory: FatDirectory<T>? = null,
    private var directoryName: String = VirtualFile.SEPARATOR,
) : FatNode() {

    private val entries = ArrayList<FatLfnDirectoryEntry>()
    // Short names in use here, passed to ShortNameGenerator so a new short name cannot clash.
    // addEntry, renameEntry and removeEntry keep it in step with entries.
    private val shortNames = HashSet<DirectoryEntryName>()
    // A start cluster of 0 gives no accessor: nothing is read at construction and flushEntries
    // writes nothing.
    private val content: ContentAccessor<T>? =
        if (startCluster == 0L) null else ContentAccessor(startCluster, blockDevice, fat, bootSector)

    init {
        content?.let { readEntries(it) }
    }

    private fun readEntries(content: ContentAccessor<T>) {
        // The whole chain is read into one buffer sized to its capacity; flip then sets the buffer
        // to parse from the first slot.
        val buffer = ByteBuffer.allocate(content.capacity.toInt())
        content.read(0, buffer)
        buffer.flip()
        val longNames = ArrayList<FatDirectoryEntry>()
        // Long-name parts are collected until the next ordinary entry, which takes them all; a
        // deleted entry drops any parts collected so far. Parsing stops at the end marker or when
        // read returns null.
        while (true) {
            val entry = FatDirectoryEntry.read(buffer) ?: break
            when {
                entry.isEndMarker -> break
                entry.isDeleted -> longNames.clear()
                entry.isLongNamePart -> longNames.add(entry)
                entry.isVolumeLabel -> if (parentDirectory == null) directoryName = entry.label
                else -> {
                    addEntry(entry, FatLfnDirectoryEntry.FACTORY.create(entry, longNames))
                    longNames.clear()
                }
            }
        }
    }

    // entries decides what is written and shortNames decides which names are free, so both change
    // together here. An entry without a short name adds nothing to the set.
    protected fun addEntry(entry: FatDirectoryEntry, lfnEntry: FatLfnDirectoryEntry) {
        entries.add(lfnEntry)
        entry.shortName?.let { shortNames.add(it) }
    }

    private fun lfnOf(entry: FatDirectoryEntry): FatLfnDirectoryEntry =
        entries.first { it.shortEntry === entry }

    // "." and ".." are kept for writing back but are not children.
    private val children: List<FatLfnDirectoryEntry>
        get() = entries.filter { it.name2 != "." && it.name2 != ".." }

    private fun open(lfnEntry: FatLfnDirectoryEntry): VirtualFile =
        if (lfnEntry.shortEntry.isDirectory) {
            FatDirectory(fs, blockDevice, fat, bootSector, lfnEntry.startCluster, lfnEntry.shortEntry, this, lfnEntry.name2)
        } else {
            FatFile(blockDevice, fat, lfnEntry.shortEntry, bootSector, this, lfnEntry.name2)
        }

    /**
     * The ".." entry that a directory made in this one gets, pointing back here.
     */
    open fun createEntry(newEntry: FatDirectoryEntry): FatDirectoryEntry {
        val dotDotEntry = FatDirectoryEntry()
        dotDotEntry.setDirectoryName(DirectoryEntryName("..", ""))
        dotDotEntry.markDirectory()
        // A child of the root gets 0 as its .. start cluster, the FAT value for the root.
        // Otherwise it gets this directory's cluster: for example, 9 when this directory starts at
        // cluster 9.
        dotDotEntry.setStartCluster(if (parentDirectory == null) 0 else startCluster)
        FatDirectoryEntry.link(newEntry, dotDotEntry)
        return dotDotEntry
    }

    @Throws(IOException::class)
    open fun flushEntries() {
        val content = content ?: return
        // Needs one slot per long-name part of each entry; for example, entries of 1, 3 and 2
        // parts need 6 times SIZE bytes. The chain is grown only when that exceeds its capacity,
        // and is never shrunk here.
        val bytes = entries.sumOf { it.lfnPartCount } * FatDirectoryEntry.SIZE
        if (bytes > content.capacity) {
            content.truncate(bytes.toLong())
        }
        // The rest of the chain is zeroed, so the first unused slot is the end marker.
        val buffer = ByteBuffer.allocate(content.capacity.toInt())
        entries.forEach { it.write(buffer) }
        // clear resets the position to 0 and the limit to capacity, so the whole buffer, trailing
        // zeros included, is written from offset 0.
        buffer.clear()
        content.write(0, buffer)
    }

    @Throws(IOException::class)
    fun renameEntry(entry: FatDirectoryEntry, newName: String) {
        val lfnEntry = lfnOf(entry)
        entry.shortName?.let { shortNames.remove(it) }
        val shortName = ShortNameGenerator.generateShortName(newName, shortNames)
        lfnEntry.rename(newName, shortName)
        shortNames.add(shortName)
        flush()
    }

    fun removeEntry(entry: FatDirectoryEntry) {
        // Only the in-memory lists change: nothing is flushed and the entry's clusters stay as
        // they are; callers flush afterwards.
        entries.removeAll { it.shortEntry === entry }
        entry.shortName?.let { shortNames.remove(it) }
    }

    /**
     * Moves the entry into destination, which must be a directory of the same volume.
     */
    @Throws(IOException::class)
    fun copyEntry(entry: FatDirectoryEntry, destination: VirtualFile) {
        @Suppress("UNCHECKED_CAST")
        val target = destination as FatDirectory<T>
        val lfnEntry = lfnOf(entry)
        val name = lfnEntry.name2
        if (target.children.any { it.name2.equals(name, ignoreCase = true) }) {
            throw IOException("$name already exists in ${target.path}")
        }
        // The entry leaves this directory, freeing its short name here. It then gets a short name
        // unique in the target while keeping its long name, and both directories are flushed, this
        // one first.
        removeEntry(entry)
        val shortName = ShortNameGenerator.generateShortName(name, target.shortNames)
        lfnEntry.rename(name, shortName)
        target.addEntry(entry, lfnEntry)
        flush()
        target.flush()
    }

    override var name: String
        get() = directoryName
        set(value) {
            // For a directory with a parent, the rename goes through the parent, which picks a new
            // short name and flushes; for the root only the in-memory name changes.
            parentDirectory?.renameEntry(entry!!, value)
            directoryName = value
        }

    override val isDirectory: Boolean
        get() = true

    override val length: Long
        get() = 0

    override val totalSpace: Long
        get() = entry!!.createdTime

    override val usedSpace: Long
        get() = entry!!.modifiedTime

    override val freeSpace: Long
        get() = entry!!.accessTime

    override val isReadOnly: Boolean
        get() = false

    override val parent: VirtualFile?
        get() = parentDirectory

    override val list: Array<String>
        get() = children.map { it.name2 }.toTypedArray()

    override val listFiles: Array<VirtualFile>
        get() = children.map { open(it) }.toTypedArray()

    @Throws(IOException::class)
    override fun getChild(name: String): VirtualFile {
        val lfnEntry = children.firstOrNull { it.name2.equals(name, ignoreCase = true) }
            ?: throw IOException("$name not found in $path")
        return open(lfnEntry)
    }

    @Throws(IOException::class)
    override fun createDirectory(name: String): VirtualFile {
        if (children.any { it.name2.equals(name, ignoreCase = true) }) {
            throw IOException("$name already exists in $path")
        }
        val lfnEntry = FatLfnDirectoryEntry(name, ShortNameGenerator.generateShortName(name, shortNames))
        val newEntry = lfnEntry.shortEntry
        newEntry.markDirectory()
        val cluster = fat.extendChain(null, 1)[0]
        // Zeroes the new cluster, bootSector.length being bytes per cluster for FatBootSector, so
        // it reads as an empty directory.
        ContentAccessor(cluster, blockDevice, fat, bootSector).write(0, ByteBuffer.allocate(bootSector.length))
        lfnEntry.setStartCluster(cluster)
        addEntry(newEntry, lfnEntry)
        // This directory is flushed before the child object is built, so the child's constructor
        // parses the zeroed, empty cluster.
        flush()

        val directory = FatDirectory(fs, blockDevice, fat, bootSector, cluster, newEntry, this, name)
        // The child then gets a . entry pointing at its own cluster and a .. entry from
        // createEntry, neither with long-name parts, and its flush writes both into its cluster.
        val dotEntry = FatDirectoryEntry()
        dotEntry.setDirectoryName(DirectoryEntryName(".", ""))
        dotEntry.markDirectory()
        dotEntry.setStartCluster(cluster)
        FatDirectoryEntry.link(newEntry, dotEntry)
        directory.addEntry(dotEntry, FatLfnDirectoryEntry.FACTORY.create(dotEntry, mutableListOf()))
        val dotDotEntry = createEntry(newEntry)
        directory.addEntry(dotDotEntry, FatLfnDirectoryEntry.FACTORY.create(dotDotEntry, mutableListOf()))
        directory.flush()
        return directory
    }

    @Throws(IOException::class)
    override fun read(offset: Long, destination: ByteBuffer) {
        throw UnsupportedOperationException("This is a directory!")
    }

    @Throws(IOException::class)
    override fun write(offset: Long, source: ByteBuffer) {
        throw UnsupportedOperationException("This is a directory!")
    }

    @Throws(IOException::class)
    override fun truncate(size: Long) {
        throw UnsupportedOperationException("This is a directory!")
    }

    @Throws(IOException::class)
    override fun close() = flush()

    @Throws(IOException::class)
    override fun flush() = flushEntries()

    /**
     * Deletes this directory with everything in it.
     */
    @Throws(IOException::class)
    override fun sync() {
        // Depth first: children are deleted before this entry leaves the parent, and the parent is
        // flushed before this directory's chain is truncated to zero length.
        listFiles.forEach { it.sync() }
        parentDirectory!!.removeEntry(entry!!)
        parentDirectory!!.flush()
        content?.truncate(0)
    }

    @Throws(IOException::class)
    override fun copyTo(destination: VirtualFile) {
        // copyEntry moves the entry on disk. This object's parent is then repointed, and its ..
        // entry gets the target's cluster, or 0 when the target is the root; the flush writes that
        // change. For example, moving into a directory at cluster 12 sets .. to 12.
        parentDirectory!!.copyEntry(entry!!, destination)
        @Suppress("UNCHECKED_CAST")
        parentDirectory = destination as FatDirectory<T>
        val target = destination as FatDirectory<T>
        entries.firstOrNull { it.name2 == ".." }?.shortEntry
            ?.setStartCluster(if (target.parentDirectory == null) 0 else target.startCluster)
        flush()
    }

    companion object {
        /**
         * Builds the root of a volume whose root lies in a chain, starting at
         * bootSector.startTime, which FatBootSector maps to the root directory's start cluster.
         * The root has no entry and no parent, and a start of 0 gives an empty root that never
         * writes.
         */
        @Throws(IOException::class)
        internal fun <T : Number> create(
            fs: ProfileRegistry,
            blockDevice: BlockDevice,
            fat: FatTable,
            bootSector: NumericReading<T>,
        ): FatDirectory<T> = FatDirectory(fs, blockDevice, fat, bootSector, bootSector.startTime)
    }
}
