/*
 * Writes each byte range as one frame, its encoded bytes placed between two zero bytes, through a
 * buffered stream wrapped around the given output.
 */
package com.garmin.health;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class FrameWriter implements Closeable {
  private final FrameEncoder encoder = new FrameEncoder();

  private final OutputStream out;

  public FrameWriter(OutputStream out) {
    if (out == null) {
      throw new IllegalArgumentException("output is null");
    }

    this.out = new BufferedOutputStream(out);
  }

  @Override
  public void close() throws IOException {
    this.out.close();
  }

  public void write(byte[] buffer, int offset, int length)
      throws IOException, IllegalArgumentException {
    // The encoder's output replaces the buffer, so offset and length apply only to the input.
    buffer = this.encoder.encode(buffer, offset, length);

    this.out.write(0);

    this.out.write(buffer);

    this.out.write(0);

    // Flushing after every frame means no frame stays in the buffer between writes.
    this.out.flush();
  }
}
