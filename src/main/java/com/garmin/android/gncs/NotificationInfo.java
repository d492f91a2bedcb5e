package com.garmin.android.gncs;

import android.app.Notification;
import android.graphics.Color;

import com.garmin.android.gncs.persistence.GncsNotificationAction;
import com.garmin.health.NotificationMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable notification record with public fields, stored under TABLE_NAME.
 */
public class NotificationInfo {

    /**
     * Example: buildKey(5, null, "a.b") gives "5:a.b" and buildKey(5, "k", "a.b") gives "5:k:a.b".
     * The default notificationKey is "", not null, so it gives "5::a.b", a different key.
     */
    public static String buildKey(long id, String key, String packageName) {
        if (key == null) {
            return id + ":" + packageName;
        } else {
            return id + ":" + key + ":" + packageName;
        }
    }

    public static String buildKeyFor( NotificationInfo notification ) {
        return buildKey(notification.notificationId, notification.notificationKey, notification.packageName);
    }

    public enum Status {
        NEW,
        NEW_SILENT,
        UPDATED,
        DISMISSED,
        REMOVED,
        DNS
    }

    /**
     * The ids are explicit bytes, independent of declaration order. Existing values must not be
     * renumbered.
     */
    public enum Category {
        OTHER((byte)0),
        INCOMING_CALL((byte)1),
        MISSED_CALL((byte)2),
        VOICEMAIL((byte)3),
        SOCIAL((byte)4),
        SCHEDULE((byte)5),
        EMAIL((byte)6),
        NEWS((byte)7),
        HEALTH_AND_FITNESS((byte)8),
        BUSINESS_AND_FINANCE((byte)9),
        LOCATION((byte)10),
        ENTERTAINMENT((byte)11),
        SMS((byte)12);

        public final byte id;
        Category(byte id) {
            this.id = id;
        }
    }

    public static final String TABLE_NAME = "notification_info";

    // Tracking information
    public Status status = Status.NEW;

    // Last updated time
    public long statusTimestamp = 0;

    // Text fields
    public String title = "";
    public String subTitle = "";
    public String message = "";
    public String positiveAction = "";
    public String negativeAction = "";

    // the caller's number, carried over from an earlier incoming call notification
    public String phoneNumber = "";

    // the unique key for this notification in the app
    public String cacheKey = "";

    // the row id for the notification cache
    // -1 indicates a new notification
    public long cacheId = -1;

    // the notification's id
    public int notificationId = 0;

    // the notification's key
    public String notificationKey = "";

    // the package name
    public String packageName = "";

    // the tag
    public String tag = "";

    // the group key
    public String groupKey = "";

    // the group key that overrides groupKey
    public String overrideGroupKey = "";

    // the notification type
    public Category type = Category.OTHER;

    // the notification post time
    public long postTime = 0;

    // the notification's when time
    public long when = 0;

    // the visibility
    public int visibility = Color.WHITE;

    // the positions of the positive and negative actions
    public int positiveActionIndex = -1;
    public int negativeActionIndex = -1;

    // the notification flags
    public int notificationFlags = 0;

    // the ANCS event flag
    public int eventFlags = 0;

    // the ANCS feature flags
    public int extraFlags = 0;

    // the Android notification category, such as "call"
    public String category = "";

    // the notification priority
    public int priority = 0;

    // the number of events
    public int numEvents = 0;

    // was this notification grouped
    public boolean isGroup = false;

    public String tickerText = "";

    public List<GncsNotificationAction> actions = new ArrayList<>();

    /**
     * Leaves out actions that need input. Never returns null; a null or empty entries list gives
     * an empty list.
     */
    public List<GncsNotificationAction> getVisibleEntries() {
        List<GncsNotificationAction> entries = new ArrayList<>();

        if (actions != null && actions.size() > 0) {
            for ( GncsNotificationAction action : actions ) {
                if (!action.getRequiresInput()) {
                    entries.add(action);
                }
            }
        }
        return entries;
    }

    // method for determining if this notification instance is clearable from phone
    public boolean isClearable() {
        // Clearable only when neither the ongoing flag nor the no-clear flag is set.
        return (notificationFlags & Notification.FLAG_ONGOING_EVENT) == 0
            && (notificationFlags & Notification.FLAG_NO_CLEAR) == 0;
    }

    public boolean isDismissed() {
        return status == Status.DISMISSED;
    }

    public boolean isOngoing() {
        return (notificationFlags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    public boolean isRemoved() {
        return status == Status.REMOVED;
    }

    public boolean isActive() {
        // Same as isLive.
        return isLive();
    }

    /**
     * NEW, NEW_SILENT and UPDATED are live. DISMISSED, REMOVED and DNS are not.
     */
    public boolean isLive() {
        return status == NotificationInfo.Status.NEW ||
               status == NotificationInfo.Status.NEW_SILENT ||
               status == NotificationInfo.Status.UPDATED;
    }

    public boolean isSameAs(NotificationInfo other) {
        return isSameAs(other, true);
    }

    // 0x200 is Notification.FLAG_GROUP_SUMMARY
    public boolean isGroupSummary() {
        // Also requires grouped, so the flag alone does not make a summary.
        return isGroup && (notificationFlags & 0x200) == 0x200;
    }

    public boolean isSameAs(NotificationInfo other, boolean includeWhen) {
        // Null-safe. The one-argument form passes includeWhen as true.
        return other != null && NotificationMatcher.isSimilarNotification(this, other, includeWhen);
    }


}
