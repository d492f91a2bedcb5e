/*
 * Sends one request through a MessageWriter and suspends until a reply arrives, resending after
 * each timeout or retryable reply until the attempt budget runs out. send runs the loop and parks
 * a CompletableDeferred in pendingResponse. onResponse takes that deferred and completes it with
 * the payload, with null to ask for another attempt, or with an error. cancel stops the job that
 * send recorded.
 */
package com.garmin.health

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SendMessageTask(
  private val writer: MessageWriter,
  val transactionId: HexValue,
  val messageType: Int,
  private val messagePayload: ByteArray,
  private val config: RetryPolicy
) {
  private val logger: Logger = LoggerFactory.getLogger(GfdiLog.formatTag("SendMessageTask", this, null))

  /**
   * Attempt budget: retries = 2 gives 3, so three sends happen and the fourth check sees 0 and
   * throws.
   */
  private val retriesLeft = AtomicInteger(config.retries + 1)

  private val sendJob = AtomicReference<Job?>()
  /**
   * Holds the deferred awaiting a reply; onResponse clears it so each deferred is completed at
   * most once.
   */
  private val pendingResponse = AtomicReference<CompletableDeferred<ByteArray?>?>()

  suspend fun send(): ByteArray {
    return supervisorScope {
      sendJob.set(coroutineContext[Job])

      var retryDeferred: CompletableDeferred<ByteArray?>? = null
      val helpfulMessageTypeString: String =
        MessageTypes.describe(messageType).let { messageDescription ->
          if (messageType == 5030)
            // The first payload byte indexes DeviceEvent2; an empty payload or a negative or
            // out-of-range index falls back to the bare description.
            try {
              "$messageDescription ${DeviceEvent2.values()[messagePayload[0].toInt()]}"
            } catch (any: Exception) {
              messageDescription
            }
          else
            messageDescription
        }

      var result: ByteArray? = null
      while (result == null) {
        if (retriesLeft.getAndDecrement() <= 0) {
          logger.error("Exhausted attempts trying to send $helpfulMessageTypeString")
          throw IOException("Exhausted attempts trying to send $helpfulMessageTypeString")
        }
        logger.info("Queuing $helpfulMessageTypeString (retry countdown: ${retriesLeft.get()})")
        val responseDeferred =
          if (retryDeferred?.isActive == true) {
            retryDeferred
          } else {
            CompletableDeferred<ByteArray?>(sendJob.get()).also {
              pendingResponse.set(it)
            }
          }
        retryDeferred = responseDeferred
        writer.sendMessage(transactionId, messageType, messagePayload)
        try {
          result = withTimeout(config.timeoutMillis) {
            responseDeferred.await()
          }
        } catch (wte: TimeoutCancellationException) {
          // Timed out: try again.
        }
      }
      result
    }
  }

  fun onResponse(status: FrameStatus, payload: ByteArray) {
    val pendingResponse = pendingResponse.getAndSet(null)
    if (pendingResponse == null) {
      logger.error("Received a response while not ready.")
      return
    }
    if (status === FrameStatus.ACK) {
      pendingResponse.complete(payload)
    } else if (retriesLeft.get() == 0 || status === FrameStatus.NAK || status === FrameStatus.UNKNOWN_OR_NOT_SUPPORTED) {
      pendingResponse.completeExceptionally(DeviceRequestException(status, payload))
    } else {
      pendingResponse.complete(null) // Will trigger another attempt.
    }
  }

  fun cancel() {
    // Does nothing before send has recorded its job.
    sendJob.get()?.cancel("SendMessageTask canceled")
  }
}
