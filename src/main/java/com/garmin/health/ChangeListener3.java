/*
 * Single-method callback that receives each ChangeEvent, usable as a lambda.
 */
package com.garmin.health;

public interface ChangeListener3 {
   void onChanged(ChangeEvent event);
}
