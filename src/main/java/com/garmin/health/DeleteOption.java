/*
 * Maps the delete choices to the short codes 0 to 2, plus INVALID at 255. getValue gives the code,
 * and fromValue does the reverse, returning INVALID when nothing matches.
 */
package com.garmin.health;

public enum DeleteOption {
   DO_NOT_DELETE((short) 0),
   DELETE_ONE((short) 1),
   DELETE_ALL((short) 2),
   INVALID((short) 255);

   protected short value;

   DeleteOption(short shortValue) {
      this.value = shortValue;
   }

   /**
    * The comparison unboxes the argument, so null throws NullPointerException.
    */
   public static DeleteOption fromValue(Short value) {
      for (DeleteOption t : DeleteOption.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return DeleteOption.INVALID;
   }

   public static String nameOf(DeleteOption e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
