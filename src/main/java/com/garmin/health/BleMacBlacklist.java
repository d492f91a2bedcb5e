/*
 * Keeps an in-memory set of MAC address strings that is loaded once from shared preferences in the
 * constructor. Every add, remove or clear writes the whole set back. All access locks on the set
 * itself, and each write runs inside that lock, so stored snapshots follow the order of the
 * changes.
 */
package com.garmin.health;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Persists a set of blacklisted Bluetooth LE MAC addresses in shared preferences.
 */
final class BleMacBlacklist {

    private static final String BLACKLIST_KEY = "ble_mac_blacklist";

    private final Context context;
    private final Set<String> macSet;

    public BleMacBlacklist(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Holds the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        // Copies the stored set because Android forbids changing the set that getStringSet
        // returns; when nothing is stored, an empty set is used.
        macSet = new HashSet<>(this.context
                .getSharedPreferences("com.garmin.android.deviceinterface.prefs", 0)
                .getStringSet(BLACKLIST_KEY, new HashSet<String>()));
    }

    public void addMac(final String address) {
        synchronized (macSet) {
            macSet.add(address);
            persist();
        }
    }

    public void clear() {
        synchronized (macSet) {
            macSet.clear();
            persist();
        }
    }

    public boolean containsMac(final String address) {
        synchronized (macSet) {
            return macSet.contains(address);
        }
    }

    public void removeMac(final String address) {
        synchronized (macSet) {
            macSet.remove(address);
            persist();
        }
    }

    /**
     * Saves a fresh copy of the whole set with apply, which commits asynchronously; every caller
     * already holds the lock on macSet.
     */
    private void persist() {
        context
                .getSharedPreferences("com.garmin.android.deviceinterface.prefs", 0)
                .edit()
                .putStringSet(BLACKLIST_KEY, new HashSet<>(macSet))
                .apply();
    }
}
