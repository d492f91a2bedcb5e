/*
 * Maps the activation modes OFF, INDOOR and ALWAYS to the codes 0, 1 and 2, and INVALID to 255.
 * getValue gives a constant's code, and fromValue gives the constant for a code, falling back to
 * INVALID.
 */
package com.garmin.health;

public enum ActivationMode2 {
   OFF((short) 0),
   INDOOR((short) 1),
   ALWAYS((short) 2),
   INVALID((short) 255);

   protected short value;

   ActivationMode2(short shortValue) {
      this.value = shortValue;
   }

   /**
    * The Short argument is unboxed for the comparison, so passing null throws
    * NullPointerException. An unmatched code, such as 3, returns INVALID.
    */
   public static ActivationMode2 fromValue(Short value) {
      for (ActivationMode2 t : ActivationMode2.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return ActivationMode2.INVALID;
   }

   public static String nameOf(ActivationMode2 e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
