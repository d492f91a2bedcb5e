/*
 * Single-method callback that takes the user's choice as a boolean, true meaning replace.
 */
package com.garmin.health;

/**
 * Receives the user's answer to whether a device registered elsewhere should be replaced.
 */
public interface ErrorInfo {
    void applyReplaceChoice(boolean replace);
}
