/*
 * Decides whether a connected device may sync, picks or creates a per-device sync strategy from a
 * registry keyed by MAC address, and runs the strategy's work on a bounded thread pool with a
 * fallback thread. Requests arrive through the public requestSync variants or through
 * onDownloadRequested, which turns a device's file-ready or sync-request message into a bit mask
 * and a sync reason. Each request first passes a gate of checks, and a denial is announced as a
 * broadcast rather than thrown. A single shared instance holds the pool and the connection proxy.
 * Calling shutdown releases strategies, stops the pool and clears the instance, so the next
 * getInstance builds a fresh one.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ProgressVisibility;
import com.garmin.android.lib.connectdevicesync.SyncStrategyFactory.StrategyType;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.ConnectionEvent;
import com.garmin.health.ConnectionFailureEvent;
import com.garmin.health.BroadcastSender;
import com.garmin.health.DetailsListener;
import com.garmin.health.DeviceConnectionListener;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.DeviceInfo2;
import com.garmin.health.DisconnectionEvent;
import com.garmin.health.DisplayMode2;
import com.garmin.health.EnvironmentUrls;
import com.garmin.health.FieldDescriptor;
import com.garmin.health.FileDownloadCallback;
import com.garmin.health.FileManager;
import com.garmin.health.LogUtil;
import com.garmin.health.LogTags;
import com.garmin.health.SyncInitializer;
import com.garmin.health.SyncMessageManager;
import com.garmin.health.UploadManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public class DeviceSyncManager implements FileDownloadCallback, DetailsListener {
    private static final int CORE_POOL_SIZE = 5;
    private static final String LOG_TAG = "SYNC#DeviceSyncManager";
    private static final Logger LOG = LogUtil.getLogger(LOG_TAG);
    /**
     * Zero-length arrays used only as monitors: this one guards gdiProxy and the next guards the
     * singleton field.
     */
    private static final byte[] GDI_PROXY_LOCK = new byte[0];
    private static final byte[] INSTANCE_LOCK = new byte[0];
    private static DeviceSyncManager instance = null;
    /**
     * Static, so the choice between global and local broadcasts survives shutdown and carries over
     * to a new instance.
     */
    private static AtomicBoolean globalSyncEnabled = new AtomicBoolean(true);
    private static final int MAX_POOL_SIZE = 10;
    static final List<String> SYNC_ACTIONS = Arrays.asList(new String[]{"com.garmin.android.gdi.ACTION_FILE_READY", "com.garmin.android.gdi.ACTION_ON_SYNC_REQUEST_MESSAGE_RECEIVED"});
    private final SyncStrategyFactory strategyRegistry = SyncStrategyFactory.getInstance();
    /**
     * Five core threads and up to ten, with extra threads idling out after one minute. The
     * SynchronousQueue holds no tasks, so a submit with no free thread is rejected and submitTask
     * falls back to a new thread.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 1L, TimeUnit.MINUTES, new SynchronousQueue());
    private DeviceConnectionManager gdiProxy = null;
    /**
     * Set by checkServiceStatus: true when the status request completed, false when it threw.
     */
    private boolean serviceEnabled = true;

    protected DeviceSyncManager() {
    }

    /**
     * Checks run in a fixed order and the first failure wins. The null-profile test must come
     * before isConnected and willAppHandleSync because both read the profile's MAC. Every failure
     * except an uninitialized library also broadcasts a denial with its reason.
     */
    private boolean canRequestSync(DeviceConnectionManager proxy, long remoteDeviceId, DeviceProfile profile) {
        if (!SyncInitializer.isInitialized()) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: App has not initialized sync library.");
            return false;
        } else if (!SyncInitializer.getDataCallback().hasValidUserToken()) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: Invalid user token.");
            this.broadcastSyncDenied(remoteDeviceId, profile != null ? profile.getMacAddress() : null, DeviceSyncErrors.SyncDenialReason.DENIED_INVALID_USER_CREDENTIAL.name());
            return false;
        } else if (profile == null) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: Remote device not connected.");
            this.broadcastSyncDenied(remoteDeviceId, null, DeviceSyncErrors.SyncDenialReason.DENIED_DEVICE_NOT_CONNECTED.name());
            return false;
        } else if (!proxy.isConnected(profile.getMacAddress())) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: Handshake is not completed.");
            this.broadcastSyncDenied(remoteDeviceId, profile.getMacAddress(), DeviceSyncErrors.SyncDenialReason.DENIED_DEVICE_HANDSHAKE_NOT_COMPLETED.name());
            return false;
        } else if (SyncInitializer.getDataCallback().willAppHandleSync(remoteDeviceId, profile.getMacAddress())) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: App will do sync.");
            this.broadcastSyncDenied(remoteDeviceId, profile.getMacAddress(), DeviceSyncErrors.SyncDenialReason.DENIED_APP_WILL_HANDLE_SYNC.name());
            return false;
        } else {
            return true;
        }
    }

    private Context getContext() {
        return SyncInitializer.getDataCallback().getContext();
    }

    /**
     * Created lazily under INSTANCE_LOCK; shutdown clears the field under the same lock, so a
     * later call returns a new manager.
     */
    public static DeviceSyncManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new DeviceSyncManager();
            }

            return instance;
        }
    }

    private String createThreadName() {
        // Class name plus the current time in hex, which tells fallback threads apart in logs; two
        // threads started in the same millisecond share a name.
        return "SYNC_" + this.getClass().getSimpleName() + "_" + Long.toHexString(System.currentTimeMillis());
    }

    public void initServices() {
        UploadManager.getInstance(this.getContext()).release();
        DeviceUploadSync.resetUploadDirectories(this.getContext());
        DownloadTransfer.clearDownloadDirectory(this.getContext());
    }

    public DeviceSyncTransferProgress[] getActiveTransferProgress() {
        ArrayList<DeviceSyncTransferProgress> progressRecords = new ArrayList<>();

        for(AbstractDeviceSyncStrategy syncStrategy : this.strategyRegistry.getStrategies()) {
            if (syncStrategy.isSyncInProgress()) {
                progressRecords.add(syncStrategy.getTransferProgress());
            }
        }

        // Returns null rather than an empty array when no strategy is syncing.
        return progressRecords.size() == 0 ? null : progressRecords.toArray(new DeviceSyncTransferProgress[0]);
    }

    public DeviceConnectionManager getGdiProxy() {
        synchronized (GDI_PROXY_LOCK) {
            // A proxy that is set but not ready reads as null, so callers cannot tell "unset" from
            // "not ready".
            return this.gdiProxy != null && this.gdiProxy.isReady() ? this.gdiProxy : null;
        }
    }

    public DeviceSyncResult getSyncResult(String macAddress) {
        AbstractDeviceSyncStrategy syncStrategy = this.strategyRegistry.getStrategy(macAddress);
        return syncStrategy != null ? syncStrategy.getResult() : null;
    }

    public Bundle getSyncBundle(String macAddress) {
        AbstractDeviceSyncStrategy syncStrategy = this.strategyRegistry.getStrategy(macAddress);
        return syncStrategy != null ? syncStrategy.getSyncResultBundle() : null;
    }

    public DeviceSyncTransferProgress getTransferProgress(String macAddress) {
        AbstractDeviceSyncStrategy syncStrategy = this.strategyRegistry.getStrategy(macAddress);
        // Progress is reported only for a strategy that is mid-sync; an idle or missing one gives
        // null.
        return syncStrategy != null && syncStrategy.isSyncInProgress() ? syncStrategy.getTransferProgress() : null;
    }

    public void removeStrategy(String macAddress) {
        this.strategyRegistry.removeStrategy(macAddress);
    }

    public boolean isGlobalSyncEnabled() {
        return globalSyncEnabled.get();
    }

    public static Collection<DeviceConnectionListener> createStrategies(DeviceInfo2 deviceInfo) {
        return createStrategies(deviceInfo, new FileManager());
    }

    public void shutdown() {
        synchronized (INSTANCE_LOCK) {
            // After this, submitTask sees isShutdown and runs any further task on its own thread.
            this.strategyRegistry.releaseAll();
            this.executor.shutdown();
            instance = null;
        }
    }

    public boolean isSyncInProgress(String macAddress) {
        AbstractDeviceSyncStrategy syncStrategy = this.strategyRegistry.getStrategy(macAddress);
        return syncStrategy != null && syncStrategy.isSyncInProgress();
    }

    /**
     * Returns the file manager first, then a sync message manager wired to the shared instance;
     * getInstance creates that instance if none exists.
     */
    public static Collection<DeviceConnectionListener> createStrategies(DeviceInfo2 deviceInfo, FileManager fileManager) {
        ArrayList<DeviceConnectionListener> strategies = new ArrayList<>();
        strategies.add(fileManager);
        SyncMessageManager syncMessageManager = new SyncMessageManager();
        syncMessageManager.setListener(getInstance());
        strategies.add(syncMessageManager);
        return strategies;
    }

    private boolean checkServiceStatus() {
        LOG.info("Checking Sync service Status");
        boolean isEnabled = false;
        try {
            // getHeaderField sends the request; only the "enabled" response header is read, and
            // the body is ignored.
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(EnvironmentUrls.getSyncStatusUrl(SyncInitializer.getDataCallback().getEnvironment()))).openConnection();
            String statusCode = urlConnection.getHeaderField("enabled");
            urlConnection.disconnect();
            // Only the exact header value "1" counts as enabled; a missing header or any other
            // value gives false.
            if (statusCode != null && statusCode.equals("1")) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }

            // Records that the check itself completed, independently of the header value that is
            // returned.
            this.serviceEnabled = true;
        } catch (Exception e) {
            this.serviceEnabled = false;
            LOG.error("Exception in checking SyncServiceStatus ", e);
        }

        LOG.info("Sync service is enabled :" + isEnabled);
        return isEnabled;
    }

    public boolean hasActiveSync() {
        // True as soon as any registered strategy is mid-sync.
        for (AbstractDeviceSyncStrategy strategy : this.strategyRegistry.getStrategies()) {
            if (strategy.isSyncInProgress()) {
                return true;
            }
        }

        return false;
    }

    public boolean isServiceEnabled() {
        return this.serviceEnabled;
    }

    public void setGdiProxy(DeviceConnectionManager proxy) {
        LOG.info("Updating gdi proxy " + proxy);
        synchronized (GDI_PROXY_LOCK) {
            this.gdiProxy = proxy;
        }
    }

    public void setGlobalSyncEnabled(boolean doGlobalSync) {
        globalSyncEnabled.set(doGlobalSync);
    }

    @Override
    public void onDetailsUpdated(ConnectionEvent details) {
    }

    public void requestSync(DeviceConnectionManager proxy, String mac, long remoteDeviceUnitId, boolean softwareDownloadBlocked) {
        // Passes proxy.getLastSeen(mac) as the mask and maps the flag to the detail string "Block"
        // or "Normal".
        this.requestSync(proxy, mac, remoteDeviceUnitId, softwareDownloadBlocked ? "Block" : "Normal", proxy.getLastSeen(mac));
    }

    public void requestSync(DeviceConnectionManager proxy, String mac, long remoteDeviceUnitId, boolean softwareDownloadBlocked, long bitmask) {
        this.requestSync(proxy, mac, remoteDeviceUnitId, softwareDownloadBlocked ? "Block" : "Normal", bitmask);
    }

    public void requestSync(DeviceConnectionManager proxy, String mac, long remoteDeviceUnitId, String softwareUpdateMode, long bitmask) {
        LOG.debug(LogTags.formatDeviceTag(remoteDeviceUnitId) + "requestSync!");
        // A negative mask is treated as unset and replaced by getLastSeen for the MAC; 0 and above
        // pass through unchanged.
        bitmask = bitmask > -1L ? bitmask : proxy.getLastSeen(mac);
        getInstance().requestSyncWithProgress(proxy, remoteDeviceUnitId, mac, bitmask, DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS, "REQUEST_SYNC", softwareUpdateMode);
    }

    /**
     * Returns true once the sync has been handed to a worker and false on any denial; the sync
     * itself runs later on another thread. getEffectiveBitMask is evaluated inside the worker, so
     * the app's mask is read when the task runs.
     */
    public boolean requestSyncWithProgress(final DeviceConnectionManager gdiProxy, final long remoteDeviceUnitId, final String macAddress, final long bitMask, final ProgressVisibility progressVisibility, final String syncReason, final String detail) {
        final DeviceProfile deviceProfile = gdiProxy.getProfile(macAddress);
        if (!this.canRequestSync(gdiProxy, remoteDeviceUnitId, deviceProfile)) {
            return false;
        } else if (!isDeviceSyncAllowed(remoteDeviceUnitId, macAddress)) {
            // Only this denial also fails the connection; a canRequestSync denial leaves the
            // connection alone.
            gdiProxy.failConnection(macAddress);
            return false;
        } else {
            final AbstractDeviceSyncStrategy deviceSyncTransaction = this.getOrCreateStrategy(SyncStrategyFactory.StrategyType.FULL_SYNC, deviceProfile, gdiProxy);
            // A strategy that is already syncing is not interrupted; the caller is told through a
            // denial broadcast instead.
            if (deviceSyncTransaction.isSyncInProgress()) {
                this.broadcastSyncDenied(remoteDeviceUnitId, macAddress, DeviceSyncErrors.SyncDenialReason.DENIED_SYNC_CURRENTLY_IN_PROGRESS.name());
                return false;
            } else {
                this.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        deviceSyncTransaction.onSyncEndedWithDetail(getEffectiveBitMask(remoteDeviceUnitId, bitMask), progressVisibility, syncReason, detail);
                    }
                });
                return true;
            }
        }
    }

    /**
     * Uses the shorter readiness check, with no library-initialized or app-will-handle test.
     * Upload work happens only if the registry returns a DeferredFileUploadStrategy; otherwise the
     * task does nothing, yet the method still returns true.
     */
    public boolean requestFileUploadSync(final DeviceConnectionManager proxy, final long remoteDeviceId, final String macAddress, final String fileDir, final String[] filesToUpload, final byte[] fileTypes, final byte[] fileSubTypes, final ProgressVisibility progressVisibility, final String syncReason) {
        DeviceProfile profile = proxy.getProfile(macAddress);
        if (!this.checkDeviceReadiness(proxy, remoteDeviceId, profile)) {
            return false;
        } else {
            AbstractDeviceSyncStrategy strategy = this.getOrCreateStrategy(StrategyType.DEFERRED_FILE_UPLOAD_SYNC, profile, proxy);
            if (strategy.isSyncInProgress()) {
                this.broadcastSyncDenied(remoteDeviceId, macAddress, DeviceSyncErrors.SyncDenialReason.DENIED_SYNC_CURRENTLY_IN_PROGRESS.name());
                return false;
            } else {
                final AbstractDeviceSyncStrategy transaction = strategy;
                this.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (transaction instanceof DeferredFileUploadStrategy) {
                                ((DeferredFileUploadStrategy)transaction).setUploadFiles(fileDir, filesToUpload, fileTypes, fileSubTypes);
                                // -1 is passed as the bit mask. Errors during setup or upload are
                                // logged, not rethrown, because they occur on the worker thread.
                                transaction.onSyncEnded(-1L, progressVisibility, syncReason);
                            }
                        } catch (Exception e) {
                            DeviceSyncManager.LOG.error(LogTags.formatDeviceTag(remoteDeviceId) + e.getMessage(), e);
                        }

                    }
                });
                return true;
            }
        }
    }

    /**
     * Unlike requestSyncWithProgress, any failed check fails the connection and nothing is
     * returned. When the strategy is idle, the task starts a full sync with reason "5009" and the
     * intent is not delivered. When a sync is running, the intent goes to that strategy instead.
     */
    public void requestSyncWithIntent(final DeviceConnectionManager gdiProxy, final long remoteDeviceUnitId, final String macAddress, final long bitMask, final Intent intent) {
        final DeviceProfile profile = gdiProxy.getProfile(macAddress);
        if (this.canRequestSync(gdiProxy, remoteDeviceUnitId, profile) && isDeviceSyncAllowed(remoteDeviceUnitId, macAddress)) {
            final AbstractDeviceSyncStrategy deviceSyncTransaction = this.getOrCreateStrategy(SyncStrategyFactory.StrategyType.FULL_SYNC, profile, gdiProxy);
            this.submitTask(!deviceSyncTransaction.isSyncInProgress() ? new Runnable() {
                @Override
                public void run() {
                    deviceSyncTransaction.onSyncEnded(getEffectiveBitMask(remoteDeviceUnitId, bitMask), ProgressVisibility.ALWAYS_SHOW_PROGRESS, "5009");
                }
            } : new Runnable() {
                @Override
                public void run() {
                    deviceSyncTransaction.onIntentReceived(intent);
                }
            });
        } else {
            gdiProxy.failConnection(macAddress);
        }
    }

    private long getEffectiveBitMask(final long remoteDeviceUnitID, final long downloadBitmask) {
        // The app's per-device mask narrows the requested one: an app mask of 6 (0b110) with a
        // requested 5 (0b101) gives 4 (0b100). A null or negative app mask leaves the requested
        // mask as it is.
        Long bitMask = SyncInitializer.getDataCallback().getDownloadBitMask(remoteDeviceUnitID);
        return bitMask != null && bitMask > -1L ? bitMask & downloadBitmask : downloadBitmask;
    }

    /**
     * Same as canRequestSync without the initialization and app-will-handle checks, in the same
     * order and with the same broadcasts.
     */
    private boolean checkDeviceReadiness(DeviceConnectionManager gdiProxy, long remoteDeviceId, DeviceProfile profile) {
        if (!SyncInitializer.getDataCallback().hasValidUserToken()) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: Invalid user token.");
            this.broadcastSyncDenied(remoteDeviceId, profile != null ? profile.getMacAddress() : null, DeviceSyncErrors.SyncDenialReason.DENIED_INVALID_USER_CREDENTIAL.name());
            return false;
        } else if (profile == null) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: Remote device not connected.");
            this.broadcastSyncDenied(remoteDeviceId, null, DeviceSyncErrors.SyncDenialReason.DENIED_DEVICE_NOT_CONNECTED.name());
            return false;
        } else if (!gdiProxy.isConnected(profile.getMacAddress())) {
            LOG.warn(LogTags.formatDeviceTag(remoteDeviceId) + "Unable to execute sync request for device [" + remoteDeviceId + "]: Handshake is not completed.");
            this.broadcastSyncDenied(remoteDeviceId, profile.getMacAddress(), DeviceSyncErrors.SyncDenialReason.DENIED_DEVICE_HANDSHAKE_NOT_COMPLETED.name());
            return false;
        } else {
            return true;
        }
    }

    private AbstractDeviceSyncStrategy getOrCreateStrategy(StrategyType strategyType, DeviceProfile deviceProfile, DeviceConnectionManager gdiProxy) {
        AbstractDeviceSyncStrategy strategy = this.strategyRegistry.getStrategy(deviceProfile.getMacAddress());
        // Reused only when it is open and of the requested type, with its profile and proxy
        // replaced by the current ones. Otherwise the registry creates a new strategy with the
        // callback's context.
        if (strategy != null && !strategy.isClosed() && strategy.getStrategyType() == strategyType) {
            LOG.debug(LogTags.formatDeviceTag(deviceProfile.getUnitId()) + "Reusing currentStrategy=" + strategy);
            strategy.setDeviceProfile(deviceProfile);
            strategy.setGdiProxy(gdiProxy);
            return strategy;
        } else {
            AbstractDeviceSyncStrategy newStrategy = this.strategyRegistry.createStrategy(strategyType, deviceProfile, this.getContext(), gdiProxy);
            LOG.debug(LogTags.formatDeviceTag(deviceProfile.getUnitId()) + "Creating newStrategy=" + newStrategy);
            return newStrategy;
        }
    }

    private void submitTask(Runnable runnable) {
        try {
            // The pool is skipped when it is shut down or every allowed thread is busy. A
            // rejection racing past this check lands in the catch. Either way the task then runs
            // on a new named thread, so it is not dropped.
            if (!this.executor.isShutdown() && this.executor.getActiveCount() != this.executor.getMaximumPoolSize()) {
                this.executor.submit(runnable);
                return;
            }
        } catch (RejectedExecutionException e) {
            // fall back to a dedicated thread below
        }

        (new Thread(runnable, this.createThreadName())).start();
    }

    private void broadcastSyncDenied(long remoteDeviceId, String mac, String status) {
        LOG.debug(LogTags.formatDeviceTag(remoteDeviceId) + "broadcastSyncRequestDenied " + status);
        Bundle bundle = new Bundle();
        bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", remoteDeviceId);
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", mac);
        bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_SYNC_REQUEST_STATUS", status);
        // The static flag chooses between a system-wide broadcast and one inside the app.
        if (getInstance().isGlobalSyncEnabled()) {
            BroadcastSender.sendGlobalBroadcast("com.garmin.android.lib.connectdevicesync.ACTION_SYNC_REQUEST_DENIED", bundle, this.createLogPrefix(remoteDeviceId), this.getContext());
        } else {
            BroadcastSender.sendLocalBroadcast("com.garmin.android.lib.connectdevicesync.ACTION_SYNC_REQUEST_DENIED", bundle, this.createLogPrefix(remoteDeviceId), this.getContext());
        }

    }

    private String createLogPrefix(long unitId) {
        return "SYNC#DeviceSyncManager[" + unitId + "]";
    }

    boolean requestDeviceSync(DeviceConnectionManager proxy, long unitId, String mac, long bitMask, String progressVisibility) {
        // ALWAYS_SHOW_PROGRESS is passed as the fallback for a name that does not match.
        ProgressVisibility pv = ProgressVisibility.fromName(progressVisibility, ProgressVisibility.ALWAYS_SHOW_PROGRESS);
        return getInstance().requestSyncWithProgress(proxy, unitId, mac, bitMask, pv, "requestDeviceSync", "Normal");
    }

    @Override
    public void onDetailsUpdated(DisconnectionEvent details) {
        LOG.debug(LogTags.formatDeviceTag(details.getProfile().getUnitId()) + "ACTION_DEVICE_DISCONNECTED!");
        // Drops the strategy for this MAC, so the next request for the device builds a new one.
        getInstance().removeStrategy(details.getProfile().getMacAddress());
    }

    @Override
    public void onDetailsUpdated(ConnectionFailureEvent details) {
    }

    @Override
    public void onDownloadRequested(DeviceInfo2 deviceInfo, DisplayMode2 displayOption, Set<Integer> supportedFileTypes, FieldDescriptor item) {
        long remoteDeviceId = deviceInfo.getUnitId();
        String mac = deviceInfo.getConnectionId();
        // -1 marks a missing unit ID; such an event is logged and dropped, as is one with an empty
        // MAC.
        if (remoteDeviceId == -1L) {
            LOG.error(LogTags.formatDeviceTag(remoteDeviceId) + "Invalid remote device ID [" + remoteDeviceId + "] for .processIntent(). Did you forget to set Gdi.Broadcasts.EXTRA_REMOTE_DEVICE_UNIT_ID in the intent?");
        } else if (TextUtils.isEmpty(mac)) {
            LOG.error(LogTags.formatDeviceTag(remoteDeviceId) + "Empty mac address for .processIntent().");
        } else {
            long bitMask = 0L;

            // Each supported type sets one bit: types {0, 2, 5} give 1 + 4 + 32 = 37. Java uses
            // only the low six bits of a long shift count, so type 64 sets bit 0 again.
            for (Integer supportedFileType : supportedFileTypes) {
                bitMask |= 1L << supportedFileType;
            }

            // A non-null item means a file is ready, and its details travel to the strategy in a
            // file-ready intent; without an item the message is a sync request.
            if (item != null) {
                LOG.debug(LogTags.formatDeviceTag(remoteDeviceId) + "ACTION_FILE_READY!");
                Bundle bundle = new Bundle();
                bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_ITEM_ID", Integer.toString(item.getIndex()));
                bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_SIZE", item.getSize());
                bundle.putByte("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_DATA_TYPE", (byte)item.getDataType());
                bundle.putByte("com.garmin.android.lib.connectdevicesync.EXTRA_FILE_DATA_SUB_TYPE", (byte)item.getFirstKey());
                bundle.putLong("com.garmin.android.lib.connectdevicesync.EXTRA_DOWNLOAD_BIT_MASK", bitMask);
                Intent intent = new Intent("com.garmin.android.lib.connectdevicesync.ACTION_FILE_READY");
                intent.putExtras(bundle);
                // Uses SyncGdiProxy.getInstance() when no proxy has been set.
                DeviceConnectionManager proxy = this.gdiProxy == null ? SyncGdiProxy.getInstance() : this.gdiProxy;
                getInstance().requestSyncWithIntent(proxy, remoteDeviceId, mac, bitMask, intent);
            } else {
                LOG.debug(LogTags.formatDeviceTag(remoteDeviceId) + "ACTION_ON_SYNC_REQUEST_MESSAGE_RECEIVED!");
                ProgressVisibility progressVisibility = ProgressVisibility.ALWAYS_SHOW_PROGRESS;
                String syncReason = null;
                // MANUAL keeps always-show, INVISIBLE hides progress, and VISIBLE_AS_NEEDED shows
                // it only when files are found; any other mode keeps always-show with a null
                // reason.
                if (DisplayMode2.MANUAL == displayOption) {
                    syncReason = "5037_SYNC_REQUEST_MESSAGE__MANUAL";
                } else if (DisplayMode2.INVISIBLE == displayOption) {
                    progressVisibility = ProgressVisibility.INVISIBLE;
                    syncReason = "5037_SYNC_REQUEST_MESSAGE__INVISIBLE";
                } else if (DisplayMode2.VISIBLE_AS_NEEDED == displayOption) {
                    progressVisibility = ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND;
                    syncReason = "5037_SYNC_REQUEST_MESSAGE__VISIBLE_IF_FILES";
                }

                DeviceConnectionManager proxy = this.gdiProxy == null ? SyncGdiProxy.getInstance() : this.gdiProxy;
                getInstance().requestSyncWithProgress(proxy, remoteDeviceId, mac, bitMask, progressVisibility, syncReason, "Normal");
            }

        }
    }

    private boolean isDeviceSyncAllowed(long remoteDeviceId, String mac) {
        return true;
    }
}
