/*
 * Tracks a factory reset request as a two-step state machine and reports the outcome once, either
 * to a callback or as a broadcast. A pairing result arrives through onSuccess or onFailure. On
 * success, this object registers with the core service for connection details, and a later
 * disconnection of the same device completes the reset. Every event goes through
 * processReceivedEvent, which reads and advances the shared stage field; once stage is null, the
 * outcome has been reported and further events are ignored.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.function.Consumer;

import org.slf4j.Logger;

public class FactoryResetListenerImpl implements TimeSyncService.PairingListener, DetailsListener {

    /**
     * Keeps the application context rather than the caller's context, so this listener does not
     * hold a shorter-lived context alive.
     */
    private final Context appContext;
    private final DeviceProfile deviceProfile;

    private final int delayMilliseconds;
    /**
     * Bound to the main looper, so the delayed completion in stage 2 runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Consumer<Boolean> callback;
    private final Logger logger;
    private FactoryResetStage stage = FactoryResetStage.FACTORY_RESET_STAGE_1;

    public FactoryResetListenerImpl(Context context, DeviceProfile deviceProfile, int delayMilliseconds, Consumer<Boolean> callback) {
        this.appContext = context.getApplicationContext();
        this.deviceProfile = deviceProfile;
        this.delayMilliseconds = delayMilliseconds;
        this.callback = callback;
        logger = LogUtil.getLogger(getLogTag());
    }

    private void processReceivedEvent(boolean success) {
        logger.debug("processReceivedEvent: currentOperation=" + stage);

        if (stage != null) {
            switch (stage) {
                case FACTORY_RESET_STAGE_1: {
                    // Only a successful pairing result starts watching for the disconnect; a
                    // failure reports false at once and ends the sequence.
                    if (success) {
                        registerConnectionListener();
                        stage = FactoryResetStage.FACTORY_RESET_STAGE_2;
                    } else {
                        notifyListener(false);
                        stage = null;
                    }
                    break;
                }
                case FACTORY_RESET_STAGE_2: {
                    // The success flag is not read in this stage. The listener is removed first so
                    // no further details events arrive, then true is reported after
                    // delayMilliseconds, and stage is cleared only when that posted task runs.
                    unregisterConnectionListener();
                    mainHandler.postDelayed(() -> {
                        notifyListener(true);
                        stage = null;
                    }, delayMilliseconds);
                    break;
                }
            }
        }
    }

    private enum FactoryResetStage {
        FACTORY_RESET_STAGE_1,
        FACTORY_RESET_STAGE_2
    }
    private Context getContext() {
        return appContext;
    }

    private String getLogTag() {
        return LogTagBuilder.build("GDI#", "FactoryResetListenerImpl", this, deviceProfile.getMacAddress(), deviceProfile.getUnitId());
    }

    private void registerConnectionListener() {
        logger.debug("registerConnectionListener");

        CoreService core = ServiceRegistry.getInstance().getCore();
        core.registerListener(this);
    }

    private void unregisterConnectionListener() {
        logger.debug("unregisterConnectionListener");

        CoreService core = ServiceRegistry.getInstance().getCore();
        core.unregisterListener(this);
    }

    @Override
    public void onDetailsUpdated(ConnectionEvent details) {

    }

    @Override
    public void onDetailsUpdated(DisconnectionEvent details) {
        // Only a disconnection whose connection id matches this device's profile advances the
        // stage; disconnections of other devices are ignored.
        if (deviceProfile.getConnectionId().equals(details.getProfile().getConnectionId())) {
            processReceivedEvent(true);
        }
    }

    @Override
    public void onDetailsUpdated(ConnectionFailureEvent details) {

    }

    @Override
    public void onFailure() {
        processReceivedEvent(false);
    }

    @Override
    public void onSuccess() {
        processReceivedEvent(true);
    }

    private void notifyListener(boolean success) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", deviceProfile);
        bundle.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", deviceProfile.getMacAddress());
        bundle.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", deviceProfile.getUnitId());

        // A non-null callback takes precedence and then no broadcast is sent; the bundle with
        // profile, MAC address and unit id is used only by the broadcasts.
        if (callback != null) {
            callback.accept(success);
        }
        else if (success) {
            Broadcaster.sendBroadcast("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTED", bundle, getLogTag(), getContext());
        } else {
            Broadcaster.sendBroadcast("com.garmin.device.pairingACTION_FACTORY_RESET_REQUESTING_FAILURE", bundle, getLogTag(), getContext());
        }
    }
}
