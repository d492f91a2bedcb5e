/*
 * Connects smart notifications to the listener service. registerServices runs once at init: it
 * opens the database and registers the factories that the callbacks later fetch through
 * ServiceLocator. A posted notification goes first to the status-bar listeners and then to
 * NotificationManager2. A removed one is parsed again, matched by key to its cached copy and
 * handed to a NotificationDispatcher to dismiss.
 */
package com.garmin.android.gncs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase;
import com.garmin.health.AncsMessageManager;
import com.garmin.health.AppManager;
import com.garmin.health.GncsCoreUtil;
import com.garmin.health.ManagedService;
import com.garmin.health.NotificationDispatcher;
import com.garmin.health.NotificationStore;
import com.garmin.health.NotificationUpdate;
import com.garmin.health.PhoneCallListener;
import com.garmin.health.ServiceLocator;
import com.garmin.health.StatusBarNotificationListenerManager;

/**
 * Smart notifications: every notification the listener service sees is parsed, mapped, filtered
 * and cached by NotificationManager2, whose listeners send it on to the devices; a removal takes
 * the cached one away. While the service exists, phone calls are followed too.
 */
public class SmartNotificationsModule extends GncsModule {

    /**
     * Created on the main looper when the module is built, so its messages run on the main thread.
     * onServiceCreated hands it to the phone call listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmartNotificationsModule(GNCSListenerService service) {
        super(service);
    }

    /**
     * Opens the module's database, registers its services and moves blocked apps stored by an
     * older version into the database. GNCSListenerService.init runs this.
     */
    static void registerServices(Context appContext) {
        // This must come first. The NotificationStore factory registered below calls getInstance,
        // which throws IllegalStateException until init has run.
        GNCSApplicationsDatabase.init(appContext);
        new Registrar(appContext).registerFactories();
        new NotificationManager2.Registrar().registerFactories();
        new StatusBarNotificationListenerManager.Registrar().registerFactories();
        new PhoneCallListener.PhoneCallListenerRegistrar().registerFactories();
        new AppManager().upgrade(appContext);
    }

    @Override
    protected void onServiceCreated(Context context) {
        // This lookup depends on the PhoneCallListener factory that registerServices registers, so
        // init must run before the service is created.
        ServiceLocator.get(PhoneCallListener.class).enable(context, handler);
    }

    @Override
    protected void onServiceDestroyed(Context context) {
        // Undoes the enable in onServiceCreated, so the listener stops with the service.
        ServiceLocator.get(PhoneCallListener.class).disable();
    }

    @Override
    protected void onNotificationPosted(Context context, StatusBarNotification sbn, NotificationListenerService.Ranking ranking) {
        // Other listeners hear of the post before NotificationManager2 builds and sends its own
        // notification from it.
        ServiceLocator.get(StatusBarNotificationListenerManager.class).notifyPosted(sbn);
        NotificationManager2.buildFromStatusBar(context, sbn);
    }

    @Override
    protected void onNotificationRemoved(Context context, StatusBarNotification sbn) {
        ServiceLocator.get(StatusBarNotificationListenerManager.class).notifyRemoved(sbn);
        // A removal carries only the status bar entry, so it is parsed afresh. The cache key that
        // buildKeyFor derives from the parsed info then finds the cached notification. If nothing
        // was cached, update.notification is null and the dispatcher still receives the update.
        NotificationUpdate update = new NotificationParser().parse(context, sbn);
        update.notification = ServiceLocator.get(NotificationStore.class)
                .getByCacheKey(NotificationInfo.buildKeyFor(update.existingNotification));
        GncsCoreUtil.debug("SmartNotificationsModule.onNotificationRemoved [" + sbn.getPackageName() + "] -> cached " + (update.notification != null));
        // The removing app's version code goes to the dispatcher along with the update.
        int versionCode = GncsCoreUtil.getVersionCode(context, sbn.getPackageName());
        NotificationDispatcher.create(context, update, versionCode).dismiss(update);
    }

    /**
     * The notification cache in the module's database, and the manager that sends notifications to
     * the subscribed devices.
     */
    static class Registrar extends ManagedService {
        /**
         * The application context from registerServices, kept so the AncsMessageManager factory
         * can use it later.
         */
        private final Context appContext;

        Registrar(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void registerFactories() {
            // The factory is a lambda, so the database is only looked up when a NotificationStore
            // is first requested, not at registration.
            registerFactory(NotificationStore.class, () -> GNCSApplicationsDatabase.getInstance().notificationsDao());
            registerFactory(AncsMessageManager.class, () -> new AncsMessageManager(appContext));
        }
    }
}
