package com.garmin.health;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Helpers for sending broadcasts protected by the app's broadcast permission.
 */
public class BroadcastUtils {

    /**
     * Launches a broadcast with particular action
     *
     * @param action Action to be broadcasted.
     * @param context Context in which broadcast is being launched.
     */
    public static void broadcastAction(final String action, final Context context) {
        // A null or empty action sends nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        final Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only receivers that hold the permission from getPermission get this broadcast.
        context.sendBroadcast(intent, getPermission(context));
    }

    /**
     * Gets the permission required to receive the broadcasts, in the format
     * [PackageName].permission.RECEIVE_BROADCASTS
     *
     * @param context Context in which the permission is requested.
     * @return Permission string to broadcast.
     */
    public static String getPermission(final Context context) {
        // For package com.example.app this returns com.example.app.permission.RECEIVE_BROADCASTS.
        return context.getPackageName() + ".permission.RECEIVE_BROADCASTS";
    }
}
