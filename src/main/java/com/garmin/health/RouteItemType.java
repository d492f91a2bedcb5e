package com.garmin.health;

/**
 * Route item type
 *
 */
public enum RouteItemType {
   /**
    * WORKOUT and COURSE are the only real codes. Every other value, including 255, maps to
    * INVALID.
    */
   WORKOUT((short) 0),
   COURSE((short) 1),

   /**
    * Special value used when no entry exists for the use case
    */
   INVALID((short) 255);

   protected short code;

   private RouteItemType(short code) {
      this.code = code;
   }

   /**
    * Return static enum instance for this instance's internal code.
    * This function effectively converts integers to enums.
    * <p/>
    * If no entry exists for the specified code then INVALID is returned.
    */
   public static final RouteItemType fromCode(Short code) {
      RouteItemType inst;

      for (RouteItemType inst1 : values()) {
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
   public static final String nameOf(RouteItemType inst) {
      return inst.name();
   }

   public short getCode() {
      return code;
   }
}
