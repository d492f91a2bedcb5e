/*
 * Single-method callback that receives a CallbackResult, implementable as a lambda.
 */
package com.garmin.health;

public interface ResultCallback7 {
   void onResult(CallbackResult result);
}
