/*
 * Holds one process-wide set of blocked package names. BlockAppEvent adds or removes a name, and
 * every query, the NotificationInfo one included, is a lookup in that set. The copy-on-write set
 * lets any thread read without locking, while each change copies the set.
 */
package com.garmin.health;

import com.garmin.android.gncs.NotificationInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The apps whose notifications are not forwarded to the device; every app is enabled until it is
 * blocked.
 */
public final class DisabledAppRegistry {
    private static final DisabledAppRegistry INSTANCE = new DisabledAppRegistry();

    private final Set<String> disabledPackages = new CopyOnWriteArraySet<>();

    private DisabledAppRegistry() {
    }

    public static DisabledAppRegistry getInstance() {
        return INSTANCE;
    }

    public void block(BlockAppEvent event) {
        // Repeating the same event changes nothing, since the set holds each name once.
        if (event.enabled) {
            disabledPackages.remove(event.packageName);
        } else {
            disabledPackages.add(event.packageName);
        }
    }

    public boolean isDisabled(String packageName) {
        return disabledPackages.contains(packageName);
    }

    public boolean isAppEnabled(String packageName) {
        return !isDisabled(packageName);
    }

    public boolean isEnabled(NotificationInfo notificationInfo) {
        return isAppEnabled(notificationInfo.packageName);
    }
}
