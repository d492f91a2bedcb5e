/*
 * Single-method callback that receives a CallbackResult, so a lambda can implement it.
 */
package com.garmin.health;

public interface ResultCallback2 {

    void onResult(CallbackResult result);
}
