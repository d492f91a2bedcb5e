/*
 * Maps the activity-state short codes 0, 1 and 2 to upper-case names, and back, through a static
 * table filled once at class load. Unknown input yields an empty name or DEFAULT_STATE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ActivityState {
   public static final short DRIVING_CODE = 0;
   public static final short RESTING_CODE = 1;
   public static final short PAUSED_CODE = 2;
   public static final short DEFAULT_STATE = FitConstants.INVALID_SHORT;
   private static final Map<Short, String> stateNames = new HashMap();

   public ActivityState() {
   }

   public static String nameOf(Short code) {
      // A code not in the table, including null, gives an empty string rather than null.
      return stateNames.containsKey(code) ? stateNames.get(code) : "";
   }

   public static Short codeOf(String name) {
      Iterator iterator = stateNames.entrySet().iterator();

      Entry entry;
      do {
         if (!iterator.hasNext()) {
            return DEFAULT_STATE;
         }

         entry = (Entry)iterator.next();
      } while(!((String)entry.getValue()).equals(name));

      return (Short)entry.getKey();
   }

   static {
      stateNames.put((short)0, "DRIVING");
      stateNames.put((short)1, "RESTING");
      stateNames.put((short)2, "PAUSED");
   }
}
