/*
 * Connects the SDK's sync layer to the device-sync library. Construction sets up file storage and
 * sync configuration, registers a global broadcast receiver, registers this object as a handler
 * provider and installs the sync-request callback. After that, it forwards sync requests to the
 * library's singleton manager, builds DeviceSyncReceiver instances for sync events and picks
 * per-device handlers by product number.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Handler;

import com.garmin.android.lib.connectdevicesync.DeviceSyncManager;
import com.garmin.android.lib.connectdevicesync.DeviceSyncService;
import com.garmin.android.lib.connectdevicesync.SyncGdiProxy;
import com.garmin.health.internal.InitArgs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class DeviceSyncManagerImpl implements SyncManager, DeviceQuery {
	private static final Logger2 LOG = Logger2.getLogger(DeviceSyncManagerImpl.class);
	private final DeviceSyncService deviceSyncService;
	private final Function<String, DeviceQuery> syncManagers;

	public DeviceSyncManagerImpl(Context context, DeviceItemRepository syncQueue, FileTransfer.DataUploader fileDatabase, FileTransfer.UserSettingsService settingsDatabase, Function<Long, DeviceInfoDto> deviceProvider, Supplier<Boolean> isInPairingFlow, SdkDelegate deviceInterfaceProxy, Function<String, DeviceQuery> syncManagerProvider, SyncCallbackAdapter syncCapabilityProvider) {
		DeviceFileService deviceFileRepo = new DeviceFileService(syncQueue, fileDatabase, settingsDatabase);
		// Runs during construction, before the service is fetched and its receiver registered. The
		// last three arguments are passed as null.
		SyncInitializer.initialize(new DefaultSyncConfig(context, isInPairingFlow), deviceFileRepo, null, null, null);
		this.syncManagers = syncManagerProvider;
		this.deviceSyncService = DeviceSyncService.getInstance(context);
		// The receiver is registered as part of construction, so stop() must be called to
		// unregister it even if start() was never called directly.
		this.start();
		deviceInterfaceProxy.addHandlerProvider(this);
		// The installed callback uses the requestSync overload taking SyncGdiProxy's singleton,
		// capability and handler, not the null-checked path used by requestSync below.
		syncCapabilityProvider.setSyncRequest((mac, unitId, capability1, handler) -> DeviceSyncManager.getInstance().requestSync(SyncGdiProxy.getInstance(), mac, unitId, capability1, handler));
	}

	@Override
	public void start() {
		this.deviceSyncService.registerGlobalBroadcastReceiver();
	}

	@Override
	public void stop() {
		this.deviceSyncService.unregisterGlobalBroadcastReceiver();
	}

	@Override
	public void requestSync(String macAddress, long unitId, boolean suppressSoftwareUpdate) {
		final DeviceConnectionManager proxy = DeviceSyncManager.getInstance().getGdiProxy();
		// With no connection proxy available, the request is dropped silently: nothing is queued
		// or reported.
		if (proxy != null) {
			DeviceSyncManager.getInstance().requestSync(proxy, macAddress, unitId, suppressSoftwareUpdate);
		}
	}

	@Override
	public SyncEventListener createSyncEventListener(
			Context context,
			Handler handler,
			InitArgs args,
			DeviceProvider deviceProvider,
			SyncController loggingOpProvider,
			FileTransfer.InsertCapability insertCapability,
			HealthDataAccess.FitFileStore fileQueryCapability,
			FileTransfer.FileStore fileUpdateCapability,
			SyncListenerProvider syncListenerProvider,
			ConnectionStatusListener disconnectCapability,
			Consumer<Long> ignoreNextReconnectCapability
	) {
		return new DeviceSyncReceiver(context, handler, args, deviceProvider, loggingOpProvider, insertCapability, fileQueryCapability, fileUpdateCapability, syncListenerProvider,
		                              disconnectCapability, ignoreNextReconnectCapability);
	}

	@Override
	public List<ConnectionHandler> getDeviceRecords(String macAddress, long unitId) {
		// Always empty and immutable, so callers cannot add to it.
		return Collections.emptyList();
	}

	@Override
	public List<DeviceConnectionListener> getDeviceRecordsByProduct(String macAddress, long unitId, int productNumber) {
		List<DeviceConnectionListener> handlers = new ArrayList<>();
		LOG.debugFormatted("GFDI Handlers Requested from SyncManager. [macAddress=%s, unitId=%d]", macAddress, unitId);
		// Products in SimpleSyncTask.PRODUCT_NUMBERS take their handlers from the DeviceQuery for
		// that address, and any other product gets the library's default strategies. Either way
		// the result is a fresh ArrayList.
		if (SimpleSyncTask.PRODUCT_NUMBERS.contains(productNumber)) {
			LOG.debug("GFDI Handlers provided from SimplestSyncManager");
			handlers.addAll(syncManagers.apply(macAddress).getDeviceRecordsByProduct(macAddress, unitId, productNumber));
		} else {
			LOG.debugFormatted(
					"GFDI Handlers Generated from DeviceSyncManager, " +
							"device=%s",
					macAddress
			);
			// The cast to DeviceInfo2 fixes which createStrategies overload receives the null.
			handlers.addAll(DeviceSyncManager.createStrategies((DeviceInfo2) null));
		}

		return handlers;
	}
}
