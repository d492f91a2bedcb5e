/*
 * Base for the features of the notification listener service. The service builds its modules and
 * passes each lifecycle and notification event to the matching hook. Every hook is empty here, so
 * a module overrides only the events it handles. A module reaches the service through getService
 * and must allow for a null result.
 */
package com.garmin.android.gncs;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.lang.ref.WeakReference;

/**
 * A feature of the notification listener service. GNCSListenerService creates its modules in
 * onCreate and hands each of its callbacks on to them; every callback does nothing unless the
 * module overrides it.
 */
public abstract class GncsModule {

    /**
     * Held weakly, so a module never keeps a destroyed service alive; getService then returns null.
     */
    private final WeakReference<GNCSListenerService> service;

    protected GncsModule(GNCSListenerService service) {
        this.service = new WeakReference<>(service);
    }

    protected GNCSListenerService getService() {
        return service.get();
    }

    /**
     * The hooks come in pairs: created and destroyed, connected and disconnected. A module that
     * starts something in the first hook of a pair stops it in the second, as
     * SmartNotificationsModule does with its phone call listener.
     */
    protected void onServiceCreated(Context context) {
    }

    protected void onServiceDestroyed(Context context) {
    }

    protected void onListenerConnected(Context context) {
    }

    protected void onListenerDisconnected(Context context) {
    }

    protected void onNotificationPosted(Context context, StatusBarNotification sbn, NotificationListenerService.Ranking ranking) {
    }

    protected void onNotificationRemoved(Context context, StatusBarNotification sbn) {
    }
}
