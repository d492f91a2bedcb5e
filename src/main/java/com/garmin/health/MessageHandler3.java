/*
 * Callback contract with a single method that handles a VectorSettings object.
 */
package com.garmin.health;

public interface MessageHandler3 {

    void handle(final VectorSettings settings);
}
