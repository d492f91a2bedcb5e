package com.garmin.health

import android.util.Log

/***
 * This class assumes that **each** FAT contains the same set of cluster chains.
 *
 * This means that references to the same cluster in multiple FATs happen to be the same.
 */
class FatChainManager(
    private val blockDevice: BlockDevice,
    private val bootSector: NumericReading<Int>
) : FatTable {

    private val clusterCount: Int
    private val clusterNumbers: LongArray
    private val chainCache: LruCache<Long, Array<Long>> = LruCache(64)

    init {
        // There is one entry per FAT copy, each passed to FatTableAccessor. The count comes from
        // flag.
        this.clusterCount = bootSector.flag.toInt()
        this.clusterNumbers =
            (1..clusterCount).map { bootSector.getNumberAt(it - 1).toLong() }.toLongArray()
    }

    fun getClusterCount(): Long = (bootSector as Fat12BootSector).dataAreaSize

    override fun truncateChain(
        currentChain: Array<Long>,
        clustersToRemove: Int
    ): Array<Long> {
        val newClusterCount = currentChain.size - clustersToRemove

        // Asking to remove more clusters than the chain holds is rejected before any table is
        // touched.
        if (newClusterCount < 0) {
            throw IllegalStateException(
                "trying to remove more clusters in chain than currently exist!"
            )
        }

        // Every FAT copy gets the same update and its own flush, which keeps the copies identical
        // as this class assumes.
        clusterNumbers.forEach {
            val table = FatTable2(blockDevice, it)
            //Release
            (newClusterCount until currentChain.size).forEach { pos ->
                table.getNextCluster(currentChain[pos])
            }
            //Open end
            if (newClusterCount > 0) {
                // The new last cluster is marked as the end. If the chain becomes empty, nothing
                // is marked.
                table.setNextCluster(currentChain[newClusterCount - 1], END_OF_CHAIN.toShort())
            }
            //Commit
            table.flush()
        }

        Log.i(TAG, "freed $clustersToRemove clusters")
        val chain = currentChain.copyOfRange(0, newClusterCount)
        if (chain.isNotEmpty()) {
            chainCache.put(chain[0], chain)
        }
        return chain
    }

    override fun readChain(firstCluster: Long): Array<Long> {
        // Cluster 0 means nothing is allocated. It is answered without using the cache.
        if (firstCluster == 0L) {
            return emptyArray()
        }

        chainCache[firstCluster]?.let {
            return it
        }

        val clusters = ArrayList<Long>()

        val primaryFatTable = FatTable2(
            blockDevice, clusterNumbers[0]
        )
        // Links are read from the first FAT only. Any of the 12-bit end markers 0xFF8-0xFFF
        // stops the walk, so a single-cluster chain still returns that cluster.
        var current = firstCluster
        do {
            clusters.add(current)
            current = primaryFatTable.peekNextCluster(current)
        } while (current < 0xFF8)

        return clusters.toTypedArray().also {
            chainCache.put(firstCluster, it)
        }
    }

    override fun extendChain(currentChain: Array<Long>?, clustersToAdd: Int): Array<Long> {
        val newChain = ArrayList<Long>((currentChain?.size ?: 0) + clustersToAdd).also {
            it.addAll((currentChain?.toList() ?: emptyList()))
        }

        val lastCluster = currentChain?.lastOrNull()
        // The search starts at the chain's last cluster, which is in use and so skipped, or at 2
        // for a new chain.
        var nextFreeCluster = lastCluster ?: 2L

        val primaryFatTable = FatTable2(
            blockDevice, clusterNumbers[0]
        )

        var newClustersFound = 0
        var clustersChecked = 0L
        while (newClustersFound < clustersToAdd) {
            if (clustersChecked >= bootSector.duration.toLong() - 1) {
                throw IllegalStateException("not enough free clusters to extend chain!")
            }
            clustersChecked += 1

            val nextCluster = primaryFatTable.peekNextCluster(nextFreeCluster)
            if (nextCluster.toShort() == FREE_CLUSTER) {
                newChain.add(nextFreeCluster)
                newClustersFound += 1
            }

            // Wraps to 2 past the limit from duration. Each cluster is checked at most once,
            // because found clusters are not marked until all are found.
            if (nextFreeCluster >= bootSector.duration.toLong()) {
                nextFreeCluster = 2L
            } else {
                nextFreeCluster += 1
            }
        }

        clusterNumbers.forEach { fat ->
            val table = FatTable2(blockDevice, fat)

            //Connect to the existing chain
            if (lastCluster != null) {
                // The first new cluster sits at index currentChain.size, right after the old tail.
                table.setNextCluster(lastCluster, newChain[currentChain!!.size].toShort())
            }

            //chain up new clusters
            for (i in (currentChain?.size ?: 0) until newChain.size - 1) {
                // Example: chain [5,6] plus new [9,12] writes 6→9 and 9→12, then marks 12 as the
                // end.
                table.setNextCluster(newChain[i], newChain[i + 1].toShort())
            }

            //Open end of new clusters
            table.setNextCluster(newChain[newChain.size - 1], END_OF_CHAIN.toShort())

            //Commit
            table.flush()
        }

        Log.i(TAG, "allocating clusters finished")
        return newChain.toTypedArray().also {
            // Cached under the first cluster, so readChain can return it without walking the
            // table.
            chainCache.put(it[0], it)
        }
    }

    companion object {
        private const val TAG = "lt"
        private const val END_OF_CHAIN = 0x0FFFL
        const val LOAD_FACTOR = 1.5f

        private const val FREE_CLUSTER: Short = 0x000
    }
}
