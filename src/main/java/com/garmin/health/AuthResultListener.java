/*
 * Callback interface that is handed a ConnectionAuthResult through onAuthResult.
 */
package com.garmin.health;

public interface AuthResultListener {
    void onAuthResult(ConnectionAuthResult authResult);
}
