/*
 * Maps the status codes CLEAR (0) and OK (1) to their names and back, falling back to empty text
 * or INVALID.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class StatusCodes {
   public static final short CLEAR = 0;
   public static final short OK = 1;
   public static final short INVALID = FitConstants.INVALID_VALUE;
   private static final Map<Short, String> VALUE_NAMES = new HashMap<>();

   public static String nameOf(Short value) {
      return VALUE_NAMES.containsKey(value) ? VALUE_NAMES.get(value) : "";
   }

   /**
    * Linear search over the two entries. An unknown or null name, such as "BAD", returns INVALID.
    */
   public static Short fromName(String name) {
      for (Map.Entry<Short, String> entry : VALUE_NAMES.entrySet()) {
         if (entry.getValue().equals(name)) {
            return entry.getKey();
         }
      }

      return INVALID;
   }

   static {
      VALUE_NAMES.put(CLEAR, "CLEAR");
      VALUE_NAMES.put(OK, "OK");
   }
}
