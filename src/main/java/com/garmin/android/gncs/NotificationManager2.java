/*
 * Keeps the notification cache in the NotificationStore in step with posted and removed
 * notifications, and tells registered listeners about changes. postNotification assigns cache ids
 * and keys, sets ANCS event flags and stores the entry. It then posts it, reports it as updated or
 * holds it back, based on its status, its group and the disabled-app registry. removeNotification
 * moves cached entries to DISMISSED or REMOVED and notifies listeners. Group summaries and members
 * affect each other: a summary with other members stays hidden, and a newly posted member
 * dismisses the group's first cached entry. Instances come from ServiceLocator through Registrar,
 * and the store is fetched from ServiceLocator on each use.
 */
package com.garmin.android.gncs;

import android.content.Context;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.garmin.android.gncs.NotificationInfo.Status;
import com.garmin.health.AncsProtocol;
import com.garmin.health.DisabledAppRegistry;
import com.garmin.health.GncsCoreUtil;
import com.garmin.health.ManagedService;
import com.garmin.health.NotificationDispatcher;
import com.garmin.health.NotificationListener;
import com.garmin.health.NotificationStore;
import com.garmin.health.NotificationUpdate;
import com.garmin.health.ServiceLocator;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NotificationManager2 {
    private static final String LOG_TAG = "GNCSNotificationManager: ";
    /**
     * Static and seeded by the constructor as the highest cached id + 1. For example, a highest id
     * of 4 makes the first new id 5.
     */
    private static int nextId;
    /**
     * CopyOnWriteArraySet allows listeners to be added or removed while a post or remove loop is
     * iterating, and ignores duplicate registrations.
     */
    private final Set<NotificationListener> listeners = new CopyOnWriteArraySet<>();


    /**
     * Marks every stored entry with the summary's group key as REMOVED and writes each one back,
     * including the summary if the store returns it. Listeners are not told here.
     */
    private synchronized void markGroupRemoved(NotificationInfo ni) {
        if (!ni.isGroupSummary()) {
            return; // Only summaries can remove other notifications
        }

        List<NotificationInfo> grouped = ServiceLocator.get(NotificationStore.class).getByGroupKey(ni.groupKey);
        for (NotificationInfo n : grouped) {
            n.status = Status.REMOVED;
            n.statusTimestamp = System.currentTimeMillis();
            ServiceLocator.get(NotificationStore.class).insert(n);
        }
    }

    /**
     * Registering the same listener twice has no effect and logs nothing.
     */
    public void addListener(NotificationListener listener) {
        if (listeners.add(listener)) {
            GncsCoreUtil.debug(LOG_TAG + "registerListener -> " + listeners.size() + " listener(s)");
        }
    }

    public void removeListener(NotificationListener listener) {
        if (listeners.remove(listener)) {
            GncsCoreUtil.debug(LOG_TAG + "unregisterListener -> " + listeners.size() + " listener(s)");
        }
    }

    public void removeNotification(NotificationInfo ni) {
        removeNotification(ni, false);
    }

    /**
     * Returns true when no live, non-summary entry other than ni itself, compared by cacheKey,
     * remains in ni's group. Example: a summary, ni and one DISMISSED member gives true; adding
     * one NEW member gives false. A null ni or groupKey gives false.
     */
    public boolean isGroupInactive(NotificationInfo ni) {
        if (ni == null || ni.groupKey == null) {
            return false;
        }

        List<NotificationInfo> group = ServiceLocator.get(NotificationStore.class).getByGroupKey(ni.groupKey);
        for (NotificationInfo n : group) {
            if (n.isGroupSummary()) {
                continue;
            }
            // Only live notifications count
            if (!n.cacheKey.equals(ni.cacheKey) && n.isLive()) {
                return false;
            }
        }

        // If there's no "other" group members left, consider this group inactive
        return true;
    }

    /**
     * Private, so instances come only through Registrar's factory. Each construction reseeds the
     * static counter from the store.
     */
    private NotificationManager2() {
        nextId = ServiceLocator.get(NotificationStore.class).getMaxCacheId() + 1;
    }

    /**
     * With force true, a group member that is not a summary becomes REMOVED even while its group's
     * first entry is still live.
     */
    private void removeNotification(NotificationInfo ni, boolean force) {

        GncsCoreUtil.debug(LOG_TAG + "removeNotification [" + ni.packageName + "] -> status " + ni.status.name());

        // The lookup is by cacheId, so ni may be any copy that carries the right id.
        NotificationInfo cachedNotification = ServiceLocator.get(NotificationStore.class).getByCacheId(ni.cacheId);

        if (cachedNotification == null) {
            // not cached: if it is a group summary, mark its group members removed
            markGroupRemoved(ni);
            // Listeners are not notified in this branch.
            return;

        } else if (cachedNotification.isGroup) {
            // A summary takes the group path only while other members are stored. A lone summary
            // falls through to the member handling below.
            boolean groupSummaryRemoved = (cachedNotification.isGroupSummary())
                    && ServiceLocator.get(NotificationStore.class).hasOtherGroupMembers(cachedNotification.groupKey);

            if (groupSummaryRemoved) {
                // The members are marked in the store. The summary is still reported removed to
                // listeners at the end.
                markGroupRemoved(cachedNotification);

            } else {
                if (force) {

                    cachedNotification.status = Status.REMOVED;
                    cachedNotification.statusTimestamp = System.currentTimeMillis();

                } else {
                    // While the group's first cached entry is not removed, the member is only
                    // dismissed. Its zero statusTimestamp is re-stamped if cacheNotification stores it
                    // again.
                    NotificationInfo summary = ServiceLocator.get(NotificationStore.class).findFirstByGroupKey(ni.groupKey);
                    // Example: if the group's first entry is live with status NEW, the member
                    // becomes DISMISSED. If that entry is REMOVED or none is found, the member
                    // becomes REMOVED.
                    if (summary != null && summary.status != Status.REMOVED) {
                        cachedNotification.status = Status.DISMISSED;
                        cachedNotification.statusTimestamp = 0;
                    } else {
                        cachedNotification.status = Status.REMOVED;
                        cachedNotification.statusTimestamp = System.currentTimeMillis();
                    }
                }

                ServiceLocator.get(NotificationStore.class).insert(cachedNotification);
            }


        } else {
            // An entry outside any group is always marked REMOVED.
            cachedNotification.status = Status.REMOVED;
            cachedNotification.statusTimestamp = System.currentTimeMillis();

            ServiceLocator.get(NotificationStore.class).insert(cachedNotification);
        }

        // Reached by every cached branch.
        removeFromListeners(cachedNotification);
    }

    private void cacheNotification(NotificationInfo ni) {
        // Each field is filled only when unset: cacheId -1, an empty cacheKey, or a statusTimestamp of
        // 0.
        if (ni.cacheId == -1) {
            ni.cacheId = nextId();
        }
        if (TextUtils.isEmpty(ni.cacheKey)) {
            ni.cacheKey = NotificationInfo.buildKeyFor(ni);
        }
        if (ni.statusTimestamp == 0) {
            ni.statusTimestamp = System.currentTimeMillis();
        }

        ServiceLocator.get(NotificationStore.class).insert(ni);

        GncsCoreUtil.debug(LOG_TAG + "cacheNotification [" + ni.packageName + "]");
    }

    /**
     * added chooses between onNotificationPosted and onNotificationUpdated for every listener. An
     * exception thrown by a listener propagates to the caller.
     */
    public void postToListeners(NotificationInfo ni, boolean added) {
        if (listeners.size() == 0) {
            GncsCoreUtil.debug(LOG_TAG + "postToListeners [" + ni.packageName + "] -> cached notification but no one is listening");

        } else {
            for (NotificationListener listener : listeners) {
                if (added) {
                    listener.onNotificationPosted(ni);
                    GncsCoreUtil.debug(LOG_TAG + "postToListeners [" + ni.packageName + "] -> NEW notification");
                } else {
                    listener.onNotificationUpdated(ni);
                    GncsCoreUtil.debug(LOG_TAG + "postToListeners [" + ni.packageName + "] -> UPDATED notification");
                }
            }
        }

    }

    /**
     * Used by the removal paths and when a group's first entry is dismissed because a member
     * arrived.
     */
    void removeFromListeners(NotificationInfo ni) {
        if (listeners.size() == 0) {
            GncsCoreUtil.debug(LOG_TAG + "removeFromListeners [" + ni.packageName + "] -> removed notification but no one is listening");

        } else {
            for (NotificationListener listener : listeners) {
                listener.onNotificationRemoved(ni);
            }

        }
    }

    /**
     * Handles one parsed notification. Inactive entries are stored as given and withdrawn from
     * listeners if the previous version was active. Active entries get their cache identity and
     * flags and are cached, then the group rules and the enable check decide what listeners hear.
     * handler is used only for delayed incoming calls.
     */
    public void postNotification(final NotificationInfo ni, final NotificationInfo existing, Handler handler) {
        GncsCoreUtil.debug(LOG_TAG + "postNotification [" + ni.packageName + "] -> status " + ni.status.name());

        if (!ni.isActive()) {
            if (existing != null && existing.isActive()) {
                removeFromListeners(ni);
            }

            // No cacheId or cacheKey is assigned on this path, so ni is stored with whatever it
            // already carries.
            ServiceLocator.get(NotificationStore.class).insert(ni);
            return;
        }

        // Only calls from other apps take this path. A stored call from
        // com.garmin.gncs.phone.incoming is removed, and a phone number is copied from any
        // matching stored call so the new entry keeps it.
        if (ni.type == NotificationInfo.Category.INCOMING_CALL && !ni.packageName.equals("com.garmin.gncs.phone.incoming")) {
            // we need to remove old incoming call notifications if any other app posted one
            List<NotificationInfo> activePhoneCalls = ServiceLocator.get(NotificationStore.class).getByType(NotificationInfo.Category.INCOMING_CALL);

            if (activePhoneCalls.size() > 0) {
                for ( NotificationInfo callNotification : activePhoneCalls) {
                    if (callNotification.packageName.equals("com.garmin.gncs.phone.incoming")) {
                        GncsCoreUtil.debug(LOG_TAG + "postNotification [" + ni.packageName + "] -> removing unneeded incoming call notification because another app posted one");
                        ni.phoneNumber = callNotification.phoneNumber;
                        // then we need to remove this notification
                        ServiceLocator.get(NotificationManager2.class).removeNotification(callNotification);

                    } else if (callNotification.packageName.equals(ni.packageName)) {
                        ni.phoneNumber = callNotification.phoneNumber;
                    }
                }
            }
        }

        boolean addedNotification = true;

        // UPDATED entries keep their current cacheId and cacheKey and are reported to listeners as
        // updates.
        if (ni.status == Status.UPDATED) {
            ni.eventFlags = AncsProtocol.NotificationFlag.SILENT.flag; // Always enforce silent updates
            addedNotification = false;
        }

        // Example: a NEW post whose existing entry has cacheId 7 reuses 7 and its key. Without an
        // existing entry it takes the next counter value and a key such as "3:k:p", built from
        // notificationId 3, key "k" and package "p".
        if (ni.status == Status.NEW || ni.status == Status.NEW_SILENT) {
            if (existing != null) {
                ni.cacheId = existing.cacheId;
                ni.cacheKey = existing.cacheKey;
            } else {
                ni.cacheId = nextId();
                ni.cacheKey = NotificationInfo.buildKeyFor(ni);
            }
            // NEW gets the IMPORTANT flag and NEW_SILENT gets the SILENT flag.
            ni.eventFlags = (ni.status == Status.NEW ? AncsProtocol.NotificationFlag.IMPORTANT : AncsProtocol.NotificationFlag.SILENT).flag;
        }

        // A missing or zero post time falls back to the current time.
        if (ni.postTime <= 0) {
            ni.postTime = System.currentTimeMillis();
        }
        // Stored before the group checks, so the store already holds ni when they run.
        cacheNotification(ni);

        if (ni.isGroup) {
            if (ni.isGroupSummary()) {
                // A group summary with other group members is not posted
                if (ServiceLocator.get(NotificationStore.class).hasOtherGroupMembers(ni.groupKey)) {
                    if (ni.status != Status.DNS) {
                        ni.status = Status.DISMISSED;
                        ni.statusTimestamp = System.currentTimeMillis();
                    }
                    ServiceLocator.get(NotificationStore.class).insert(ni);
                    return;
                }
            } else {
                // A group member was posted, so dismiss the first notification
                // cached for that group key.
                NotificationInfo summary = ServiceLocator.get(NotificationStore.class).findFirstByGroupKey(ni.groupKey);
                // The first entry is written back and withdrawn from listeners even if it was
                // already not live.
                if (summary != null) {
                    if (summary.isLive()) {
                        summary.status = Status.DISMISSED;
                        summary.statusTimestamp = System.currentTimeMillis();
                    }
                    ServiceLocator.get(NotificationStore.class).insert(summary);
                    removeFromListeners(summary);
                }
            }
        }

        // Posting requires ni to still be live and its app to be enabled in DisabledAppRegistry.
        // Otherwise the previous version, if any, is removed.
        if (ni.isLive() && DisabledAppRegistry.getInstance().isEnabled(ni)) {
            // Copied into a final local so the delayed lambda can capture it.
            final boolean added = addedNotification;
            if (ni.type == NotificationInfo.Category.INCOMING_CALL && !ni.packageName.equals("com.garmin.gncs.phone.incoming")) {
                // post after a short delay, using the cached state at that time
                handler.postDelayed(() -> {
                    // Nothing is posted if the entry has left the store by the end of the 1000 ms
                    // delay.
                    NotificationInfo nu = ServiceLocator.get(NotificationStore.class).getByCacheKey(ni.cacheKey);
                    if (nu != null) {
                        postToListeners(nu, added);
                    }
                }, 1000L);
            } else {
                // everything else posts immediately
                postToListeners(ni, addedNotification);
            }
        } else {
            if (existing != null) {
                removeNotification(existing);
            }
        }
    }

    /**
     * Post-increment: returns the current value and then advances it, synchronized on this
     * manager.
     */
    private synchronized int nextId() {
        return nextId++;
    }

    /**
     * Forced removal, so every stored entry of the package becomes REMOVED, group members
     * included.
     */
    public synchronized void removePackageNotifications(String packageName) {
        List<NotificationInfo> notifications = ServiceLocator.get(NotificationStore.class).getByPackageName(packageName);
        for (NotificationInfo notification : notifications) {
            removeNotification(notification, true);
        }
    }

    /**
     * Uses the non-forced path, so a missed call in a group whose first entry is live is only
     * dismissed.
     */
    public void clearMissedCalls() {
        List<NotificationInfo> missedCalls = ServiceLocator.get(NotificationStore.class).getByPackageName("com.garmin.gncs.phone.missed");
        for (NotificationInfo notification : missedCalls) {
            removeNotification(notification);
        }
    }

    /**
     * Parses the status-bar notification and uses the stored copy when one exists under the parsed
     * notification's key. It then runs the dispatcher with the app's version code and returns the
     * update.
     */
    static NotificationUpdate buildFromStatusBar(Context appContext, StatusBarNotification sbn) {
        NotificationParser parser = new NotificationParser();


        NotificationUpdate update = parser.parse(appContext, sbn);
        NotificationInfo cacheNotification = ServiceLocator.get(NotificationStore.class).getByCacheKey(NotificationInfo.buildKeyFor(update.existingNotification));

        if (cacheNotification != null) {
            // we should use the values that have been committed to the DB
            update.notification = cacheNotification;
            // The parsed entry takes on the stored identity, so later processing treats it as the
            // same cache row.
            update.existingNotification.cacheId = cacheNotification.cacheId;
            update.existingNotification.cacheKey = cacheNotification.cacheKey;
        }

        final int versionCode = GncsCoreUtil.getVersionCode(appContext, update.existingNotification.packageName);

        NotificationDispatcher dispatcher = NotificationDispatcher.create(appContext, update, versionCode);
        dispatcher.process(appContext, update);

        return update;
    }

    /**
     * Registers a factory so that ServiceLocator.get(NotificationManager2.class) can build the
     * manager through its private constructor.
     */
    public static class Registrar extends ManagedService {

        @Override
        public void registerFactories() {
            registerFactory(NotificationManager2.class, NotificationManager2::new);
        }
    }
}
