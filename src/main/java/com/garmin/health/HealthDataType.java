/*
 * Enumerates health data kinds, each tied to a short code, with lookup by code and by constant
 * name.
 */
package com.garmin.health;

public enum HealthDataType {
   UHC_STEP_DATA((short)0),
   BBI_DATA((short)1),
   STUDY_DATA((short)2),
   INVALID((short)255);

   protected short code = 0;

   private HealthDataType(short code) {
      this.code = code;
   }

   /**
    * Scans every constant, so a code matching none, for example 9, yields INVALID. A null code
    * throws on unboxing.
    */
   public static HealthDataType fromCode(Short code) {
      HealthDataType[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         HealthDataType v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(HealthDataType value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
