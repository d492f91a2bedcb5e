/*
 * Base for device sync strategies: it holds one remote device's profile, passes that device's
 * broadcasts and Observable updates to subclass hooks off the caller's thread, and announces when
 * a sync starts and finishes. Intents whose device address matches the profile's MAC, and every
 * observer update, are wrapped as tasks and given to executeTask, which runs them on a small pool
 * or on a thread of their own. sendSyncStartedBroadcast stamps a syncIdentifier that
 * sendSyncFinishedBroadcast repeats, so both broadcasts carry the same identifier only when start
 * is sent first. reportAnalytics turns a result bundle's per-phase status codes into a
 * SyncSession, and close stops the pool and sets the closed flag.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ProgressVisibility;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.AnalyticEventListener;
import com.garmin.health.BroadcastSender;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.LogUtil;
import com.garmin.health.LogTags;
import com.garmin.health.SyncInitializer;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Subclasses supply the sync work through the abstract hooks and read the shared state, such as
 * the profile, visibility and finish time, through the protected getters.
 */
public abstract class AbstractDeviceSyncStrategy implements Observer {

    /**
     * The receiver that registerBroadcastReceiver installs; it drops intents for other devices and
     * runs onIntentReceived for the rest.
     */
    private final class SyncActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            DeviceProfile remoteDevice = intent.getParcelableExtra("com.garmin.android.lib.connectdevicesync.EXTRA_SYNC_DEVICE_PROFILE");
            // A DeviceProfile extra wins over the plain MAC string extra; with neither present the
            // address is null and the intent is ignored.
            String remoteDeviceAddress = (remoteDevice != null) ? remoteDevice.getMacAddress() : intent.getStringExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS");
            // The match ignores case, so "AA:BB" matches "aa:bb"; if this strategy has no profile,
            // getRemoteMacAddress is null and no intent matches.
            if (remoteDeviceAddress != null && remoteDeviceAddress.equalsIgnoreCase(getRemoteMacAddress())) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        onIntentReceived(intent);
                    }
                };

                // onReceive runs on the receiver's thread, so the hook is handed to executeTask
                // rather than run inline.
                executeTask(task);
            }
        }
    }

    /**
     * Uses the same device filter and the same onIntentReceived hook as SyncActionReceiver.
     */
    private final class SyncStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            DeviceProfile remoteDevice = intent.getParcelableExtra("com.garmin.android.lib.connectdevicesync.EXTRA_SYNC_DEVICE_PROFILE");
            String remoteDeviceAddress = (remoteDevice != null) ? remoteDevice.getMacAddress() : intent
                .getStringExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS");
            if (remoteDeviceAddress != null && remoteDeviceAddress.equalsIgnoreCase(getRemoteMacAddress())) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        onIntentReceived(intent);
                    }
                };

                executeTask(task);
            }
        }
    }

    protected static final int DEFAULT_CAPACITY = 100;

    private static final boolean ENABLED = true;

    private static final int CORE_POOL_SIZE = 5;

    private static final int MAX_POOL_SIZE = 10;

    private static final String LOG_TAG = "AbstractDeviceSyncStrategy";

    /**
     * Minimum gap, in milliseconds, between two calls that isThrottlePassed lets through.
     */
    private static final int THROTTLE_INTERVAL_MS = 500;

    /**
     * Atomic so that isClosed, called from any thread, sees the flag set by close.
     */
    private final AtomicBoolean closed = new AtomicBoolean();

    private final Context context;

    private final ThreadPoolExecutor executor;

    private final String strategyName;

    private final SyncStrategyFactory.StrategyType strategyType;

    private SyncActionReceiver broadcastReceiver;

    private DeviceProfile deviceProfile;

    private DeviceSyncErrors.ProgressVisibility progressVisibility;

    private DeviceConnectionManager gdiProxy;

    /**
     * Starts at -1 so that the first isThrottlePassed call always passes.
     */
    private long lastThrottleTime;

    /*
     * Time at which the sync finished.
     */
    private long syncFinishTime;

    private String statusMessage;

    /**
     * Set from System.nanoTime when the start broadcast is sent and repeated in the finish
     * broadcast; it stays -1 until a start is sent.
     */
    protected long syncIdentifier;

    protected final Logger logger;

    private SyncStatusReceiver strategyReceiver;

    /**
     *  Initializes a new instance of AbstractDeviceSyncStrategy.
     *
     * @param strategyType The strategy type selects the strategy name used,
     *            together with the remote device ID, in
     *            {@link AbstractDeviceSyncStrategy#getSyncLabel()}.
     * @param deviceProfile remote device profile.
     * @param context application context.
     * @param gdiProxy proxy interface to manage remote device connections.
     */
    protected AbstractDeviceSyncStrategy(SyncStrategyFactory.StrategyType strategyType, DeviceProfile deviceProfile, Context context, DeviceConnectionManager gdiProxy) {
        this.broadcastReceiver = null;
        this.deviceProfile = deviceProfile;
        // The SynchronousQueue holds no tasks, so a submit when no thread can take it at once is
        // rejected instead of queued, and executeTask falls back to a new thread. Idle threads
        // above the five core threads end after one minute.
        this.executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.MINUTES, new SynchronousQueue());
        this.gdiProxy = gdiProxy;
        this.lastThrottleTime = -1;
        this.strategyReceiver = null;
        this.strategyType = strategyType;
        this.syncFinishTime = -1;
        this.syncIdentifier = -1;
        this.progressVisibility = ProgressVisibility.ALWAYS_SHOW_PROGRESS;
        this.statusMessage = null;

        this.context = context;

        // Any type other than the two named ones gets the generic name, which then appears in
        // every log tag and broadcast label.
        switch (strategyType) {
            case FULL_SYNC:
                this.strategyName = "FullSyncStrategy";
                break;
            case DEFERRED_FILE_UPLOAD_SYNC:
                this.strategyName = "DeferredFileSyncStrategy";
                break;
            default:
                this.strategyName = "DeviceSyncStrategy";
                break;
        }

        // Must come after strategyName is set: getSyncLabel reads it, and calling it earlier would
        // read null.
        this.logger = LogUtil.getLogger(getSyncLabel());
    }

    /**
     * Names fallback threads, for example "SYNC_FullSyncStrategy_18c2f3a4b10", where the suffix is
     * the current time in milliseconds in hex.
     */
    private String generateSyncTag() {
        return "SYNC_" + getClass().getSimpleName() + "_" + Long.toHexString(System.currentTimeMillis());
    }

    protected void sendSyncFinishedBroadcast(Bundle statusBundle) {
        // Copies the caller's bundle so the caller's bundle is left as it was; the fields put
        // below overwrite any keys of the same name from the status bundle.
        Bundle bundle = new Bundle(statusBundle);
        // Repeats the identifier stamped by sendSyncStartedBroadcast, so listeners can pair this
        // finish with its start; -1 if no start was sent.
        bundle.putLong("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SYNC_IDENTIFIER", syncIdentifier);
        bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());
        if (getProgressVisibility() != null) {
            bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_PROGRESS_VISIBILITY", getProgressVisibility().name());
        }
        bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_DEVICE_SYNC_FINISH_TIME", getSyncFinishTime());

        // The plain broadcast always goes out; a second one of the same action then goes through
        // the enabled or disabled variant, chosen by the manager's global sync setting.
        BroadcastSender.sendBroadcast("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_FINISHED", bundle, getSyncLabel(), getContext());

        if (DeviceSyncManager.getInstance().isGlobalSyncEnabled()) {
            BroadcastSender.sendBroadcastWhenEnabled("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_FINISHED", bundle, getSyncLabel(), getContext());
        } else {
            BroadcastSender.sendBroadcastWhenDisabled("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_FINISHED", bundle, getSyncLabel(), getContext());
        }
    }

    /**
     * Records the upload, download and time sync status of a sync through the analytics interface.
     *
     * @param bundle The results of each phase of the sync
     */
    protected void reportAnalytics(Bundle bundle) {
        AnalyticEventListener analyticsListener = SyncInitializer.getSyncAnalyticsCallback();
        // Nothing is recorded before SyncInitializer is initialized, without a listener, or for a
        // null bundle.
        if (!SyncInitializer.isInitialized() || analyticsListener == null || bundle == null) {
            return;
        }

        DeviceSyncErrors.ProgressVisibility progressVisibility = getProgressVisibility();
        // Sessions whose visibility always shows progress, or shows it only when files are found,
        // get type 2; INVISIBLE and any other visibility get type 1.
        int syncType = (progressVisibility.getCode() == ProgressVisibility.ALWAYS_SHOW_PROGRESS.getCode()
                || progressVisibility.getCode() == ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND.getCode())
                ?
                2
                :
                1;

        SyncSession session = new SyncSession(syncType, getDownloadBitmask());
        if (getDeviceProfile() != null) {
            session.setDeviceInfo(getRemoteDeviceId(), getDeviceProfile().getDeviceFullName(), getDeviceProfile().getSoftwareVersion(), getDeviceProfile().getProductNumber());
        }

        // The listener gets three calls in order: recordEventOnce before any phase status is
        // added, recordEventWithData after all three phases are recorded, and recordEvent last.
        analyticsListener.recordEventOnce(session, bundle);

        // Bundle.getInt returns 0 for a missing key, so a phase without a status, or with any code
        // other than 1 or 2, records nothing.
        int status = bundle.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_STATUS");
        switch (status) {
            case 1:
                // Upload failed
                String error = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TYPE");
                String reason = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_DETAIL");
                String stack = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_UPLOAD_FAILURE_TRACE");

                // A failure marked as raised before execution is reported as a disconnect when the
                // connection manager says the device is no longer connected. Upload and download
                // get this rewrite; time sync does not.
                if (AbstractSyncStrategy.FailureMessage.ERROR_PRIOR_TO_EXECUTE.name().equals(error) && !gdiProxy.isConnected(getRemoteMacAddress())) {
                    error = AbstractSyncStrategy.FailureMessage.REMOTE_DEVICE_DISCONNECTED.name();
                }

                session.recordStatus("SYNC UPLOAD", error, reason, stack);
                break;
            case 2:
                // Upload did not start
                session.recordStatus("SYNC UPLOAD", "NOT_STARTED", "NOT_STARTED", "NOT_STARTED");
                break;
        }

        int status2 = bundle.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_STATUS");
        switch (status2) {
            case 1:
                // Download failed
                String error2 = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TYPE");
                String reason2 = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_DETAIL");
                String stack2 = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_FAILURE_TRACE");

                if (AbstractSyncStrategy.FailureMessage.ERROR_PRIOR_TO_EXECUTE.name().equals(error2) && !gdiProxy.isConnected(getRemoteMacAddress())) {
                    error2 = AbstractSyncStrategy.FailureMessage.REMOTE_DEVICE_DISCONNECTED.name();
                }

                session.recordStatus("SYNC DOWNLOAD", error2, reason2, stack2);
                break;
            case 2:
                // Download did not start
                session.recordStatus("SYNC DOWNLOAD", "NOT_STARTED", "NOT_STARTED", "NOT_STARTED");
                break;
        }

        int status3 = bundle.getInt("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_STATUS");
        switch (status3) {
            case 1:
                // Time sync failed
                String error3 = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_TYPE");
                String reason3 = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_DETAIL");
                String stack3 = bundle.getString("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_TRACE");
                session.recordStatus("SYNC TIME", error3, reason3, stack3);
                break;
            case 2:
                // Time sync did not start
                session.recordStatus("SYNC TIME", "NOT_STARTED", "NOT_STARTED", "NOT_STARTED");
                break;
        }

        analyticsListener.recordEventWithData(session, bundle);

        logger.debug("Analytic event:" + session.getDeviceName() + " " + session.getAction() + " [" + session.getType() + "] [" + session.getDetail() + "] [" + session.getTrace() + "]");

        analyticsListener.recordEvent(session);
    }

    protected void sendSyncStartedBroadcast() {

        // The identifier comes from nanoTime, a monotonic clock, and not from wall time; it only
        // needs to tell this sync apart from others.
        syncIdentifier = System.nanoTime();

        Bundle bundle = new Bundle();
        bundle.putLong("com.garmin.android.lib.connectdevicesync.extra.EXTRA_SYNC_IDENTIFIER", syncIdentifier);
        bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", getRemoteDeviceId());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", getRemoteMacAddress());
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME", getRemoteDeviceFullName());
        // Only the start broadcast carries the download bitmask; the finish broadcast omits it.
        bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_BITMASK", getDownloadBitmask());

        if (getProgressVisibility() != null) {
            bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_PROGRESS_VISIBILITY", getProgressVisibility().name());
        }

        BroadcastSender.sendBroadcast("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_STARTED", bundle, getSyncLabel(), getContext());

        if (DeviceSyncManager.getInstance().isGlobalSyncEnabled()) {
            BroadcastSender.sendBroadcastWhenEnabled("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_STARTED", bundle, getSyncLabel(), getContext());
        } else {
            BroadcastSender.sendBroadcastWhenDisabled("com.garmin.android.lib.connectdevicesync.ACTION_DEVICE_SYNC_STARTED", bundle, getSyncLabel(), getContext());
        }
    }

    /**
     * Defaults to 0; the value goes into the start broadcast and the analytics session, so
     * subclasses that download override it.
     */
    public long getDownloadBitmask() {
        return 0;
    }

    protected abstract void onSyncEnded(long cancelRequestId, DeviceSyncErrors.ProgressVisibility progressVisibility, String statusMessage);

    protected abstract void onSyncEndedWithDetail(long cancelRequestId, DeviceSyncErrors.ProgressVisibility progressVisibility, String statusMessage, String failureReason);

    protected abstract void onIntentReceived(Intent intent);

    protected Context getContext() {
        return context;
    }

    protected DeviceConnectionManager getGdiProxy() {
        return gdiProxy;
    }

    protected DeviceSyncErrors.ProgressVisibility getProgressVisibility() {
        // Never returns null: a missing visibility reads as ALWAYS_SHOW_PROGRESS, which is the
        // same default that the constructor and setProgressVisibility use.
        return progressVisibility != null ? progressVisibility : ProgressVisibility.ALWAYS_SHOW_PROGRESS;
    }

    protected String getRemoteDeviceFullName() {
        // Without a profile the name falls back to the device id as text, which is "-1".
        return ((getDeviceProfile() != null) ? getDeviceProfile().getDeviceFullName() : String.valueOf(getRemoteDeviceId()));
    }

    protected long getRemoteDeviceId() {
        // -1 means no profile is set.
        return ((getDeviceProfile() != null) ? getDeviceProfile().getUnitId() : -1);
    }

    protected String getRemoteMacAddress() {
        return ((getDeviceProfile() != null) ? getDeviceProfile().getMacAddress() : null);
    }

    protected DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    protected SyncStrategyFactory.StrategyType getStrategyType() {
        return strategyType;
    }

    protected long getSyncFinishTime() {
        return syncFinishTime;
    }

    protected String getStatusMessage() {
        return statusMessage;
    }

    protected String getSyncLabel() {
        // Combines the strategy name with the remote device id; the constructor uses it as the
        // logger name and the broadcasts use it as their label.
        return LogTags.formatTag("SYNC#", strategyName, getRemoteDeviceId());
    }

    public abstract boolean isSyncInProgress();

    @Override
    public void update(final Observable observable, final Object data) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                onObservableUpdate(observable, data);
            }
        };

        executeTask(task);
    }

    protected abstract void onObservableUpdate(Observable observable, Object data);

    public boolean isClosed() {
        return closed.get();
    }

    /**
     * Lets a call through at most once per 500 ms. With lastThrottleTime at 1000, a call at 1400
     * returns false and leaves the time as it is, while a call at 1500 returns true and moves it
     * to 1500.
     */
    protected boolean isThrottlePassed() {
        long now = System.currentTimeMillis();

        if ((now - lastThrottleTime) < THROTTLE_INTERVAL_MS) {
            return false;
        } else {
            lastThrottleTime = now;
            return true;
        }
    }

    /**
     * After shutdown, executeTask sees isShutdown and starts a new thread for each later task, so
     * tasks still run after close.
     */
    protected void close() {
        executor.shutdown();
        closed.set(true);
    }

    /**
     * Errors from unregistering, such as a receiver that is no longer registered, are logged
     * rather than thrown; the field is cleared only after a successful unregister.
     */
    protected void unregisterBroadcastReceiver() {
        try {
            if (broadcastReceiver != null) {
                getContext().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        } catch (Exception ex) {
            logger.error("Unregister global broadcast receiver error: ", ex);
        }
    }

    protected void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    void setGdiProxy(DeviceConnectionManager gdiProxy) {
        this.gdiProxy = gdiProxy;
    }

    /**
     * Null maps to ALWAYS_SHOW_PROGRESS, so the field never holds null after this setter.
     */
    protected void setProgressVisibility(ProgressVisibility mode) {
        this.progressVisibility = (mode != null) ? mode : ProgressVisibility.ALWAYS_SHOW_PROGRESS;
    }

    protected void setSyncFinishTime(long syncFinishTime) {
        this.syncFinishTime = syncFinishTime;
    }

    /**
     * Submits to the pool while it is running and has fewer active threads than its maximum of 10;
     * otherwise, or when the pool rejects the task, the task gets its own thread named by
     * generateSyncTag. The task therefore always runs, though not always on the pool.
     */
    protected void executeTask(Runnable task) {
        try {
            if (!executor.isShutdown() && executor.getActiveCount() != executor.getMaximumPoolSize()) {
                executor.submit(task);
            } else {
                new Thread(task, generateSyncTag()).start();
            }
        } catch (RejectedExecutionException ex) {
            new Thread(task, generateSyncTag()).start();
        }
    }

    public abstract DeviceSyncResult getResult();

    protected abstract Bundle getSyncResultBundle();


    public abstract DeviceSyncTransferProgress getTransferProgress();

    /**
     * A null array registers nothing. The receiver is created here and stored in broadcastReceiver
     * so that unregisterBroadcastReceiver can remove it.
     */
    protected void registerBroadcastReceiver(String[] actions) {
        if (actions != null) {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }

            broadcastReceiver = new SyncActionReceiver();

            // Exported from API 33, as before it: other apps holding the permission send these.
            getContext().registerReceiver(broadcastReceiver, intentFilter, BroadcastSender.getPermission(getContext()), null,
                    Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_EXPORTED : 0);
        }
    }

    /**
     * Truncates a string if it's longer than maxTextLength. When a "Reason="
     * section is present, the text before it is shortened so that the
     * section is kept.
     *
     * @param reasonUntrimmed The text to truncate
     * @param maxTextLength The maximum length of the text before "..." is
     *            appended
     * @return The truncated string, or an empty string for empty input.
     */
    protected String truncateReason(String reasonUntrimmed, int maxTextLength) {
        // Null and empty input both give "".
        if (TextUtils.isEmpty(reasonUntrimmed)) {
            return "";
        }

        // The "..." suffix makes a truncated result longer than maxTextLength; text of exactly
        // maxTextLength characters is returned unchanged.
        if (reasonUntrimmed.length() > maxTextLength) {
            int reasonStartIndex = reasonUntrimmed.indexOf("Reason=");
            // A "Reason=" at index 0 is not treated as a separate section, so such text is cut
            // plainly below.
            if (reasonStartIndex > 0) {
                try {
                    String reasonSection = reasonUntrimmed.substring(reasonStartIndex);
                    int reasonSectionLength = reasonSection.length();
                    // For 60 characters with a 10-character "Reason=" section at index 50 and a
                    // maximum of 40, the first 30 characters are kept, then "... ", then the
                    // section, giving 44 characters. A section longer than the maximum gives a
                    // negative end index; the exception is caught and the plain cut below is used.
                    return reasonUntrimmed.substring(0, maxTextLength - reasonSectionLength) + "... " + reasonSection;
                } catch (Throwable ex) {
                    // Do nothing, handle below
                }
            }
            // Plain cut: the first maxTextLength characters followed by "...".
            return reasonUntrimmed.substring(0, maxTextLength) + "...";
        }

        return reasonUntrimmed;
    }

    /**
     * Helper to hold string constants for success and failure results.
     */
    protected final class SyncResultStatus {

        /**
         * String values used to mark the outcome of a sync or of one of its phases.
         */
        protected static final String SUCCESSFUL = "SUCCESSFUL";

        protected static final String PARTIALLY_SUCCESSFUL = "PARTIALLY_SUCCESSFUL";

        protected static final String FAILED = "FAILED";

        protected static final String NOT_STARTED = "NOT_STARTED";

        protected static final String SYNC_FAILED = "SYNC FAILED";
    }

    /**
     * Bundle keys under which sync result details are stored.
     */
    public static class SyncResultExtras {
        public static final String IS_SUCCESSFUL = "extra.sync.result.is.successful";

        public static final String FINISH_TIME = "extra.sync.result.finish.time";

        public static final String FAILURE_CODE = "extra.sync.result.failure.code";

        public static final String FAILURE_MESSAGE = "extra.sync.result.failure.message";

        public static final String OVERALL_FAILURE_CODE = "extra.sync.result.overall.failure.code";

        public static final String OVERALL_FAILURE_MESSAGE = "extra.sync.result.overall.failure.message";

        public static final String EXECUTING_WARNING = "extra.sync.result.executing.warning";

        public static final String CONNECT_IQ_INSTALL_STATUS_CODE = "extra.sync.result.connect.iq.install.status.code";

        public static final String CONNECT_IQ_INSTALL_STATUS_MESSAGE = "extra.sync.result.connect.iq.install.status.message";

        public static final String FAILED_APP_MESSAGE_URL = "extra.sync.result.failed.app.message.url";

        public static final String FAILED_APP_MESSAGE_NAME = "extra.sync.result.failed.app.message.name";
    }
}
