/*
 * Serves an in-memory byte array as seekable input, with one cursor shared by single-byte reads,
 * bulk reads and seeks.
 */
package com.garmin.health

import kotlin.math.min

internal class ByteArrayReader(private val bytes: ByteArray) :
  SeekableInput {
  private var position = 0
  override fun read(): Int =
    if (position >= bytes.size)
      -1
    else
      readUInt8(bytes, position++)

  override fun readFully(destination: ByteArray, offset: Int, length: Int): Int {
    // Clamps to the bytes left, so asking for 10 with 4 remaining copies 4 and returns 4; at the
    // end this returns 0, not -1.
    val bytesRead = min(bytes.size - position, length)
    bytes.copyInto(
        /* destination = */ destination,
        /* destinationOffset = */ offset,
        /* startIndex = */ position,
        /* endIndex = */ position + bytesRead)
    position += bytesRead
    return bytesRead
  }

  override fun close() {}
  override fun getSize() = bytes.size

  override fun seek(position: Int) {
    if(position < getSize()) {
      this.position = position
    }
  }
}
