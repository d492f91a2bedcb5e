package com.garmin.health

import com.jcraft.jzlib.Deflater
import com.jcraft.jzlib.DeflaterOutputStream
import com.jcraft.jzlib.GZIPException
import com.jcraft.jzlib.JZlib
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Sends the contents of [fileData] as a zlib-compressed GFDI file transfer.
 */
class FileTransferSender(
  messenger: MessageTransport,
  fileData: SeekableInput,
  val windowBits: Int,
  bufferSize: Int = 32768
) :
  FileTransferSession {
  companion object {
    private const val HEADER_SIZE = 8

    private val LOG =
      LoggerFactory.getLogger("GFDI#CompressedFileSender")

    /**
     * Accepts 9 through 15 inclusive, the zlib window sizes usable for deflate. For example, 15
     * passes and 16 fails.
     */
    fun isValidWindowBits(windowBits: Int): Boolean = 9 <= windowBits && windowBits < 16
  }

  override val transferState: MessageTransport =
    messenger

  override val crcEngine: SeekableInput = fileData

  // Payload size of a file data message: the transport's size minus the message header.
  private val payloadSize = messenger.getProtocolType() - HEADER_SIZE
  /**
   * This goes out as one byte per message and wraps from 255 back to 0.
   */
  private var packetCounter = 0
  private val buffer = ByteArray(bufferSize)

  init {
    if (!isValidWindowBits(windowBits)) {
      throw IllegalArgumentException("windowBits must be in valid range")
    }
  }

  // Total number of compressed bytes sent so far.
  private var sentOffset = 0

  // The session's transferred size: the compressed bytes sent.
  override val chunkSize get() = sentOffset

  // Compute the CRC over the first [dataOffset] bytes of the file.
  override fun getChunkOffset(dataOffset: Int): Int {
    var crc = 0
    var off = 0
    // Reads in chunks of payloadSize, so the whole prefix is never held in memory at once. A
    // dataOffset of 0 returns 0.
    val buf = ByteArray(payloadSize)
    while (off < dataOffset) {
      val toRead = minOf(payloadSize, dataOffset - off)
      crcEngine.readFully(buf, 0, toRead)
      for (i in 0 until toRead) {
        crc = Checksum2.update(crc, buf[i].toInt())
      }
      off += toRead
    }
    return crc
  }

  /**
   * Compresses the file from [offset] onwards and sends it in GFDI file data messages.
   * Returns the CRC of the uncompressed data that was sent.
   */
  override suspend fun sendFileChunk(offset: Int,
                                crcSeed: Int,
                                restart: Boolean,
                                progress: ((Int, Int) -> Unit)?
  ): Triple<Int?, Int, Boolean> {

    var summarizer = offset
    var checkSeed = crcSeed
    var shouldRestart = restart

    try {
      ByteArrayOutputStream().use { compressionBuffer ->
        // Set up the deflater and the buffers.
        DeflaterOutputStream(compressionBuffer, Deflater(JZlib.Z_DEFAULT_COMPRESSION, windowBits)).use { deflaterStream ->
          deflaterStream.syncFlush = true
          while (summarizer < crcEngine.getSize()) {
            // Get the next chunk of data from the source.
            val bytesRead = crcEngine.readFully(buffer, 0, minOf(buffer.size, crcEngine.getSize() - summarizer))
            LOG.debug("Compressing bytes $summarizer-${summarizer + bytesRead}")
            // Feed the data to the deflater.
            deflaterStream.write(buffer, 0, bytesRead)
            // With syncFlush set, this pushes all compressed output so far to a byte boundary, so
            // it can be sent before more input arrives.
            deflaterStream.flush()

            // At the end of the data, finish the deflater.
            if (summarizer + bytesRead == crcEngine.getSize()) {
              LOG.debug("End of uncompressed file. Finishing deflater")
              // Writes the final deflate block and the zlib trailer into compressionBuffer before
              // it is read.
              deflaterStream.finish()
            }

            val data = compressionBuffer.toByteArray()
            var flushed = 0
            while (flushed < data.size) {
              var beforeFlush = summarizer
              val bytesToSend = minOf(data.size - flushed, payloadSize)
              // If we are writing the last chunk of bytes, advance the count
              // by the size of the last block of data uncompressed, so that the
              // hash is set correctly.
              if (flushed + bytesToSend == data.size) {
                // The uncompressed position and CRC advance only when the last piece of this
                // block's compressed output is reached. Earlier messages of the block carry the
                // previous offset.
                summarizer += bytesRead
                for (i in 0 until bytesRead) {
                  checkSeed = Checksum2.update(checkSeed, buffer[i].toInt())
                }
              }
              // A partial chunk is only sent once the whole file has been compressed.
              if (bytesToSend != payloadSize && (summarizer < crcEngine.getSize())) {
                // A short tail is carried over to the next block, so every message except the last
                // is a full payloadSize.
                break
              }
              LOG.debug("Sending compressed $flushed-${flushed + bytesToSend}")
              flushed += sendChunk(summarizer, checkSeed, shouldRestart, data, flushed)
              // The restart flag goes only on the first message sent.
              shouldRestart = false

              GlobalScope.launch { // Report progress without blocking the transfer
                try {
                  // For example, with beforeFlush 32768, bytesRead 32768 and flushed 1000, this
                  // reports 33768, capped at the file size.
                  beforeFlush += minOf(flushed, bytesRead)
                  beforeFlush = minOf(beforeFlush, crcEngine.getSize())
                  // Any exception from the callback is swallowed so it cannot stop the transfer.
                  progress?.invoke(beforeFlush, crcEngine.getSize())
                } catch (_: Exception) {
                }
              }
            }
            // Reset the buffer, and add any remaining compressed bytes to it.
            compressionBuffer.reset()
            if (flushed < data.size) {
              // Leftover compressed bytes go first in the next round's output.
              compressionBuffer.write(data, flushed, data.size - flushed)
            }
            sentOffset += flushed
          }
        }
      }
    } catch (e: GZIPException) {
      LOG.error("Failed to compress data", e)
      throw FileTransferException(FileTransferException.Reason.COMPRESSION_ERROR, e)
    }

    return Triple(null, checkSeed, false)
  }

  private suspend fun sendChunk(offset: Int, crc: Int, isFinal: Boolean, data: ByteArray, dataOffset: Int = 0, retry: Boolean = false): Int {
    val final = if (isFinal) 1 else 0

    val length = minOf(data.size - dataOffset, payloadSize)
    if (length <= 0) {
      throw IllegalArgumentException("Invalid compressedOffset supplied")
    }
    // The header is 8 bytes, the same as HEADER_SIZE: counter, flags, a 32-bit offset and a 16-bit
    // CRC.
    val chunk = ByteArray(length + 8)
    chunk[0] = packetCounter.toByte()
    chunk[1] = final.toByte()

    // Flag the last compressed chunk of this block.
    if (dataOffset + length >= data.size) {
      // Bit 0 carries the restart flag and bit 1 marks the end of this block's compressed data.
      chunk[1] = (final or 2 or 0).toByte()
    }

    chunk.writeUInt32At(2, offset)
    chunk.writeUInt16At(6, crc)
    System.arraycopy(data, dataOffset, chunk, 8, length)
    val response = transferState.sendMessage(5054, chunk)

    if (response.size < 2) {
      throw FileTransferException(
        FileTransferException.Reason.MALFORMED_GFDI_MESSAGE,
        "File data response is too short: ${response.size}"
      )
    }

    val packetCounterState = response.readUInt8(0)
    val status = response[1].toInt()

    when (status) {
      0 -> {
        // file data success
        if (packetCounterState != packetCounter) {
          if (retry) {
            LOG.error("Packet counter still wrong after retry. Transfer cannot continue")
            throw FileTransferException(FileTransferException.Reason.UNEXPECTED_PACKET_COUNTER)
          }

          LOG.warn("Unexpected packet counter received $packetCounterState expected $packetCounter. Retrying message.")

          // Resends once with the same counter and data. A second mismatch ends the transfer.
          return sendChunk(offset, crc, isFinal, data, dataOffset, true)
        }
      }
      1 -> {
        LOG.error("ABORT_TRANSFER response received")
        throw FileTransferException(FileTransferException.Reason.CANCELLED_BY_DEVICE)
      }
      2 -> {
        LOG.error("INCORRECT_CRC response received")
        throw FileTransferException(FileTransferException.Reason.CRC_MISMATCH)
      }
      3 -> {
        LOG.error("DECOMPRESS_FAILURE response received")
        throw FileTransferException(FileTransferException.Reason.COMPRESSION_ERROR)
      }
      4 -> {
        if (response.size < 3) {
          throw FileTransferException(
            FileTransferException.Reason.MALFORMED_GFDI_MESSAGE,
            "File data response is too short: ${response.size}"
          )
        }
        // Status 4 needs a third byte, which must be one past the acknowledged counter.
        val firstPacketCounter = response.readUInt8(2)

        // packet_counter + 1 = first_packet_counter
        if ((packetCounterState + 1 != firstPacketCounter) || (packetCounterState != packetCounter)
        ) {
          throw FileTransferException(FileTransferException.Reason.UNEXPECTED_PACKET_COUNTER)
        }
      }
      else ->
        throw FileTransferException(
          FileTransferException.Reason.MALFORMED_GFDI_MESSAGE,
          "Invalid file data status $status"
        )
    }

    // The counter moves on only after an accepted response.
    packetCounter++
    if (packetCounter > 255) {
      packetCounter = 0
    }

    // Returning the payload length lets the caller advance its position in the compressed data.
    return length
  }
}
