/*
 * Maps sport subtype codes 0 to 34 to the constants _4 to _38, each name four more than its code,
 * plus INVALID for 255. fromValue searches linearly and falls back to INVALID for any other code.
 */
package com.garmin.health;

public enum SportSubtype {
   _4((short)0),
   _5((short)1),
   _6((short)2),
   _7((short)3),
   _8((short)4),
   _9((short)5),
   _10((short)6),
   _11((short)7),
   _12((short)8),
   _13((short)9),
   _14((short)10),
   _15((short)11),
   _16((short)12),
   _17((short)13),
   _18((short)14),
   _19((short)15),
   _20((short)16),
   _21((short)17),
   _22((short)18),
   _23((short)19),
   _24((short)20),
   _25((short)21),
   _26((short)22),
   _27((short)23),
   _28((short)24),
   _29((short)25),
   _30((short)26),
   _31((short)27),
   _32((short)28),
   _33((short)29),
   _34((short)30),
   _35((short)31),
   _36((short)32),
   _37((short)33),
   _38((short)34),
   INVALID((short)255),;

   protected short value;

   private SportSubtype( short value )
   {
      this.value = value;
   }

   /**
    * The Short is unboxed, so null throws NullPointerException. For example, 5 gives _9, 34 gives
    * _38 and 200 gives INVALID.
    */
   public static SportSubtype fromValue( Short value )
   {
      for( SportSubtype type : SportSubtype.values() )
      {
         if( value == type.value )
         {
            return type;
         }
      }
      return INVALID;
   }

   /**
    * Returns the declared constant name, for example "_9" for the code 5.
    */
   public static String nameOf(SportSubtype sportSubtype)
   {
      return sportSubtype.name();
   }

   public short getValue()
   {
      return value;
   }
}
