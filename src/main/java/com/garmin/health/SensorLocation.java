package com.garmin.health;

/**
 * Sensor location.
 *
 */
public enum SensorLocation {
   /**
    * Codes repeat, for example FOOT_LACES and OTHER are both 0. fromCode returns the first
    * declared match, so OTHER, TOP_OF_SHOE, IN_SHOE, HIP and LEFT_PEDAL are never returned.
    */
   FOOT_LACES((short) 0),
   FOOT_MIDSOLE((short) 1),
   /**
    * CHEST sits out of numeric order at 14, so fromCode(14) returns it.
    */
   CHEST((short) 14),
   WRIST((short) 3),
   SPINDLE_LEFT((short) 4),
   SPINDLE_RIGHT((short) 5),
   CRANK_LEFT((short) 6),
   CRANK_RIGHT((short) 7),
   OTHER((short) 0),
   TOP_OF_SHOE((short) 1),
   IN_SHOE((short) 2),
   HIP((short) 3),
   FRONT_WHEEL((short) 4),
   LEFT_CRANK((short) 5),
   RIGHT_CRANK((short) 6),
   LEFT_PEDAL((short) 7),
   RIGHT_PEDAL((short) 8),
   FRONT_HUB((short) 9),
   REAR_DROPOUT((short) 10),
   CHAINSTAY((short) 11),
   REAR_WHEEL((short) 12),
   REAR_HUB((short) 13),
   SPIDER((short) 15),
   CHAIN_RING((short) 16),
   OWN_TANK((short) 17),
   OTHER_TANK((short) 18),

   /**
    * Special value used when no entry exists for the use case
    */
   INVALID((short) 255);

   protected short code;

   private SensorLocation(short code) {
      this.code = code;
   }

   /**
    * Return static enum instance for this instance's internal code.
    * This function effectively converts integers to enums.
    * <p/>
    * If no entry exists for the specified code then INVALID is returned.
    */
   public static final SensorLocation fromCode(Short code) {
      SensorLocation inst = null;

      for (SensorLocation inst1 : values()) {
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
   public static final String nameOf(SensorLocation inst) {
      return inst.name();
   }

   public short getCode() {
      return code;
   }
}
