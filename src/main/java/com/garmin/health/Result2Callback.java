/*
 * Delivers a Result2 to whoever implements onResult.
 */
package com.garmin.health;

/**
 * Single abstract method, so a lambda can serve as this callback.
 */
public interface Result2Callback {
    void onResult(Result2 result);
}
