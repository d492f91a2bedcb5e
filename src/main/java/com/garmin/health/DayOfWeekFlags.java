/*
 * Maps day-of-week bit flags to upper-case names and back. Each constant is a distinct power of
 * two, so several days combine by OR into one long, while describe and parse work only on single
 * flags through the shared namesByFlag table.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Day-of-week bit flags, plus a flag for a single occurrence.
 *
 */
public class DayOfWeekFlags {
   /** Value returned by parse when no flag has the given name */
   public static final long invalidValue = ProfileStrings.INVALID_LONG;

   public static final long mondayFlag = 1;
   public static final long tuesdayFlag = 2;
   public static final long wednesdayFlag = 4;
   public static final long thursdayFlag = 8;
   public static final long fridayFlag = 16;
   public static final long saturdayFlag = 32;
   public static final long sundayFlag = 64;
   public static final long onceFlag = 128;

   private static final Map<Long, String> namesByFlag = new HashMap<>();

   static {
      namesByFlag.put(mondayFlag, "MONDAY");
      namesByFlag.put(tuesdayFlag, "TUESDAY");
      namesByFlag.put(wednesdayFlag, "WEDNESDAY");
      namesByFlag.put(thursdayFlag, "THURSDAY");
      namesByFlag.put(fridayFlag, "FRIDAY");
      namesByFlag.put(saturdayFlag, "SATURDAY");
      namesByFlag.put(sundayFlag, "SUNDAY");
      namesByFlag.put(onceFlag, "ONCE");
   }

   /**
    * Looks up exactly one flag; a combined value such as mondayFlag | wednesdayFlag (5) has no
    * entry and yields an empty string, as does null.
    */
   public static String describe(Long flag) {
      if (namesByFlag.containsKey(flag)) {
         return namesByFlag.get(flag);
      } else {
         return "";
      }
   }

   /**
    * The match is case-sensitive, so "monday" returns invalidValue; a null name also falls through
    * to invalidValue.
    */
   public static Long parse(String name) {
      for (Map.Entry<Long, String> entry : namesByFlag.entrySet()) {
         if (entry.getValue().equals(name)) {
            return entry.getKey();
         }
      }
      return invalidValue;
   }
}
