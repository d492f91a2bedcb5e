package com.garmin.health

import java.io.IOException
import org.slf4j.LoggerFactory

/**
 * Class [TxnIdOutgoingStrategy] is an implementation of the [OutgoingStrategy] that uses transaction IDs to
 * establish the mapping between message and response.
 * Messages can be sent in parallel. When a response is received, the pending SendMessageTask with the
 * matching transaction ID is notified about it and has to handle the response. Once sending has finished,
 * the task is removed from the pending tasks.
 */
class TxnIdOutgoingStrategy : OutgoingStrategy {
  private val logger = LoggerFactory.getLogger(GfdiLog.formatTag("TxnIdOutgoingStrategy", this, null))
  private val pendingTasks = LinkedHashMap<HexValue, SendMessageTask>()
  private var nextSeq = 0

  override fun nextTransactionId(): HexValue {
    // The counter is guarded by this object's monitor, separately from the pendingTasks lock.
    synchronized(this) {
      val next = HexValue(nextSeq)
      // Transaction ids wrap around after 31
      nextSeq =
        if (nextSeq == 31)
          0
        else
          nextSeq + 1
      return next
    }
  }

  override fun close() {
    val tasks: List<SendMessageTask>
    synchronized(pendingTasks) {
      tasks = pendingTasks.values.toList()
      pendingTasks.clear()
    }
    // Tasks are cancelled after the lock is released, so no cancellation runs while pendingTasks
    // is held.
    tasks.forEach { it.cancel() }
  }

  @Throws(DeviceRequestException::class, IOException::class)
  override suspend fun send(task: SendMessageTask): ByteArray {
    check(task.transactionId.value != null) { "Transaction ID must have a value" }
    synchronized(pendingTasks) {
      pendingTasks[task.transactionId] = task
    }
    try {
      return task.send()
    } finally {
      synchronized(pendingTasks) {
        // Removes only if the entry is still this task. A later send that wrapped to the same id
        // may have replaced it.
        if (pendingTasks[task.transactionId] == task) {
          pendingTasks.remove(task.transactionId)
        }
      }
    }
  }

  override fun onResponse(
    transactionId: HexValue,
    requestType: Int,
    status: FrameStatus,
    payload: ByteArray
  ): Boolean {
    // Returns false when no task is pending for the id, e.g. after its send finished or close()
    // ran.
    val task = synchronized(pendingTasks) { pendingTasks[transactionId] }
    return if (task == null) false else {
      task.onResponse(status, payload)
      true
    }
  }

}
