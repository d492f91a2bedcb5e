/*
 * Forwards every read to the current delegate. update swaps the delegate, and start loads it and
 * notifies observers, so RemoteConfigManager can replace the config without readers losing their
 * reference.
 */
package com.garmin.health;

import android.util.Pair;

/**
 * The config RemoteConfigManager hands out: it stays the same object while the config committed
 * behind it is replaced.
 */
class RemoteConfigClient extends RemoteConfig {
    /**
     * Volatile, so a swap made by update on one thread is seen by readers on others; each call
     * reads it once.
     */
    private volatile RemoteConfig delegate;

    RemoteConfigClient(RemoteConfig delegate) {
        this.delegate = delegate;
    }

    void update(RemoteConfig newDelegate) {
        // Does not load or notify; start must follow before readers see the new values.
        delegate = newDelegate;
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first, so the order
     * here is needed.
     */
    void start() {
        initialize();
        setChanged();
        notifyObservers();
    }

    @Override
    protected void initialize() {
        // Loads the current delegate, not this wrapper.
        delegate.initialize();
    }

    @Override
    public boolean getBoolean(String configKey) {
        return delegate.getBoolean(configKey);
    }

    @Override
    public long getLong(String configKey) {
        return delegate.getLong(configKey);
    }

    @Override
    public double getDouble(String configKey) {
        return delegate.getDouble(configKey);
    }

    @Override
    public String getString(String configKey) {
        return delegate.getString(configKey);
    }

    @Override
    public Pair<String, String>[] getAllEntries(boolean prettyPrintJSONValues) {
        return delegate.getAllEntries(prettyPrintJSONValues);
    }

    @Override
    public String getDescription() {
        return delegate.getDescription();
    }
}
