/*
 * Enumerates storage locations, internal or data card, as short codes 0 and 1, with INVALID at
 * 255.
 */
package com.garmin.health;

public enum StorageType {
   INTERNAL((short)0),
   DATA_CARD((short)1),
   INVALID((short)255);

   protected short code = 0;

   private StorageType(short code) {
      this.code = code;
   }

   /**
    * Searches the constants by code and returns INVALID on no match. A null argument throws on
    * unboxing.
    */
   public static StorageType fromCode(Short code) {
      StorageType[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         StorageType v = all[i];
         if (code == v.code) {
            return v;
         }
      }

      return INVALID;
   }

   public static String nameOf(StorageType value) {
      return value.name();
   }

   public short getCode() {
      return this.code;
   }
}
