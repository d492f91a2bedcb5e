/*
 * Connects to the health service process and returns a controller built from the remote service's
 * handles. bind() checks that the service is running, calls bindService only when not already
 * bound, and then waits up to five seconds on connectFuture. Android then calls
 * onServiceConnected, which wraps the binder, creates a new serviceFuture and calls setService
 * before completing connectFuture. setService builds the controller only when none exists and runs
 * the registration task on every connection. Disconnect, binding death and unbind each replace
 * connectFuture and complete the pending serviceFuture, which is the disconnect signal handed to
 * the helpers.
 */
package com.garmin.health;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.service.AbstractServiceDeviceManager;
import com.garmin.health.service.ServiceDeviceManager;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Binds to the GarminHealthService and creates the SDK controller once the service is connected.
 */
public class ServiceBinder implements ServiceConnection, GarminServiceConnection {
    /**
     * Broadcast through BroadcastUtils to the application context when onServiceDisconnected runs.
     */
    public static final String ACTION_PROCESS_DIED = "com.garmin.health.ACTION_SERVICE_PROCESS_DIED";
    /**
     * Broadcast when onBindingDied runs; unlike a process death, the controller is kept for the
     * next connection.
     */
    public static final String ACTION_BINDING_DIED = "com.garmin.health.ACTION_SERVICE_BINDING_DIED";

    private static final GarminLogger LOG = GarminLogger.forClass(ServiceBinder.class);

    /**
     * Set true only in onServiceConnected and cleared by every loss or unbind path; bind() uses it
     * to skip bindService when a connection already exists.
     */
    private final AtomicBoolean bound;
    /**
     * The same reference object is passed to the device manager, so each setService call replaces
     * the handle inside a reference that the existing manager already holds.
     */
    private final AtomicReference<RemoteGHService> serviceReference;
    private final Context appContext;
    private final Supplier<Context> activityContextSupplier;
    /**
     * bind() blocks on this future. onServiceConnected completes it normally or with the setup
     * error, and onNullBinding fails it. Each loss or unbind path swaps in a fresh future so the
     * next bind waits for the next connection.
     */
    private SettableFuture<Void> connectFuture = SettableFuture.create();
    /**
     * Null until the first connection; recreated on each connection and completed with null when
     * that connection is lost or unbound.
     */
    private SettableFuture<Void> serviceFuture = null;
    /**
     * Built on the first successful connection and reused on later reconnects until the service
     * process dies.
     */
    private GarminHealthImpl controller;
    private InitArgs initArgs;
    /**
     * Holds the device manager's register-client task; it is run at the end of every setService
     * call, including reconnects that reuse the controller.
     */
    private Runnable unbindRunnable;

    private ServiceBinder(Context applicationContext,
                          Supplier<Context> activityContextSupplier) {
        this.bound = new AtomicBoolean(false);
        this.serviceReference = new AtomicReference<>();
        this.appContext = applicationContext;
        this.activityContextSupplier = activityContextSupplier;
    }

    public static ServiceBinder create(
            Context applicationContext,
            Supplier<Context> activityContextSupplier) {
        return new ServiceBinder(applicationContext, activityContextSupplier);
    }

    /**
     * Falls back to Android's Log with the GarminHealth tag when LOG is null.
     */
    static void logError(String message) {
        if (null != LOG) {
            LOG.error(message);
        } else {
            Log.e("GarminHealth", message);
        }
    }

    /**
     * Writes at debug level despite the name, through LOG or Android's Log.
     */
    static void logInfo(String message) {
        if (null != LOG) {
            LOG.debug(message);
        } else {
            Log.d("GarminHealth", message);
        }
    }

    /**
     * Bypasses LOG and always writes to Android's Log with a fixed tag and prefix.
     */
    static void logDebug(String message) {
        Log.d("ServiceInit", "e60::" + message);
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        this.bound.set(false);
        BroadcastUtils.broadcastAction(ServiceBinder.ACTION_BINDING_DIED,
                                       this.appContext);

        LOG.error("Binding to the Garmin Health Service Died, Use restart() to rebind to this interface()");
        this.connectFuture = SettableFuture.create();
        if (this.serviceFuture != null && !this.serviceFuture.isDone()) {
            this.serviceFuture.set(null);
        }
    }

    @Override
    public void onNullBinding(ComponentName componentName) {
        this.bound.set(false);
        if (connectFuture != null) {
            connectFuture.setException(new IllegalStateException("Null binding"));
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // connect the remote handle to the class
        this.bound.set(true);
        // Converts the raw binder into the typed service proxy.
        RemoteGHService ghService = RemoteGHService.RemoteGHServiceStub.asInterface(iBinder);
        // Publishes the live service to AbstractGarminHealthService; the disconnect and unbind
        // paths clear it again with null.
        AbstractGarminHealthService.setInitializedSupplier(ghService);
        // Created before setService so that helpers built during this connection receive this
        // connection's disconnect signal.
        this.serviceFuture = SettableFuture.create();
        try {
            this.setService(ghService, this.serviceFuture);
            // A future that is already done, for example one failed by onNullBinding, is only
            // logged here and not reset.
            if (this.connectFuture.isDone()) {
                LOG.error("ServiceConnection has a connection future that is already complete. This property should be updated each time the service becomes disconnected.");
            } else {
                this.connectFuture.set(null);
            }
        } catch (Throwable throwable) {
            if (this.connectFuture.isDone()) {
                LOG.errorWithThrowable("ServiceConnection has a connection future that is already complete. This property should be updated each time the service becomes disconnected.",
                                       throwable);
            } else {
                this.connectFuture.setException(throwable);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.bound.set(false);
        AbstractGarminHealthService.setInitializedSupplier(null);
        BroadcastUtils.broadcastAction(ServiceBinder.ACTION_PROCESS_DIED,
                                       this.appContext);
        LOG.error("The Garmin Health Service process died, please use initialize() to re-init the SDK for further use.");
        // The controller's helpers hold handles to the dead process, so the next connection
        // builds a new one.
        this.controller = null;
        this.connectFuture = SettableFuture.create();
        if (this.serviceFuture != null && !this.serviceFuture.isDone()) {
            this.serviceFuture.set(null);
        }
    }

    static Intent intentFor(Context context, Class<?> serviceClass) {
        return new Intent(context, serviceClass);
    }

    static ServiceDeviceManager createDeviceManager(AtomicReference<RemoteGHService> ghServiceReference,
                                                     SettableFuture<Void> disconnectFuture,
                                                     InitArgs initArgs) {
        return new ServiceDeviceManager(ghServiceReference,
                                                                  disconnectFuture,
                                                                  initArgs);
    }

    /**
     * The monitor gets the same disconnectFuture as the device manager, so both see the same
     * connection loss.
     */
    static DisconnectAwareTask createServiceMonitor(Context context, RemoteGHService ghService, SettableFuture<Void> disconnectFuture) {
        return new DisconnectAwareTask(context, ghService, disconnectFuture);
    }

    static DeviceDefinitionProviderImpl createDefinitionManager(DefinitionInterface definitionInterface) {
        return new DeviceDefinitionProviderImpl(definitionInterface);
    }

    static RequestManagerCapabilities2 createRequestManager(RequestManager requestManagerInterface) {
        return new RequestManagerCapabilities2(requestManagerInterface);
    }

    /**
     * Throws if the service is not running; bindService is called with flags 0, without
     * BIND_AUTO_CREATE, so Android would not start it. When already bound with a completed
     * connectFuture, the existing controller is returned without waiting.
     */
    public GarminHealthImpl bind(Context context, InitArgs initArgs) throws
                                                                                       GarminHealthInitializationException {
        this.initArgs = initArgs;
        // make sure the SDK service is running before going further
        final Boolean running = AbstractGarminHealthService.isServiceRunning(context);
        // Short circuit on that
        if (running != Boolean.TRUE) {
            GarminHealthInitializationException ex = new GarminHealthInitializationException(new
                                                                                                     IllegalStateException(
                    "The Health SDK Service was not running when we attempted to bind to it, this should not be possible."));

            ServiceBinder.logError(String.format("Binding while SDK Service not alive... error=[%s]",
                                                 Throwables.getStackTraceAsString(ex)));
            throw ex;
        }

        if (!bound.get()) {
            // bind the service to the process
            context.bindService(intentFor(context, GarminHealthService.class), this,
                                0);
        }
        // On timeout, exceptional completion or interruption, Guava rethrows as
        // GarminHealthInitializationException, so the caller sees one exception type.
        Futures.getChecked(this.connectFuture,
                           GarminHealthInitializationException.class, 5,
                           TimeUnit.SECONDS);
        // Covers a future that completed without setService having built a controller.
        if (this.controller == null) {
            throw new GarminHealthInitializationException(new
                                                                  IllegalStateException(
                    "Even though SDK Service appears to be bound, Controller was null."));
        }
        return this.controller;
    }

    /**
     * Runs on every connection. The controller and its helpers are built once per service
     * process, but the registration task runs each time.
     */
    public void setService(RemoteGHService ghService,
                           SettableFuture<Void> disconnectFuture) throws Throwable {
        // Stored before the helpers are built so the device manager's shared reference already
        // holds the live service.
        this.serviceReference.set(ghService);
        // on the first bind, create the support objects
        if (controller == null) {
            DefinitionInterface definitionInterface = ghService.getProfileService();
            RequestManager manager = ghService.getSettingsService();
            final AbstractServiceDeviceManager deviceManager = ServiceBinder.createDeviceManager(
                    this.serviceReference, disconnectFuture, this.initArgs);
            // Taken when the controller is built and kept for later reconnects.
            unbindRunnable = deviceManager.getRegisterClientTask();
            // The service monitor and the device manager share this connection's disconnectFuture;
            // on later reconnects they keep the first future while serviceFuture is replaced.
            controller = GarminHealthImpl.create(appContext,
                                                 initArgs, deviceManager,
                                                 ServiceBinder.createServiceMonitor(
                                                         this.appContext, ghService,
                                                         disconnectFuture),
                                                 ServiceBinder.createDefinitionManager(
                                                         definitionInterface),
                                                 ServiceBinder.createRequestManager(manager),
                                                 this.activityContextSupplier);
        }

        // Run the registration at this point
        unbindRunnable.run();
    }

    public boolean isBound() {
        return this.bound.get();
    }

    /**
     * Describes a future's state as text. For a done future getChecked returns without blocking,
     * and a failure is reported as its stack trace.
     */
    private String describeFuture(SettableFuture<?> future) {
        if (future == null) {
            return null;
        }
        if (future.isDone()) {
            try {
                Object data = Futures.getChecked(future, Exception.class);
                return String.format("Future.get()=%s", data);
            } catch (Exception e) {
                return String.format("Future.get()=throws[%s]",
                                     Throwables.getStackTraceAsString(e));
            }
        } else {
            return "Future.isDone()=false";
        }
    }

    /**
     * Unbind from the GarminHealthService
     *
     * @param appContext the application context to detach from the service
     */
    public void unbind(Context appContext) throws Throwable {
        // getAndSet lets only one caller unbind; a second call, or a call while not bound, does
        // nothing. The controller is kept, as after a binding death.
        if (this.bound.getAndSet(false)) {
            AbstractGarminHealthService.setInitializedSupplier(null);
            appContext.unbindService(this);
            connectFuture = SettableFuture.create();
            if (this.serviceFuture != null && !this.serviceFuture.isDone()) {
                this.serviceFuture.set(null);
            }
        }
    }
}
