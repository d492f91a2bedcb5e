package com.garmin.health

import com.jcraft.jzlib.Deflater
import com.jcraft.jzlib.DeflaterOutputStream
import com.jcraft.jzlib.GZIPException
import com.jcraft.jzlib.Inflater
import com.jcraft.jzlib.InflaterInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

internal object ZlibCodec {
  /**
   * Compresses [length] bytes of [data] starting at [offset] using the given zlib [windowBits].
   */
  @Throws(IOException::class, GZIPException::class)
  fun deflate(data: ByteArray, offset: Int = 0, length: Int = data.size, windowBits: Int = 15): ByteArray {
    return ByteArrayOutputStream().use { bos ->
      // -1: default compression level
      DeflaterOutputStream(bos, Deflater(-1, windowBits)).use { dos ->
        dos.write(data, offset, length)
        dos.flush()
        dos.finish()
        // Taken after finish() so the output includes the final block and trailer. toByteArray
        // returns a copy, so closing the streams afterwards does not affect it.
        bos.toByteArray()
      }
    }
  }

  /**
   * Inflates [data] using the given zlib [windowBits].
   */
  @Throws(IOException::class, GZIPException::class)
  fun inflate(data: ByteArray, windowBits: Int = 15): ByteArray {
    // readBytes drains the whole inflated stream into memory, so the result size is bounded only
    // by the input's expansion.
    return ByteArrayInputStream(data).use { bis ->
      InflaterInputStream(bis, Inflater(windowBits)).use { iis ->
        iis.readBytes()
      }
    }
  }
}
