/*
 * Maps rate-limit codes to constants: 0 is DISABLED_NOT_SET, 1 and 2 are _2_MG_DL_MIN and
 * _3_MG_DL_MIN, 3 to 14 are reserved, 15 is NOT_CONFIGURABLE, and 0xFF is INVALID.
 */
package com.garmin.health;

public enum RateLimitSetting {
   DISABLED_NOT_SET((short) 0),
   _2_MG_DL_MIN((short) 1),
   _3_MG_DL_MIN((short) 2),
   RESERVED1((short) 3),
   RESERVED2((short) 4),
   RESERVED3((short) 5),
   RESERVED4((short) 6),
   RESERVED5((short) 7),
   RESERVED6((short) 8),
   RESERVED7((short) 9),
   RESERVED8((short) 10),
   RESERVED9((short) 11),
   RESERVED10((short) 12),
   RESERVED11((short) 13),
   RESERVED12((short) 14),
   NOT_CONFIGURABLE((short) 15),
   INVALID((short) 0xFF);

   protected short code;

   RateLimitSetting(short code) {
      this.code = code;
   }

   public static RateLimitSetting fromCode(Short code) {
      for (RateLimitSetting obj : RateLimitSetting.values()) {
         // A null code throws on unboxing, and an unlisted code such as 16 falls through to
         // INVALID.
         if (code == obj.code) {
            return obj;
         }
      }

      return INVALID;
   }

   public static String toLabel(RateLimitSetting rateLimitSetting) {
      return rateLimitSetting.name();
   }


   public short getCode() {
      return code;
   }
}
