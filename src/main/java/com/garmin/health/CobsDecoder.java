/*
 * Reverses a byte-stuffing encoding: each code byte N is followed by N-1 data bytes and then an
 * implicit zero, except when N is 0xFF or the block ends the input. decode checks the requested
 * range, runs decodeInto over a scratch buffer, then copies out exactly the decoded bytes.
 * Malformed input raises DecodeException carrying an error code.
 */
package com.garmin.health;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobsDecoder {
  private final Logger logger = LoggerFactory.getLogger(CobsDecoder.class);
  private static enum DecodeState {EXPECTING_CODE, EXPECTING_DATA}

  /**
   * Kept between calls and grown only when an input is longer than it. Each block emits at most as
   * many bytes as it consumes, so a buffer as long as the input can hold the output.
   */
  private byte[] scratch = new byte[1024];

  public byte[] decode(byte[] encoded) throws DecodeException {
    return decode(encoded, 0, encoded.length);
  }

  public byte[] decode(byte[] encoded, int offset, int length) throws DecodeException {
    if (encoded == null) {
      throw new IllegalArgumentException("buffer is null");
    }

    if (offset < 0 || length < 0) {
      throw new IndexOutOfBoundsException("offset and length must be positive");
    }

    if (offset + length > encoded.length) {
      throw new IndexOutOfBoundsException("offset + length is greater than buffer.length");
    }

    // An empty buffer returns at once. A zero length inside a non-empty buffer instead reaches
    // decodeInto, which returns 0.
    if (encoded.length == 0) {
      return new byte[0];
    }

    if (scratch.length < length) {
      scratch = new byte[length];
    }

    int decodedLength = decodeInto(encoded, offset, length, scratch);

    // Copying out gives the caller its own array, so the next call can overwrite scratch.
    byte[] decoded = new byte[decodedLength];
    System.arraycopy(scratch, 0, decoded, 0, decodedLength);

    return decoded;
  }

  private int decodeInto(byte[] encoded, int offset, int length, byte[] decoded) throws DecodeException {
    int decodedOffset = 0;
    int decodedSection = 0;
    int bytesToCopy = 0;
    // Example: {03,11,22,02,33} is read as block 3, giving 11 22 plus an implicit 00, then block
    // 2, giving 33 with no zero because the input ends there; the result is {11,22,00,33}.
    int end = offset + length;
    DecodeState state = DecodeState.EXPECTING_CODE;

    while (offset < end) {
      switch (state) {
        case EXPECTING_CODE:
          // The mask makes the code unsigned, so 0xFF reads as 255 rather than -1.
          int code = encoded[offset++] & 0xFF;

          if (code == 1) {
            // a code of 1 stands for a single zero byte, unless it ends the frame
            if (offset < end) {
              if (decodedOffset >= decoded.length) {
                throw new DecodeException(DecodeErrorCode.DECODE_BUFFER_OVERRUN);
              }
              decoded[decodedOffset++] = (byte) 0;
            }
            state = DecodeState.EXPECTING_CODE;
          } else {
            state = DecodeState.EXPECTING_DATA;
          }

          bytesToCopy = code;
          break;

        case EXPECTING_DATA:
          // A code N carries N-1 data bytes; running out of input before they are all read means
          // the frame was cut short.
          for (int i = 1; i < bytesToCopy; i++) {
            if (offset >= end) {
              logger.error("Encode overrun; buffer length: {}", length);
              throw new DecodeException(DecodeErrorCode.ENCODE_BUFFER_OVERRUN);
            }

            decodedSection = encoded[offset++];
            if (decodedOffset >= decoded.length) {
              logger.error("Decode overrun; buffer length: {}", decoded.length);
              throw new DecodeException(DecodeErrorCode.DECODE_BUFFER_OVERRUN);
            }
            decoded[decodedOffset++] = (byte) decodedSection;
          }

          // A block that reaches the end of the input gets no implicit zero.
          if (offset >= end) {
            state = DecodeState.EXPECTING_CODE;
            continue;
          }

          // A full 0xFF block holds 254 data bytes and adds no zero, so a run longer than 254
          // nonzero bytes continues in the next block.
          if (bytesToCopy >= 0xFF) {
            state = DecodeState.EXPECTING_CODE;
            continue;
          }

          // a block shorter than 0xFF is followed by an implicit zero
          if (decodedOffset > decoded.length) {
            logger.error("Decode overrun; buffer length: {}", decoded.length);
            throw new DecodeException(DecodeErrorCode.DECODE_BUFFER_OVERRUN);
          } else if (decodedOffset == decoded.length) {
            // no room left for the implicit zero
          } else {
            // When the output is exactly full, the implicit zero is dropped without an error.
            decoded[decodedOffset++] = (byte) 0;
          }

          state = DecodeState.EXPECTING_CODE;
          break;

        default:
          logger.error("Decoder in unknown state: {}", state);
          throw new DecodeException(DecodeErrorCode.UNKNOWN_STATE);
      }
    }

    // Reached when the last byte is a code other than 1 with no data after it; for example, input
    // {05} throws here.
    if (state == DecodeState.EXPECTING_DATA) {
      logger.error("Decoder unexpectedly in state 'expecting data' at end of read frame.");
      throw new DecodeException(DecodeErrorCode.UNEXPECTED_END_OF_FRAME);
    }

    return decodedOffset;
  }
}
