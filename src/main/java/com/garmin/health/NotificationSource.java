/*
 * Holds one notification-source record and converts it to and from its nine-byte form. The byte
 * constructor reads each field at a running offset and maps the ids and flag bytes through
 * EventId, CategoryId, NotificationFlag and FeatureFlag. The value constructor takes the fields
 * directly. serialize writes the fields back in the same order and widths into an array of
 * getLength() bytes.
 */
package com.garmin.health;

import java.util.Collections;
import java.util.Set;

/**
 * The notification source associated with each new, modified, or removed
 * notification.
 */
public class NotificationSource extends AncsProtocol
{
   private static final int EVENT_ID_LENGTH = 1;
   private static final int EVENT_FLAGS_LENGTH = 1;
   private static final int CATEGORY_ID_LENGTH = 1;
   private static final int CATEGORY_COUNT_LENGTH = 1;
   private static final int NOTIFICATION_ID_LENGTH = 4;
   private static final int FEATURE_FLAGS_LENGTH = 1;
   /**
    * Offsets 0 to 3 hold the event id, event flags, category id and category count. Offsets 4 to 7
    * hold the notification id, and offset 8 the feature flags, for 9 bytes in all.
    */
   private static final int PAYLOAD_LENGTH = EVENT_ID_LENGTH + EVENT_FLAGS_LENGTH + CATEGORY_ID_LENGTH +
                                             CATEGORY_COUNT_LENGTH + NOTIFICATION_ID_LENGTH + FEATURE_FLAGS_LENGTH;

   public final EventId eventId;
   public final Set<NotificationFlag> eventFlags;
   public final CategoryId categoryId;
   public final int categoryCount;
   public final long notificationId;
   public final Set<FeatureFlag> featureFlags;

   /////////////////////////////////////////////////////////////////////////////
   // Constructor
   /////////////////////////////////////////////////////////////////////////////

   public NotificationSource(byte[] data) throws ParseException2 {
      // Any exception while reading or mapping is rethrown as ParseException2 with its cause kept,
      // so callers handle one checked type.
      try {
         int i = 0;
         this.eventId = EventId.fromId(readByte(data, i));
         i += EVENT_ID_LENGTH;
         this.eventFlags = Collections.unmodifiableSet(NotificationFlag.parseFlags(readByte(data, i)));
         i += EVENT_FLAGS_LENGTH;
         this.categoryId = CategoryId.fromId(readByte(data, i));
         i += CATEGORY_ID_LENGTH;
         this.categoryCount = readByte(data, i);
         i += CATEGORY_COUNT_LENGTH;
         this.notificationId = readInt(data, i);
         i += NOTIFICATION_ID_LENGTH;
         this.featureFlags = Collections.unmodifiableSet(FeatureFlag.parseFlags(readByte(data, i)));
      }
      catch (Exception e) {
         throw new ParseException2("Failed to parse notification source", e);
      }
   }

   public NotificationSource(EventId eventId, Set<NotificationFlag> eventFlags, CategoryId categoryId,
                             int categoryCount, long notificationId, Set<FeatureFlag> featureFlags) {
      this.eventId = eventId;
      // unmodifiableSet gives a read-only view, not a copy, so later changes to the caller's set
      // show through these fields.
      this.eventFlags = Collections.unmodifiableSet(eventFlags);
      this.categoryId = categoryId;
      this.categoryCount = categoryCount;
      this.notificationId = notificationId;
      this.featureFlags = Collections.unmodifiableSet(featureFlags);
   }

   @Override
   public byte[] serialize() {
      byte[] data = new byte[getLength()];
      int i = 0;
      writeByte(data, i, eventId.id);
      i += EVENT_ID_LENGTH;
      byte eventFlagsByte = 0;
      // Each flag's bit is ORed into one byte, so an empty set writes 0.
      for (NotificationFlag eventFlag : eventFlags) {
         eventFlagsByte |= eventFlag.flag;
      }
      writeByte(data, i, eventFlagsByte);
      i += EVENT_FLAGS_LENGTH;
      writeByte(data, i, categoryId.id);
      i += CATEGORY_ID_LENGTH;
      // Counts of 0x80 and up are written as 0x7f; for example, 200 becomes 127. Lower counts are
      // cast directly.
      byte category = categoryCount < 0x80 ? (byte) categoryCount : (byte) 0x7f;
      writeByte(data, i, category);
      i += CATEGORY_COUNT_LENGTH;
      // The cast keeps only the low 32 bits of the id, the width of its slot.
      writeInt(data, i, (int) notificationId);
      i += NOTIFICATION_ID_LENGTH;
      byte featureFlagsByte = 0;
      for (FeatureFlag featureFlag : featureFlags) {
         featureFlagsByte |= featureFlag.flag;
      }
      writeByte(data, i, featureFlagsByte);

      return data;
   }

   @Override
   protected int getLength() {
      return PAYLOAD_LENGTH;
   }
}
