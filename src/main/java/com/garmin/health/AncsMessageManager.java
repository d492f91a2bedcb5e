/*
 * Fans notification events out to every subscribed device and answers each device's control point
 * requests. The NotificationListener callbacks turn a NotificationInfo into one NotificationSource
 * and add it to each Subscription's queue. Each Subscription's own thread drains its queue through
 * its AncsListener, so devices are served independently and in posting order. Control point bytes
 * go through handleControlPointMessage, which parses the request and looks up the notification by
 * cache id in the NotificationStore. It then either sends an encoded response back as a data
 * source or runs an action on the GNCSListenerService.
 */
package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.NotificationInfo;
import com.garmin.android.gncs.PackageUtils;
import com.garmin.android.gncs.persistence.GncsNotificationAction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The phone side of the ANCS-style protocol. Each subscribed device gets a notification source for
 * every notification NotificationManager2 posts, updates or removes (through the device's own
 * queue and sender thread), and its control point requests are answered with data sources or
 * carried out on the listener service.
 */
public class AncsMessageManager implements NotificationListener {
    private static final String TAG = "ANCSMessageManager: ";

    private final Context appContext;
    /**
     * One Subscription per connection id; there is never more than one per id, since subscribe
     * replaces any earlier entry.
     */
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();

    public AncsMessageManager(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The notifications already active are queued first, flagged as pre-existing. Subscribing again
     * replaces the earlier subscription.
     */
    public void subscribe(String connectionId, AncsListener listener) {
        Subscription subscription = new Subscription(connectionId, listener);
        // Only notifications that DisabledAppRegistry reports enabled are replayed, each flagged
        // PRE_EXISTING. They are queued before the thread starts, so they reach the device ahead
        // of later events.
        for (NotificationInfo ni : store().getActive()) {
            if (DisabledAppRegistry.getInstance().isEnabled(ni)) {
                subscription.queue.enqueue(sourceOf(ni, AncsProtocol.EventId.NOTIFICATION_ADDED, true));
            }
        }
        // The old subscription is stopped only after the new one is in the map, so events posted
        // meanwhile are queued for the new one. Sources still waiting in the old queue are not
        // sent.
        Subscription previous = subscriptions.put(connectionId, subscription);
        if (previous != null) {
            previous.stop();
        }
        // Started last so the thread begins with the replayed notifications already queued.
        subscription.start();
        GncsCoreUtil.debug(TAG + "subscribe -> " + connectionId + ", " + subscriptions.size() + " subscriber(s)");
    }

    public void unsubscribe(String connectionId) {
        // Removing first stops new events from reaching the queue. An unknown id does nothing
        // apart from the log line.
        Subscription subscription = subscriptions.remove(connectionId);
        if (subscription != null) {
            subscription.stop();
        }
        GncsCoreUtil.debug(TAG + "unsubscribe -> " + connectionId + ", " + subscriptions.size() + " subscriber(s)");
    }

    @Override
    public void onNotificationPosted(NotificationInfo notification) {
        enqueue(notification, AncsProtocol.EventId.NOTIFICATION_ADDED);
    }

    @Override
    public void onNotificationUpdated(NotificationInfo notification) {
        enqueue(notification, AncsProtocol.EventId.NOTIFICATION_MODIFIED);
    }

    @Override
    public void onNotificationRemoved(NotificationInfo notification) {
        enqueue(notification, AncsProtocol.EventId.NOTIFICATION_REMOVED);
    }

    private void enqueue(NotificationInfo notification, AncsProtocol.EventId eventId) {
        // With no subscriber, the source is not built, which skips its store query for the
        // category count.
        if (subscriptions.isEmpty()) {
            return;
        }
        // One source, built once with the category count of this moment, is shared by every queue;
        // preExisting is false for live events.
        NotificationSource source = sourceOf(notification, eventId, false);
        for (Subscription subscription : subscriptions.values()) {
            subscription.queue.enqueue(source);
        }
    }

    /**
     * The notification id is the cache id; the category count is the number of active
     * notifications of that category.
     */
    private NotificationSource sourceOf(NotificationInfo ni, AncsProtocol.EventId eventId, boolean preExisting) {
        // Only the low eight bits of eventFlags are parsed. The action flags are then added from
        // the labels that BaseNotificationMapper.showNotification set, so a notification with an
        // empty positive label never advertises a positive action.
        EnumSet<AncsProtocol.NotificationFlag> flags = AncsProtocol.NotificationFlag.parseFlags((byte) ni.eventFlags);
        if (!TextUtils.isEmpty(ni.positiveAction)) {
            flags.add(AncsProtocol.NotificationFlag.POSITIVE_ACTION);
        }
        if (!TextUtils.isEmpty(ni.negativeAction)) {
            flags.add(AncsProtocol.NotificationFlag.NEGATIVE_ACTION);
        }
        if (preExisting) {
            flags.add(AncsProtocol.NotificationFlag.PRE_EXISTING);
        }
        // Counted when the event is queued, not when it is sent, so the count reflects the store
        // at that moment.
        int categoryCount = store().getActiveByType(ni.type).size();
        return new NotificationSource(eventId, flags, AncsProtocol.CategoryId.fromId(ni.type.id), categoryCount,
                ni.cacheId, AncsProtocol.FeatureFlag.parseFlags(ni.extraFlags));
    }

    /**
     * Carries out a control point request that GncsClient found valid. Requests from a device that
     * is not subscribed and requests for a notification that is no longer cached are dropped.
     */
    public void handleControlPointMessage(byte[] data, String connectionId) throws ParseException2, UnexpectedCommandException, DataException {
        Subscription subscription = subscriptions.get(connectionId);
        if (subscription == null) {
            GncsCoreUtil.warn(TAG + "handleControlPointMessage -> " + connectionId + " is not subscribed");
            return;
        }

        // The first byte picks the command; each request class then parses the whole buffer again,
        // starting from that byte.
        switch (AncsProtocol.ActionCommandId.fromId(data[0])) {
            case GET_NOTIFICATION_ATTRIBUTES: {
                AncsGetNotificationAttributesRequest request = new AncsGetNotificationAttributesRequest(data);
                // An uncached id ends the request without any reply to the device.
                NotificationInfo ni = cached(request.notificationId);
                if (ni == null) {
                    return;
                }
                List<NotificationAttribute> attributes = new ArrayList<>();
                for (NotificationAttribute requested : request.attributes) {
                    // Each requested attribute is resolved against the cached notification;
                    // unknown attribute ids give an empty value.
                    byte[] value = valueOf(ni, requested);
                    // An attribute asked for without a maximum length is sent whole.
                    int maxLength = requested.maxLength > 0 ? requested.maxLength : value.length;
                    // A requested maxLength of 0 for a 5-byte title becomes 5, while a requested 3
                    // is kept as 3.
                    attributes.add(new NotificationAttribute(requested.attributeId, maxLength,
                            requested.maxActions, requested.actionFlags, value));
                }
                AncsGetNotificationAttributesResponse response = new AncsGetNotificationAttributesResponse(request.notificationId, attributes);
                response.logDetails();
                // The response goes back only to the requesting device, on the caller's thread,
                // not through the subscription's queue.
                subscription.listener.sendDataSource(response.encode(), connectionId);
                break;
            }
            case GET_APP_ATTRIBUTES: {
                GetAppAttributesRequest request = new GetAppAttributesRequest(data);
                // Every requested app attribute, whatever its id, is answered with the package's
                // display name in UTF-8.
                String displayName = PackageUtils.INSTANCE.getPackageDisplayName(appContext, request.appIdentifier);
                List<AppAttribute> attributes = new ArrayList<>();
                for (AppAttribute requested : request.attributes) {
                    attributes.add(new AppAttribute(requested.attributeId, displayName.getBytes(StandardCharsets.UTF_8)));
                }
                AppAttributesResponse response = new AppAttributesResponse(request.appIdentifier, attributes);
                response.logDetails();
                subscription.listener.sendDataSource(response.encode(), connectionId);
                break;
            }
            case PERFORM_NOTIFICATION_ACTION: {
                AncsPerformNotificationAction action = new AncsPerformNotificationAction(data);
                NotificationInfo ni = cached(action.notificationId);
                // Both the cached notification and a connected listener service are needed. If
                // either is missing, the request is dropped after the helper's warning.
                GNCSListenerService service = connectedService();
                if (ni != null && service != null) {
                    // Any action id whose polarity is not POSITIVE runs the negative action.
                    NotificationActionsKt.performNotificationAction(service, ni,
                            AncsProtocol.Polarity.fromId(action.actionId) == AncsProtocol.Polarity.POSITIVE);
                }
                break;
            }
            case PERFORM_ANDROID_ACTION: {
                AncsPerformAndroidAction action = new AncsPerformAndroidAction(data);
                NotificationInfo ni = cached(action.notificationId);
                GNCSListenerService service = connectedService();
                if (ni != null && service != null) {
                    // The device's action id and its text are passed unchanged to the listener
                    // service.
                    NotificationActionHandlerKt.performAction(service, ni, action.actionId, action.text);
                }
                break;
            }
        }
    }

    /**
     * Looks up by the cache id that sourceOf sent as the notification id; null means the
     * notification is no longer in the store.
     */
    private NotificationInfo cached(long notificationId) {
        NotificationInfo ni = store().getByCacheId(notificationId);
        if (ni == null) {
            GncsCoreUtil.warn(TAG + "notification " + notificationId + " is not cached");
        }
        return ni;
    }

    /**
     * getInstance gives null while the listener is not connected, and callers then skip the
     * action.
     */
    private static GNCSListenerService connectedService() {
        GNCSListenerService service = GNCSListenerService.getInstance();
        if (service == null) {
            GncsCoreUtil.warn(TAG + "the notification listener is not connected");
        }
        return service;
    }

    private static byte[] valueOf(NotificationInfo ni, NotificationAttribute attribute) {
        switch (attribute.attributeId) {
            case APP_IDENTIFIER:
                return bytes(ni.packageName);
            case TITLE:
                return bytes(ni.title);
            case SUBTITLE:
                return bytes(ni.subTitle);
            case MESSAGE:
                return bytes(ni.message);
            case MESSAGE_SIZE:
                // The decimal byte count of the UTF-8 message, itself sent as text: a message of 6
                // UTF-8 bytes gives the single byte for "6".
                return bytes(String.valueOf(bytes(ni.message).length));
            case DATE:
                // The ANCS date form, in the phone's time zone.
                long time = ni.when != 0 ? ni.when : ni.postTime;
                // A new SimpleDateFormat is made per call because the class keeps state while
                // formatting. Locale.US keeps the digits ASCII, and four-digit years give 15
                // characters.
                return bytes(new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date(time)));
            case POSITIVE_ACTION_LABEL:
                return bytes(ni.positiveAction);
            case NEGATIVE_ACTION_LABEL:
                return bytes(ni.negativeAction);
            case PHONE_NUMBER:
                return bytes(ni.phoneNumber);
            case ACTIONS:
                // The only attribute whose value honours maxActions.
                return actionsOf(ni, attribute);
            default:
                return new byte[0];
        }
    }

    /**
     * Chosen layout: the number of actions, then each action as NotificationAction writes it, at
     * most maxActions of them with titles of at most maxLength bytes.
     */
    private static byte[] actionsOf(NotificationInfo ni, NotificationAttribute attribute) {
        // maxActions caps the list: 3 actions with maxActions 2 write a count of 2 and the first
        // two actions. A maxActions of 0 leaves only the count byte.
        int count = Math.min(ni.actions.size(), attribute.maxActions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low byte of the count.
        out.write(count);
        for (int i = 0; i < count; i++) {
            GncsNotificationAction action = ni.actions.get(i);
            // Flags come from the action itself: REQUEST_INPUT from needing input, POSITIVE or
            // NEGATIVE from the actionType that showNotification assigned, and DISMISS from a
            // dismiss action.
            EnumSet<NotificationAction.ActionFlag> flags = EnumSet.noneOf(NotificationAction.ActionFlag.class);
            if (action.getRequiresInput()) {
                flags.add(NotificationAction.ActionFlag.REQUEST_INPUT);
            }
            if (action.actionType == GncsNotificationAction.ActionType.POSITIVE) {
                flags.add(NotificationAction.ActionFlag.POSITIVE_ACTION);
            } else if (action.actionType == GncsNotificationAction.ActionType.NEGATIVE) {
                flags.add(NotificationAction.ActionFlag.NEGATIVE_ACTION);
            }
            if (action.getDismissAction()) {
                flags.add(NotificationAction.ActionFlag.DISMISS_ACTION);
            }
            // The raw requested maxLength is passed for the title, not the whole-value fallback
            // used in handleControlPointMessage. The action id is narrowed to a byte.
            byte[] serialized = new NotificationAction((byte) action.getId(), flags, action.title, attribute.maxLength).serialize();
            out.write(serialized, 0, serialized.length);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        // A null field becomes an empty value instead of failing the response.
        return text != null ? text.getBytes(StandardCharsets.UTF_8) : new byte[0];
    }

    private static NotificationStore store() {
        // Fetched on every use rather than held, so whatever store ServiceLocator holds at that
        // time is the one read.
        return ServiceLocator.get(NotificationStore.class);
    }

    /**
     * A device's queue of notification sources, sent in order by its own thread until it
     * unsubscribes.
     */
    private static final class Subscription implements Runnable {
        final String connectionId;
        final AncsListener listener;
        final NotificationQueue queue = new NotificationQueue();
        private final Thread thread;
        /**
         * Volatile so the run loop sees stop, which is called from another thread.
         */
        private volatile boolean running = true;

        Subscription(String connectionId, AncsListener listener) {
            this.connectionId = connectionId;
            this.listener = listener;
            // The thread is created here but only started by start, after the subscription is
            // registered.
            this.thread = new Thread(this, "ANCS-" + connectionId);
        }

        void start() {
            thread.start();
        }

        void stop() {
            running = false;
            // The interrupt wakes a waiting poll, so the loop ends at once instead of after up to
            // a second.
            thread.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // The one-second timeout makes the loop recheck running even without an
                    // interrupt.
                    NotificationSource source = queue.poll(1, TimeUnit.SECONDS);
                    if (source != null) {
                        listener.sendNotificationSource(source.serialize(), connectionId);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the thread, and sources still queued are never sent.
                    return;
                } catch (Exception e) {
                    GncsCoreUtil.logError(TAG + "send notification source", e);
                }
            }
        }
    }
}
