package com.garmin.health;

import java.nio.charset.Charset;
import java.util.EnumSet;

public abstract class AncsProtocol {

  /**
   * Possible error codes.
   */
  public static enum ErrorCode {
    /**
     * Codes are stored as bytes, so 0xa0 to 0xa2 become -96 to -94 when read as signed values.
     */
    NO_ERROR(0),
    UNKNOWN_ANCS_COMMAND(0xa0),
    INVALID_ANCS_COMMAND(0xa1),
    INVALID_ANCS_PARAMETER(0xa2);

    public final byte value;

    private ErrorCode(int value) {
      this.value = (byte) value;
    }
  }

  /**
   * Feature bits.
   */
  public static enum FeatureFlag {

    /**
     * A phone number is available.
     */
    PHONE_NUMBER_AVAILABLE((byte) 1),
    /**
     * Android actions are available.
     */
    HAS_ANDROID_ACTIONS((byte) 2);

    public final byte flag;

    private FeatureFlag(byte flag) {
      this.flag = flag;
    }

    /**
     * A flag is set only when all of its bits are present. 3 yields both flags, and unknown bits
     * are ignored.
     */
    public static EnumSet<FeatureFlag> parseFlags(int flags) {
      EnumSet<FeatureFlag> parsedFlags = EnumSet.noneOf(FeatureFlag.class);
      for (FeatureFlag flag : values()) {
        if ((flag.flag & flags) == flag.flag) {
          parsedFlags.add(flag);
        }
      }

      return parsedFlags;
    }
  }

  /**
   * Flags containing extra information about a notification.
   */
  public static enum NotificationFlag {
    /**
     * Silent notification.
     */
    SILENT((byte) 1),
    /**
     * Important notification.
     */
    IMPORTANT((byte) 2),
    /**
     * Pre-existing notification.
     */
    PRE_EXISTING((byte) 4),
    POSITIVE_ACTION((byte) 8),
    NEGATIVE_ACTION((byte) 16);

    public final byte flag;

    private NotificationFlag(byte flag) {
      this.flag = flag;
    }

    /**
     * For example, 0x0A yields IMPORTANT and POSITIVE_ACTION; bits 0x20 and above match nothing.
     */
    public static EnumSet<NotificationFlag> parseFlags(byte flags) {
      EnumSet<NotificationFlag> parsedFlags = EnumSet.noneOf(NotificationFlag.class);
      for (NotificationFlag flag : values()) {
        if ((flag.flag & flags) == flag.flag) {
          parsedFlags.add(flag);
        }
      }

      return parsedFlags;
    }
  }

  /**
   * Notification categories.
   */
  public static enum CategoryId {
    /**
     * Notification which does not belong to any other category.
     */
    OTHER((byte) 0),
    /**
     * Incoming call notification.
     */
    INCOMING_CALL((byte) 1),
    /**
     * Missed call notification.
     */
    MISSED_CALL((byte) 2),
    /**
     * Voicemail notification.
     */
    VOICEMAIL((byte) 3),
    /**
     * Social media notification.
     */
    SOCIAL((byte) 4),
    /**
     * Schedule notification.
     */
    SCHEDULE((byte) 5),
    /**
     * Email notification.
     */
    EMAIL((byte) 6),
    /**
     * News notification.
     */
    NEWS((byte) 7),
    /**
     * Health and fitness notification.
     */
    HEALTH_AND_FITNESS((byte) 8),
    /**
     * Business and finance notification.
     */
    BUSINESS_AND_FINANCE((byte) 9),
    /**
     * Location notification.
     */
    LOCATION((byte) 10),
    /**
     * Entertainment notification.
     */
    ENTERTAINMENT((byte) 11),
    /**
     * Sms notification.
     */
    SMS((byte) 12);

    public final byte id;

    private CategoryId(byte id) {
      this.id = id;
    }

    /**
     * Unknown ids throw IllegalArgumentException rather than mapping to a default. The same holds
     * for every fromId in this class.
     */
    public static CategoryId fromId(byte id) {
      for (CategoryId categoryId : values()) {
        if (categoryId.id == id) {
          return categoryId;
        }
      }
      throw new IllegalArgumentException("Unsupported ID: " + id);
    }
  }

  /**
   * App attributes.
   */
  public static enum AppAttributeId {
    /**
     * Display name of the application.
     */
    DISPLAY_NAME((byte) 0);

    public final byte id;

    private AppAttributeId(byte id) {
      this.id = id;
    }

    public static AppAttributeId fromId(byte id) {
      for (AppAttributeId attributeId : values()) {
        if (attributeId.id == id) {
          return attributeId;
        }
      }
      throw new IllegalArgumentException("Unsupported ID: " + id);
    }
  }

  /**
   * Notification attributes.
   */
  public static enum NotificationAttributeId {
    /**
     * Application identifier.
     */
    APP_IDENTIFIER((byte) 0),
    /**
     * Title of the notification.
     */
    TITLE((byte) 1),
    /**
     * Subtitle of the notification.
     */
    SUBTITLE((byte) 2),
    /**
     * Message of the notification.
     */
    MESSAGE((byte) 3),
    /**
     * Size of the message in the notification.
     */
    MESSAGE_SIZE((byte) 4),
    /**
     * Date of the notification.
     */
    DATE((byte) 5),
    /**
     * Label of the positive action.
     */
    POSITIVE_ACTION_LABEL((byte) 6),
    /**
     * Label of the negative action.
     */
    NEGATIVE_ACTION_LABEL((byte) 7),
    /**
     * Phone number of the notification.
     */
    PHONE_NUMBER((byte) 0x7E),
    /**
     * Actions of the notification.
     */
    ACTIONS((byte) 0x7F);

    public final byte id;

    NotificationAttributeId(byte id) {
      this.id = id;
    }

    public static NotificationAttributeId fromId(byte id) {
      for (NotificationAttributeId attributeId : values()) {
        if (attributeId.id == id) {
          return attributeId;
        }
      }
      throw new IllegalArgumentException("Unsupported ID: " + id);
    }
  }

  /**
   * Notification event types.
   */
  public static enum EventId {
    /**
     * A new notification was posted.
     */
    NOTIFICATION_ADDED((byte) 0),
    /**
     * An existing notification has been modified.
     */
    NOTIFICATION_MODIFIED((byte) 1),
    /**
     * An existing notification has been removed.
     */
    NOTIFICATION_REMOVED((byte) 2);

    public final byte id;

    EventId(byte id) {
      this.id = id;
    }

    public static EventId fromId(byte id) {
      for (EventId eventId : values()) {
        if (eventId.id == id) {
          return eventId;
        }
      }
      throw new IllegalArgumentException("Unsupported ID: " + id);
    }
  }

  /**
   * Command types.
   */
  public static enum ActionCommandId {
    /**
     * Request notification attributes for a given notification.
     */
    GET_NOTIFICATION_ATTRIBUTES((byte) 0),
    /**
     * Request app attributes.
     */
    GET_APP_ATTRIBUTES((byte) 1),
    /**
     * Perform a (negative or positive) notification action.
     */
    PERFORM_NOTIFICATION_ACTION((byte) 2),
    /**
     * Perform an android action.
     */
    PERFORM_ANDROID_ACTION((byte) 0x80),
    ;

    public final byte id;

    private ActionCommandId(byte id) {
      this.id = id;
    }

    /**
     * (byte) 0x80 is -128, so the raw wire byte 0x80 still matches PERFORM_ANDROID_ACTION.
     */
    public static ActionCommandId fromId(byte id) {
      for (ActionCommandId commandId : values()) {
        if (commandId.id == id) {
          return commandId;
        }
      }
      throw new IllegalArgumentException("Unsupported ID: " + id);
    }
  }

  /**
   * Positive / negative action of a Notification.
   */
  public static enum Polarity {
    POSITIVE((byte) 0),
    NEGATIVE((byte) 1);

    public final byte id;

    private Polarity(byte id) {
      this.id = id;
    }

    public static Polarity fromId(byte id) {
      for (Polarity actionId : values()) {
        if (actionId.id == id) {
          return actionId;
        }
      }
      throw new IllegalArgumentException("Unsupported ID: " + id);
    }
  }

  protected static byte readByte(byte[] buffer, int start) {
    return buffer[start];
  }

  /**
   * Little-endian: bytes 01 02 00 00 read as 513. Four bytes must be available from start, or
   * ArrayIndexOutOfBoundsException is thrown.
   */
  protected static int readInt(byte[] buffer, int start) {
    return (buffer[start] & 0xff) << 0 | (buffer[start + 1] & 0xff) << 8 | (buffer[start + 2] & 0xff) << 16 |
            (buffer[start + 3] & 0xff) << 24;
  }

  /**
   * Little-endian and signed: bytes FF FF read as -1.
   */
  protected static short readShort(byte[] buffer, int start) {
    return (short) ((buffer[start] & 0xff) << 0 | (buffer[start + 1] & 0xff) << 8);
  }

  /**
   * Reads up to the first zero byte or the end of the buffer. The terminator is not included, and
   * a zero at start gives an empty string.
   */
  protected static String readString(byte[] buffer, int start) {
    int length = 0;
    while (start + length < buffer.length && buffer[start + length] != 0) {
      ++length;
    }

    // Decodes with the platform default charset, the same one writeString's value.getBytes()
    // encodes with.
    return new String(buffer, start, length, Charset.defaultCharset());
  }

  protected static void writeByte(byte[] buffer, int start, byte value) {
    buffer[start] = value;
  }

  /**
   * Little-endian, low byte first: 513 is written as 01 02 00 00.
   */
  protected static void writeInt(byte[] buffer, int start, int value) {
    buffer[start + 0] = (byte) value;
    buffer[start + 1] = (byte) (value >> 8);
    buffer[start + 2] = (byte) (value >> 16);
    buffer[start + 3] = (byte) (value >> 24);
  }

  /**
   * Copies exactly length bytes; a range past the end of the buffer throws
   * IndexOutOfBoundsException.
   */
  protected static byte[] readBytes(byte[] buffer, int start, int length) {
    byte[] bytes = new byte[length];
    System.arraycopy(buffer, start, bytes, 0, length);
    return bytes;
  }

  protected static void writeBytes(byte[] buffer, int start, byte[] data) {
    if (data.length > 0) {
      System.arraycopy(data, 0, buffer, start, data.length);
    }
  }

  protected static void writeShort(byte[] buffer, int start, short value) {
    buffer[start + 0] = (byte) value;
    buffer[start + 1] = (byte) (value >> 8);
  }

  /**
   * Writes the bytes plus a zero terminator and returns the number of bytes used, so "abc" takes
   * 4. The buffer needs that much room from start.
   */
  protected static int writeString(byte[] buffer, int start, String value) {
    final byte[] bytes = value.getBytes();
    writeBytes(buffer, start, bytes);
    buffer[start + bytes.length] = 0;
    return bytes.length + 1;
  }

  public abstract byte[] serialize();

  protected abstract int getLength();
}
