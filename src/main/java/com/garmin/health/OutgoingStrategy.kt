package com.garmin.health

import java.io.IOException

/**
 * Class [OutgoingStrategy] is intended to control message sending and proper reception of the response.
 * It has a couple of responsibilities:
 * 1. to generate transaction Ids
 * 2. to send the message
 * 3. to deliver the response to the originator of the message
 */
interface OutgoingStrategy {
  /**
   * Returns the next transaction id
   */
  fun nextTransactionId(): HexValue
  /**
   * Closes the strategy by clearing up all the resources if any
   */
  fun close()
  /**
   * Publish the task and expect the return value
   * @param task the task to publish a new message
   *  @return the suspendable array of bytes
   */
  @Throws(IOException::class, DeviceRequestException::class)
  suspend fun send(task: SendMessageTask): ByteArray
  /**
   * Delivers a received response to the corresponding message sending task.
   *
   * @param transactionId the transaction id of the message
   * @param requestType the request type of the original message sent
   * @param status the status of the response received
   * @param payload the payload of the response
   * @return true if the response was handled, false otherwise
   */
  fun onResponse(transactionId: HexValue, requestType: Int, status: FrameStatus, payload: ByteArray): Boolean

}
