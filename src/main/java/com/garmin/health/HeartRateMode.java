/*
 * Maps heart-rate modes to short codes 0 to 3, with INVALID as 255. fromValue scans every constant
 * in declaration order and falls back to INVALID when no code matches.
 */
package com.garmin.health;

public enum HeartRateMode {
   HEART_RATE((short)0),
   HEART_RATE_ZONE((short)1),
   PERCENT_MAX_HEART_RATE((short)2),
   PERCENT_HEART_RATE_RESERVE((short)3),
   INVALID((short)255),;

   protected short value;

   private HeartRateMode( short value )
   {
      this.value = value;
   }

   /**
    * The Short is unboxed for the comparison, so null throws NullPointerException. For example, 2
    * gives PERCENT_MAX_HEART_RATE and 9 gives INVALID.
    */
   public static HeartRateMode fromValue( Short value )
   {
      for( HeartRateMode type : HeartRateMode.values() )
      {
         if( value == type.value )
         {
            return type;
         }
      }
      return INVALID;
   }

   public static String nameOf(HeartRateMode heartRateMode)
   {
      return heartRateMode.name();
   }

   public short getValue()
   {
      return value;
   }
}
