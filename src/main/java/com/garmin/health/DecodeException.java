/*
 * A checked exception whose message is the code's constant name, such as UNEXPECTED_END_OF_FRAME.
 */
package com.garmin.health;

/** Thrown when a COBS frame cannot be decoded. */
public class DecodeException extends Exception {
  private final DecodeErrorCode errorCode;

  public DecodeException(DecodeErrorCode errorCode) {
    super(errorCode.name());
    this.errorCode = errorCode;
  }

  public DecodeErrorCode getErrorCode() {
    return errorCode;
  }
}
