/*
 * One-method interface, so a lambda can serve as the callback.
 */
package com.garmin.health;

/**
 * Receives the text a user entered, e.g. a passkey, or null when the prompt was cancelled.
 */
public interface StringCallback {
    void onResult(String value);
}
