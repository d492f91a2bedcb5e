/*
 * Single-method callback that is handed one Item per call.
 */
package com.garmin.health;

public interface ItemCallback {
    void onItem(final Item message);
}
