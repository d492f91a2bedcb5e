/*
 * Enumerates low, medium and high priority as short codes 0 to 2, with INVALID at 255.
 */
package com.garmin.health;

public enum Priority {
   LOW((short)0),
   MEDIUM((short)1),
   HIGH((short)2),
   INVALID((short)255);

   protected short code = 0;

   private Priority(short code) {
      this.code = code;
   }

   /**
    * Codes outside the table, such as 3, map to INVALID. A null code throws NullPointerException
    * when unboxed.
    */
   public static Priority fromCode(Short code) {
      Priority[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         Priority v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(Priority value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
