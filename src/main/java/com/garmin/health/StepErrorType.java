/*
 * Maps step error kinds to short codes 0 to 2, with 255 for INVALID. fromValue scans the constants
 * and returns INVALID for any unmatched code, and a null argument throws NullPointerException on
 * unboxing.
 */
package com.garmin.health;

public enum StepErrorType {
   STRIDE((short)0),
   TIMEOUT((short)1),
   DETECT_ERROR((short)2),
   INVALID((short)255);

   protected short value;

   private StepErrorType(short value) {
      this.value = value;
   }

   public static StepErrorType fromValue(Short value) {
      for(StepErrorType type : values()) {
         if (value == type.value) {
            return type;
         }
      }

      return INVALID;
   }

   public static String nameOf(StepErrorType type) {
      return type.name();
   }

   public short getValue() {
      return this.value;
   }
}
