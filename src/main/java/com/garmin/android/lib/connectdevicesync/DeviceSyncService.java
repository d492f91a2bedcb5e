/*
 * Accepts device sync and file-upload requests, runs them on a background thread, and exposes a
 * binder stub that lets other processes query and control syncs. Intents from the global broadcast
 * receiver are wrapped in messages on a HandlerThread. DispatchHandler then passes them to
 * processIntent, which reads the device identity and options and calls DeviceSyncManager with the
 * shared SyncGdiProxy. The static request helpers build intents carrying the same action and extra
 * keys, and hand them to the service config's startService. getInstance builds the single
 * instance, which starts the thread and initializes the proxy; destroy tears that down and clears
 * the instance.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.ActivityType;
import com.garmin.health.BroadcastSender;
import com.garmin.health.ServiceRegistry;
import com.garmin.health.LogUtil;
import com.garmin.health.LogTags;
import com.garmin.health.SyncConfig;
import com.garmin.health.SyncInitializer;
import com.garmin.health.SyncServiceConfig;
import com.garmin.health.UploadManager;

import java.util.List;

import org.slf4j.Logger;

@SuppressWarnings("unused")
public class DeviceSyncService
{
    /**
     * Set by getInstance and set back to null by destroy, so the next getInstance call after a
     * destroy builds a new service with a new thread.
     */
    private static DeviceSyncService instance = null;
    private static final Logger LOG = LogUtil.getLogger("SYNC#DeviceSyncService");
    private static final String SERVICE_PACKAGE_PREFIX = "com.garmin.android.lib.sync.DeviceSyncService.";
    private static final String ACTION_REQUEST_SYNC = SERVICE_PACKAGE_PREFIX + "ACTION_REQUEST_SYNC";
    private static final String ACTION_REQUEST_REAL_TIME_SYNC_UPLOAD = SERVICE_PACKAGE_PREFIX + "ACTION_REQUEST_REAL_TIME_SYNC_UPLOAD";
    /**
     * Public extra keys, so callers can build intents that processIntent understands without going
     * through the static helpers.
     */
    public static final String EXTRA_DOWNLOAD_BIT_MASK = SERVICE_PACKAGE_PREFIX + "EXTRA_DOWNLOAD_BIT_MASK";
    public static final String EXTRA_PROGRESS_VISIBILITY_POLICY = SERVICE_PACKAGE_PREFIX + "EXTRA_PROGRESS_VISIBILITY_POLICY";
    public static final String EXTRA_FILE_DIR = SERVICE_PACKAGE_PREFIX + "EXTRA_FILE_DIR";
    public static final String EXTRA_FILE_NAMES = SERVICE_PACKAGE_PREFIX + "EXTRA_FILE_NAMES";
    public static final String EXTRA_FILE_DATA_TYPES = SERVICE_PACKAGE_PREFIX + "EXTRA_FILE_DATA_TYPES";
    public static final String EXTRA_FILE_DATA_SUB_TYPES = SERVICE_PACKAGE_PREFIX + "EXTRA_FILE_DATA_SUB_TYPES";
    public static final String EXTRA_SYNC_REQUEST_ORIGIN = SERVICE_PACKAGE_PREFIX + "EXTRA_SYNC_REQUEST_ORIGIN";
    private static final String LOG_TAG = "SYNC#DeviceSyncService";

    /**
     * Does no work on the receiving thread: each non-null intent is posted as a message to
     * dispatchHandler and handled later on dispatchThread.
     */
    private final BroadcastReceiver globalReceiver;
    private final HandlerThread dispatchThread;
    private DispatchHandler dispatchHandler = null;
    /**
     * Binder interface returned by getServiceStub; its methods delegate to DeviceSyncManager after
     * a caller check.
     */
    private final RemoteDeviceSyncService.Stub serviceStub = new SyncServiceStub();

    private DeviceSyncService(Context ctx)
    {
        // The receiver reads dispatchHandler only when a broadcast arrives, so it may be created
        // before the handler exists. It is registered only by registerGlobalBroadcastReceiver,
        // after construction has finished.
        globalReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                if (intent != null) {
                    Message msg = dispatchHandler.obtainMessage(0, intent);
                    dispatchHandler.sendMessage(msg);
                }
            }
        };

        // Priority 10 equals Android's Process.THREAD_PRIORITY_BACKGROUND, so sync work does not
        // compete with the UI thread.
        dispatchThread = new HandlerThread("SYNC_SyncDispatchThread", 10);

        // The thread must be started before getLooper. HandlerThread returns a null looper for a
        // thread that is not alive, and the handler would then have nothing to run on.
        dispatchThread.start();
        Looper looper = dispatchThread.getLooper();
        dispatchHandler = new DispatchHandler(looper);

        // The proxy is initialized before DeviceSyncManager is registered as a listener on the
        // core, so events reach a manager that already has its proxy.
        initialize(ctx);
        ServiceRegistry.getOrInitialize(ctx).getCore().registerListener(DeviceSyncManager.getInstance());
    }

    /**
     * Returns null when the library is not initialized or its data callback is not a
     * SyncServiceConfig. With null, the request helpers drop their intent, and isCallerAuthorized
     * accepts only the app's own package.
     */
    public static SyncServiceConfig getServiceConfig() {
        if (!SyncInitializer.isInitialized()) {
            LOG.warn("Attempting to getServiceConfig without initializing library");
            return null;
        }
        SyncConfig dataCallback = SyncInitializer.getDataCallback();
        if (dataCallback instanceof SyncServiceConfig) {
            return (SyncServiceConfig) dataCallback;
        }
        return null;
    }

    private String generateThreadName()
    {
        return "SYNC_" + getClass().getSimpleName() + "_" + Long.toHexString(System.currentTimeMillis());
    }

    public RemoteDeviceSyncService getServiceStub()
    {
        return serviceStub;
    }

    public void registerGlobalBroadcastReceiver()
    {
        LOG.debug("registerGlobalBroadcastReceiver");

        IntentFilter intentFilter = new IntentFilter();
        for (String action : DeviceSyncManager.SYNC_ACTIONS) {
            intentFilter.addAction(action);
        }
        // Reads the context from the data callback, so SyncInitializer must already be initialized
        // when this is called.
        Context context = SyncInitializer.getDataCallback().getContext();
        // Exported from API 33, as before it: other apps holding the permission send these.
        context.registerReceiver(globalReceiver, intentFilter, BroadcastSender.getBroadcastPermission(context), null,
                Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_EXPORTED : 0);
    }

    /**
     * Any exception is swallowed, including the one Android throws for a receiver that is not
     * registered, so calling this twice or before registering is harmless.
     */
    public void unregisterGlobalBroadcastReceiver()
    {
        LOG.debug("unregisterGlobalBroadcastReceiver");
        try {
            SyncInitializer.getDataCallback().getContext().unregisterReceiver(globalReceiver);
        } catch (Exception e) {
            // Ignore.
        }
    }

    /**
     * The context is used only on the first call, which builds the instance; later calls return
     * the cached service and ignore ctx.
     */
    public static DeviceSyncService getInstance(final Context ctx) {
        if (instance == null) {
            instance = new DeviceSyncService(ctx);
        }

        return instance;
    }

	/**
	 * Sets up the host config only when the library is initialized and no host config exists yet,
	 * then initializes the proxy and hands it to the manager. If the proxy's initialize throws,
	 * setGdiProxy is skipped and the error is only logged.
	 */
	public void initialize(Context ctx) {
		try {
            if (SyncInitializer.isInitialized()) {
                // Let the service config set up the GDI client if it has no host config yet.
                SyncServiceConfig syncServiceConfig = getServiceConfig();
                if (syncServiceConfig != null && ServiceRegistry.getOrInitialize(ctx).getHostConfig() == null)
                {
                    syncServiceConfig.initializeHostConfig(ctx);
                }
            }

			// initialize GDI proxy
			SyncGdiProxy.getInstance().initialize(ctx);
			DeviceSyncManager.getInstance().setGdiProxy(SyncGdiProxy.getInstance());

		} catch (Exception e) {
			LOG.error("Failed to initialize gdi proxy", e);
		}
	}

    /**
     * Passes a mask of -1, which processIntent replaces with the proxy's last-seen mask for the
     * device.
     */
    public static void requestSync(Context ctx, String macAddress, long unitId, boolean suppressSoftwareDownload)
    {
        requestSyncFull(ctx, macAddress, unitId, suppressSoftwareDownload, -1L);
    }

    /**
     * Never suppresses software download, so the intent carries the update mode "Normal".
     */
    public static void requestSyncWithBitMask(Context ctx, String macAddress, long unitId, long downloadBitMask)
    {
        requestSyncFull(ctx, macAddress, unitId, false, downloadBitMask);
    }

    /**
     * Example: suppressSoftwareDownload true with mask 5 gives an intent with update mode "Block"
     * and mask 5. An empty or null MAC throws before any intent is built, and with no service
     * config the intent is silently dropped.
     */
    public static void requestSyncFull(Context ctx, String deviceMacAddress, long remoteDeviceId,
        boolean suppressSoftwareDownload, long downloadBitMask)
    {
        String softwareUpdateMode = suppressSoftwareDownload ? "Block" : "Normal";

        if (TextUtils.isEmpty(deviceMacAddress)) {
            throw new IllegalArgumentException("macAddress is empty");
        }
        Intent syncRequest = new Intent(ctx, DeviceSyncService.class);
        syncRequest.setAction(DeviceSyncService.ACTION_REQUEST_SYNC);
        syncRequest.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", remoteDeviceId);
        syncRequest.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", deviceMacAddress);
        syncRequest.putExtra(EXTRA_DOWNLOAD_BIT_MASK, downloadBitMask);
        syncRequest.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_SOFTWARE_UPDATE_MODE", softwareUpdateMode);

        SyncServiceConfig syncServiceConfig = getServiceConfig();
        if (syncServiceConfig != null) {
            syncServiceConfig.startService(ctx, syncRequest);
        }
    }

    /**
     * Always describes exactly one file, with data type byte -128, the GOLF_SWING activity value
     * as sub type, and progress set to INVISIBLE.
     */
    public static void requestRealTimeSyncUpload(Context ctx, String macAddress, long remoteDeviceId, String fileDir,
                                                 String fileName) {
        if (TextUtils.isEmpty(macAddress)) {
            throw new IllegalArgumentException("macAddress is empty");
        }

        Intent syncRequest = new Intent(ctx, DeviceSyncService.class);
        syncRequest.setAction(DeviceSyncService.ACTION_REQUEST_REAL_TIME_SYNC_UPLOAD);
        syncRequest.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", remoteDeviceId);
        syncRequest.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", macAddress);
        syncRequest.putExtra(EXTRA_FILE_DIR, fileDir);
        syncRequest.putExtra(EXTRA_FILE_NAMES, new String[] {fileName});
        syncRequest.putExtra(EXTRA_FILE_DATA_TYPES, new byte[] {-128});
        syncRequest.putExtra(EXTRA_FILE_DATA_SUB_TYPES, new byte[] {(byte) ActivityType.GOLF_SWING.getValue()});
        syncRequest.putExtra(EXTRA_PROGRESS_VISIBILITY_POLICY, DeviceSyncErrors.ProgressVisibility.INVISIBLE.name());

        SyncServiceConfig syncServiceConfig = getServiceConfig();
        if (syncServiceConfig != null) {
            syncServiceConfig.startService(ctx, syncRequest);
        }
    }

    /**
     * A DeviceProfile extra takes precedence over the separate id and MAC extras. Without it, a
     * missing id reads as -1. Either a -1 id or an empty MAC stops processing after an error log.
     */
    private void processIntent(final Intent intent) {
        if (intent == null) return;
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        DeviceProfile deviceProfile = intent.getParcelableExtra("com.garmin.android.lib.connectdevicesync.EXTRA_SYNC_DEVICE_PROFILE");
        long remoteDeviceId;
        String deviceMacAddress;
        if (deviceProfile != null) {
            remoteDeviceId = deviceProfile.getUnitId();
            deviceMacAddress = deviceProfile.getMacAddress();
        } else {
            remoteDeviceId = intent.getLongExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID", -1);
            deviceMacAddress = intent.getStringExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS");
        }

        if (remoteDeviceId == -1) {
            LOG.error(LogTags.formatDeviceTag(remoteDeviceId) + "Invalid remote device ID [" + remoteDeviceId + "] for .processIntent()." +
                    " Did you forget to set Gdi.Broadcasts.EXTRA_REMOTE_DEVICE_UNIT_ID in the intent?");
            return;
        }

        if (TextUtils.isEmpty(deviceMacAddress)) {
            LOG.error(LogTags.formatDeviceTag(remoteDeviceId) + "Empty mac address for .processIntent().");
            return;
        }

        switch (action) {
            case ACTION_REQUEST_SYNC:
                LOG.debug(LogTags.formatDeviceTag(remoteDeviceId) + "ACTION_REQUEST_SYNC!");

                // Any negative mask, not only the -1 default, is replaced. Example: a mask of -5
                // falls back to getLastSeen for the MAC, while 0 is kept as given.
                long downloadBitMask = intent.getLongExtra(EXTRA_DOWNLOAD_BIT_MASK, -1L);
                if (downloadBitMask <= -1L) {
                    downloadBitMask = SyncGdiProxy.getInstance().getLastSeen(deviceMacAddress);
                }

                // A missing or unknown policy name is resolved with ALWAYS_SHOW_PROGRESS as the
                // default.
                DeviceSyncErrors.ProgressVisibility progressVisibility = DeviceSyncErrors.ProgressVisibility.fromName(intent.getStringExtra(EXTRA_PROGRESS_VISIBILITY_POLICY), DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS);
                String specificSyncOrigin = intent.getStringExtra(EXTRA_SYNC_REQUEST_ORIGIN);
                // The origin label defaults to "REQUEST_SYNC" when the sender did not set one.
                if (specificSyncOrigin == null) {
                    specificSyncOrigin = "REQUEST_SYNC";
                }
                String softwareUpdateMode = intent.getStringExtra("com.garmin.android.lib.connectdevicesync.EXTRA_SOFTWARE_UPDATE_MODE");
                if (softwareUpdateMode == null) {
                    // Honor EXTRA_SUPPRESS_SOFTWARE_DOWNLOAD if present: false == Normal, true == Block
                    softwareUpdateMode = (intent.getBooleanExtra("com.garmin.android.lib.connectdevicesync.EXTRA_SUPPRESS_SOFTWARE_DOWNLOAD", false)) ? "Block" : "Normal";
                }
                DeviceSyncManager.getInstance().requestSyncWithProgress(SyncGdiProxy.getInstance(), remoteDeviceId,
                        deviceMacAddress, downloadBitMask, progressVisibility, specificSyncOrigin,
                        softwareUpdateMode);
                break;
            case ACTION_REQUEST_REAL_TIME_SYNC_UPLOAD:
                LOG.debug(LogTags.formatDeviceTag(remoteDeviceId) + "ACTION_REQUEST_REAL_TIME_SYNC_UPLOAD!");

                // The directory, names and type arrays are forwarded as read, so any of them may
                // be null if the sender left the extra out.
                String fileDir = intent.getStringExtra(EXTRA_FILE_DIR);
                String[] fileNames = intent.getStringArrayExtra(EXTRA_FILE_NAMES);
                byte[] fileDataTypes = intent.getByteArrayExtra(EXTRA_FILE_DATA_TYPES);
                byte[] fileDataSubTypes = intent.getByteArrayExtra(EXTRA_FILE_DATA_SUB_TYPES);
                final DeviceSyncErrors.ProgressVisibility progressVisibility2 = DeviceSyncErrors.ProgressVisibility.fromName(intent.getStringExtra(EXTRA_PROGRESS_VISIBILITY_POLICY), DeviceSyncErrors.ProgressVisibility.ALWAYS_SHOW_PROGRESS);
                DeviceSyncManager.getInstance().requestFileUploadSync(SyncGdiProxy.getInstance(),
                        remoteDeviceId, deviceMacAddress, fileDir, fileNames, fileDataTypes, fileDataSubTypes,
                        progressVisibility2,
                        "REQUEST_REAL_TIME_SYNC_UPLOAD");
                break;
            // Only logs. Broadcast actions registered from SYNC_ACTIONS that match neither case
            // end here.
            default:
                LOG.error(LogTags.formatDeviceTag(remoteDeviceId) + "Fix me developer! Action [" + action + "] not being handled in .processIntent()");
                break;
        }
    }

	/**
	 * Teardown runs in a fixed order: clear the instance, unregister the manager listener, shut
	 * down the proxy, detach it from the manager, quit the thread, then shut down the manager. One
	 * catch covers all of it, so if an early step throws, the later steps are skipped.
	 */
	public void destroy() {
		try {
			LOG.info("Destroying DeviceSyncService...");
			instance = null;
            ServiceRegistry.getOrInitialize(SyncInitializer.getDataCallback().getContext()).getCore().unregisterListener(DeviceSyncManager.getInstance());
			SyncGdiProxy.getInstance().shutdown();
			DeviceSyncManager.getInstance().setGdiProxy(null);
			// quit discards messages still queued, so intents received but not yet processed are
			// dropped.
			dispatchThread.quit();
			DeviceSyncManager.getInstance().shutdown();
		} catch (Exception e) {
			LOG.error("Failure during sync service destruction", e);
		}
	}

    private String getLogTagForDevice(final long remoteDeviceId) {
        return LOG_TAG + "[" + remoteDeviceId + "]";
    }

    /**
     * The query and command methods first resolve the binder caller's uid through
     * isCallerAuthorized. When the caller is denied, they return false or null, or do nothing for
     * void methods.
     */
    private final class SyncServiceStub extends RemoteDeviceSyncService.Stub {

        SyncServiceStub() {

        }

        @Override
        public boolean startTransfer(final long remoteDeviceUnitId, final String macAddress, long downloadBitMask, String progressVisibilityPolicy) throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return false;
            return DeviceSyncManager.getInstance().requestDeviceSync(SyncGdiProxy.getInstance(), remoteDeviceUnitId, macAddress, downloadBitMask, progressVisibilityPolicy);
        }

        @Override
        public void cancelSync() throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return;
            DeviceSyncManager.getInstance().initServices();
        }

        @Override
        public boolean syncProfile(long profileId) throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return false;
            // True only when the library is initialized and the user profile key equals profileId.
            return SyncInitializer.isInitialized() && SyncInitializer.getDataCallback().getUserProfilePk() == profileId;
        }

        @Override
        public boolean hasPendingTransfer(String macAddress) throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return false;
            return DeviceSyncManager.getInstance().isSyncInProgress(macAddress);
        }

        @Override
        public DeviceSyncTransferProgress getTransferProgress(String macAddress) throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return null;
            return DeviceSyncManager.getInstance().getTransferProgress(macAddress);
        }

        @Override
        public DeviceSyncResult getSyncResult(String macAddress) throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return null;
            return DeviceSyncManager.getInstance().getSyncResult(macAddress);
        }

        @Override
        public Bundle getDeviceInfo(final String macAddress) throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return null;
            return DeviceSyncManager.getInstance().getSyncBundle(macAddress);
        }

        @Override
        public boolean hasActiveSync() throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return false;
            return DeviceSyncManager.getInstance().hasActiveSync();
        }

        @Override
        public boolean isReady() throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return false;
            // A profile key of -1 means no user profile is set, so the service reports itself as
            // not ready.
            return SyncInitializer.isInitialized()
                    && SyncInitializer.getDataCallback().getUserProfilePk() != -1L;
        }

        @Override
        public void registerCallback(final DeviceSyncConfigCallback callback) {
            // A null callback is ignored. Otherwise the remote callback is wrapped as the
            // UploadManager's device filter, replacing whatever filter was set before.
            if (callback != null) {
                UploadManager.DeviceFilter filter = new UploadManager.DeviceFilter() {
                    @Override
                    public List<String> getExcludedTypes(long unitId) {
                        try {
                            return callback.listSyncFiles(unitId);
                        } catch (RemoteException e) {
                            // A failed remote call, for example because the client process died,
                            // yields null excluded types instead of throwing into UploadManager.
                            return null;
                        }
                    }
                };
                UploadManager uploadManager = UploadManager.getInstance(SyncInitializer.getDataCallback().getContext());
                uploadManager.setDeviceFilter(filter);
            }
        }

        @Override
        public DeviceSyncTransferProgress[] getTransferProgresses() throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return null;
            return DeviceSyncManager.getInstance().getActiveTransferProgress();
        }

        /**
         * Answers the same as hasActiveSync; both delegate to DeviceSyncManager.hasActiveSync.
         */
        @Override
        public boolean isSyncing() throws RemoteException {
            if (!isCallerAuthorized(Binder.getCallingUid())) return false;
            return DeviceSyncManager.getInstance().hasActiveSync();
        }
    }

    /**
     * Only allow the client to make service calls on the service stub.
     * Calls are accepted from this app's own package or from a uid accepted by the service config.
     */
    private boolean isCallerAuthorized(int callingUid) {
        Context ctx = SyncInitializer.getDataCallback().getContext();
        String[] packages = ctx.getPackageManager().getPackagesForUid(callingUid);
        // A null package list throws an AssertionError rather than denying the call. The error is
        // thrown inside the binder method that asked.
        if (packages == null) {
            throw new AssertionError("PackageManager.getPackagesForUid should not return null here!");
        }
        // A uid shared by several packages throws instead of returning false, so the binder call
        // fails rather than being quietly denied.
        if (packages.length > 1) {
            throw new IllegalStateException("Shared UID is not allowed!");
        }
        // Example: a caller whose only package is this app's is accepted whatever the config says.
        // Another package is accepted only when a service config exists and isProcessBlocked
        // returns false for its uid.
        boolean samePackage = ctx.getPackageName().equals(packages[0]);
        SyncServiceConfig syncServiceConfig = getServiceConfig();
        boolean validProcess = samePackage || (syncServiceConfig!= null && !syncServiceConfig.isProcessBlocked(callingUid));
        return validProcess;
    }

    /**
     * Runs on dispatchThread's looper and processes intents one at a time, in the order the
     * receiver posted them.
     */
    private class DispatchHandler extends Handler
    {

        private DispatchHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {

            // Messages without an Intent payload are ignored; processIntent also returns early on
            // an intent with no action.
            if ((msg == null) || (msg.obj == null)) {
                return;
            }

            processIntent((Intent) msg.obj);
        }
    }
}
