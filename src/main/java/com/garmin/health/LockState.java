/*
 * Enumerates lock and unlock states with short codes 0 and 1, plus INVALID at 255.
 */
package com.garmin.health;

public enum LockState {
   LOCK((short)0),
   UNLOCK((short)1),
   INVALID((short)255);

   protected short code = 0;

   private LockState(short code) {
      this.code = code;
   }

   /**
    * Looks up the constant by code. An unmatched code gives INVALID, and a null code throws on
    * unboxing.
    */
   public static LockState fromCode(Short code) {
      LockState[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         LockState v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(LockState value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
