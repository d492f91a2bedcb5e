/*
 * Maps code 0 to WIFI_CONFIG, 1 to MTK_EPO and 255 to INVALID. fromValue falls back to INVALID for
 * any unmatched code, for example 7.
 */
package com.garmin.health;

public enum ConfigurationType {
   WIFI_CONFIG((short) 0),
   MTK_EPO((short) 1),
   INVALID((short) 255);

   protected short value;

   ConfigurationType(short shortValue) {
      this.value = shortValue;
   }

   /**
    * A null Short fails on unboxing in the comparison with NullPointerException.
    */
   public static ConfigurationType fromValue(Short value) {
      for (ConfigurationType t : ConfigurationType.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return ConfigurationType.INVALID;
   }

   public static String nameOf(ConfigurationType e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
