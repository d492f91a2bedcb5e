/*
 * Maps raw short codes 0, 1 and 255 to TIME, DISTANCE and INVALID.
 */
package com.garmin.health;

public enum TimeDistanceType {
   TIME((short)0),
   DISTANCE((short)1),
   INVALID((short)255);

   protected short value;

   private TimeDistanceType(short value) {
      this.value = value;
   }

   /**
    * Scans every constant in order; any code that matches none returns INVALID. rawValue must be
    * non-null because it is unboxed.
    */
   public static TimeDistanceType fromValue(Short rawValue) {
      TimeDistanceType[] types = values();
      int count = types.length;

      for(int i = 0; i < count; ++i) {
         TimeDistanceType type = types[i];
         if (rawValue.shortValue() == type.value) {
            return type;
         }
      }

      return INVALID;
   }

   public static String toName(TimeDistanceType type) {
      return type.name();
   }

   public short getValue() {
      return this.value;
   }
}
