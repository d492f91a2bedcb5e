/*
 * Enumerates air-quality levels, each carrying a short code, with lookups between code and
 * constant.
 */
package com.garmin.health;

public enum AirQualityLevel {
   GOOD((short)0),
   MODERATE((short)1),
   UNHEALTHY_SENSITIVE((short)2),
   UNHEALTHY((short)3),
   VERY_UNHEALTHY((short)4),
   HAZARDOUS((short)5),
   INVALID((short)255);

   protected short code = 0;

   private AirQualityLevel(short code) {
      this.code = code;
   }

   /**
    * Scans every constant and compares the unboxed code, so an unmatched value such as 7 returns
    * INVALID. A null code throws NullPointerException on unboxing.
    */
   public static AirQualityLevel fromCode(Short code) {
      AirQualityLevel[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         AirQualityLevel v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(AirQualityLevel value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
