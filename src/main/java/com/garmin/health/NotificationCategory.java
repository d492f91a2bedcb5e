/*
 * Defines notification category bit flags, the powers of two from 1 to 128, and converts between a
 * single flag and its name through one static map. nameOf returns an empty string for any short
 * not in the map, including combined flags such as 3 (INCOMING_CALL plus MISSED_CALL). flagFor
 * searches the map linearly by name and returns DEFAULT_CATEGORY when nothing matches.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class NotificationCategory {
   public static final short INCOMING_CALL_FLAG = 1;
   public static final short MISSED_CALL_FLAG = 2;
   public static final short VOICEMAIL_FLAG = 4;
   public static final short SOCIAL_FLAG = 8;
   public static final short SCHEDULE_FLAG = 16;
   public static final short EMAIL_FLAG = 32;
   public static final short NEWS_FLAG = 64;
   public static final short HEALTH_FLAG = 128;
   /**
    * Returned by flagFor for an unknown name; its value is taken from
    * ProfileStrings.INVALID_VALUE.
    */
   public static final short DEFAULT_CATEGORY = ProfileStrings.INVALID_VALUE;

   private static final Map<Short, String> categoryNames = new HashMap();

   static {
      categoryNames.put(INCOMING_CALL_FLAG, "INCOMING_CALL");
      categoryNames.put(MISSED_CALL_FLAG, "MISSED_CALL");
      categoryNames.put(VOICEMAIL_FLAG, "VOICEMAIL");
      categoryNames.put(SOCIAL_FLAG, "SOCIAL");
      categoryNames.put(SCHEDULE_FLAG, "SCHEDULE");
      categoryNames.put(EMAIL_FLAG, "EMAIL");
      categoryNames.put(NEWS_FLAG, "NEWS");
      categoryNames.put(HEALTH_FLAG, "HEALTH");
   }

   /**
    * A null category is not a key, so it gives the empty string.
    */
   public static String nameOf(Short category) {
      return categoryNames.containsKey(category) ? categoryNames.get(category) : "";
   }

   public static Short flagFor(String category) {
      Set<Entry<Short, String>> set = categoryNames.entrySet();
      Iterator<Entry<Short, String>> iterator = set.iterator();
      while(iterator.hasNext()) {
         Entry<Short, String> entry = iterator.next();
         // Matching is exact and case-sensitive: "EMAIL" gives 32, while "email" or null fall
         // through to DEFAULT_CATEGORY.
         if (entry.getValue().equals(category)) {
            return entry.getKey();
         }
      }
      return DEFAULT_CATEGORY;
   }
}
