/*
 * Maps the change kinds MODIFY, ADD and DELETE to the codes 0, 1 and 2, and INVALID to 255.
 * fromValue returns INVALID for any other code.
 */
package com.garmin.health;

public enum ChangeType {
   MODIFY((short) 0),
   ADD((short) 1),
   DELETE((short) 2),
   INVALID((short) 255);

   protected short value;

   ChangeType(short shortValue) {
      this.value = shortValue;
   }

   /**
    * The argument is unboxed for the comparison, so null throws NullPointerException instead of
    * returning INVALID.
    */
   public static ChangeType fromValue(Short value) {
      for (ChangeType t : ChangeType.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return ChangeType.INVALID;
   }

   public static String nameOf(ChangeType e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
