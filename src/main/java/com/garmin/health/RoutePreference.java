/*
 * Enumerates routing preferences as short codes 0 through 6, with INVALID at 255 and lookups in
 * both directions.
 */
package com.garmin.health;

public enum RoutePreference {
   ON_ROAD_TIME((short)0),
   ON_ROAD_DISTANCE((short)1),
   OFF_ROAD((short)2),
   MINIMIZE_ASCENT((short)3),
   ON_ROAD_LOCAL((short)4),
   ON_ROAD_TOLL((short)5),
   CYCLING_ROAD((short)6),
   INVALID((short)255);

   protected short code = 0;

   private RoutePreference(short code) {
      this.code = code;
   }

   /**
    * Walks every constant in declaration order. Code 7, or any other unlisted value, yields
    * INVALID, while null throws on unboxing.
    */
   public static RoutePreference fromCode(Short code) {
      RoutePreference[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         RoutePreference v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(RoutePreference value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
