/*
 * Maps the schedule modes to the codes 0 to 5, with INVALID at 255. fromValue scans every constant
 * and returns INVALID when none matches, for example for the code 6.
 */
package com.garmin.health;

public enum ScheduleMode {
   OFF((short) 0),
   ONCE((short) 1),
   DAILY((short) 2),
   WEEKDAYS((short) 3),
   WEEKENDS((short) 4),
   ON((short) 5),
   INVALID((short) 255);

   protected short value;

   ScheduleMode(short shortValue) {
      this.value = shortValue;
   }

   /**
    * Unboxing the argument for the comparison means null throws NullPointerException rather than
    * yielding INVALID.
    */
   public static ScheduleMode fromValue(Short value) {
      for (ScheduleMode t : ScheduleMode.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return ScheduleMode.INVALID;
   }

   public static String nameOf(ScheduleMode e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
