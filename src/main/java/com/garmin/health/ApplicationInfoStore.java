/*
 * Keeps one BlockAppEvent per package name, queried by package. getApplicationInfo returns null
 * for an unknown package, and count gives the number of rows.
 */
package com.garmin.health;

import java.util.List;

/**
 * Storage of the apps whose notifications are blocked: one row per package with its enabled flag.
 */
public interface ApplicationInfoStore {

    void insert(BlockAppEvent app);

    /**
     * Null when the package has no row.
     */
    BlockAppEvent getApplicationInfo(String packageName);

    void insertAll(List<BlockAppEvent> applications);

    void delete(String packageName);

    int count();
}
