/*
 * Receives the system's notification-listener callbacks and passes each one on to a list of
 * modules chosen from a static configuration. The static init must run before the service is
 * created, because onCreate reads the config it builds to decide which modules to create; when
 * config is null, onCreate logs an error and creates none. Static fields record whether a listener
 * binding is live, which instance holds it, and whether a rebind was requested.
 * onListenerConnected and onListenerDisconnected each flip the connected flag and ignore a
 * repeated call. Every module call is wrapped so that one module throwing does not stop the others
 * from being called.
 */
package com.garmin.android.gncs;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.garmin.health.AppConfig;
import com.garmin.health.GncsCoreUtil;
import com.garmin.health.MusicConfig;
import com.garmin.health.MusicControlModule;
import com.garmin.health.SystemNotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification listener service that sets up the configured modules and
 * forwards the listener callbacks to them.
 */
public class GNCSListenerService extends NotificationListenerService {

    /**
     * Set when attemptRebind asks the system to rebind, and cleared by onListenerConnected. While
     * it stays set, a second attemptRebind disables and re-enables the component instead.
     */
    private static boolean   rebindPending = false;
    /**
     * Shared by every instance and null until init runs. While it is null, onCreate and
     * attemptRebind only log an error.
     */
    private static ListenerConfig config = null;
    /**
     * The service whose listener is connected. It is set and cleared together with connected.
     */
    private static GNCSListenerService instance = null;
    /**
     * volatile so that isConnected sees the latest value from any thread.
     */
    private static volatile boolean connected = false;

    /**
     * Filled once in onCreate from the config flags. It stays empty when config is null or both
     * features are off, and then every callback loop does nothing.
     */
    private final List<GncsModule> modules = new ArrayList<>();

    public static boolean isDeviceSupported(Context context) {
        // Android Q and lower report a low-RAM device as unsupported. A null ActivityManager, or
        // any newer version, counts as supported.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.isLowRamDevice()) {
                return false;
            }
        }

        return true;
    }

    public static ListenerConfig getConfig() {
        return config;
    }

    /**
     * Opens the system screen where the user grants notification access to listener services.
     */
    public static Intent getNotificationSettingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    /**
     * The connected service, or null while none is connected.
     */
    public static GNCSListenerService getInstance() {
        return instance;
    }

    public static boolean isConnected() {
        return connected;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        // Without config no modules are added, so the service runs but forwards nothing.
        if (config == null) {
            GncsCoreUtil.logError("GNCSListenerService.onCreate", new IllegalStateException("'GNCSListenerServiceConfig' is null"));
            return;
        }
        GncsCoreUtil.debug("GNCSListenerService.onCreate");

        // Modules are added in this order, so smart notifications receive each callback before
        // music controls.
        if (config.isSmartNotificationsSupported()) {
            GncsCoreUtil.debug("GNCSListenerService.onCreate -> GNCSSmartNotificationsModule");
            modules.add(new SmartNotificationsModule(this));
        }

        if (config.isMusicControlsSupported()) {
            GncsCoreUtil.debug("GNCSListenerService.onCreate -> AdvancedMusicControlModule");
            modules.add(new MusicControlModule(this));
        }

        if (modules.isEmpty()) {
            GncsCoreUtil.warn("GNCSListenerService.onCreate -> no modules configured");
            return;
        }

        // Modules get the configured application context here, while later callbacks pass this
        // service's getApplicationContext().
        for (GncsModule module : modules) {
            try {
                module.onServiceCreated(config.getAppContext());
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.onCreate", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // If this instance still holds the binding, the disconnect path runs first. Modules then
        // see onListenerDisconnected before onServiceDestroyed, and the static instance no longer
        // points at this service.
        if (instance == this) {
            onListenerDisconnected();
        }
        for (GncsModule module : modules) {
            try {
                module.onServiceDestroyed(getApplicationContext());
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.onDestroy", e);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        GncsCoreUtil.debug("GNCSListenerService.onListenerConnected");
        // A repeated connect is ignored, so modules are told once per binding.
        if (connected) {
            GncsCoreUtil.debug("GNCSListenerService.onListenerConnected -> is currently connected, do nothing");
            return;
        }
        // Clearing this means the next attemptRebind starts again with the plain unbind and rebind
        // request.
        rebindPending = false;
        connected = true;
        instance = this;
        SystemNotificationUtil.cancelServiceNotEnabledNotification(getApplicationContext());
        
        for (GncsModule module : modules) {
            try {
                module.onListenerConnected(getApplicationContext());
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.onListenerConnected", e);
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        GncsCoreUtil.debug("GNCSListenerService.onListenerDisconnected");
        // A repeated disconnect is ignored, so modules are told once.
        if (!connected) {
            GncsCoreUtil.debug("GNCSListenerService.onListenerDisconnected -> is currently disconnected, do nothing");
            return;
        }
        connected = false;
        instance = null;

        for (GncsModule module : modules) {
            try {
                module.onListenerDisconnected(getApplicationContext());
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.onListenerDisconnected", e);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Passes a null ranking map, so modules receive an unfilled Ranking.
        onNotificationPosted(sbn, null);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        for (GncsModule module : modules) {
            try {
                module.onNotificationRemoved(getApplicationContext(), sbn);
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.onNotificationRemoved", e);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        if (sbn == null) {
            return;
        }
        // Modules always receive a non-null Ranking, left as constructed when no map is given.
        Ranking ranking = new Ranking();
        if (rankingMap != null) {
            rankingMap.getRanking(sbn.getKey(), ranking);
        }

        for (GncsModule module : modules) {
            try {
                module.onNotificationPosted(getApplicationContext(), sbn, ranking);
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.onNotificationPosted", e);
            }
        }
    }


    /**
     * Initializes this class and the configured GNCS modules.
     * 
     * @param builder Contains essential resources required for GNCS
     */
    public static void init(ListenerConfig.Builder builder) {
        // build() throws NullPointerException when no app context was set, and the assignment then
        // never happens, so any previous config stays in place.
        config = builder.build();
        GncsCoreUtil.debug("GNCSListenerService.init -> " + config);
        
        // Each enabled feature is set up globally here, whether or not the service is bound yet.
        if (config.isSmartNotificationsSupported()) {
            // Initialize gncs core module
            AppConfig.init(config.getAppContext(), config.getRemoteConfig());
            SmartNotificationsModule.registerServices(config.getAppContext());
        }

        if (config.isMusicControlsSupported()) {
            MusicConfig.init(config.getRemoteConfig());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        // The ranking map is dropped, and removal goes through the single-argument handler.
        onNotificationRemoved(sbn);
    }

    /**
     * On the first call, the live instance, if any, is unbound and the system is asked to rebind.
     * A call made before a connection clears rebindPending toggles the component's enabled state
     * off and then on instead.
     */
    public static void attemptRebind() {
        if (config == null) {
            GncsCoreUtil.logError("GNCSListenerService.attemptRebind", new IllegalStateException("'GNCSListenerServiceConfig' is null"));
            return;
        }
        
        ComponentName componentName = new ComponentName(config.getAppContext(), GNCSListenerService.class);

        if (!rebindPending) {
            NotificationListenerService service = instance;
            if (service != null) {
                GncsCoreUtil.debug("GNCSListenerService.attemptRebind -> requestUnbind()");
                service.requestUnbind();
            }

            GncsCoreUtil.debug("GNCSListenerService.attemptRebind -> requestRebind()");
            rebindPending = true;
            requestRebind(componentName);
        } else {
            // Any exception from the package manager is logged and not rethrown.
            try {
                GncsCoreUtil.debug("GNCSListenerService.attemptRebind (workaround) -> rebinding = " + rebindPending);

                PackageManager pm = config.getAppContext().getPackageManager();

                // Disable our gnc-listener service, which will force Android
                // to rebind the service as soon as we re-enable it.
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                // This flag is already true on this path and stays true until onListenerConnected.
                rebindPending = true;
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception e) {
                GncsCoreUtil.logError("GNCSListenerService.attemptRebind", e);
            }
        }
    }
}
