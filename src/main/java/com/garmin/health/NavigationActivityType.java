package com.garmin.health;

/**
 * The type of activity for this route
 *
 */
public enum NavigationActivityType {
   /**
    * Codes 0 to 12 run without gaps in declaration order, and fromCode returns INVALID for any
    * other value.
    */
   AUTOMOBILE((short) 0),
   BICYCLE((short) 1),
   PEDESTRIAN((short) 2),
   TOUR_CYCLING((short) 3),
   MOUNTAIN_BIKING((short) 4),
   DIRECT_ROUTE((short) 5),
   MOTORCYCLE((short) 6),
   HIKING((short) 7),
   MOUNTAINEERING((short) 8),
   MOTOR_OFF_ROAD((short) 9),
   PROMPTED((short) 10),
   GRAVEL_CYCLING((short) 11),
   MIXED_SURFACE_CYCLING((short) 12),

   /**
    * Special value used when no entry exists for the use case
    */
   INVALID((short) 255);

   protected short code;

   private NavigationActivityType(short code) {
      this.code = code;
   }

   /**
    * Return static enum instance for this instance's internal code.
    * This function effectively converts integers to enums.
    * <p/>
    * If no entry exists for the specified code then INVALID is returned.
    */
   public static NavigationActivityType fromCode(Short code) {
      NavigationActivityType inst;

      for (NavigationActivityType inst1 : values()) {
         inst = inst1;
         if (code == inst.code) {
            return inst;
         }
      }

      return INVALID;
   }

   /**
    * For the specified instance return its name.
    * <p/>
    * This function is an alias for inst.name.
    */
   public static String nameOf(NavigationActivityType inst) {
      return inst.name();
   }

   public short getCode() {
      return code;
   }
}
