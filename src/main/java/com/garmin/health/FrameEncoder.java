/*
 * Splits the slice at its zero bytes into blocks and writes each block as a length code followed
 * by its nonzero bytes.
 */
package com.garmin.health;

import java.io.ByteArrayOutputStream;

/**
 * COBS-encodes a buffer so that it holds no zero byte; {@link CobsDecoder} reverses it. A block
 * carries at most 254 data bytes (code 0xFF) and a shorter block stands for its data and a zero.
 */
public class FrameEncoder {

  public byte[] encode(byte[] buffer, int offset, int length) {
    if (buffer == null) {
      throw new IllegalArgumentException("buffer is null");
    }
    if (offset < 0 || length < 0 || offset + length > buffer.length) {
      throw new IndexOutOfBoundsException("offset or length out of range");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(length + length / 254 + 2);
    byte[] block = new byte[254];
    int count = 0;
    for (int i = offset; i < offset + length; i++) {
      if (buffer[i] == 0) {
        // A zero closes the block with code count + 1 and is not itself written, e.g. 11 00 22
        // encodes to 02 11 02 22.
        out.write(count + 1);
        out.write(block, 0, count);
        count = 0;
      } else {
        block[count++] = buffer[i];
        // A run of 254 nonzero bytes is flushed at once and a new block starts.
        if (count == 254) {
          out.write(0xFF);
          out.write(block, 0, count);
          count = 0;
        }
      }
    }
    // The last block is always written, even when empty, so empty input encodes to the single byte
    // 01.
    out.write(count + 1);
    out.write(block, 0, count);
    return out.toByteArray();
  }
}
