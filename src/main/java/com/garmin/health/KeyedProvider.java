/*
 * Looks up a StatusCallback6 by a string key together with a numeric id.
 */
package com.garmin.health;

public interface KeyedProvider {
    StatusCallback6 get(String key, long id);
}
