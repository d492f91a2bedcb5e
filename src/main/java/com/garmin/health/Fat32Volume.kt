/*
 * Opens a FAT32 volume on a block device and exposes it through ProfileRegistry properties. The
 * companion's tryOpen reads the first 512 bytes, checks the file system type label, and only then
 * calls the private constructor. Property initializers run in declaration order, so the boot
 * sector is parsed first, the FAT table is built from it, the ClusterReader combines both, and the
 * RootDirectory is built last on top of the reader.
 */
package com.garmin.health

import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer
import java.util.WeakHashMap

/**
 * A FAT32 volume on a block device that presents its root directory.
 */
class Fat32Volume @Throws(IOException::class) private constructor(
    blockDevice: BlockDevice,
    first512Bytes: ByteBuffer,
) : ProfileRegistry {

    private val bootSector = Fat32BootSector.FACTORY.parse(first512Bytes)
    private val fileCache = WeakHashMap<String, VirtualFile>()

    private val fat = FatTable.create(
        blockDevice,
        bootSector.getFsInfoStartSector() * bootSector.code
    )

    private val clusterReader = ClusterReader(
        blockDevice,
        bootSector,
        fat
    )

    /**
     * Receives this while construction is still running; at that point only the boot sector,
     * cache, FAT and reader are set.
     */
    private val rootDirectory = RootDirectory.create(
        this,
        blockDevice,
        clusterReader,
        bootSector
    )

    init {
        Log.d(TAG, bootSector.toString())
    }

    override val length: Long
        get() = fat.clusterCount * bootSector.length

    override val type: Int
        get() = 2

    override val name: String
        get() = blockDevice.name ?: ""

    override val creationTime: Long
        get() = modificationTime - length

    override val modificationTime: Long
        get() = bootSector.value * bootSector.code

    override val flags: Int
        get() = bootSector.length

    override val profiles: WeakHashMap<String, VirtualFile>
        get() = fileCache

    override val blockDevice: RootDirectory
        get() = rootDirectory

    companion object {
        private const val TAG = "bu"

        @JvmStatic
        @Throws(IOException::class)
        fun tryOpen(blockDevice: BlockDevice): Fat32Volume? {
            val buffer = ByteBuffer.allocate(512)
            blockDevice.read(0, buffer)
            // Flip makes the bytes just read readable from index 0, and this same buffer is then
            // handed to the boot sector parser.
            buffer.flip()
            // The file system type field of a FAT32 boot sector reads "FAT32   "
            return if (buffer[82].toChar() == 'F' &&
                buffer[83].toChar() == 'A' &&
                buffer[84].toChar() == 'T' &&
                buffer[85].toChar() == '3' &&
                buffer[86].toChar() == '2' &&
                buffer[87].toChar() == ' ' &&
                buffer[88].toChar() == ' ' &&
                buffer[89].toChar() == ' '
            ) {
                Fat32Volume(blockDevice, buffer)
            } else {
                null
            }
        }
    }
}
