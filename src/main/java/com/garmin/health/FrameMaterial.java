package com.garmin.health;

public enum FrameMaterial {
   ALUMINUM((short)0),
   WOOD((short)1),
   COMPOSITE((short)2),
   ALLOY((short)3),
   INVALID((short)255);

   protected short code = 0;

   private FrameMaterial(short code) {
      this.code = code;
   }

   /**
    * Unknown codes map to INVALID. A null code throws NullPointerException on unboxing.
    */
   public static FrameMaterial fromCode(Short code) {
      FrameMaterial[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         FrameMaterial v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(FrameMaterial value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
