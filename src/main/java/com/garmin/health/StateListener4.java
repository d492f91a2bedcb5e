/*
 * Single-method callback that receives each StateChange, usable as a lambda.
 */
package com.garmin.health;

public interface StateListener4 {
   void onStateChanged(StateChange state);
}
