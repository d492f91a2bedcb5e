/*
 * Reads a FAT12 volume from a block device and exposes it through the ProfileRegistry properties.
 * Callers go through open, which reads the first 512 bytes and checks the type label, returning
 * null on a mismatch before the private constructor runs. The constructor parses the boot sector
 * once and hands that same result to the chain manager and the root directory. The profiles map is
 * a WeakHashMap, so an entry can vanish once its key is no longer referenced elsewhere.
 */
package com.garmin.health

import android.util.Log
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.WeakHashMap

class FatVolume
    @Throws(IOException::class)
    private constructor(
    blockDevice: BlockDevice,
    first512Bytes: ByteBuffer
) : ProfileRegistry {
    // Declared first because the fields below are built from it, and initializers run in
    // declaration order.
    private val bootSector: Fat12BootSector = Fat12BootSector.parse(first512Bytes)
    private val cache = WeakHashMap<String, VirtualFile>()
    private val directory: FatChainManager = FatChainManager(blockDevice,bootSector)

    override val blockDevice: FatRootDirectory<Int> = FatRootDirectory(this, blockDevice,directory,bootSector)

    init {
        Log.d(TAG, bootSector.toString())
    }

    override val length: Long
        get() = directory.getClusterCount()

    override val name: String
        get() = blockDevice.volumeLabel ?: ""

    override val creationTime: Long
        get() = modificationTime - length

    override val modificationTime: Long
        get() = bootSector.dataAreaSize

    override val profiles: WeakHashMap<String, VirtualFile>
        get() = cache

    override val flags: Int
        get() = bootSector.totalSectors

    override val type: Int
        get() = 0

    companion object {
        private val XML_PATTERN = Regex("(<.*/>|<.*>.*</.*>)")

        private const val TAG = "vt"

        @Suppress("unused")
        @JvmStatic
        @Throws(IOException::class)
        fun open(blockDevice: BlockDevice): FatVolume? {
            val buffer = ByteBuffer.allocate(512)
            // Flip then sets the position to zero and the limit to the bytes actually read, which
            // is the state the boot-sector parse receives.
            blockDevice.read(0, buffer)
            (buffer as Buffer).flip()
            // Bytes 54..61 of the boot sector hold the file system type label "FAT12   "
            return if (buffer[54].toChar() == 'F' && buffer[55].toChar() == 'A' && buffer[56].toChar() == 'T'
                && buffer[57].toChar() == '1' && buffer[58].toChar() == '2' && buffer[59].toChar() == ' '
                && buffer[60].toChar() == ' ' && buffer[61].toChar() == ' '
            ) FatVolume(blockDevice, buffer) else null
        }
    }
}
