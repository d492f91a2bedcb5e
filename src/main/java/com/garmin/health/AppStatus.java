/*
 * Decodes a device status reply into an AppStatus holding a UUID and an integer status. parse
 * returns null for short or mismatched frames instead of throwing.
 */
package com.garmin.health;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AppStatus extends AppMessage {

  public static final byte MESSAGE_TYPE = 6;
  public static final int STATUS_SUCCESS = 0;
  public static final int STATUS_ERROR = 1;
  private final int status;

  private AppStatus(long uuid, int status) {
    super(MESSAGE_TYPE, uuid, 0);
    this.status = status;
  }

  public int getStatus() {
    return this.status;
  }

  static AppStatus parse(byte[] data) {
    if ((data == null ? 0 : data.length) < 13) {
      return null;
    } else if (data[0] != 0) {
      return null;
    } else if (data[1] != 6) {
      return null;
    } else {
      ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      long uuid = buffer.getLong();
      // After the little-endian uuid in bytes 2 to 9, bytes 10 and 11 are skipped, and byte 12 is
      // the status, sign-extended into the int field.
      buffer.getShort();
      byte status = buffer.get();
      return new AppStatus(uuid, status);
    }
  }
}
