/*
 * Maps the swing-type integer ids 0 and 1 to upper-case names, and back, through a static table
 * built at class load. Unknown input gives an empty name or UNKNOWN_TYPE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SwingType {
   public static final int LATERAL_SWING_ID = 0;
   public static final int HAMMER_SLAM_ID = 1;
   public static final int UNKNOWN_TYPE = FitConstants.INVALID_INT;
   private static final Map<Integer, String> typeNames = new HashMap();

   public SwingType() {
   }

   public static String nameOf(Integer code) {
      return typeNames.containsKey(code) ? typeNames.get(code) : "";
   }

   /**
    * Scans the entries for an exact, case-sensitive name match. No match, including a null name,
    * returns UNKNOWN_TYPE.
    */
   public static Integer idOf(String name) {
      Iterator iterator = typeNames.entrySet().iterator();

      Entry entry;
      do {
         if (!iterator.hasNext()) {
            return UNKNOWN_TYPE;
         }

         entry = (Entry)iterator.next();
      } while(!((String)entry.getValue()).equals(name));

      return (Integer)entry.getKey();
   }

   static {
      typeNames.put(0, "LATERAL_SWING");
      typeNames.put(1, "HAMMER_SLAM");
   }
}
