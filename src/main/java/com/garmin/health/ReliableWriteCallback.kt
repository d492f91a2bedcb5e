/*
 * Guava callback attached to one reliable chunk that reports progress as the chunk's start offset
 * plus its length, over the total data size.
 */
package com.garmin.health

import com.google.common.util.concurrent.FutureCallback

class ReliableWriteCallback(
    private val progress: ((written: Int, total: Int) -> Unit)?,
    transferredSize: Int,
    size: Int,
    data: ByteReader,
    val owner: MultiLinkService,
) :
    FutureCallback<Void?> {
    private val transferredSize: Int
    private val chunkSize: Int
    private val data: ByteReader

    override fun onSuccess(result: Void?) {
        progress?.invoke(transferredSize + chunkSize, data.size)
    }

    /**
     * A failure is only logged here; the write loop sees it through the awaited deferred.
     */
    override fun onFailure(t: Throwable) {
        owner.logger.error("Reliable Write failed ", t)
    }

    init {
        this.transferredSize = transferredSize
        chunkSize = size
        this.data = data
    }
}
