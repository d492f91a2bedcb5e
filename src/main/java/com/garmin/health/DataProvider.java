package com.garmin.health;

/**
 * A {@link DataCollector} under the name its implementers use.
 */
public interface DataProvider<T> extends DataCollector<T> {
}
