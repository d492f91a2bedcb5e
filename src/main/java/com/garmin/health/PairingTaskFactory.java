/*
 * Prepares the pairing machinery at construction and then builds one PairingTask for each request.
 * The constructor hands PairingInitializer a flow tracker, a filtered pairing manager, a response
 * handler and a database adapter, each wrapped around a constructor argument. It also builds a
 * PairingCallbackBridge that forwards passkey requests and long-term key data to the supplied
 * pinCodeProvider. createPairingTask uses only its own parameters.
 */
package com.garmin.health;

import android.content.Context;
import android.util.Pair;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.settings.Settings;
import com.google.common.util.concurrent.SettableFuture;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * PairingTaskFactory sets up the pairing delegates and creates pairing tasks for Bluetooth low
 * energy devices.
 */
public class PairingTaskFactory extends PairingHelper {
    /**
     * Bridge whose two overrides send pairing prompts and key material on to pinCodeProvider.
     */
    private final PairingCallbackBridge pairingCallbacks;

    /**
     * Construct a new instance.
     */
    public PairingTaskFactory(Context context,
                              InitArgs args,
                              PairedDeviceDatabaseDelegate deviceDatabaseDelegate,
                              DeviceFilter connectionDelegate,
                              Supplier<Boolean> isInPairingFlow,
                              FileUploadCallback pinCodeProvider,
                              DeviceProvider deviceProvider) {
        super();
        // isInPairingFlow goes with the context into PairingFlowTracker, connectionDelegate into
        // FilteredPairingManager and deviceDatabaseDelegate into PairingDelegateAdapter; the last
        // argument is passed as null.
        PairingInitializer.initialize(new PairingFlowTracker(context, isInPairingFlow),
                new FilteredPairingManager(connectionDelegate), new StringResponseHandler(),
                new PairingDelegateAdapter(deviceDatabaseDelegate), null);

        pairingCallbacks = new PairingCallbackBridge() {
            @Override
            protected void requestPin(String macAddress, int timeout, SettableFuture<String> passkeyFuture) {
                // Hands over the MAC address, timeout and passkeyFuture unchanged; the future is
                // not completed here.
                pinCodeProvider.onResponse(macAddress, timeout, passkeyFuture);
            }

            @Override
            protected void onLongTermKey(String macAddress, byte[] ediv, byte[] rand, byte[] ltk) {
                // The ediv, rand and ltk arrays are passed on as the same references, not copies.
                pinCodeProvider.onDataReceived(macAddress, ediv, rand, ltk);
            }
        };
    }

    /**
     * Create a device pairing task.
     *
     * @return the newly created task.
     */
    public PairingTask createPairingTask(ScannedBleDevice scannedDevice,
                                                  HandlerPairingCallback callback,
                                                  Context context,
                                                  boolean isGcmDevice,
                                                  Settings settings,
                                                  Consumer<Pair<Long, String>> simpleSetupDelegate,
                                                  HealthDataAccess.ListStore deviceInfoDatabase,
                                                  HealthDataAccess.ItemStore settingsCapability,
                                                  DeviceRegistry deviceDefinitionManager,
                                                  DeviceItemRepository syncQueue,
                                                  SetupCapabilityProvider setupCapabilityProvider) {
        // A fresh task is built on every call, with the arguments passed through in the same
        // order.
        return new PairingTask(scannedDevice, callback, context, isGcmDevice, settings, simpleSetupDelegate,
                deviceInfoDatabase, settingsCapability, deviceDefinitionManager, syncQueue, setupCapabilityProvider);
    }
}
