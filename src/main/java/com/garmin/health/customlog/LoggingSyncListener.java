package com.garmin.health.customlog;

import com.garmin.health.sync.AbstractSyncListener;

/**
 * Listens to the syncs of logged data.
 */
public interface LoggingSyncListener extends AbstractSyncListener {
}
