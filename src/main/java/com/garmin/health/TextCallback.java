/*
 * Single-method callback that delivers one String to its listener.
 */
package com.garmin.health;

public interface TextCallback {
    void onText(String text);
}
