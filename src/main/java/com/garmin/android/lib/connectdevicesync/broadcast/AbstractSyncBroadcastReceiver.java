package com.garmin.android.lib.connectdevicesync.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.android.lib.connectdevicesync.DeviceSyncManager;
import com.garmin.health.BroadcastSender;
import com.garmin.health.LogUtil;
import com.garmin.health.SyncEvent2;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;

/**
 * This is a convenience abstract class that may be extended to have common behavior
 * between different implementations of SyncBroadcastReceiver.
 */
public abstract class AbstractSyncBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SYNC#AbstractSyncBroadcastReceiver";
    private Logger logger = LogUtil.getLogger(LOG_TAG);

    /**
     * Ready-made event selection for subclasses that only need the sync-active state and overall
     * progress.
     */
    public static final SyncEvent2[] DEFAULT_EVENTS = new SyncEvent2[]{SyncEvent2.SYNC_ACTIVE, SyncEvent2.OVERALL_PROGRESS};

    /**
     * Union of every broadcast action this receiver listens for. It is built once in the
     * constructor and used by register() to fill the IntentFilter.
     */
    private final Collection<String> actions;
    /**
     * Null means broadcasts for any device are accepted. Only a positive id is ever stored here.
     */
    private final Long unitId;
    private boolean registered;

    /**
     * Initializes a receiver.
     *
     * @param supportedEvents an array of {@link SyncEvent2} you are interested in
     * @param unitId          optional unitId. If initialized with this you must pass in this remoteDeviceUnitId in all broadcasts you receive
     */
    public AbstractSyncBroadcastReceiver(SyncEvent2[] supportedEvents, Long unitId) {
        this(supportedEvents, null, unitId);
    }

    /**
     * Initializes a receiver.
     *
     * @param supportedEvents an array of {@link SyncEvent2} you are interested in
     */
    public AbstractSyncBroadcastReceiver(SyncEvent2[] supportedEvents) {
        // No unit id, so broadcasts from every device are delivered.
        this(supportedEvents, null);
    }

    /**
     * Initializes a receiver.
     *
     * @param supportedEvents           an array of {@link SyncEvent2} you are interested in
     * @param otherSupportedBroadcasts  a series of strings representing fully qualified
     *                                  broadcast names which do not exist as a {@link SyncEvent2}
     * @param unitId                    optional unitId. If initialized with this you must pass in this remoteDeviceUnitId in all broadcasts you receive
     */
    public AbstractSyncBroadcastReceiver(SyncEvent2[] supportedEvents, Set<String> otherSupportedBroadcasts, Long unitId) {
        // A set, so an action shared by two events, or also listed in otherSupportedBroadcasts, is
        // added to the filter only once.
        Set<String> allEvents = new HashSet<>();

        if(supportedEvents != null) {
            for (SyncEvent2 event : supportedEvents) {
                // One event can stand for several broadcast actions, and all of them are
                // subscribed.
                allEvents.addAll(Arrays.asList(event.getBroadcastActions()));
            }
        }

        if(otherSupportedBroadcasts != null) {
            allEvents.addAll(otherSupportedBroadcasts);
        }

        // Both inputs null or empty fails construction with IllegalArgumentException, so a
        // receiver always has at least one action.
        if(allEvents.isEmpty()) {
            throw new IllegalArgumentException("Cannot create sync receiver with no selected events/broadcasts");
        }

        actions = allEvents;

        // Zero or negative ids turn filtering off instead of being rejected. For example, passing
        // 0L behaves like passing null.
        if (unitId != null && unitId > 0) {
            this.unitId = unitId;
        } else {
            this.unitId = null;
        }
    }

    /**
     * Implement this to receive transfer update events.
     *
     * @param context         not null
     * @param remoteUnitId    remote device unit id
     * @param transferPercent fraction of sync complete
     * @param extras          not null
     */
    public void onTransferProgress(Context context, long remoteUnitId, float transferPercent, Bundle extras) {
    }

    /**
     * Implement this to receive sync finish updates.
     *
     * @param context           not null
     * @param remoteUnitId      remote device unit id
     * @param overallSyncStatus overall status of the finished sync
     * @param extras            not null
     */
    public void onSyncFinished(Context context, long remoteUnitId, int overallSyncStatus, Bundle extras) {
    }

    /**
     * Implement this to receive application installation failure events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param extras          not null
     */
    public void onAppInstallationFailed(Context context, long remoteUnitId, Bundle extras) {
    }

    /**
     * Implement this to receive sync rejection events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param reason       reason why the sync was rejected
     * @param extras          not null
     */
    public void onSyncRequestDenied(Context context, long remoteUnitId, DeviceSyncErrors.SyncDenialReason reason, Bundle extras) {
    }

    /**
     * Implement this to receive message processing finish events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param extras          not null
     */
    public void onMessageProcessingFinished(Context context, long remoteUnitId, Bundle extras) {
    }

    /**
     * Implement this to receive message processing start events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param extras          not null
     */
    public void onMessageProcessingStarted(Context context, long remoteUnitId, Bundle extras) {
    }

    /**
     * Implement this to receive file processing finish events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param extras          not null
     */
    public void onFileProcessingFinished(Context context, long remoteUnitId, Bundle extras) {
    }

    /**
     * Implement this to receive file processing start events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param extras          not null
     */
    public void onFileProcessingStarted(Context context, long remoteUnitId, Bundle extras) {
    }

    /**
     * Implement this to receive device sync start events.
     *
     * @param context      not null
     * @param remoteUnitId remote device unit id
     * @param extras          not null
     */
    public void onDeviceSyncStarted(Context context, long remoteUnitId, Bundle extras) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        // Without extras there is no unit id to check, and without an action there is nothing to
        // dispatch.
        if (intent.getExtras() == null || action == null) {
            //data is bad.
            return;
        }

        // Bundle.getLong returns 0 when the key is absent, so 0 here means "not present" and
        // triggers the fallback below.
        long unitId = intent.getExtras().getLong("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID");

        //fall back to the GDI unit id extra
        if (unitId <= 0) {
            unitId = intent.getExtras().getLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID");
        }

        // Only negatives are dropped. A broadcast carrying neither extra arrives with unitId 0 and
        // is still dispatched when no unit filter is set.
        if (unitId < 0) {
            //invalid unit id, skip
            return;
        }

        // With a filter set, matchesUnitId also rejects 0, so broadcasts without a unit id never
        // reach a filtered receiver.
        if (this.unitId != null && !matchesUnitId(unitId)) {
            //you specified a unit ID but this broadcast was not for your device
            return;
        }

        // Actions without a case here are ignored, even if they were registered through
        // otherSupportedBroadcasts.
        switch (action) {
            case "com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_TRANSFER_PROGRESS":
                // Progress is measured by file size. A missing extra is delivered as 0.0f.
                onTransferProgress(context, unitId, intent.getExtras().getFloat("com.garmin.android.lib.connectdevicesync.EXTRA_TOTAL_PROGRESS_BY_FILE_SIZE"), intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_MESSAGE_PROCESSING_STARTED":
                onMessageProcessingStarted(context, unitId, intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_FILE_PROCESSING_STARTED":
                onFileProcessingStarted(context, unitId, intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_FINISHED":
                // When the status extra is absent, 1 is passed on.
                int overallSyncStatus = intent.getIntExtra("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_STATUS", 1);
                onSyncFinished(context, unitId, overallSyncStatus, intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_STARTED":
                onDeviceSyncStarted(context, unitId, intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_FILE_PROCESSING_FINISHED":
                onFileProcessingFinished(context, unitId, intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_MESSAGE_PROCESSING_FINISHED":
                onMessageProcessingFinished(context, unitId, intent.getExtras());
                break;
            case "com.garmin.android.lib.connectdevicesync.ACTION_SYNC_REQUEST_DENIED":
                // The reason string is converted by enum constant name, so it has to match a
                // SyncDenialReason constant exactly, case included.
                String denialReason = intent.getExtras().getString("com.garmin.android.lib.connectdevicesync.EXTRA_SYNC_REQUEST_STATUS");
                // A missing or empty reason means onSyncRequestDenied is not called at all.
                if (!TextUtils.isEmpty(denialReason)) {
                    DeviceSyncErrors.SyncDenialReason reason;
                    try {
                        reason = DeviceSyncErrors.SyncDenialReason.valueOf(denialReason);
                    } catch (IllegalArgumentException e) {
                        logger.warn("Unknown sync denial reason: " + denialReason);
                        break;
                    }
                    onSyncRequestDenied(context, unitId, reason, intent.getExtras());
                }
                break;
            // This action name has an extra "action." segment, unlike the others, and must be
            // matched exactly as written.
            case "com.garmin.android.lib.connectdevicesync.action.ACTION_APP_INSTALLATION_FAILED":
                onAppInstallationFailed(context, unitId, intent.getExtras());
                break;
        }
    }

    /**
     * Registers this receiver and subscribes to interested events.
     * <p>
     * You may NOT provide your own handler to receive callbacks. The system will
     * receive events using the Main thread.
     *
     * @param context not null
     */
    public void register(Context context) {
        // Repeated calls do nothing until unregister() clears the flag.
        if (registered) {
            //caller oops - should only register once
            return;
        }

        final IntentFilter filter = new IntentFilter();

        for (final String action : actions) {
            filter.addAction(action);
        }

        // When global sync is enabled, senders need no permission. Otherwise only broadcasts from
        // holders of BroadcastSender's permission are delivered. The null handler means callbacks
        // run on the main thread. Exported from API 33, as before it, since other apps send these.
        context.registerReceiver(this, filter, DeviceSyncManager.getInstance().isGlobalSyncEnabled() ? null : BroadcastSender.getBroadcastPermission(context), null,
                Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_EXPORTED : 0);
        registered = true;
    }

    /**
     * Unregisters.
     *
     * @param context not null
     */
    public void unregister(Context context) {
        if (!registered) {
            //caller oops - should only unregister once
            return;
        }

        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            //somehow registration is lost
            logger.error("somewhere registration is lost", e);
        } finally {
            // Cleared even when the framework reports the receiver as not registered, so
            // register() can run again afterwards.
            registered = false;
        }

    }

    private boolean matchesUnitId(long unitIdValue) {
        // Compares against the unboxed filter id. Callers check that the filter is non-null before
        // calling this.
        return unitIdValue > 0 && unitIdValue == unitId;
    }
}
