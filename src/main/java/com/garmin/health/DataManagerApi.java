package com.garmin.health;

/**
 * The logged-data side that the data manager is built on.
 */
interface DataManagerApi extends LogSyncService {
}
