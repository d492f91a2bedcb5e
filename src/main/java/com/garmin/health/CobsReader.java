/*
 * Collects bytes one blocking read at a time up to each zero delimiter, then hands the collected
 * frame to CobsDecoder and returns what it gives back.
 */
package com.garmin.health;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the zero-delimited frames that {@link FrameWriter} writes and decodes each with
 * {@link CobsDecoder}. Empty frames between two delimiters are skipped.
 */
public class CobsReader implements Closeable {
  private final InputStream input;
  /**
   * One decoder instance serves every frame this reader returns.
   */
  private final CobsDecoder decoder = new CobsDecoder();

  public CobsReader(InputStream input) {
    if (input == null) {
      throw new IllegalArgumentException("input is null");
    }
    this.input = input;
  }

  /** Blocks until a whole frame is read; throws EOFException when the stream ends. */
  public byte[] readDecodedFrame() throws IOException, DecodeException {
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    while (true) {
      int b = input.read();
      // A stream that ends mid-frame also throws, and the bytes collected so far are dropped.
      if (b < 0) {
        throw new EOFException("end of stream");
      }
      if (b != 0) {
        frame.write(b);
      } else if (frame.size() > 0) {
        return decoder.decode(frame.toByteArray());
      }
    }
  }

  @Override
  public void close() {
    try {
      input.close();
    } catch (IOException ignored) {
      // closing is best effort: the reader is finished either way
    }
  }
}
