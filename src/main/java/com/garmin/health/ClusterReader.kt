/*
 * Walks, grows and frees cluster chains by reading and writing 4-byte little-endian FAT entries
 * through the block device, with one byte offset per FAT copy taken from bootSector.getNumberAt.
 * Allocation looks for zero entries, starting after the FSInfo hint and wrapping round the volume,
 * and links the new clusters only once enough have been found.
 */
package com.garmin.health

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The 32-bit file allocation table of a FAT32 volume. Chains are read from the first FAT; every
 * change is written to each FAT copy, and the FSInfo counts follow it.
 */
internal class ClusterReader(
    private val blockDevice: BlockDevice,
    private val bootSector: Fat32BootSector,
    private val fsInfo: FatFsInfo,
) : FatTable {
    private val fatOffsets = (0 until bootSector.flag).map { bootSector.getNumberAt(it) }
    /**
     * A single buffer serves every entry read and write, so each use clears it first.
     */
    private val entry = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)

    private fun read(cluster: Long): Long {
        entry.clear()
        blockDevice.read(fatOffsets[0] + cluster * 4, entry)
        // Only the low 28 bits of a FAT32 entry hold the next cluster, so the top four are masked
        // off.
        return entry.getInt(0).toLong() and 0x0FFFFFFFL
    }

    private fun write(cluster: Long, value: Long) {
        for (fatOffset in fatOffsets) {
            entry.clear()
            entry.putInt(0, value.toInt())
            blockDevice.write(fatOffset + cluster * 4, entry)
        }
    }

    @Throws(IOException::class)
    override fun readChain(startCluster: Long): Array<Long> {
        if (startCluster == 0L) return emptyArray()
        val chain = ArrayList<Long>()
        var current = startCluster
        while (current in 2 until END_OF_CHAIN) {
            // A cluster seen twice means the chain loops back, and throwing keeps the walk from
            // running forever.
            if (chain.contains(current)) {
                throw IOException("cluster chain starting at $startCluster loops back to cluster $current")
            }
            chain.add(current)
            current = read(current)
        }
        return chain.toTypedArray()
    }

    @Throws(IOException::class)
    override fun extendChain(currentChain: Array<Long>?, numberOfClusters: Int): Array<Long> {
        val chain = ArrayList<Long>(currentChain?.toList() ?: emptyList())
        val lastCluster = bootSector.duration
        // With lastCluster 100 and a hint of 99, the scan checks 100, then wraps to 2, 3 and on. A
        // hint outside 2..100 starts the scan at 3, leaving 2 until after the wrap.
        var candidate = fsInfo.lastAllocatedCluster.takeIf { it in 2..lastCluster } ?: 2L
        var checked = 0L
        val added = ArrayList<Long>()
        while (added.size < numberOfClusters) {
            // After lastCluster probes without enough free entries the volume counts as full;
            // nothing has been written yet at that point.
            if (++checked > lastCluster) throw IOException("no free space on the volume")
            candidate = if (candidate >= lastCluster) 2 else candidate + 1
            if (read(candidate) == 0L) added.add(candidate)
        }
        // Links the old tail to the first new cluster; a null or empty chain has no tail to link.
        chain.lastOrNull()?.let { write(it, added[0]) }
        for (i in 0 until added.size - 1) write(added[i], added[i + 1])
        write(added.last(), END_OF_CHAIN)
        chain.addAll(added)
        fsInfo.lastAllocatedCluster = added.last()
        // 0xFFFFFFFF is the FSInfo value for an unknown count, so it is left as it is.
        if (fsInfo.clusterCount != 0xFFFFFFFFL) fsInfo.clusterCount -= numberOfClusters
        fsInfo.flush()
        return chain.toTypedArray()
    }

    @Throws(IOException::class)
    override fun truncateChain(chain: Array<Long>, numberOfClusters: Int): Array<Long> {
        val keep = chain.size - numberOfClusters
        if (keep < 0) throw IllegalStateException("trying to remove more clusters in chain than currently exist!")
        for (i in keep until chain.size) write(chain[i], 0)
        // Chain [5, 6, 7] with 2 removed frees 6 and 7, marks 5 as the end and returns [5];
        // removing every cluster leaves nothing to mark.
        if (keep > 0) write(chain[keep - 1], END_OF_CHAIN)
        if (fsInfo.clusterCount != 0xFFFFFFFFL) fsInfo.clusterCount += numberOfClusters
        fsInfo.flush()
        return chain.copyOfRange(0, keep)
    }

    companion object {
        private const val END_OF_CHAIN = 0x0FFFFFF8L
    }
}
