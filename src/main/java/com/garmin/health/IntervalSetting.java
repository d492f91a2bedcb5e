/*
 * Enumerates interval choices from off to thirty minutes as short codes 0 to 3, plus INVALID at
 * 255.
 */
package com.garmin.health;

public enum IntervalSetting {
   OFF((short)0),
   _10_MINUTES((short)1),
   _20_MINUTES((short)2),
   _30_MINUTES((short)3),
   INVALID((short)255);

   protected short code = 0;

   private IntervalSetting(short code) {
      this.code = code;
   }

   /**
    * Returns INVALID for any code not listed, such as 4. Passing null throws NullPointerException.
    */
   public static IntervalSetting fromCode(Short code) {
      IntervalSetting[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         IntervalSetting v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(IntervalSetting value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
