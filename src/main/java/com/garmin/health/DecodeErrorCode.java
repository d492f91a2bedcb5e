/*
 * Lists the failure kinds a frame decode reports through DecodeException.
 */
package com.garmin.health;

/** Why {@link CobsDecoder} refused a frame. */
public enum DecodeErrorCode {
  DECODE_BUFFER_OVERRUN,
  ENCODE_BUFFER_OVERRUN,
  UNEXPECTED_END_OF_FRAME,
  UNKNOWN_STATE
}
