/*
 * Start, stop and readiness hooks whose defaults do nothing and report ready.
 */
package com.garmin.health;

interface Lifecycle {
    default void onStart() throws Exception {
    }

    default void onStop() {
    }

    default boolean isReady() throws Exception {
        return true;
    }
}
