/*
 * Maps icon-type codes 0 and 1 to constants, and resolves 0xFF and any unknown code to INVALID.
 */
package com.garmin.health;

public enum IconType {
   STANDARD_ICON((short) 0),
   CUSTOM_IMAGE((short) 1),
   INVALID((short) 0xFF);

   protected short code;

   IconType(short code) {
      this.code = code;
   }

   public static IconType fromCode(Short code) {
      for(IconType obj : IconType.values()) {
         // A null code throws when it is unboxed for this comparison.
         if(code == obj.code) {
            return obj;
         }
      }

      return INVALID;
   }

   public static String toLabel(IconType iconType) {
      return iconType.name();
   }



   public short getCode() {
      return code;
   }
}
