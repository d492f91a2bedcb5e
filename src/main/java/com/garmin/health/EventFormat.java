/*
 * Enumerates event formats, in person or virtual, each with a short code.
 */
package com.garmin.health;

public enum EventFormat {
   IN_PERSON((short)0),
   VIRTUAL((short)1),
   INVALID((short)255);

   protected short code = 0;

   private EventFormat(short code) {
      this.code = code;
   }

   /**
    * Returns the constant whose code equals the argument, or INVALID for any unmatched code. A
    * null argument throws on unboxing.
    */
   public static EventFormat fromCode(Short code) {
      EventFormat[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         EventFormat v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(EventFormat value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
