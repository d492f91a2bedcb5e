/*
 * Writes and reads nullable values to an Android Parcel in matching pairs. A boxed number gets an
 * int presence marker: 0 for null, or 1 followed by the value. Enums, strings and date-times use a
 * null-capable string. Sets and lists write their size first, with -1 for null. A Parcel carries
 * no field names, so every read must follow its write in the same order and form; otherwise each
 * later read picks up the wrong bytes.
 */
package com.garmin.health;

import android.os.Parcel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static Parcel read/write pairs for values that may be null. Each write has its read: a value is
 * preceded by a presence marker, and collections by their size (-1 for null).
 */
public final class ParcelHelper {

  private ParcelHelper() {}

  private static boolean writePresence(Parcel dest, Object value) {
    dest.writeInt(value == null ? 0 : 1);
    return value != null;
  }

  /**
   * Any nonzero int counts as present, so only 0 means null.
   */
  private static boolean readPresence(Parcel in) {
    return in.readInt() != 0;
  }

  public static void writeBoolean(Parcel dest, boolean value) {
    dest.writeInt(value ? 1 : 0);
  }

  public static boolean readBoolean(Parcel in) {
    return in.readInt() != 0;
  }

  public static void writeInteger(Parcel dest, Integer value) {
    // Writes 1 then 5 for the value 5, and a lone 0 for null.
    if (writePresence(dest, value)) {
      dest.writeInt(value);
    }
  }

  public static Integer readInteger(Parcel in) {
    return readPresence(in) ? in.readInt() : null;
  }

  /**
   * Uses the same encoding as writeInteger, so the two names can be mixed on either side.
   */
  public static void writeNullableInteger(Parcel dest, Integer value) {
    writeInteger(dest, value);
  }

  public static Integer readNullableInteger(Parcel in) {
    return readInteger(in);
  }

  public static void writeLong(Parcel dest, Long value) {
    if (writePresence(dest, value)) {
      dest.writeLong(value);
    }
  }

  public static Long readLong(Parcel in) {
    return readPresence(in) ? in.readLong() : null;
  }

  public static void writeNullableLong(Parcel dest, Long value) {
    writeLong(dest, value);
  }

  public static Long readNullableLong(Parcel in) {
    return readLong(in);
  }

  public static void writeNullableShort(Parcel dest, Short value) {
    if (writePresence(dest, value)) {
      // Widened to a full int on the wire and narrowed back by readNullableShort, so -3 survives
      // the round trip.
      dest.writeInt(value);
    }
  }

  public static Short readNullableShort(Parcel in) {
    return readPresence(in) ? (short) in.readInt() : null;
  }

  public static void writeEnum(Parcel dest, Enum<?> value) {
    dest.writeString(value == null ? null : value.name());
  }

  public static <E extends Enum<E>> E readEnum(Parcel in, Class<E> type) {
    String name = in.readString();
    // Enum.valueOf throws IllegalArgumentException for a name the enum type does not have.
    return name == null ? null : Enum.valueOf(type, name);
  }

  public static <E extends Enum<E>> void writeEnumSet(Parcel dest, Set<E> values) {
    if (values == null) {
      dest.writeInt(-1);
      return;
    }
    dest.writeInt(values.size());
    for (E value : values) {
      dest.writeString(value.name());
    }
  }

  public static <E extends Enum<E>> EnumSet<E> readEnumSet(Parcel in, Class<E> type) {
    int size = in.readInt();
    if (size < 0) {
      return null;
    }
    // A size of 0 gives an empty set, distinct from the null that -1 gives.
    EnumSet<E> values = EnumSet.noneOf(type);
    for (int i = 0; i < size; i++) {
      values.add(Enum.valueOf(type, in.readString()));
    }
    return values;
  }

  public static void writeStringSet(Parcel dest, Set<String> values) {
    dest.writeStringList(values == null ? null : new ArrayList<>(values));
  }

  public static Set<String> readStringSet(Parcel in) {
    List<String> values = in.createStringArrayList();
    // Keeps the written iteration order in a LinkedHashSet.
    return values == null ? null : new LinkedHashSet<>(values);
  }

  public static void writeLocalDateTime(Parcel dest, LocalDateTime value) {
    // Stores the ISO-8601 text of toString, the form LocalDateTime.parse reads back.
    dest.writeString(value == null ? null : value.toString());
  }

  public static LocalDateTime readLocalDateTime(Parcel in) {
    String value = in.readString();
    return value == null ? null : LocalDateTime.parse(value);
  }

  public static void writeLocalDateTimeList(Parcel dest, List<LocalDateTime> values) {
    if (values == null) {
      dest.writeInt(-1);
      return;
    }
    dest.writeInt(values.size());
    for (LocalDateTime value : values) {
      writeLocalDateTime(dest, value);
    }
  }

  public static List<LocalDateTime> readLocalDateTimeList(Parcel in) {
    int size = in.readInt();
    if (size < 0) {
      return null;
    }
    List<LocalDateTime> values = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      // Each element goes through readLocalDateTime, so null elements are kept in place.
      values.add(readLocalDateTime(in));
    }
    return values;
  }
}
