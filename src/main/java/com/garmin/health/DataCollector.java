/*
 * Hands out the list of T items that the collector has gathered so far.
 */
package com.garmin.health;

import java.util.List;

/**
 * Collects the items of type T that the messages it listens to build.
 */
public interface DataCollector<T> {
    List<T> getActivities();
}
