/*
 * Copies what identifies a status bar notification and how it is shown into a NotificationInfo:
 * ids, key, package, group data, times, flags, priority, visibility, event count, ticker text and
 * actions. The result comes back inside a NotificationUpdate, with only existingNotification and
 * extras set. SmartNotificationsModule parses a removed notification this way to find its cached
 * copy.
 */
package com.garmin.android.gncs;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.garmin.android.gncs.persistence.GncsNotificationAction;
import com.garmin.health.NotificationUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a status bar notification into a new NotificationInfo (the update's existingNotification)
 * with the notification's extras beside it. Each action keeps its position in the notification's
 * action list as its id.
 */
public class NotificationParser {

    public NotificationUpdate parse(Context context, StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        NotificationInfo info = new NotificationInfo();
        info.notificationId = sbn.getId();
        info.notificationKey = sbn.getKey();
        info.packageName = sbn.getPackageName();
        // textOf turns a null tag, group key, category or ticker text into an empty string, so
        // these fields never hold null.
        info.tag = textOf(sbn.getTag());
        info.groupKey = textOf(sbn.getGroupKey());
        info.overrideGroupKey = textOf(sbn.getOverrideGroupKey());
        info.isGroup = sbn.isGroup();
        info.postTime = sbn.getPostTime();
        info.when = notification.when;
        info.notificationFlags = notification.flags;
        info.category = textOf(notification.category);
        info.priority = notification.priority;
        info.visibility = notification.visibility;
        info.numEvents = notification.number;
        info.tickerText = textOf(notification.tickerText);
        info.actions = actionsOf(notification);

        NotificationUpdate update = new NotificationUpdate();
        update.existingNotification = info;
        // The extras Bundle is assigned, not copied, so the update and the notification share the
        // same Bundle object.
        update.extras = notification.extras;
        return update;
    }

    /**
     * Always returns a list, which is empty when the notification has no actions. Example: actions
     * [Reply with a RemoteInput, Mark read] give (0, "Reply", true) and (1, "Mark read", false).
     */
    private static List<GncsNotificationAction> actionsOf(Notification notification) {
        List<GncsNotificationAction> actions = new ArrayList<>();
        if (notification.actions != null) {
            for (int i = 0; i < notification.actions.length; i++) {
                Notification.Action action = notification.actions[i];
                RemoteInput[] inputs = action.getRemoteInputs();
                // An action counts as taking input only when it has at least one RemoteInput. A
                // null array and an empty array both give false.
                actions.add(new GncsNotificationAction(i, textOf(action.title), inputs != null && inputs.length > 0));
            }
        }
        return actions;
    }

    private static String textOf(CharSequence text) {
        // toString gives plain text, so any styling spans in a title are dropped.
        return text != null ? text.toString() : "";
    }
}
