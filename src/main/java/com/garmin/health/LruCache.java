/*
 * Map that drops its least recently accessed entry once it holds more than maxSize.
 */
package com.garmin.health;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private int maxSize;

    public LruCache(int maxSize) {
        // True selects access order, so get also refreshes an entry; with maxSize 2, put a, put b,
        // get a, put c evicts b.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return this.size() > maxSize;
    }
}
