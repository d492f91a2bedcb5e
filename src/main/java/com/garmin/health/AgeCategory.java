/*
 * Maps one-byte codes 0 to 3 to age categories, and resolves 0xFF and any other unmatched code to
 * INVALID.
 */
package com.garmin.health;

public enum AgeCategory {
   MEN((short) 0),
   WOMEN((short) 1),
   YOUTH((short) 2),
   SENIOR((short) 3),
   INVALID((short) 0xFF);

   protected short code;

   AgeCategory(short code) {
      this.code = code;
   }

   public static AgeCategory fromCode(Short code) {
      for(AgeCategory obj : AgeCategory.values()) {
         // The Short is unboxed for this comparison, so a null code throws instead of returning
         // INVALID.
         if(code == obj.code) {
            return obj;
         }
      }

      return INVALID;
   }

   public static String toLabel(AgeCategory clazz) {
      return clazz.name();
   }



   public short getCode() {
      return code;
   }
}
