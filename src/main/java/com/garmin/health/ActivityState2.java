package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Flag indicating whether the user is active or at rest.
 *
 */
public class ActivityState2 {
   /** Value returned by parse when no state has the given name */
   public static final short invalidValue = ProfileStrings.INVALID_SHORT;

    /**
     * Only 0 and 1 are defined. describe returns "" for any other value or null.
     */
    public static final short restState = 0x00;
    public static final short activeState = 0x01;

   private static final Map<Short, String> namesByValue = new HashMap<>();

   static {
      namesByValue.put((short) 0x00, "REST");
      namesByValue.put((short) 0x01, "ACTIVE");
   }

   public static String describe(Short codes) {
      if (namesByValue.containsKey(codes)) {
         return namesByValue.get(codes);
      } else {
         return "";
      }
   }

   /**
    * A null or unknown name returns invalidValue.
    */
   public static Short parse(String value) {
      for (Map.Entry<Short, String> entry : namesByValue.entrySet()) {
         if (entry.getValue().equals(value)) {
            return entry.getKey();
         }
      }
      return invalidValue;
   }
}
