/*
 * Single-method callback through which a listener receives a ConnectionResult.
 */
package com.garmin.health;

public interface ResultListener4 {
    public void onResult(ConnectionResult result);
}
