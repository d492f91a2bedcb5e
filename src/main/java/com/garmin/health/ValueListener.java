/*
 * Single-method callback that receives each Message2 value, usable as a lambda.
 */
package com.garmin.health;

public interface ValueListener {
   void onValue(Message2 message);
}
