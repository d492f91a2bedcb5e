/*
 * Lets a caller start a sync and read or reset its timeout.
 */
package com.garmin.health;

import java.util.concurrent.TimeUnit;

public interface FirstSyncStartCompletion {
    long getTimeout();

    void startSync();

    long resetTimeout(final int time, final TimeUnit timeUnit);
}
