/*
 * Opens a FAT16 volume on a BlockDevice. The factory reads the first 512 bytes and accepts the
 * device only when the boot sector's file system type field reads "FAT16   ". The constructor
 * parses that sector into a header, which then configures the cluster-chain table and the root
 * directory built on the same device. A weak-keyed map of VirtualFile entries is exposed as
 * profiles.
 */
package com.garmin.health

import android.util.Log
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic

private val TAG_PATTERN = "(<.*/>|<.*>.*</.*>)".toRegex()
private const val TAG = "yt"

class Fat16Volume private constructor(
    blockDevice: BlockDevice,
    first512Bytes: ByteBuffer
) : ProfileRegistry {

    private val header: Fat16BootSector = Fat16BootSector.parse(first512Bytes)
    private val cache: WeakHashMap<String, VirtualFile> = WeakHashMap()
    private val fat = Fat16ClusterChain(blockDevice, header)
    /**
     * Initializers run in declaration order, so header and fat must stay above this line; the
     * directory also receives this before construction finishes.
     */
    private val clusterChains = FatRootDirectory<Int>(this, blockDevice, fat, header)

    init {
        Log.d(TAG, header.toString())
    }

    override val blockDevice: FatRootDirectory<Int>
        get() = clusterChains

    override val type: Int
        get() = 1

    override val name: String
        get() = blockDevice.volumeLabel ?: ""

    override val flags: Int
        get() = header.flag.toInt()

    override val length: Long
        get() {
            return fat.getSectorsPerCluster()
        }

    override val creationTime: Long
        get() {
            return modificationTime - length
        }

    override val modificationTime: Long
        get() {
            return header.dataAreaSize
        }

    override val profiles: WeakHashMap<String, VirtualFile>
        get() = cache

    companion object Factory {
        @JvmStatic
        fun create(blockDevice: BlockDevice): Fat16Volume? {
            // Only the boot sector is read; after the flip it must hold at least 0x3e bytes, or
            // the absolute gets below throw IndexOutOfBoundsException.
            val buffer = ByteBuffer.allocate(512)
            blockDevice.read(0L, buffer)
            (buffer as Buffer).flip()
            // Offsets 0x36 to 0x3d hold the boot sector's eight-byte, space-padded file system
            // type; any other value makes create return null.
            return if (buffer[0x36].toChar() == 'F' && buffer[0x37].toChar() == 'A' &&
                buffer[0x38].toChar() == 'T' && buffer[0x39].toChar() == '1' &&
                buffer[0x3a].toChar() == '6' && buffer[0x3b].toChar() == ' ' &&
                buffer[0x3c].toChar() == ' ' && buffer[0x3d].toChar() == ' '
            ) {
                Fat16Volume(blockDevice, buffer)
            } else {
                null
            }
        }
    }
}
