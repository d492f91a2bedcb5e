/*
 * Schedules and runs WorkManager jobs that react to device events: authentication, handshake
 * completion and disconnection. The static helpers put an action plus either a Gson-serialized
 * DeviceProfile or a MAC into input Data, then enqueue a one-time request as unique work named by
 * the device's MAC with REPLACE. doWork reads the action back and either passes the MAC and key
 * bytes to ReconnectHelper, or parses the profile and dispatches to ReconnectHelper and then the
 * subclass hooks. Subclasses supply onComplete, onHandshakeCompleted and onDeviceDisconnected.
 */
package com.garmin.device.pairing.impl.gdi.reconnection;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.DeviceInfoCallback;
import com.garmin.health.LogUtil;
import com.garmin.health.ReconnectHelper;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.slf4j.Logger;

public abstract class
        AbstractDeviceConnectionWorker extends Worker {
    /**
     * Input Data keys shared by the enqueue helpers and doWork; the public names let callers put
     * key bytes and other values into the customBuilder they pass in.
     */
    private static final String deviceKeyName = "DEVICE_KEY";
    private static final String actionKeyName = "DEVICE_ACTION_KEY";
    private static final String macKeyName = "DEVICE_MAC_KEY";
    public static final String divKeyName = "GBLE_DIV_KEY";
    public static final String randKeyName = "GBLE_RAND_KEY";
    public static final String ltkKeyName = "GBLE_LTK_KEY";
    public static final String gattStatusKeyName = "GATT_STATUS_KEY";
    /**
     * Action values compared in doWork; any other non-null action succeeds without doing anything.
     */
    public static final String actionDeviceDisconnected = "ACTION_DEVICE_DISCONNECTED";
    public static final String actionHandshakeCompleted = "ACTION_DEVICE_HANDSHAKE_COMPLETED";
    public static final String actionAuthenticated = "ACTION_DEVICE_AUTHENTICATED";

    /**
     * Passed to ReconnectHelper.handleDeviceConnected on the handshake-completed path.
     */
    protected final DeviceInfoCallback handshakeDelegate;
    protected final Context context;



    protected AbstractDeviceConnectionWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams,
            DeviceInfoCallback handshakeDelegate) {
        super(context, workerParams);

        this.handshakeDelegate = handshakeDelegate;
        this.context = context;
    }

    /**
     * A null device is logged and nothing is scheduled. Device and action are written after the
     * caller's entries, so they overwrite any caller values under the same keys.
     */
    public static <T extends ListenableWorker> void beginWorkForDevice(
            @Nullable DeviceProfile device,
            @NonNull String action,
            final Class<T> workerClass,
            Context context,
            @Nullable Data.Builder customBuilder) {
        if (device == null) {
            LOG.warn("beginWork called with no device");
            return;
        }
        LOG.debug("Start worker with action [" + action + "] for device [" + device + "].");

        if (customBuilder == null) {
            customBuilder = new Data.Builder();
        }
        // Data holds only simple types, so the profile travels as JSON and doWork parses it back
        // into a DeviceProfile with Gson.
        customBuilder.putString(deviceKeyName, new Gson().toJson(device));
        customBuilder.putString(actionKeyName, action);

        Data data = customBuilder.build();

        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(workerClass)
                        .setInputData(data)
                        .setInitialDelay(0, TimeUnit.MILLISECONDS)
                        .build();

        // With REPLACE, pending or running work under the same MAC is cancelled, so only the
        // latest event for a device goes ahead.
        WorkManager.getInstance(context)
                .beginUniqueWork(device.getMacAddress(), ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }
    /**
     * Stores only the MAC, which is what the authenticated path reads; a null or empty MAC
     * schedules nothing.
     */
    public static <T extends ListenableWorker> void beginWorkForMac(
            @Nullable String macAddress,
            @NonNull String action,
            final Class<T> workerClass,
            Context context,
            @Nullable Data.Builder customBuilder) {
        if (TextUtils.isEmpty(macAddress)) {
            LOG.warn("beginWork called with no device");
            return;
        }
        LOG.debug("Start worker with action [" + action + "] for device [" + macAddress + "].");

        if (customBuilder == null) {
            customBuilder = new Data.Builder();
        }
        customBuilder.putString(macKeyName, macAddress);
        customBuilder.putString(actionKeyName, action);

        Data data = customBuilder.build();

        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(workerClass)
                        .setInputData(data)
                        .setInitialDelay(0, TimeUnit.MILLISECONDS)
                        .build();

        WorkManager.getInstance(context)
                .beginUniqueWork(macAddress, ExistingWorkPolicy.REPLACE, request)
                .enqueue();
    }


    /**
     * One static logger for all workers; the log helpers below prefix the thread id so lines from
     * concurrent workers can be told apart.
     */
    protected static final Logger LOG =
            LogUtil.getLogger("DeviceConnectionWorker");

    protected final void logWarning(String s) {
        LOG.warn(getThreadId() + ": " + s);
    }

    protected final void logDebug(String s) {
        LOG.debug(getThreadId() + ": " + s);
    }

    /**
     * Logs with the stack trace only when an exception is given.
     */
    protected final void logError(String s, Exception e) {
        if (e != null) {
            LOG.error(getThreadId() + ": " + s, e);
        } else {
            LOG.error(getThreadId() + ": " + s);
        }
    }

    protected final long getThreadId() {
        return Thread.currentThread().getId();
    }

    protected abstract void onDeviceDisconnected(final DeviceProfile device);

    protected abstract void onHandshakeCompleted(final DeviceProfile device);

    /**
     * Handed to ReconnectHelper as a callback; returning Unit lets the method reference fit a
     * Kotlin function type.
     */
    protected abstract Unit onComplete();

    @NonNull
    @Override
    public Result doWork() {
        // A missing action skips all handling and still returns success.
        final String action = getInputData().getString(actionKeyName);
        if (action != null) {
            logDebug("Handle intent action [" + action + "].");
            if (action.equals(actionAuthenticated)){
                String mac = getInputData().getString(macKeyName);
                // Only the MAC is required; any missing key array reaches ReconnectHelper as null.
                if (TextUtils.isEmpty(mac)){
                    return Result.failure();
                }
                byte[] div = getInputData().getByteArray(divKeyName);
                byte[] rand = getInputData().getByteArray(randKeyName);
                byte[] ltk = getInputData().getByteArray(ltkKeyName);
                ReconnectHelper.handleDeviceAuthenticated(
                        mac,
                        div,
                        rand,
                        ltk,
                        this::onComplete);
            } else {
                // A parse error is logged and leaves device null, which then fails the work.
                DeviceProfile device = null;
                final String deviceJson = getInputData().getString(deviceKeyName);
                try {
                    device = new Gson().fromJson(deviceJson, DeviceProfile.class);
                } catch (Exception ex) {
                    logError("ERROR parsing RemoteDeviceProfile input", ex);
                }
                if (device == null) {
                    return Result.failure();
                }

                switch (action) {
                    case actionHandshakeCompleted: {

                        // ReconnectHelper runs first, then the subclass hook.
                        ReconnectHelper.handleDeviceConnected(
                                device,
                                this::onComplete,
                                handshakeDelegate);

                        onHandshakeCompleted(device);
                        break;
                    }

                    case actionDeviceDisconnected: {

                        // The subclass hook runs only when ReconnectHelper reports it can handle
                        // the disconnect.
                        if (ReconnectHelper.canHandleDisconnect(device, this::onComplete)) {

                            onDeviceDisconnected(device);
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }
        // Failure is returned only for a missing MAC or an unparseable profile; every other path
        // ends here.
        return Result.success();
    }
}
