/*
 * Stands in for the remote health service after its process has died, so calls on the
 * RemoteGHService type keep returning instead of failing. Every overridden method first logs one
 * warning naming a method, then answers with a default. Direct returns give null, false, an empty
 * list or a fresh FutureWrapperDefault. Methods that take a Consumer2 or PairingCallback2 post a
 * default answer onto the shared Handler instead, so the callback runs later on that handler's
 * thread, after the requesting call has returned. No field changes after construction, so repeated
 * calls always answer the same way.
 */
package com.garmin.health.service;

import android.os.Handler;
import android.os.RemoteException;

import com.garmin.health.DeviceListener;
import com.garmin.health.CompanionDeviceDelegate;
import com.garmin.health.BleScanner2;
import com.garmin.health.DataService;
import com.garmin.health.DefinitionInterface;
import com.garmin.health.DeviceConnectionStateListener2;
import com.garmin.health.DevicePairedStateListener2;
import com.garmin.health.FutureWrapper;
import com.garmin.health.GHException;
import com.garmin.health.GarminLogger;
import com.garmin.health.IDevice;
import com.garmin.health.PairingCallback2;
import com.garmin.health.RemoteGHService;
import com.garmin.health.RequestManager;
import com.garmin.health.ScannedBleDevice;
import com.garmin.health.UsbDelegate2;
import com.garmin.health.Consumer2;
import com.garmin.health.bluetooth.PairingFailedException;
import com.garmin.health.internal.UsbDeviceInfo;
import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;

import java.util.Collections;
import java.util.List;

/**
 * Instances can be used wherever a RemoteGHService stub is expected, and no method here reaches
 * another process.
 */
class DeadServiceStub extends RemoteGHService.RemoteGHServiceStub {

    /**
     * Receives the warning from each call; it is not null-checked, so a null logger makes every
     * method throw NullPointerException.
     */
    private final GarminLogger logger;
    /**
     * Every default callback answer runs on this handler's thread, never on the caller's thread.
     */
    private final Handler handler;

    public DeadServiceStub(GarminLogger logger, Handler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    /**
     * Formats the given name into one warning line through warnFormatted; every caller here passes
     * the logger field.
     */
    private void logDeadServiceCall(String methodName, GarminLogger logger) {
        logger.warnFormatted("Garmin Health Service has Died. This call to method [%s()] will return defaulted values. Please reinitialize the Health SDK Service.", methodName);
    }

    @Override
    public RequestManager getSettingsService() {
        logDeadServiceCall("getRequestManagerInterface", logger);
        // Null tells the caller that no settings service is available, so callers must check
        // before use.
        return null;
    }

    @Override
    public List<String> listDevices() {
        logDeadServiceCall("getPairedDevices", logger);
        // Collections.emptyList is immutable, so a caller that adds to the returned list gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public IDevice getDeviceHandle(String macAddress) {
        logDeadServiceCall("getDevice", logger);
        // No device handle exists without the service, whatever MAC address is given.
        return null;
    }

    @Override
    public boolean removeListener(DeviceListener listener) {
        logDeadServiceCall("addLoggingSyncListener", logger);
        return false;
    }

    @Override
    public DefinitionInterface getProfileService() {
        logDeadServiceCall("getDeviceDefinitionInterface", logger);
        return null;
    }

    @Override
    public FutureWrapper createSession(PairingCallback2 callback,
                                       UserSettings userSettings,
                                       DeviceSettings deviceSettings,
                                       UnitSettings unitSettings,
                                       ScannedBleDevice device) {
        logDeadServiceCall("pair", logger);
        // Posting instead of calling pairingFailed directly lets createSession return its future
        // before the callback hears of the failure.
        handler.post(() -> {
            try {
                // Fails the pairing with code 8, the same code
                // ServiceDeviceManager.handleServiceDisconnected uses for pairings still pending
                // when the service dies.
                callback.pairingFailed(new PairingFailedException(8));
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
        // A new wrapper is created for each call and nothing in it refers to the failed pairing
        // reported above.
        return new FutureWrapper.FutureWrapperDefault();
    }

    @Override
    public void stopStream(Consumer2 callback, String macAddress, long startTimeMillis, long endTimeMillis) {
        logDeadServiceCall("hasSyncDataWithInterval", logger);
        handler.post(() -> {
            try {
                // The consumer receives false through onBoolean, which it cannot tell apart from a
                // real negative answer.
                callback.onBoolean(false);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public void startStreamAsync(Consumer2 consumer, String macAddress, long startTimeMillis, long endTimeMillis) {
        logDeadServiceCall("getSyncDataForDevice", logger);
        handler.post(() -> {
            try {
                // A null part makes ServiceDeviceManager.requestSyncData stop waiting at once and
                // aggregate the parts it has, which here are none.
                consumer.onSyncData(null);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public void stopDataStream(Consumer2 consumer, String macAddress, long startTimeMillis, long endTimeMillis) {
        logDeadServiceCall("hasRawFitFilesWithInterval", logger);
        handler.post(() -> {
            try {
                consumer.onBoolean(false);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public boolean hasDeviceListener(DeviceListener listener) {
        logDeadServiceCall("removeLoggingSyncListener", logger);
        return false;
    }

    @Override
    public DataService getDataService() {
        logDeadServiceCall("getProbeInterface", logger);
        return null;
    }

    @Override
    public boolean hasDataInRange(String macAddress, long startTime, long endTime) {
        logDeadServiceCall("deleteData", logger);
        return false;
    }

    @Override
    public boolean isClientRegistered(long clientId) {
        logDeadServiceCall("registerClientId", logger);
        return false;
    }

    @Override
    public void unregisterConsumer(Consumer2 consumer, String macAddress) {
        logDeadServiceCall("hasSyncData", logger);
        handler.post(() -> {
            try {
                consumer.onBoolean(false);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public void registerConsumer(Consumer2 callback, String macAddress) {
        logDeadServiceCall("hasRawFitFiles", logger);
        handler.post(() -> {
            try {
                callback.onBoolean(false);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public boolean addStateListener(DeviceConnectionStateListener2 listener) {
        logDeadServiceCall("addConnectionStateListener", logger);
        // A false result means the listener is not registered and will receive no connection
        // events.
        return false;
    }

    @Override
    public boolean removeStateListener(DeviceConnectionStateListener2 listener) {
        logDeadServiceCall("removeConnectionStateListener", logger);
        return false;
    }

    @Override
    public boolean removeSyncListener2(DevicePairedStateListener2 listener) {
        logDeadServiceCall("removePairedStateListener", logger);
        return false;
    }

    /**
     * Declares RemoteException to match the interface but never throws it here; false tells
     * callers the service is not ready.
     */
    @Override
    public boolean isInitialized() throws RemoteException {
        logDeadServiceCall("isInitialized", logger);
        return false;
    }

    @Override
    public boolean removeDeviceListener(DeviceListener listener) {
        logDeadServiceCall("removeSyncListener", logger);
        return false;
    }

    @Override
    public FutureWrapper connectDevice(String macAddress) {
        logDeadServiceCall("forget", logger);
        // Hands back a default wrapper without starting any connection.
        return new FutureWrapper.FutureWrapperDefault();
    }

    @Override
    public boolean addSyncListener2(DevicePairedStateListener2 listener) {
        logDeadServiceCall("addPairedStateListener", logger);
        return false;
    }

    @Override
    public boolean startScanner(BleScanner2 scanner) {
        logDeadServiceCall("unregisterGarminDeviceScanner", logger);
        return false;
    }

    @Override
    public boolean removeScanner(BleScanner2 scanner) {
        logDeadServiceCall("registerGarminDeviceScanner", logger);
        return false;
    }

    @Override
    public void bindCallback(String macAddress, Consumer2 callback) {
        logDeadServiceCall("hasLoggedData", logger);
        handler.post(() -> {
            try {
                callback.onBoolean(false);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public void downloadDataAsync(String macAddress, long start, long end, Consumer2 callback) {
        logDeadServiceCall("hasLoggedDataWithInterval", logger);
        handler.post(() -> {
            try {
                callback.onBoolean(false);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public void downloadData(String macAddress, long start, long end, Consumer2 callback) {
        logDeadServiceCall("getLoggedDataForDevice", logger);
        handler.post(() -> {
            try {
                // Delivers a null logging result, so the callback must handle null.
                callback.onLegacyLoggingResult(null);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public void registerCompanionDelegate(CompanionDeviceDelegate delegate) {
        // The delegate is not stored, so it never receives a call from this stub.
        logDeadServiceCall("registerCompanionDeviceDelegate", logger);
    }

    @Override
    public void streamData(Consumer2 consumer, String macAddress, long startTimeMillis, long endTimeMillis) {
        logDeadServiceCall("getRawFitFilesForDevice", logger);
        handler.post(() -> {
            try {
                // Passes null where a FitFileResult would otherwise be delivered.
                consumer.onFitFiles(null);
            } catch (RemoteException e) {
                //  No other side to receive, nothing to do.
            }
        });
    }

    @Override
    public GHException openUsbDevice(UsbDelegate2 delegate, UsbDeviceInfo info) {
        logDeadServiceCall("attemptUsbTransfer", logger);
        return null;
    }

    @Override
    public boolean checkUsbDevice(UsbDeviceInfo info) {
        logDeadServiceCall("usbTransferInProgress", logger);
        return false;
    }

    @Override
    public boolean addListener(DeviceListener listener) {
        logDeadServiceCall("addSyncListener", logger);
        // Returning false tells ServiceDeviceManager.addSyncListener not to keep its wrapper in
        // the syncListeners set.
        return false;
    }
}
