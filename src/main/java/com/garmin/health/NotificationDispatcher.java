/*
 * Pushes one notification through mapping, filtering and posting. create picks a mapper from the
 * notification's category and a filter from its package and version code. process runs the
 * mapper's bind, extras mapping, update and show steps, then asks the filter and posts to
 * NotificationManager2 with a main-looper Handler. The filter gets isAllowed's verdict as input
 * and may override it; a false answer marks the notification DNS, yet it is still posted.
 */
package com.garmin.health;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.NotificationManager2;

/**
 * Runs one parsed notification through its mapper, lets the filter registered for the posting
 * app's version decide whether it goes to the device (a notification held back is stored as DNS),
 * and hands it to NotificationManager2.
 */
public class NotificationDispatcher {

    private final BaseNotificationMapper mapper;
    private final NotificationHandler filter;

    private NotificationDispatcher(BaseNotificationMapper mapper, NotificationHandler filter) {
        this.mapper = mapper;
        this.filter = filter;
    }

    /**
     * Calls get IncomingCallNotificationHandler; every other notification gets ConfigurableDataMapper.
     */
    public static NotificationDispatcher create(Context context, NotificationUpdate update, int versionCode) {
        NotificationInfo info = update.existingNotification;
        // Only CATEGORY_CALL gets the call handler; with the constant on the left, a null category
        // compares false and falls through to ConfigurableDataMapper.
        BaseNotificationMapper mapper = Notification.CATEGORY_CALL.equals(info.category)
                ? new IncomingCallNotificationHandler()
                : new ConfigurableDataMapper();
        return new NotificationDispatcher(mapper, NotificationHandler.forPackage(info.packageName, versionCode));
    }

    public void process(Context context, NotificationUpdate update) {
        // info, taken from existingNotification, is the object that is mapped, filtered and
        // posted; update.notification travels alongside as existing.
        NotificationInfo info = update.existingNotification;
        NotificationInfo existing = update.notification;

        // All mapping finishes before the filter runs, so shouldSend and isAllowed see the mapped
        // fields.
        mapper.bindNotification(context, info);
        mapper.mapExtrasToNotification(update);
        mapper.updateNotification(info, existing);
        mapper.showNotification(context, info);

        // Only a false answer changes anything, setting the status to DNS; the post below happens
        // either way.
        if (!filter.shouldSend(info, isAllowed(info))) {
            info.status = NotificationInfo.Status.DNS;
        }
        // A Handler on the main looper is passed on every call, whatever thread process runs on.
        ServiceLocator.get(NotificationManager2.class).postNotification(info, existing, new Handler(Looper.getMainLooper()));
    }

    /**
     * The notification left the status bar.
     */
    public void dismiss(NotificationUpdate update) {
        mapper.onDismissed(update);
    }

    /**
     * What the filter starts from: allowed unless the app is disabled or blocked, its package
     * excluded or its category restricted.
     */
    private static boolean isAllowed(NotificationInfo info) {
        AppConfig config = AppConfig.getInstance();
        // The checks short-circuit left to right, so later ones run only while the earlier ones
        // allow, and a fresh AppManager is built on each call.
        return DisabledAppRegistry.getInstance().isEnabled(info)
                && new AppManager().isNotificationAllowed(info.packageName)
                && !config.getExcludedPackages().contains(info.packageName)
                && !config.isCategoryRestricted(info.type);
    }
}
