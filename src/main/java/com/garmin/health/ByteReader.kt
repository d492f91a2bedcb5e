/*
 * Declares a sized, seekable byte source read singly, into a buffer, or as arrays.
 */
package com.garmin.health

interface ByteReader {
  val size: Int
  fun read(): Byte?
  fun readInto(destination: ByteArray, destinationOffset: Int, length: Int): Int
  fun seek(position: Int)
  fun hasRemaining(): Boolean
  fun readBytes(length: Int): ByteArray
  fun close()
}
