package com.garmin.health

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

open class MessageWriter(output: OutputStream)
{
  private val logger = LoggerFactory.getLogger(GfdiLog.formatTag("MessageWriter", this))
  private val output = FrameWriter(output)
  private val scheduler = OperationQueue2()
  /**
   * Starts as identity, so frames go out unencrypted until setEncryptor is called. Each message
   * reads the transform once, when it is encoded.
   */
  private val encryptor = AtomicReference<ByteTransform>(IdentityByteTransform())

  fun close()
  {
    scheduler.close()
    try
    {
      output.close()
    }
    catch (e: IOException)
    {
      // Close failures are only logged, so close() never throws from the stream.
      logger.debug("Exception closing CobsWriter", e)
    }
  }

  fun setEncryptor(encryptor: ByteTransform)
  {
    this.encryptor.set(encryptor)
  }

  open suspend fun sendMessage(transactionId: HexValue, messageType: Int, payload: ByteArray) =
      sendBytes(
          encodeMessage(transactionId, messageType) { buffer: ByteArrayOutputStream ->
            buffer.write(payload)
          },
          messagePriority,
          "Sending ${MessageTypes.describe(messageType)} request with id $transactionId")

  open suspend fun sendResponse(transactionId: HexValue, requestType: Int, status: FrameStatus, payload: ByteArray)
  {
    val buffer =
        encodeMessage(transactionId, 0x1388) { buffer: ByteArrayOutputStream ->
          buffer.writeUInt16(requestType)
          buffer.write(status.code)
          buffer.write(payload)
        }
    return sendBytes(
        buffer,
        responsePriority,
        "Sending response for ${MessageTypes.describe(requestType)} with id $transactionId")
  }

  private fun encodeMessage(
      transactionId: HexValue,
      messageType: Int,
      payload: (ByteArrayOutputStream) -> Unit): ByteArray
  {
    val buffer = ByteArrayOutputStream()
    buffer.writeUInt16(0) // We'll set this after we know the full message length
    transactionId.value?.let {
      // With a transaction ID, write the message type offset and the ID with its high bit set
      buffer.write(messageType - 0x1388)
      buffer.write(it or 0x80)
    } ?: buffer.writeUInt16(messageType)
    // Write the caller-provided payload
    payload.invoke(buffer)

    // Assert that we haven't exceeded 65535 bytes total message length
    if (buffer.size() + 2 > 0xFFFF)
    {
      throw IOException("Response payload is larger than 65535")
    }

    // Leave two bytes for a checksum
    buffer.writeUInt16(0)

    // The length word counts itself and the checksum. An empty payload with no ID gives 2+2+2 = 6.
    // The length is filled in before the checksum is computed, so the checksum covers it.
    val bytes = buffer.toByteArray()

    // Update the initial word with the actual message size
    bytes.writeUInt16At(0, bytes.size)

    // Compute a checksum
    val checksum = bytes.checksumRange(0, bytes.size - 2)

    // Stick the checksum in the prepared placeholder
    bytes.writeUInt16At(bytes.size - 2, checksum)

    // Both header layouts are four bytes, so offset 4 always holds the request type of a response.
    return if (messageType == 0x1388 && bytes.readUInt16(4) == 0x13f7)
    {
      // A response to message type 0x13f7 is sent unencrypted
      bytes
    }
    else
    {
      // Encrypt the message
      encryptor.get().apply(bytes)
    }
  }

  private suspend fun sendBytes(bytes: ByteArray, priority: Int, description: String)
  {
    scheduler.executeWithPriority(priority) {
      // The blocking stream write runs on the IO dispatcher inside the queued operation.
      withContext(Dispatchers.IO) {
        try
        {
          logger.debug(description)
          output.write(bytes, 0, bytes.size)
        }
        catch (e: Exception)
        {
          // Handle a failure by logging details and surfacing the error
          logger.error("Sending message failed", e)
          // Rethrown so that callers of sendMessage and sendResponse see the failure.
          throw e
        }
      }
    }
  }

  companion object
  {
    const val messagePriority: Int = 0
    const val responsePriority: Int = 1
  }
}
