/*
 * Maps detection modes to short codes and back; codes without a constant map to INVALID (255).
 */
package com.garmin.health;

public enum DetectionMode {
   AUTO((short) 0),
   POINTER((short) 1),
   TREEING((short) 2),
   PET((short) 3),
   INVALID((short) 255);

   protected short code;

   private DetectionMode(short code) {
      this.code = code;
   }

   /**
    * Scans values() in order; fromCode(3) gives PET, fromCode(4) gives INVALID, and a null
    * argument throws on unboxing.
    */
   public static DetectionMode fromCode(Short value) {
      DetectionMode[] modes = values();
      int count = modes.length;

      for(int index = 0; index < count; ++index) {
         DetectionMode mode = modes[index];
         if(value.shortValue() == (long)mode.code) {
            return mode;
         }
      }

      return INVALID;
   }

   public static String toName(DetectionMode mode) {
      return mode.name();
   }

   public short getCode() {
      return this.code;
   }
}
