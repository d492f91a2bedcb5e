/*
 * Reads, grows and shrinks cluster chains in a FAT16 allocation table on a block device. Each
 * table entry is a 16-bit little-endian number that names the next cluster. The byte offsets of
 * every table copy come from the boot-sector reading. Lookups and the free-cluster search use only
 * the first copy, while every change is written to all copies. Each method works through a buffer
 * two sectors long, re-reading it only when the needed entry lies in another aligned chunk and
 * writing it back before moving on. Resulting chains are cached under their first cluster, so
 * later reads of that chain skip the device.
 */
package com.garmin.health

import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * bootSector must give the number of table copies and each copy's byte offset;
 * getSectorsPerCluster also needs it to be a Fat16BootSector.
 */
internal class Fat16ClusterChain(
        private val blockDevice: BlockDevice,
        private val bootSector: NumericReading<Int>): FatTable {

    companion object {
        private const val TAG = "jt"
        /**
         * Written as the short -1, so both bytes are ff; readChain treats any value from 0xfff8 up
         * as the end, so this value stops a read.
         */
        private const val END_OF_CHAIN = 0xffff
        /**
         * Cluster n sits at table offset n*2; the same constant also makes the working chunk two
         * sectors long.
         */
        private const val BYTES_PER_ENTRY = 2
        /**
         * extendChain claims only clusters whose entry is zero, and truncateChain writes zero into
         * released ones.
         */
        private const val FREE_MARKER: Short = 0
    }

    /**
     * The number of FAT copies on this file system
     */
    private val clusterCount: Int = bootSector.flag.toInt()

    /**
     * offsets where the fat begins and where it is copied to on this file system
     */
    private val clusterOffsets = (1..clusterCount).map { bootSector.getNumberAt(it-1).toLong() }.toLongArray()

    /**
     * readChain returns the cached array itself, and extendChain and truncateChain overwrite the
     * entry under the chain's first cluster.
     */
    private val chainCache = LruCache<Long, Array<Long>>(64)

    /**
     * Get the chain of used clusters starting at startCluster.
     */
    @Throws(IOException::class)
    override fun readChain(startCluster: Long): Array<Long> {

        /**
         * we don't start with non clusters - this is a 0 (reserved) metadata entry anyway
         */
        if (startCluster == 0L) {
            return arrayOf<Long>()
        }

        // A hit returns without touching the device, so every change to a chain made through this
        // class must also update the cache.
        chainCache.get(startCluster) ?. let {
            return it
        }

        val clusters = mutableListOf<Long>()

        val sectorSize = blockDevice.sectorSize

        // Example: with 512-byte sectors a chunk is 1024 bytes and holds 512 entries.
        val chunk = sectorSize * BYTES_PER_ENTRY
        val buffer = ByteBuffer.allocate(chunk)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Starts at -1, which no aligned position equals, so the first entry always causes a read.
        var bufferPosition = -1L

        val visitedClusters = HashSet<Long>()
        var currentCluster = startCluster
        do {
            // A cluster seen twice means the chain is circular; without this set, a corrupt table
            // would loop forever.
            if (!visitedClusters.add(currentCluster)) {
                throw IOException("cluster chain starting at $startCluster loops back to cluster $currentCluster")
            }
            clusters.add(currentCluster)
            // Example: with the table at byte 512 and cluster 300, the offset is 1112; with a
            // 1024-byte chunk the aligned position is 1024, and the entry sits at index 88 of the
            // buffer.
            val fatOffset = clusterOffsets[0] + (currentCluster * BYTES_PER_ENTRY)
            val nextChunkPosition = fatOffset - (fatOffset % chunk)
            // Neighbouring clusters usually share a chunk, so the device is read only when the
            // aligned position changes.
            if (bufferPosition != nextChunkPosition){
                buffer.clear()
                blockDevice.read(nextChunkPosition, buffer)
                bufferPosition = nextChunkPosition
            }
            // Masking with 0xffff reads the entry as unsigned, so 0xfff8 becomes 65528 rather than
            // a negative number that would pass the loop test.
            currentCluster = buffer.getShort((fatOffset%chunk).toInt()).toInt().and(0xffff).toLong()
        } while (currentCluster < 0xfff8)

        val clusterArray = clusters.toTypedArray()
        chainCache[startCluster] = clusterArray
        return clusterArray
    }

    /**
     * Allocate the given number of free clusters in the FAT and append them
     * to the given chain, if there is one.
     */
    @Throws(IOException::class)
    override fun extendChain(currentChain: Array<Long>?, numberOfClusters: Int): Array<Long> {
        val chain = mutableListOf<Long>()
        // Works on a copy, so the caller's array is left unchanged; a null chain starts an empty
        // list.
        chain.addAll(currentChain?.toList()?: listOf())

        val sectorSize = blockDevice.sectorSize

        val chunk = sectorSize * BYTES_PER_ENTRY
        val buffer = ByteBuffer.allocate(chunk)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Null until the search reads its first chunk; the write phase compares against it to
        // decide whether the buffered chunk must be flushed.
        var bufferPosition: Long? = null

        var clustersNeeded = numberOfClusters

        // Remembered so that its entry can be pointed at the first new cluster.
        val lastUsedCluster: Long? = currentChain?.lastOrNull()

        // free clusters are searched in the first FAT only
        val firstFatOffset = clusterOffsets[0]
        // Incremented before use, so the first entry examined is cluster 3, and the search moves
        // upward.
        var currentCluster = 2L
        while(clustersNeeded > 0) {
            currentCluster++
            if (currentCluster > bootSector.duration) {
                // The search only reads, so running out of clusters below the bootSector bound
                // throws before any entry is written.
                throw IllegalStateException("not enough free clusters to extend chain!")
            }
            val fatOffset = firstFatOffset + (currentCluster * BYTES_PER_ENTRY)
            val nextChunkPosition = fatOffset - (fatOffset % chunk)
            if (bufferPosition != nextChunkPosition) {
                buffer.clear()
                blockDevice.read(nextChunkPosition, buffer)
                bufferPosition = nextChunkPosition
            }

            // Found clusters are appended in ascending order until the requested count is met.
            if (buffer.getShort((fatOffset % chunk).toInt()) == FREE_MARKER) {
                clustersNeeded--
                chain.add(currentCluster)
            }
        }
        // clusterNeeded == 0
        for (offset in clusterOffsets) {
            // The old last cluster is linked to the first new one, which sits at index
            // currentChain.size of the combined list.
            if (lastUsedCluster != null) {
                val lastUsedOffset = offset + (lastUsedCluster * BYTES_PER_ENTRY)
                val lastUsedPosition = lastUsedOffset - (lastUsedOffset % chunk)
                if (bufferPosition != lastUsedPosition) {
                    buffer.clear()
                    blockDevice.read(lastUsedPosition, buffer)
                    bufferPosition = lastUsedPosition
                }
                buffer.putShort((lastUsedOffset%chunk).toInt(), chain[currentChain!!.size].toShort())
            }
            // Links each new cluster to the next and leaves the last one for the end marker.
            // Example: old [5,6] plus new [9,12] writes 6→9 and 9→12, then 12 gets 0xffff.
            for (i in (currentChain?.size ?: 0) until chain.size - 1) {
                val chainOffset = offset + (chain[i] * BYTES_PER_ENTRY)
                val chainPosition = chainOffset - (chainOffset % chunk)
                if (bufferPosition != chainPosition) {
                    // Before switching chunks, the changed buffer goes back to where it was read
                    // from; clear resets position and limit so the full chunk is passed on.
                    buffer.clear()
                    blockDevice.write(bufferPosition ?: 0, buffer)
                    buffer.clear()
                    blockDevice.read(chainPosition, buffer)
                    bufferPosition = chainPosition
                }
                buffer.putShort((chainOffset%chunk).toInt(), chain[i+1].toShort())
            }
            // Requires the combined chain to hold at least one cluster.
            val finalChainOffset = offset + (chain[chain.size - 1] * BYTES_PER_ENTRY)
            val finalChainPosition = finalChainOffset - (finalChainOffset % chunk)
            if (bufferPosition != finalChainPosition) {
                buffer.clear()
                blockDevice.write(bufferPosition ?: 0, buffer)
                buffer.clear()
                blockDevice.read(finalChainPosition, buffer)
                bufferPosition = finalChainPosition
            }
            // last cluster
            buffer.putShort((finalChainOffset%chunk).toInt(), END_OF_CHAIN.toShort())
            buffer.clear()
            // The chunk holding the end marker is always flushed, so each table copy is complete
            // before the next one is processed.
            blockDevice.write(finalChainPosition, buffer)
        }

        Log.i(TAG, "allocating clusters finished")
        val chainArray = chain.toTypedArray()
        // Keyed by the combined chain's first cluster, which for an existing chain is its
        // unchanged start.
        chainCache[chainArray[0]] = chainArray
        return chainArray
    }

    /**
     * Release the given number of clusters from the end of the chain
     */
    @Throws(IOException::class)
    override fun truncateChain(chain: Array<Long>, numberOfClusters: Int): Array<Long> {

        // Example: chain [5,6,7,8] with numberOfClusters 2 gives index 2, so 7 and 8 are freed and
        // 6 becomes the last cluster.
        val removeStartIndex = chain.size - numberOfClusters

        val sectorSize = blockDevice.sectorSize

        val chunk = sectorSize * BYTES_PER_ENTRY
        val buffer = ByteBuffer.allocate(chunk)
        buffer.order(ByteOrder.LITTLE_ENDIAN)

        // A negative index means more clusters were asked for than exist; that case throws before
        // anything is written.
        if (removeStartIndex >= 0) {
            for (offset in clusterOffsets) {
                // Reset for each table copy, so no chunk is written back before it has been read
                // in that copy.
                var bufferPosition: Long? = null
                for (i in removeStartIndex until chain.size) {
                    val chainOffset = offset + (chain[i] * BYTES_PER_ENTRY)
                    val chainPosition = chainOffset - (chainOffset % chunk)
                    if (bufferPosition != chainPosition) {
                        buffer.clear()
                        if (bufferPosition != null) {
                            // Flushes the freed entries of the previous chunk before the buffer is
                            // refilled.
                            blockDevice.write(bufferPosition, buffer)
                        }
                        buffer.clear()
                        blockDevice.read(chainPosition, buffer)
                        bufferPosition = chainPosition
                    }
                    buffer.putShort((chainOffset%chunk).toInt(), FREE_MARKER)
                }
                // last cluster
                if (removeStartIndex > 0) {
                    // The cluster just before the removed range gets the end marker, so the kept
                    // part stays terminated.
                    val finalChainOffset = offset + (chain[removeStartIndex - 1] * BYTES_PER_ENTRY)
                    val finalChainPosition = finalChainOffset - (finalChainOffset % chunk)
                    if (bufferPosition != finalChainPosition) {
                        if (bufferPosition != null) {
                            buffer.clear()
                            blockDevice.write(bufferPosition, buffer)
                            buffer.clear()
                            blockDevice.read(finalChainPosition, buffer)
                        }
                    }
                    buffer.putShort((finalChainOffset % chunk).toInt(), END_OF_CHAIN.toShort())
                    buffer.clear()
                    blockDevice.write(finalChainPosition, buffer)
                } else {
                    // When the whole chain is released there is no new last cluster, so only the
                    // pending freed chunk is written.
                    if (bufferPosition != null) {
                        buffer.clear()
                        blockDevice.write(bufferPosition, buffer)
                    }
                }
            }
        } else {
            throw IllegalStateException("trying to remove more clusters in chain than currently exist!")
        }
        Log.i(TAG, "freed $numberOfClusters clusters")
        // copyOfRange returns a new array of the kept clusters; an empty result is not cached.
        val shortenedArray = chain.copyOfRange(0, removeStartIndex)
        if (shortenedArray.isNotEmpty()) {
            chainCache[shortenedArray[0]] = shortenedArray
        }
        return shortenedArray
    }

    fun getSectorsPerCluster(): Long {
        // Throws ClassCastException if bootSector is any other NumericReading.
        return (bootSector as Fat16BootSector).divisor.toLong()
    }
}
