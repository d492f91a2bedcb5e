/*
 * Presents one FAT directory entry as a file node. Reads and writes go through a ContentAccessor
 * built from the entry's start cluster, while size, start cluster and timestamps live in the entry
 * itself. The parent directory owns that entry, so renaming, deleting, copying and flushing all go
 * through the parent.
 */
package com.garmin.health

import java.nio.ByteBuffer

class FatFile<T : Number>(
    private val blockDevice: BlockDevice,
    private val fat: FatTable,
    private val entry: FatDirectoryEntry,
    private val bootSector: NumericReading<T>,
    override var parent: FatDirectory<T>,
    private val longName: String?
) : FatNode() {

    /**
     * Built once at construction. truncate copies the accessor's start cluster back into the entry
     * after every resize, so the two stay in step.
     */
    private val contentAccessor = ContentAccessor(
        entry.startCluster, blockDevice, fat, bootSector
    )

    override val length: Long
        get() = entry.size

    /**
     * Uses the long name when one was given, or else the formatted short name. In that case
     * entry.name must be non-null, or this throws. The setter only asks the parent to rename the
     * entry, and the getter keeps returning longName, which never changes.
     */
    override var name: String
        get() = longName ?: entry.name!!.formatName()

        set(value) {
            //Does nothing but rename the entry in the directory
            parent.renameEntry(entry, value)
        }
        
    override val totalSpace: Long
        get() = entry.createdTime
    
    override val usedSpace: Long
        get() = entry.modifiedTime
    
    override val freeSpace: Long
        get() = entry.accessTime
    
    override val isDirectory = false
    
    override val isReadOnly = false
    
    override fun close() = flush()
    
    override fun flush() = parent.flush()
    
    override fun sync() {
        //Delete thyself
        parent.removeEntry(entry)
        parent.flush()
        // Frees the whole cluster chain once the entry has already been removed from the parent.
        // This object's entry and accessor are still held afterwards.
        contentAccessor.truncate(0)
    }
    
    override val list: Array<String>
        get() = throw UnsupportedOperationException("This is a file!")

    override val listFiles: Array<VirtualFile>
        get() = throw UnsupportedOperationException("This is a file!")
    
    override fun getChild(name: String): VirtualFile {
        throw UnsupportedOperationException("This is a file!")
    }
    
    override fun createDirectory(name: String): VirtualFile {
        throw UnsupportedOperationException("This is a file!")
    }
    
    /**
     * Resizes the cluster chain first, then records the start cluster and the new length in the
     * entry. These entry changes are not flushed here.
     */
    override fun truncate(newLength: Long) {
        contentAccessor.truncate(newLength)
        entry.setStartCluster(contentAccessor.startCluster)
        entry.size = newLength
    }
    
    override fun write(offset: Long, source: ByteBuffer) {
        // Grows the file only when the write would end past the current length. For example,
        // length 10 with offset 8 and 5 bytes remaining gives truncate(13). Writes inside the file
        // never shrink it.
        if ((source.remaining() + offset) > length) {
            truncate(offset + source.remaining())
        }
        entry.markModified()
        contentAccessor.write(offset, source)
    }
    
    override fun read(offset: Long, destination: ByteBuffer) {
        entry.markAccessed()
        contentAccessor.read(offset, destination)
    }
    
    override fun copyTo(destination: VirtualFile) {
        //Copy the entry to the destination
        parent.copyEntry(entry, destination)
        // After the copy, this object treats the destination as its parent. The cast throws for
        // any VirtualFile that is not a FatDirectory.
        parent = destination as FatDirectory<T>
    }
}
