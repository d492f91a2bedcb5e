/*
 * Maps the codes 0 and 1 to FEMALE and MALE, and 255 to INVALID. INVALID is also what fromValue
 * returns for any other code.
 */
package com.garmin.health;

public enum Gender2 {
   FEMALE((short) 0),
   MALE((short) 1),
   INVALID((short) 255);

   protected short value;

   Gender2(short shortValue) {
      this.value = shortValue;
   }

   /**
    * Null input throws NullPointerException when it is unboxed for the comparison.
    */
   public static Gender2 fromValue(Short value) {
      for (Gender2 t : Gender2.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return Gender2.INVALID;
   }

   public static String nameOf(Gender2 e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
