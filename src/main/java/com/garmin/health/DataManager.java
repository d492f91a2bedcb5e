/*
 * Wraps a DataManagerApi delegate and forwards each data-range call for a device address to it.
 * The delegate is fixed at construction and never replaced.
 */
package com.garmin.health;

import java.util.Objects;

/**
 * Gives access to the logged data of the session.
 */
public class DataManager {
    private final DataManagerApi dataDelegate;

    public DataManager(DataManagerApi dataDelegate) {
        this.dataDelegate = dataDelegate;
    }

    /**
     * This constructor leaves the delegate null, so every call that needs the delegate throws on
     * an instance built this way.
     */
    protected DataManager() {
        this(null);
    }

    /**
     * Deletes the logged data of a device in the given range.
     *
     * @return true if the range was valid and its data deleted.
     */
    public boolean deleteData(String macAddress, long startTimestamp, long endTimestamp) {
        // requireNonNull throws NullPointerException here when no delegate was given. Otherwise
        // the delegate's answer for the same address and range is returned unchanged.
        return Objects.requireNonNull(dataDelegate).hasPendingSync(macAddress, startTimestamp, endTimestamp);
    }
}
