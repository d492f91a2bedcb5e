/*
 * Turns the NotificationInfo fields that are not plain values into column text and back: status
 * and type by enum name, actions as a Gson JSON array. Null passes through unchanged for the
 * enums.
 */
package com.garmin.android.gncs.persistence;

import com.garmin.android.gncs.NotificationInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Column text of the notification_info fields that are not plain values: the status and type
 * enums are stored by name, the actions as a JSON array. Null stays null both ways.
 */
public final class NotificationConverter {

    /**
     * A single Gson serves every call; Gson instances can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    private NotificationConverter() {
    }

    public static String fromStatus(NotificationInfo.Status status) {
        return status == null ? null : status.name();
    }

    public static NotificationInfo.Status toStatus(String value) {
        // valueOf throws IllegalArgumentException when a stored name matches no Status constant.
        // toType below behaves the same for Category.
        return value == null ? null : NotificationInfo.Status.valueOf(value);
    }

    public static String fromType(NotificationInfo.Category type) {
        return type == null ? null : type.name();
    }

    public static NotificationInfo.Category toType(String value) {
        return value == null ? null : NotificationInfo.Category.valueOf(value);
    }

    public static String fromActions(List<GncsNotificationAction> actions) {
        // A list of two actions becomes one JSON array with two objects holding each action's
        // fields.
        return actions == null ? null : GSON.toJson(actions);
    }

    public static List<GncsNotificationAction> toActions(String value) {
        // A null column reads back as an empty list, not null. The TypeToken subclass keeps the
        // element type, so Gson builds GncsNotificationAction objects rather than plain maps.
        return value == null ? new ArrayList<>()
                : GSON.fromJson(value, new TypeToken<List<GncsNotificationAction>>() { }.getType());
    }
}
