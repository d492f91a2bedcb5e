package com.garmin.health;

import android.content.Context;

import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.NotificationManager2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Creates the per-device handlers for smart notifications and music controls. It returns an empty
 * list when the system cannot host GNCS or neither feature is configured.
 */
public final class GncsGdiHelper {

    private static final byte[] LOCK = new byte[0];
    private static final String LOG_TAG = "GncsGdiHelper: ";
    private static NotificationListener sharedListener;

    // return a list of objects
    public static Collection<DeviceConnectionListener> createGncsHandlers(
            DeviceInfo2 deviceInfo, Context ctx) {
        if (!GNCSListenerService.isDeviceSupported(ctx)) {
            GncsCoreUtil.warn(LOG_TAG + "handler(s) not created, GNCS cannot be initialized due to system limit");
            return new ArrayList<>(0);
        }

        // Determine what to do based on configuration
        final boolean smartNotifications = AppConfig.isSmartNotificationsEnabled();
        final boolean musicControls = MusicConfig.isInitialized();
        String configStatus = "smartNotifications[" + smartNotifications + "]" +
                ", musicControls[" + musicControls + "]";
        if (!smartNotifications && !musicControls) {
            GncsCoreUtil.warn(LOG_TAG + configStatus);
            return new ArrayList<>(0);
        }

        // return all that apply
        ArrayList<DeviceConnectionListener> tempList = new ArrayList<>(2);

        // The application context is passed on so the handlers do not hold the caller's Context.
        final Context applicationContext = ctx.getApplicationContext();

        if (smartNotifications) {
            // The ANCS message manager, shared by all GncsClients, listens to the notification manager once
            synchronized (LOCK) {
                if (sharedListener == null) {
                    sharedListener = ServiceLocator.get(AncsMessageManager.class);
                    ServiceLocator.get(NotificationManager2.class).addListener(sharedListener);
                }
            }

            // Create a new GncsClient object for the device if smart notifications is enabled
            tempList.add(new GncsClient(deviceInfo, applicationContext));
        }

        if (musicControls) {
            tempList.add(new MusicDataHandler(deviceInfo));
        }

        GncsCoreUtil.debug(LOG_TAG + configStatus);

        return tempList;
    }

}
