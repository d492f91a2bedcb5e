/*
 * Maps contrast modes to short codes, with INVALID (255) as the lookup fallback.
 */
package com.garmin.health;

public enum ContrastMode {
   AUTO((short)0),
   HIGH_CONTRAST((short)1),
   CUSTOM((short)2),
   INVALID((short)255);

   protected short value;

   private ContrastMode(short value) {
      this.value = value;
   }

   /**
    * Linear scan; an unmatched code such as 7 returns INVALID. A null rawValue throws
    * NullPointerException when it is unboxed for the first comparison.
    */
   public static ContrastMode fromValue(Short rawValue) {
      ContrastMode[] modes;
      int count = (modes = values()).length;

      for(int index = 0; index < count; ++index) {
         ContrastMode mode;
         if (rawValue == (mode = modes[index]).value) {
            return mode;
         }
      }

      return INVALID;
   }

   public static String nameOf(ContrastMode mode) {
      return mode.name();
   }

   public short getValue() {
      return this.value;
   }
}
