/*
 * Maps each device generation to a short code, 0 through 26, with 255 for INVALID, and converts
 * between the code and the constant.
 */
package com.garmin.health;

public enum DeviceGeneration {
   _2((short)0),
   _3((short)1),
   _3C((short)2),
   _4((short)3),
   _5A((short)4),
   _5B((short)5),
   _5C((short)6),
   _6A((short)7),
   _6B((short)8),
   _6C((short)9),
   _7A((short)10),
   _7B((short)11),
   _7C((short)12),
   _8A((short)13),
   _8B((short)14),
   _8C((short)15),
   _9A((short)16),
   _9B((short)17),
   _9C((short)18),
   _10A((short)19),
   _10B((short)20),
   _10C((short)21),
   _11A((short)22),
   _11B((short)23),
   _11C((short)24),
   _12A((short)25),
   _12B((short)26),
   INVALID((short)255);

   protected short value;

   private DeviceGeneration(short value) {
      this.value = value;
   }

   public static DeviceGeneration fromValue(Short value) {
      for(DeviceGeneration generation : values()) {
         // The Short is unboxed here, so a null argument throws NullPointerException. A code with
         // no match, such as 27, falls through to INVALID, while 16 yields _9A.
         if (value == generation.value) {
            return generation;
         }
      }

      return INVALID;
   }

   public static String nameOf(DeviceGeneration generation) {
      return generation.name();
   }

   public short getValue() {
      return this.value;
   }
}
