/*
 * Default mapping steps for a status bar notification. bindNotification sets the device category,
 * mapExtrasToNotification copies the texts, updateNotification sets NEW, NEW_SILENT or UPDATED,
 * and showNotification picks the positive and negative actions and sets the Android-actions flag.
 * AncsMessageManager later turns the labels and flags written here into the POSITIVE_ACTION,
 * NEGATIVE_ACTION and feature flags of the notification source.
 */
package com.garmin.health;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.NotificationManager2;
import com.garmin.android.gncs.persistence.GncsNotificationAction;

import java.util.List;

/**
 * Turns a parsed status bar notification into what the device is shown: its category, its texts,
 * its status against the cached version, and which of its actions are the positive and the negative
 * one. NotificationDispatcher runs the steps in that order; subclasses change single steps.
 */
public class BaseNotificationMapper {

    /**
     * The action a side gets among count actions (chosen here, to agree with
     * IncomingCallNotificationHandler and TelephonyUtil): the positive action is the last one and the
     * negative action the first one, so a single action is only positive. -1 when there is none.
     */
    public static int selectIndex(boolean positive, int count) {
        // Worked numbers: count 3 gives positive 2 and negative 0; count 1 gives positive 0 and
        // negative -1; count 0 gives -1 for both.
        if (positive) {
            return count > 0 ? count - 1 : -1;
        }
        return count > 1 ? 0 : -1;
    }

    /**
     * Sets the category the device shows from the Android category of the notification (the pairing
     * is chosen here).
     */
    protected void bindNotification(Context c, NotificationInfo info) {
        info.type = categoryOf(info.category);
    }

    private static NotificationInfo.Category categoryOf(String category) {
        // A notification without an Android category, or with one not listed below, shows as
        // OTHER.
        if (category == null) {
            return NotificationInfo.Category.OTHER;
        }
        switch (category) {
            case Notification.CATEGORY_CALL:
                return NotificationInfo.Category.INCOMING_CALL;
            case Notification.CATEGORY_MISSED_CALL:
                return NotificationInfo.Category.MISSED_CALL;
            case Notification.CATEGORY_MESSAGE:
                return NotificationInfo.Category.SMS;
            case Notification.CATEGORY_EMAIL:
                return NotificationInfo.Category.EMAIL;
            case Notification.CATEGORY_EVENT:
            case Notification.CATEGORY_REMINDER:
            case Notification.CATEGORY_ALARM:
                return NotificationInfo.Category.SCHEDULE;
            case Notification.CATEGORY_SOCIAL:
                return NotificationInfo.Category.SOCIAL;
            case Notification.CATEGORY_NAVIGATION:
                return NotificationInfo.Category.LOCATION;
            case Notification.CATEGORY_TRANSPORT:
                return NotificationInfo.Category.ENTERTAINMENT;
            case Notification.CATEGORY_WORKOUT:
                return NotificationInfo.Category.HEALTH_AND_FITNESS;
            default:
                return NotificationInfo.Category.OTHER;
        }
    }

    /**
     * Title, subtitle and message from the notification's extras; the big text, when there is one,
     * is the message.
     */
    protected void mapExtrasToNotification(NotificationUpdate update) {
        Bundle extras = update.extras;
        // Without extras, the texts already on the notification are left as they are.
        if (extras == null) {
            return;
        }
        NotificationInfo info = update.existingNotification;
        // Missing keys yield an empty string, never null, so later encoding sees empty values.
        info.title = text(extras, Notification.EXTRA_TITLE);
        info.subTitle = text(extras, Notification.EXTRA_SUB_TEXT);
        String bigText = text(extras, Notification.EXTRA_BIG_TEXT);
        // An empty big text counts as absent, and the plain text is used instead.
        info.message = bigText.isEmpty() ? text(extras, Notification.EXTRA_TEXT) : bigText;
    }

    private static String text(Bundle extras, String key) {
        CharSequence value = extras.getCharSequence(key);
        return value != null ? value.toString() : "";
    }

    /**
     * The index of the positive action among the actions that need no input.
     */
    protected int getActionIndex(List<GncsNotificationAction> actions) {
        // By default this is always the last action; it is protected so that a subclass can pick
        // another.
        return selectIndex(true, actions.size());
    }

    /**
     * A notification whose cached version is still live is an update. Otherwise it is new, and
     * (chosen here) silent when it is ongoing or of less than default priority.
     */
    protected void updateNotification(NotificationInfo info, NotificationInfo existing) {
        // A cached version that is no longer live does not make this an update, so the
        // notification is treated as new.
        if (existing != null && existing.isLive()) {
            info.status = NotificationInfo.Status.UPDATED;
        } else if (info.isOngoing() || info.priority < Notification.PRIORITY_DEFAULT) {
            info.status = NotificationInfo.Status.NEW_SILENT;
        } else {
            info.status = NotificationInfo.Status.NEW;
        }
    }

    /**
     * Picks the positive and the negative action among the actions that need no input, and marks a
     * notification with actions as having Android actions.
     */
    public void showNotification(Context context, NotificationInfo notificationInfo) {
        List<GncsNotificationAction> entries = notificationInfo.getVisibleEntries();
        int positive = getActionIndex(entries);
        // The bounds check guards against an index from an overriding getActionIndex that falls
        // outside the visible entries.
        if (positive >= 0 && positive < entries.size()) {
            notificationInfo.positiveActionIndex = positive;
            notificationInfo.positiveAction = entries.get(positive).title;
            entries.get(positive).actionType = GncsNotificationAction.ActionType.POSITIVE;
        }
        int negative = selectIndex(false, entries.size());
        // Skipped when it equals the positive index, so one action is never both. With the default
        // selectIndex this only matters when getActionIndex is overridden, for example to return 0
        // for two actions.
        if (negative >= 0 && negative != notificationInfo.positiveActionIndex) {
            notificationInfo.negativeActionIndex = negative;
            notificationInfo.negativeAction = entries.get(negative).title;
            entries.get(negative).actionType = GncsNotificationAction.ActionType.NEGATIVE;
        }
        // Tested on all actions, not only the visible entries.
        if (!notificationInfo.actions.isEmpty()) {
            notificationInfo.extraFlags |= AncsProtocol.FeatureFlag.HAS_ANDROID_ACTIONS.flag;
        }
    }

    /**
     * The notification left the status bar: its cached version is removed.
     */
    protected void onDismissed(NotificationUpdate notificationUpdate) {
        // An update without a notification removes nothing.
        if (notificationUpdate.notification != null) {
            ServiceLocator.get(NotificationManager2.class).removeNotification(notificationUpdate.notification);
        }
    }
}
