/*
 * Connects the GNCS notification service to the ANCS message manager for one device connection.
 * Subscribe, unsubscribe and control point callbacks are posted to the main looper and forwarded
 * to the AncsMessageManager from ServiceLocator, keyed by the profile's connection id. Outgoing
 * notification source and data source payloads go to the GncsClient capability that the session
 * manager finds for the given MAC address. A send is skipped without logging when no client is
 * found.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmin.android.gncs.BytesFormatter;

class AncsMessageTransport implements GncsClient.GncsListener, AncsListener {
    private final DeviceInfo2 profile;
    private final Context context;
    /**
     * Bound to the main looper, so every manager call runs on the main thread whatever thread the
     * callback arrived on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AncsMessageTransport(DeviceInfo2 profile, Context context) {
        this.profile = profile;
        this.context = context;
    }

    @Override
    public void onSubscribe(NotificationSubscriptionMesg subscription) {
        GncsCoreUtil.debug("GfdiAncsMsgTransport.onNotificationServiceSubscribe -> posting to mainHandler...");
        mainHandler.post(() -> {
            GncsCoreUtil.debug("GfdiAncsMsgTransport.onNotificationServiceSubscribe -> mainHandler -> calling 'ANCSMessageManager.subscribe'...");
            // Registers this object as the ANCS listener for the connection.
            ServiceLocator.get(AncsMessageManager.class).subscribe(profile.getConnectionId(), this);
        });
    }

    @Override
    public void onUnsubscribe(NotificationSubscriptionMesg unsubscription) {
        GncsCoreUtil.debug("GfdiAncsMsgTransport.onNotificationServiceUnsubscribe -> posting to mainHandler...");
        mainHandler.post(() -> {
            GncsCoreUtil.debug("GfdiAncsMsgTransport.onNotificationServiceUnsubscribe -> mainHandler -> calling 'ANCSMessageManager.unsubscribe'...");
            ServiceLocator.get(AncsMessageManager.class).unsubscribe(profile.getConnectionId());
        });
    }

    @Override
    public void onControlPointMessage(byte[] controlPointData) {
        mainHandler.post(() -> {
            // The exception is caught inside the posted task because it runs later on the main
            // thread, where the caller can no longer see it.
            try {
                ServiceLocator.get(AncsMessageManager.class).handleControlPointMessage(controlPointData, profile.getConnectionId());
            } catch (Exception e) {
                GncsCoreUtil.logError("GfdiAncsMsgTransport.onGncsControlPointMessageReceived", e);
            }
        });
    }

    @Override
    public void sendNotificationSource(byte[] messageData, String deviceMacAddress) {
        GncsClient gncsClient = getGncsClient(deviceMacAddress);
        if (gncsClient != null) {
            gncsClient.sendNotificationSource(messageData);
            GncsCoreUtil.debug("GfdiAncsMsgTransport.sendGncsNotificationSource -> device " + deviceMacAddress + ", payload " + BytesFormatter.format(messageData));
        }
    }

    @Override
    public void sendDataSource(byte[] messageData, String deviceMacAddress) {
        GncsClient gncsClient = getGncsClient(deviceMacAddress);
        if (gncsClient != null) {
            gncsClient.sendDataSource(messageData);
            GncsCoreUtil.debug("GfdiAncsMsgTransport.sendGncsDataSource -> device " + deviceMacAddress + ", payload(" + messageData.length + ") " + BytesFormatter.format(messageData));
        }
    }

    /**
     * Returns null when the session manager has no GncsClient capability for that address; both
     * send methods check for this.
     */
    private GncsClient getGncsClient(String deviceMacAddress) {
        return ServiceRegistry.getOrInitialize(context)
                .getSessionManager()
                .getCapability(deviceMacAddress, GncsClient.class);
    }
}
