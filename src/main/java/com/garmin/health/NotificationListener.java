/*
 * Callbacks for a notification's lifecycle, one each for posting, updating and removal, each given
 * the affected NotificationInfo.
 */
package com.garmin.health;

import com.garmin.android.gncs.NotificationInfo;

/**
 * Hears of the notifications NotificationManager2 posts, updates and removes.
 */
public interface NotificationListener {

    void onNotificationPosted(NotificationInfo notification);

    void onNotificationUpdated(NotificationInfo notification);

    void onNotificationRemoved(NotificationInfo notification);
}
