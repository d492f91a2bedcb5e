/*
 * Decodes a device's reply to a register request into an immutable object holding the status,
 * handle, characteristic UUID, flags and revision. parse checks a two-byte header, then reads a
 * little-endian body, and returns null instead of throwing when the input is short, malformed or
 * of another version.
 */
package com.garmin.health;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.UUID;

import org.slf4j.LoggerFactory;

/**
 * Reply to a register request from the device.
 */
public final class RegisterResponse extends AppMessage {
  static final byte PROTOCOL_VERSION = 0x01;
  public static final int SUCCESS = 0x00;
  public static final int INVALID_SERVICE_ID = 0x01;
  public static final int PENDING_AUTH = 0x02;
  public static final int ALREADY_IN_USE = 0x03;
  public static final int REJECTED = 0x04;

  private static final int FLAG_AUTHORIZED = 0x01;

  private final int flags;
  private final int handle;
  private final UUID characteristic;
  private final int status;
  private final int revision;


  private RegisterResponse(long uuid, int service, int status, int handle, UUID characteristic,
                           int flags, int revision) {
    super(1, uuid, service);
    this.status = status;
    this.handle = handle;
    this.characteristic = characteristic;
    this.flags = flags;
    this.revision = revision;
  }

  public UUID getCharacteristic() {
    return characteristic;
  }

  public int getHandle() {
    return handle;
  }

  public int getRevision() {
    return revision;
  }

  public int getStatus() {
    return status;
  }

  /**
   * True when bit 0 of flags is set; flags are only read from SUCCESS replies.
   */
  public boolean isAuthorized() {
    return (flags & FLAG_AUTHORIZED) != 0;
  }

  @Override
  public String toString() {
    return "RegisterResponse: " + describeStatus(getStatus()) + ", flags:" + flags;
  }

  /**
   * The layout is message id 0, protocol version 1, then an 8-byte uuid, a 2-byte service and a
   * 1-byte status, which gives the 13-byte minimum (2+8+2+1).
   */
  public static RegisterResponse parse(byte[] bytes) {
    int length = bytes == null ? 0 : bytes.length;
    if (length < 13) {
      return null;
    }
    final byte messageId = bytes[0];
    if (messageId != 0) {
      return null;
    }
    byte protocolVersion = bytes[1];

    if (protocolVersion != PROTOCOL_VERSION) {
      return null;
    }
    try {
      ByteBuffer buffer = ByteBuffer.wrap(bytes, 2, bytes.length - 2);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      long uuid = buffer.getLong();
      // Masking keeps the service unsigned, so the bytes FF FF give 65535 instead of -1.
      int service = (int) buffer.getShort() & 0x0ffff;
      byte status = buffer.get();
      UUID characteristic = null;
      int handle = 0;
      byte flags = 0;
      byte appVersion = 0;
      switch (status) {
        case SUCCESS:
          // SUCCESS needs a 14th byte for the handle; flags and app version are read only if more
          // bytes remain, and otherwise they stay 0.
          handle = buffer.get() & 0x0ff;
          if (buffer.position() < buffer.limit()) flags = buffer.get();
          if (buffer.position() < buffer.limit()) appVersion = buffer.get();
          break;
        case ALREADY_IN_USE: {
          short shortValue = buffer.getShort();
          // The short goes into the template as four hex digits; a negative value prints in its
          // unsigned 16-bit form, so -1 becomes FFFF.
          characteristic = UUID.fromString(String.format(Locale.US, "6A4E%04X-667B-11E3-949A-0800200C9A66", shortValue));
          break;
        }
      }
      return new RegisterResponse(uuid, service, status, handle, characteristic, flags,
                                  appVersion);
    } catch (final BufferUnderflowException e) {
      // Any underflow ends in null, for example a 13-byte SUCCESS reply with no handle byte.
      LoggerFactory.getLogger("ML#RegisterResponse").error("Failed to parse RegisterResponse. Not enough data");
      return null;
    }
  }

  public static String describeStatus(int status) {
    switch (status) {
      case SUCCESS:
        return "SUCCESS";
      case INVALID_SERVICE_ID:
        return "INVALID_SERVICE_ID";
      case PENDING_AUTH:
        return "PENDING_AUTH";
      case ALREADY_IN_USE:
        return "ALREADY_IN_USE";
      case REJECTED:
        return "REJECTED";
    }
    return "Unknown Status: " + status;
  }
}
