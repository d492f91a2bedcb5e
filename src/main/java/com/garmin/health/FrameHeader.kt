package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Defines the contents of the first 8 bytes of a frame.
 */
class FrameHeader private constructor() {
  var flags = 0
    private set
  var size = 0
    private set

  companion object Parser {
    fun parse(buffer: ByteBuffer): FrameHeader {
      // This changes the caller's buffer order to big-endian. The header takes 8 bytes from the
      // current position.
      buffer.order(ByteOrder.BIG_ENDIAN)
      val header = FrameHeader()
      header.flags = buffer.int
      header.size = buffer.int
      return header
    }
  }
}
