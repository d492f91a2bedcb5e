/*
 * Returns a collection, so a caller can iterate every registered sync listener in one pass.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncListener;

import java.util.Collection;

/**
 * Gives the sync listeners registered at the time of the call.
 */
public interface SyncListenerProvider {
    Collection<SyncListener> getListeners();
}
