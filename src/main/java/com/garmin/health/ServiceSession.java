/*
 * Base of one session holding its context, InitArgs, DeviceManager and DataManager; subclasses
 * supply onCreate. create runs the licensed initializer, and createHealthApi builds a
 * HealthServiceBridge over the databases. createDeviceManager wraps a pairing manager and that
 * bridge in a DeviceManager. Each returned Pair carries in its second slot the DataCallbacks to
 * notify of lifecycle. initialize, bindApplication and shutdown forward to onCreate, onResume and
 * onDestroy.
 */
package com.garmin.health;

import android.content.Context;
import android.util.Pair;

import com.garmin.health.internal.InitArgs;
import com.google.common.util.concurrent.SettableFuture;

import java.util.function.Supplier;

/**
 * One SDK session: the device and data managers built for one InitArgs. The in-process session is
 * created behind the license check of GarminHealthInitializer.
 */
public abstract class ServiceSession implements HealthInstance {
    protected final Context context;
    protected final DeviceManager deviceManager;
    protected final DataManager loggingManager;
    protected InitArgs initArgs;

    protected ServiceSession(Context context, InitArgs initArgs, DeviceManager deviceManager, DataManager dataManager) {
        this.context = context;
        this.initArgs = initArgs;
        this.deviceManager = deviceManager;
        this.loggingManager = dataManager;
    }

    /**
     * Checks the license of the args, then creates the session. An invalid license throws
     * GarminHealthInitializationException and nothing is created.
     */
    public static GarminHealthImpl create(Context context, Supplier<Context> activityContextSupplier, InitArgs initArgs)
            throws GarminHealthInitializationException {
        // The license given to the initializer is taken from the same args that createInstance
        // then builds from.
        HealthInitializer initializer = new GarminHealthInitializer(context, initArgs.getBase64License());
        return initializer.createInstance(context, activityContextSupplier, initArgs);
    }

    /**
     * Opens the databases and creates the bridge to them; the bridge is also its own lifecycle
     * monitor.
     */
    static Pair<HealthServiceBridge, DataCallbacks> createHealthApi(Context context, InitArgs args)
            throws GarminHealthInitializationException {
        HealthServiceBridge bridge = new HealthServiceBridge(context, args, new BaseHealthService.DatabaseSet(context, args));
        return new Pair<>(bridge, bridge);
    }

    /**
     * Creates the pairing manager on the bridge and the public DeviceManager over both; the pairing
     * manager is the lifecycle monitor.
     */
    static Pair<DeviceManager, DataCallbacks> createDeviceManager(DeviceManagerApi api, Context context, InitArgs args,
                                                                  SettableFuture<DeviceRegistry2> providerFuture)
            throws GarminHealthInitializationException {
        // The cast requires the api to be the HealthServiceBridge from createHealthApi; any other
        // DeviceManagerApi throws ClassCastException.
        HealthServiceBridge bridge = (HealthServiceBridge) api;
        DevicePairingManager2 pairingManager =
                new DevicePairingManager2(bridge, context, args, new SyncCallbackAdapter(), providerFuture);
        return new Pair<>(new DeviceManager(pairingManager, bridge), pairingManager);
    }

    /**
     * Starts the session with its args.
     */
    public void initialize(InitArgs args) {
        // Args are replaced before onCreate runs, so onCreate and getInitArgs see the new args.
        this.initArgs = args;
        // onCreate gets the context stored at construction, not one passed here.
        onCreate(context);
    }

    /**
     * A client application bound to the session: the session resumes for it.
     */
    public void bindApplication(Context applicationContext) {
        onResume(applicationContext);
    }

    /**
     * Ends the session.
     */
    public void shutdown(Context context) {
        // The context given here, not the stored one, goes to onDestroy.
        onDestroy(context);
    }

    public abstract void onCreate(Context context);

    @Override
    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    @Override
    public InitArgs getInitArgs() {
        return initArgs;
    }
}
