package com.garmin.health;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.garmin.health.internal.InitArgs;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Holds the device, data and request managers and forwards lifecycle callbacks to their monitors.
 */
public class GarminHealthImpl extends com.garmin.health.ServiceSession implements DataCallbacks {

    /**
     * Each create or createMinimal call replaces this shared instance, and isInitialized only
     * checks that one exists.
     */
    private static GarminHealthImpl instance;
    private final List<DataCallbacks> listeners;
    private final GarminRequestManager requestManager;
    private SettableFuture<DeviceRegistry2> providerFuture;
    private HealthDeviceApi requestManagerCapabilities;

    /**
     * internal constructor
     *
     * @param context                android context
     * @param args                   arguments from client
     * @param deviceManagerAndMonitor pair of device manager and callbacks monitor
     * @param dataManagerAndMonitor   pair of data manager and callbacks monitor
     * @param requestManagerAndMonitor pair of request manager and callbacks monitor
     */
    private GarminHealthImpl(Context context,
                             InitArgs args,
                             Pair<DeviceManager, DataCallbacks> deviceManagerAndMonitor,
                             Pair<DataManager, DataCallbacks> dataManagerAndMonitor,
                             Pair<GarminRequestManager, DataCallbacks> requestManagerAndMonitor) {
        super(context, args, deviceManagerAndMonitor.first, dataManagerAndMonitor.first);
        this.requestManager = requestManagerAndMonitor.first;
        this.listeners = new ArrayList<>();
        // Only non-null monitors are kept, in the order data, device, request. Lifecycle callbacks
        // go to exactly these.
        if (dataManagerAndMonitor.second != null) {
            listeners.add(dataManagerAndMonitor.second);
        }
        if (deviceManagerAndMonitor.second != null) {
            listeners.add(deviceManagerAndMonitor.second);
        }
        if (requestManagerAndMonitor.second != null) {
            listeners.add(requestManagerAndMonitor.second);
        }
    }

    private void setRequestManagerCapabilities(HealthDeviceApi requestManagerCapabilities) {
        this.requestManagerCapabilities = requestManagerCapabilities;
    }

    private void setProviderFuture(SettableFuture<DeviceRegistry2> providerFuture) {
        this.providerFuture = providerFuture;
    }

    /**
     * Creates a new @GarminHealthImpl object with its configuration and environment.
     * @param appContext Application Context
     * @param activityContextSupplier Supplier of activity context.
     * @param args InitArgs containing application required details.
     * @return @GarminHealthImpl object model.
     */
    public static GarminHealthImpl create(Context appContext, Supplier<Context> activityContextSupplier, InitArgs args) throws GarminHealthInitializationException {
        // The first element is cast to DeviceManagerApi, HealthDeviceApi and DataManagerApi, so
        // one object must implement all three. The second element becomes the data manager's
        // monitor.
        Pair capabilities = ServiceSession.createHealthApi(appContext, args);
        // The same future goes to both the device manager and the request manager, and is kept on
        // the instance so getProviderFuture exposes it.
        SettableFuture<DeviceRegistry2> providerFuture = SettableFuture.create();
        Pair<DeviceManager, DataCallbacks> deviceManagerAndMonitor =
            ServiceSession.createDeviceManager((DeviceManagerApi) capabilities.first, appContext, args, providerFuture);
        Pair<GarminRequestManager, DataCallbacks> requestManagerAndMonitor =
            createRequestManager((HealthDeviceApi) capabilities.first, appContext, args, providerFuture);
        Pair<DataManager, DataCallbacks> dataManagerAndMonitor =
            new Pair<>(new DataManager((DataManagerApi) capabilities.first), (DataCallbacks) capabilities.second);
        instance = new GarminHealthImpl(appContext, args, deviceManagerAndMonitor, dataManagerAndMonitor, requestManagerAndMonitor);
        // The future and capabilities are set before initialize runs, so they are already in place
        // during initialization.
        instance.setProviderFuture(providerFuture);
        instance.setRequestManagerCapabilities((HealthDeviceApi) capabilities.first);
        instance.initialize(args);
        instance.getDeviceManager().registerCompanionDeviceDelegate(new CompanionDevicePairing(activityContextSupplier));

        return instance;
    }

    /**
     * Returns whether an instance has been created.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Creates an instance from provided components.
     * @param context Android application context.
     * @param args Initialization args.
     * @param deviceManager Manager controlling all devices.
     * @param dataManager Manager providing access to managed data.
     * @param definitionProvider Messages definition provider.
     * @param health Provider of backend base Health functionality.
     * @param activityContextSupplier Activity context supplier.
     * @return Initialized instance.
     */
    public static GarminHealthImpl create(final Context context,
                                          final InitArgs args,
                                          final DeviceManager deviceManager,
                                          final DataManager dataManager,
                                          final DeviceRegistry2 definitionProvider,
                                          final HealthDeviceApi health,
                                          Supplier<Context> activityContextSupplier) throws GarminHealthInitializationException {
        // The managers come without monitors, so only the request handler receives lifecycle
        // callbacks. The provider future and capabilities stay null, and initialize is not called
        // here.
        instance = new GarminHealthImpl(context,
                                        args,
                                        new Pair<>(deviceManager, null),
                                        new Pair<>(dataManager, null),
                                        createRequestManager(health,
                                                             context,
                                                             args, Futures.immediateFuture(definitionProvider)));
        instance.getDeviceManager().registerCompanionDeviceDelegate(new CompanionDevicePairing(activityContextSupplier));
        return instance;
    }

    public SettableFuture<DeviceRegistry2> getProviderFuture() {
        return providerFuture;
    }

    /**
     * Creates the device request manager and pairs it with its request handler for callbacks registration.
     * @param health Capabilities provider.
     * @param context App context.
     * @param args Initialization args.
     * @param provider Settings provider.
     * @return Request Manager and handler as @DataCallbacks interface listener.
     */
    private static Pair<GarminRequestManager, DataCallbacks> createRequestManager(
        final HealthDeviceApi health,
        final Context context,
        final InitArgs args,
        final ListenableFuture<DeviceRegistry2> provider) {
        // The request handler is both the manager's backend and its lifecycle monitor, which is
        // why it is returned as the second element.
        DeviceRequestHandler requestHandler = new DeviceRequestHandler(health, context, args, provider);
        return new Pair<>(new GarminRequestManager(requestHandler), requestHandler);
    }

    /**
     * Creates a minimal instance without managers.
     */
    public static GarminHealthImpl createMinimal(Context context, InitArgs args) throws GarminHealthInitializationException {
        // No managers and no monitors: lifecycle callbacks do nothing, and getRequestManager
        // returns null.
        Pair<DeviceManager, DataCallbacks> deviceManagerAndMonitor = new Pair<>(null, null);
        Pair<DataManager, DataCallbacks> dataManagerAndMonitor = new Pair<>(null, null);
        Pair<GarminRequestManager, DataCallbacks> deviceRequestManagerAndMonitor = new Pair<>(null, null);

        instance = new GarminHealthImpl(context,
                                        args,
                                        deviceManagerAndMonitor,
                                        dataManagerAndMonitor,
                                        deviceRequestManagerAndMonitor);
        instance.initialize(args);
        return instance;
    }

    @Override
    public void onCreate(Context context) {
        for (DataCallbacks listener : listeners) {
            // Each listener call is submitted to the listening executor, so these callbacks return
            // without waiting for the listeners.
            ThreadPools.getListeningExecutor().execute(() -> listener.onCreate(context));
        }
    }

    @Override
    public void onDestroy(Context context) {
        for (DataCallbacks listener : listeners) {
            ThreadPools.getListeningExecutor().execute(() -> listener.onDestroy(context));
        }
    }

    @Override
    public void onLowMemory(Context context) {
        // Low-memory warnings are forwarded only when SdkConfig enables it. Otherwise they are
        // logged and dropped.
        if (SdkConfig.isLowMemoryHandlingEnabled()) {
            for (DataCallbacks listener : listeners) {
                ThreadPools.getListeningExecutor().execute(() -> listener.onLowMemory(context));
            }
        } else {
            Log.d("HealthSdk:ControlCenter", "Ignored lowMemory warning by configuration");
        }
    }

    @Override
    public void onResume(Context context) {
        for (DataCallbacks listener : listeners) {
            ThreadPools.getListeningExecutor().execute(() -> listener.onResume(context));
        }
    }


    /**
     * Provides access for remote requests manager.
     * @return the request manager.
     */
    public GarminRequestManager getRequestManager() {
        return requestManager;
    }

    public HealthDeviceApi getRequestManagerCapabilities() {
        return requestManagerCapabilities;
    }

}
