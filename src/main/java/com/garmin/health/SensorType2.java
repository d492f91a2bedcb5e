/*
 * Maps sensor codes 0 to 3 (accelerometer, gyroscope, compass, barometer) to constants, and
 * resolves 0xFF and unknown codes to INVALID.
 */
package com.garmin.health;

public enum SensorType2 {
   ACCELEROMETER((short) 0),
   GYROSCOPE((short) 1),
   COMPASS((short) 2),
   BAROMETER((short) 3),
   INVALID((short) 0xFF);

   protected short code;

   SensorType2(short code) {
      this.code = code;
   }

   public static SensorType2 fromCode(Short code) {
      for(SensorType2 obj : SensorType2.values()) {
         // Unboxing makes a null code throw rather than return INVALID.
         if(code == obj.code) {
            return obj;
         }
      }

      return INVALID;
   }

   public static String toLabel(SensorType2 sensorType) {
      return sensorType.name();
   }



   public short getCode() {
      return code;
   }
}
