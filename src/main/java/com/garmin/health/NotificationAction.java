/*
 * Encodes and decodes a notification action record: one byte of action id, one byte of flag bits,
 * one byte of title length, then the title bytes. One constructor builds an action from values and
 * caps the title by byte count. Another parses the layout from a byte array and wraps any parse
 * failure in HealthException. ActionFlag converts between the flag set and its bit mask.
 */
package com.garmin.health;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class NotificationAction extends AncsProtocol {

  private static final int ACTION_ID_SIZE = 1;
  private static final int FLAGS_SIZE = 1;
  private static final int TITLE_LENGTH_SIZE = 1;

  public final byte actionId;
  public final Set<ActionFlag> actionFlags;
  public final String title;

  private final int maxTitleLength;

  public NotificationAction(byte actionId, Set<ActionFlag> flags, String title, int maxTitleLength) {
    this.actionId = actionId;
    // Stores a read-only view of the given set rather than the set itself.
    actionFlags = Collections.unmodifiableSet(flags);
    this.title = title;
    this.maxTitleLength = maxTitleLength;
  }

  @Override
  public byte[] serialize() {
    int length = getLength();
    byte[] arr = new byte[length];
    int offset = 0;

    writeByte(arr, offset, actionId);
    offset += ACTION_ID_SIZE;

    byte flagsByte = 0x00;
    // ORs the flag bits together; POSITIVE_ACTION and DISMISS_ACTION give 2 | 8 = 10.
    for (ActionFlag flag : actionFlags) {
      flagsByte |= flag.flag;
    }
    writeByte(arr, offset, flagsByte);
    offset += FLAGS_SIZE;

    // Uses the platform default charset and truncates by bytes: a 40-byte title with a limit of 32
    // keeps its first 32 bytes.
    byte[] titleArray = title.getBytes();
    if (titleArray.length > maxTitleLength) {
      titleArray = Arrays.copyOfRange(titleArray, 0, maxTitleLength);
    }

    writeByte(arr, offset, (byte) titleArray.length);
    offset += TITLE_LENGTH_SIZE;

    writeBytes(arr, offset, titleArray);

    return arr;
  }

  @Override
  protected int getLength() {
    // Must match what serialize writes, so the array is filled exactly: three header bytes plus
    // the capped title length.
    return ACTION_ID_SIZE + FLAGS_SIZE + TITLE_LENGTH_SIZE +
           Math.min(title.getBytes().length, maxTitleLength);
  }

  @SuppressWarnings("WeakerAccess")
  public NotificationAction(byte[] data) throws HealthException {
    this(data, 0);
  }

  @SuppressWarnings("WeakerAccess")
  public NotificationAction(byte[] data, int offset) throws HealthException {
    try {
      actionId = readByte(data, offset);
      offset += ACTION_ID_SIZE;

      actionFlags = Collections.unmodifiableSet(ActionFlag.fromBits(readByte(data, offset)));
      offset += FLAGS_SIZE;

      // The parsed length byte also becomes maxTitleLength, so serializing the parsed action keeps
      // the same cap.
      maxTitleLength = readByte(data, offset);
      offset += TITLE_LENGTH_SIZE;

      // Decodes exactly that many bytes; if data is too short, the exception is wrapped below.
      title = new String(data, offset, maxTitleLength, Charset.defaultCharset());
    } catch (Exception e) {
      throw new HealthException("Failed to parse notification action", e);
    }
  }

  public enum ActionFlag {
    REQUEST_INPUT((byte) 1),
    POSITIVE_ACTION((byte) 2),
    NEGATIVE_ACTION((byte) 4),
    DISMISS_ACTION((byte) 8);

    public final byte flag;

    ActionFlag(byte flag) {
      this.flag = flag;
    }

    public static EnumSet<ActionFlag> fromBits(byte value) {
      EnumSet<ActionFlag> flags = EnumSet.noneOf(ActionFlag.class);
      for (ActionFlag flag : ActionFlag.values()) {
        // Checks each known bit on its own and ignores any others, so 0x1A yields POSITIVE_ACTION
        // and DISMISS_ACTION.
        if ((flag.flag & value) == flag.flag) {
          flags.add(flag);
        }
      }
      return flags;
    }
  }
}
