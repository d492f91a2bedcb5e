/*
 * Stand-in for the maker's com.garmin.android.util.DoNotAskPermissionAgainReceiver (not served by any
 * registry), written from its one caller: the "don't ask again" action of the notification-access
 * notification. It takes that notification away.
 */
package com.garmin.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class DoNotAskPermissionAgainReceiver extends BroadcastReceiver {
    // SERVICE_NOTIFICATION_ID of SystemNotificationUtil.kt, the notification that carries the action.
    private static final int SERVICE_NOTIFICATION_ID = 98;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat.from(context).cancel(SERVICE_NOTIFICATION_ID);
    }
}
