/*
 * Maps import modes to short codes 0 to 2, with INVALID as 255. fromValue scans the constants and
 * returns INVALID for any other code.
 */
package com.garmin.health;

public enum ImportMode {
   MERGE((short)0),
   REPLACE((short)1),
   DELETE_EXISTING((short)2),
   INVALID((short)255),;

   protected short value;

   private ImportMode( short value )
   {
      this.value = value;
   }

   /**
    * The argument is unboxed, so null throws NullPointerException. For example, 1 gives REPLACE
    * and 7 gives INVALID.
    */
   public static ImportMode fromValue( Short value )
   {
      for( ImportMode type : ImportMode.values() )
      {
         if( value == type.value )
         {
            return type;
         }
      }
      return INVALID;
   }

   public static String nameOf(ImportMode importMode)
   {
      return importMode.name();
   }

   public short getValue()
   {
      return value;
   }
}
