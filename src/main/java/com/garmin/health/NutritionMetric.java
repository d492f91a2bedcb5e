/*
 * Maps the nutrition metrics CARB_INTAKE and ENERGY_EXPENDITURE to the codes 0 and 1, and INVALID
 * to 255. fromValue returns INVALID when no constant has the given code.
 */
package com.garmin.health;

public enum NutritionMetric {
   CARB_INTAKE((short) 0),
   ENERGY_EXPENDITURE((short) 1),
   INVALID((short) 255);

   protected short value;

   NutritionMetric(short shortValue) {
      this.value = shortValue;
   }

   /**
    * Because the Short is unboxed to compare codes, a null argument throws NullPointerException.
    */
   public static NutritionMetric fromValue(Short value) {
      for (NutritionMetric t : NutritionMetric.values()) {
         if (value == t.value) {
            return t;
         }
      }
      return NutritionMetric.INVALID;
   }

   public static String nameOf(NutritionMetric e) {
      return e.name();
   }

   public short getValue() {
      return this.value;
   }
}
