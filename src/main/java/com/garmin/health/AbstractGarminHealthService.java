/*
 * Runs an Android service that hosts the SDK's device manager and exposes it to client processes
 * through a binder stub, wrapping each remote callback object in a local listener adapter and each
 * local Device in a remote wrapper. A client calls startAndConnect. It first asks, by ordered
 * broadcast, whether a service already answers. If none does, it starts one and waits for the
 * start or failure broadcast from onStartCommand before binding. onStartCommand builds the control
 * center, registers the liveness receiver and announces itself; onBind then hands the control
 * center to the stub. Listener adapters live in static maps keyed by ids the clients supply, are
 * shared by every instance in the process, and are cleared together when updateClientId sees a
 * client id repeat.
 */
package com.garmin.health;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Log;

import com.garmin.android.services.NotificationChannelConfiguration;
import com.garmin.android.services.NotificationCompletion;
import com.garmin.android.services.NotificationData;
import com.garmin.android.services.ServiceConfiguration;
import com.garmin.health.bluetooth.FailureCode;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.customlog.LoggingConfiguration;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.customlog.LoggingType;
import com.garmin.health.customlog.ZeroCrossingConfiguration;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbDeviceInfo;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.service.AbstractServiceDeviceManager;
import com.garmin.health.service.result.ConnectIqItemsResult;
import com.garmin.health.service.result.StringSetResult;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.health.sync.SyncCompletion;
import com.garmin.health.sync.SyncException;
import com.garmin.health.usb.ConnectionStateMap;
import com.garmin.health.usb.GarminUsbException;
import com.garmin.health.usb.ConnectionListener;
import com.garmin.health.usb.UsbError;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Subclasses supply releaseResources and the concrete stubs (ServiceImpl, DeviceServiceStub,
 * PairedStateListenerStub) that the factory methods here instantiate. The nested adapters
 * translate between the local device-manager interfaces and the binder interfaces, logging remote
 * failures instead of letting them escape into local code.
 */
public abstract class AbstractGarminHealthService extends Service implements ComponentCallbacks2 {
    /**
     * Appended to the app's package name to form the per-app liveness answer and question actions.
     * isServiceAlive and ServiceAliveReceiver build the same names from literal copies of these
     * suffixes, so a change here must be made there too.
     */
    private static final String aliveAnswerSuffix = ".GH_SERVICE_ALIVE_ANSWER";
    private static final String aliveQuestionSuffix = ".GH_SERVICE_ALIVE_QUESTION";
    /**
     * Extra and action names for the start handshake between startAndConnect, onStartCommand and
     * failStart. Those methods write the same literal strings instead of referring to these
     * constants, so renaming one of them here alone breaks the handshake.
     */
    private static final String argsExtra = "com.garmin.health.ARGS_EXTRA";
    static final String exceptionExtra = "com.garmin.health.EXCEPTION_EXTRA";
    private static final String initArgsExtra = "com.garmin.health.INIT_ARGS_EXTRA";
    private static final String servicePrefix = "com.garmin.health.GarminHealthService.";
    static final String serviceStartAction = "com.garmin.health.GarminHealthService.SERVICE_START";
    static final String serviceStartFailedAction = "com.garmin.health.GarminHealthService.SERVICE_START_FAILED";
    /** The result code ServiceAliveReceiver marks the alive question with; isServiceAlive reads it. */
    static final int aliveResultCode = 1234;
    /**
     * Static, so every service instance in the process shares it. The ServiceStub add methods
     * store an adapter only after the device manager accepted it. The remove methods look that
     * same adapter up by its id, because the device manager holds that exact instance.
     */
    private static final ConcurrentHashMap<Long, ConnectionStateListenerAdapter> connectionStateListeners = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, PairedStateListenerAdapter> pairedStateListeners = new ConcurrentHashMap<>();
    protected static final ConcurrentHashMap<Long, GarminHealthService.PairingCallbackStub> deviceCache = new ConcurrentHashMap<>();
    protected static final ConcurrentHashMap<Long, GarminDeviceScannerAdapter> scannerAdapters = new ConcurrentHashMap<>();
    /**
     * Futures of in-flight remote requests, keyed by a System.nanoTime request id; each entry
     * removes itself when its future completes.
     */
    protected static final ConcurrentHashMap<Long, Future<?>> pendingRequests = new ConcurrentHashMap<>();
    protected static final ConcurrentHashMap<Long, SyncCompletion> syncCompletions = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so unregisterConnectionListener can iterate a snapshot while removing
     * matching adapters from the live set.
     */
    protected static final CopyOnWriteArraySet<UsbConnectionListenerAdapter> usbConnectionListeners = new CopyOnWriteArraySet<>();
    /**
     * Keyed by the DeviceListener's getSyncIdentifier value; filled and emptied only through
     * hasDeviceListener and removeListener.
     */
    private static final ConcurrentHashMap<Long, LoggingSyncListenerAdapter> loggingSyncListeners = new ConcurrentHashMap<>();
    /**
     * Holds 30; the DeviceAdapter request methods return this same number written as a literal.
     */
    protected static final int pendingResult = 30;
    /**
     * Set in onStartCommand once GarminLogger is initialized; until then the log helpers below
     * fall back to android.util.Log with a warning.
     */
    protected static GarminLogger logger;
    /**
     * These three are assigned in onStartCommand and copied into the stub in onBind; they stay
     * null until a start succeeds.
     */
    protected GarminHealthImpl controlCenter;
    protected SettableFuture<DeviceRegistry2> definitionProvider;
    protected HealthDeviceApi requestManagerCapabilities;
    /**
     * Last id passed through isClientRegistered; null until the first call, so the first id never
     * counts as a repeat.
     */
    private final AtomicReference<Long> lastClientId = new AtomicReference<>(null);
    /**
     * Built when the service object is constructed; the method reference lets the stub report
     * client ids back to this instance.
     */
    private final ServiceStub serviceStub = ServiceStub.create(this::updateClientId);
    /**
     * Set from the client side through setInitializedSupplier, cleared in onDestroy, and read by
     * isServiceInitialized.
     */
    private static Supplier<Boolean> initializedSupplier;
    /**
     * The receiver registered by ServiceAliveReceiver.register, kept so onDestroy can unregister
     * that exact instance.
     */
    private static ServiceAliveReceiver serviceAliveReceiver;

    /**
     * Releases subclass resources first, then unregisters each stored adapter from the device
     * manager before emptying its map, so no callbacks reach a client whose registrations were
     * dropped. A throwable from any step is logged and ends the method, leaving the maps after
     * that step as they were. The log text names onNoRebind, not this method.
     */
    private void clearListeners() {
        try {
            this.releaseResources();
            for (ConnectionStateListenerAdapter adapter : connectionStateListeners.values()) {
                this.controlCenter.getDeviceManager().removeConnectionStateListener(adapter);
            }

            connectionStateListeners.clear();
            for (PairedStateListenerAdapter adapter : pairedStateListeners.values()) {
                this.controlCenter.getDeviceManager().removePairedStateListener(adapter);
            }

            pairedStateListeners.clear();
            for (GarminDeviceScannerAdapter scannerAdapter : scannerAdapters.values()) {
                this.controlCenter.getDeviceManager().unregisterGarminDeviceScanner(scannerAdapter);
            }

            scannerAdapters.clear();
            pendingRequests.clear();
            syncCompletions.clear();
            deviceCache.clear();
            usbConnectionListeners.clear();
        } catch (Throwable error) {
            logDebug(String.format("Error in onNoRebind [%s]", Throwables.getStackTraceAsString(error)));
        }

    }

    /**
     * Reads the static supplier once into a local, so an onDestroy that nulls it between the check
     * and the call cannot cause a NullPointerException. Returns false when no supplier is set.
     */
    public static boolean isServiceInitialized() {
        Supplier<Boolean> supplier = initializedSupplier;
        return supplier != null && supplier.get().booleanValue();
    }

    /**
     * Called from clearListeners before any adapter is unregistered; an exception thrown here is
     * logged there and stops the rest of the cleanup.
     */
    protected abstract void releaseResources();

    /**
     * Before onStartCommand sets the logger, each call writes a warning plus the message formatted
     * with String.format to logcat under fixed tags; afterwards the pattern and args go to
     * GarminLogger.
     */
    protected static void logDebug(String message, Object... args) {
        GarminLogger currentLogger = logger;
        if (currentLogger == null) {
            Log.w("Garmin Health", "Logger not initialized before messages were sent.");
            Log.d("GarminHealthService", String.format(message, args));
        } else {
            currentLogger.debugFormatted(message, args);
        }

    }

    /**
     * Writes straight to logcat whether or not the logger exists, so it works before
     * initialization.
     */
    static void logInit(String message) {
        Log.d("ServiceInit", "GarminHealthService::" + message);
    }

    protected static void logError(String message, Object... args) {
        GarminLogger currentLogger = logger;
        if (currentLogger == null) {
            Log.w("Garmin Health", "Logger not initialized before messages were sent.");
            Log.e("GarminHealthService", String.format(message, args));
        } else {
            currentLogger.errorFormatted(message, args);
        }

    }

    /**
     * Once the logger exists, a null throwable falls back to the plain error form; before that,
     * Log.e receives the throwable as given.
     */
    protected static void logErrorWithThrowable(String message, Throwable t, Object... args) {
        GarminLogger currentLogger = logger;
        if (currentLogger == null) {
            Log.w("Garmin Health", "Logger not initialized before messages were sent.");
            Log.e("GarminHealthService", String.format(message, args), t);
        } else if (t == null) {
            currentLogger.errorFormatted(message, args);
        } else {
            currentLogger.errorWithThrowableFormatted(message, t, args);
        }

    }

    /**
     * Chooses the message by subclass: DeadObjectException means the other process died, and
     * TransactionTooLargeException means a parcel exceeded the binder buffer. Any other
     * RemoteException gets a generic message. All three are logged with the exception attached.
     */
    public static void logRemoteException(RemoteException remoteException) {
        if (remoteException instanceof DeadObjectException) {
            logErrorWithThrowable("Garmin Health SDK attempted communication with a remote process that has died.", remoteException);
        } else if (remoteException instanceof TransactionTooLargeException) {
            logErrorWithThrowable("Garmin Health SDK attempted communication between processes that was too large for the binder buffer.", remoteException);
        } else {
            logErrorWithThrowable("Garmin Health SDK encountered a remote exception not otherwise identified.", remoteException);
        }

    }

    /**
     * Expects onStartCommand to have run successfully, since controlCenter and the values copied
     * into the stub are assigned there. Every bind returns the same stub instance, refreshed with
     * the current control center, provider future, capabilities and application context.
     */
    @Override
    public IBinder onBind(Intent intent) {
        logDebug("onBind()");
        logDebug("GarminHealthService binding to Application");
        this.controlCenter.bindApplication(this.getApplicationContext());
        this.serviceStub.setControlCenter(this.controlCenter);
        this.serviceStub.setDefinitionProvider(this.definitionProvider);
        this.serviceStub.setRequestManagerCapabilities(this.requestManagerCapabilities);
        this.serviceStub.setApplicationContext(this.getApplicationContext());
        return this.serviceStub;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    /**
     * Returning true makes Android deliver onRebind instead of onBind when clients bind again. The
     * binder from the first onBind keeps serving, and the listener maps are left untouched on
     * unbind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * Stops the foreground notification and clears the initialized supplier, so
     * isServiceInitialized then reads false. It shuts down the control center if one was made and
     * unregisters the liveness receiver, so later isServiceRunning calls no longer get an answer.
     */
    @Override
    public void onDestroy() {
        logDebug("onDestroy()");
        super.onDestroy();
        ForegroundServiceHelper.INSTANCE.stopForegroundService();
        initializedSupplier = null;
        GarminHealthImpl currentControlCenter = this.controlCenter;
        if (currentControlCenter != null) {
            currentControlCenter.shutdown(this.getApplicationContext());
        }

        ServiceAliveReceiver.unregister(this.getApplicationContext());
    }

    /**
     * Also reached from onTrimMemory for the more severe trim levels; it dereferences
     * controlCenter, so it expects a completed start.
     */
    @Override
    public void onLowMemory() {
        this.controlCenter.onLowMemory(this.getApplicationContext());
    }

    /**
     * Takes InitArgs from the start intent or, for a null intent, from the control center already
     * held; missing args or a missing license end in failStart. On success it creates the control
     * center with service mode set and registers the liveness receiver. It then broadcasts
     * SERVICE_START to this package with the control center's args, which releases the wait in
     * startAndConnect.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logDebug("onStartCommand()");
        InitArgs initArgs;
        // A null intent with no control center yet leaves no args to recover, so the start fails
        // with the same license message as the other failure cases.
        if (intent == null) {
            GarminHealthImpl currentControlCenter = this.controlCenter;
            if (currentControlCenter == null) {
                return this.failStart(new IllegalStateException("License provided was null at service creation"), startId);
            }

            initArgs = currentControlCenter.getInitArgs();
        } else {
            initArgs = (InitArgs) intent.getParcelableExtra("com.garmin.health.ARGS_EXTRA");
        }

        if (initArgs == null) {
            return this.failStart(new IllegalStateException("License provided was null at service creation"), startId);
        } else {
            // The logger is set up before anything else logs, so the messages from here on go
            // through GarminLogger rather than the logcat fallback.
            GarminLogger.initialize(this.getApplicationContext(), initArgs);
            logger = GarminLogger.getLogger(GarminHealthService.class);
            logDebug("GARMIN HEALTH %s SDK SERVICE v%s", initArgs.getSdkTypeName(), "3.5.4");
            logDebug("onStartCommand(contextClass=%s, healthServicePid=%d)", this.getApplicationContext().getClass().getSimpleName(), Integer.valueOf(android.os.Process.myPid()));
            if (initArgs.getBase64License() == null) {
                return this.failStart(new IllegalStateException("License provided was null at service creation"), startId);
            } else {
                // Marks the args as running inside the service before they build the control
                // center; the broadcast below sends the control center's args, not the incoming
                // ones.
                InitArgs toInit = initArgs.toBuilder().setService(true).build();

                try {
                    this.controlCenter = ServiceSession.create(this, null, toInit);
                    this.definitionProvider = this.controlCenter.getProviderFuture();
                    this.requestManagerCapabilities = this.controlCenter.getRequestManagerCapabilities();
                } catch (GarminHealthInitializationException e) {
                    // Unwraps one level here and failStart unwraps another. For a
                    // GarminHealthInitializationException wrapping X, which wraps Y, the failure
                    // broadcast carries Y. With no cause, the exception itself is sent.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    return this.failStart(cause, startId);
                }

                // ServiceAliveReceiver.register is called only here, after the control center
                // exists, so liveness checks are answered only by a service that started
                // successfully.
                ServiceAliveReceiver.register(this.getApplicationContext());
                Intent initBroadcast = new Intent("com.garmin.health.GarminHealthService.SERVICE_START");
                initBroadcast.setPackage(this.getPackageName());
                initBroadcast.putExtra("com.garmin.health.INIT_ARGS_EXTRA", this.controlCenter.getInitArgs());
                this.getBaseContext().sendBroadcast(initBroadcast);
                // 2 is Service.START_NOT_STICKY: the system does not recreate the service after
                // killing it unless new start intents are pending.
                return 2;
            }
        }
    }

    /**
     * Sends SERVICE_START_FAILED to this package, carrying the cause's own cause when it has one.
     * It stops only this start id and returns START_NOT_STICKY.
     */
    private int failStart(Throwable cause, int startId) {
        Intent broadcast = new Intent("com.garmin.health.GarminHealthService.SERVICE_START_FAILED");
        broadcast.setPackage(this.getPackageName());
        broadcast.putExtra("com.garmin.health.EXCEPTION_EXTRA", cause.getCause() != null ? cause.getCause() : cause);
        this.getBaseContext().sendBroadcast(broadcast);
        this.stopSelf(startId);
        return 2;
    }

    /**
     * Levels are ComponentCallbacks2 constants. RUNNING_MODERATE (5), UI_HIDDEN (20) and
     * BACKGROUND (40) only log. RUNNING_LOW (10), RUNNING_CRITICAL (15), MODERATE (60) and
     * COMPLETE (80) call onLowMemory and then fall through to the empty default. Any other level
     * does nothing.
     */
    @Override
    public void onTrimMemory(int level) {
        logDebug(String.format("onTrimMemory() level=%d", level));
        switch (level) {
            case 5:
            case 20:
            case 40:
                logDebug("onTrimMemory() no call to memory low yet...");
                return;
            case 10:
            case 15:
            case 60:
            case 80:
                logDebug("onTrimMemory() calling memory low...");
                this.onLowMemory();
            default:
        }
    }

    /**
     * Runs on the SDK executor because isServiceRunning blocks for up to 2 s (30 s with a
     * debugger) while waiting for broadcasts delivered on the main looper. The future yields
     * stopService's result, or false when no service answered.
     */
    public static ListenableFuture<Boolean> stop(Context context) {
        logDebug("stop()");
        return ThreadPools.getListeningExecutor().submit(() -> {
            // Compared by reference: isServiceAlive sets the Boolean.TRUE constant, and a null
            // result from a blocked main thread counts as not running.
            if (isServiceRunning(context) == Boolean.TRUE) {
                logDebug("Stopping Garmin Health SDK Service...");
                ForegroundServiceHelper.INSTANCE.stopForegroundService();
                boolean stopped = context.stopService(new Intent(context, GarminHealthService.class));
                logDebug("Services have been requested to stop. Service termination may require a while to complete.");
                return stopped;
            } else {
                logError("Health SDK Service was not running when stopService() was called.");
                return Boolean.FALSE;
            }
        });
    }

    /**
     * If a service already answers the liveness check, this binds with the caller's args.
     * Otherwise it registers a one-shot receiver for the start and failure broadcasts and starts
     * the service, in the foreground when the args ask for it. It then blocks until one of those
     * broadcasts arrives and binds with the args the service sent back. The receiver is delivered
     * on the main thread and this last wait has no timeout, so calling from the main thread never
     * returns.
     */
    public static GarminHealthImpl startAndConnect(GarminServiceConnection connection, Context context, final InitArgs args) throws GarminHealthInitializationException {
        if (isServiceRunning(context) == Boolean.TRUE) {
            logError("The Health SDK Service was running, when we expected it to not be. Attempting to bind to running service.", (Object[]) null);
            return connection.bind(context, args);
        } else {
            final SettableFuture<InitArgs> initArgsFuture = SettableFuture.create();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.garmin.health.GarminHealthService.SERVICE_START");
            filter.addAction("com.garmin.health.GarminHealthService.SERVICE_START_FAILED");
            // Registered before the service is started so the start broadcast cannot be missed. It
            // unregisters itself after the first broadcast it receives, whichever of the two that
            // is.
            BroadcastReceiver startReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    // The two actions are told apart by the FAILED substring. The failure extra
                    // becomes the future's exception, which the wait below surfaces to the caller.
                    if (intent.getAction().contains("FAILED")) {
                        Throwable exception = (Throwable) intent.getSerializableExtra("com.garmin.health.EXCEPTION_EXTRA");
                        initArgsFuture.setException(exception);

                        try {
                            receiverContext.stopService(intent);
                        } catch (Throwable ignored) {
                        }
                    } else {
                        InitArgs returned = (InitArgs) intent.getParcelableExtra("com.garmin.health.INIT_ARGS_EXTRA");
                        initArgsFuture.set(returned);
                    }

                    receiverContext.unregisterReceiver(this);
                }
            };
            // From API 33 the receiver is registered as not exported, since both broadcasts are
            // sent by this app's own service with the package set.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(startReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(startReceiver, filter);
            }
            Intent intent = new Intent(context, GarminHealthService.class);
            intent.putExtra("com.garmin.health.ARGS_EXTRA", args);
            if (args.isUsingForegroundService()) {
                SettableFuture<Void> notificationDisplayed = SettableFuture.create();
                NotificationData notification = createNotificationData(context, args);
                NotificationChannelConfiguration channelConfiguration = createChannelConfiguration(context, args);
                ForegroundServiceHelper helper = ForegroundServiceHelper.INSTANCE;
                // The foreground helper is started only when it is not already bound; otherwise
                // its existing notification stays. The wait for the notification is at most 10 s,
                // and a timeout or failure throws GarminHealthInitializationException. The helper
                // holds its listeners weakly and tells them on the main thread, so the completion
                // is held here for the wait and removed there afterwards.
                if (!helper.isBound()) {
                    NotificationCompletion completion = new NotificationCompletion(notificationDisplayed);
                    helper.startForegroundService(context, notification, channelConfiguration, completion,
                            Build.VERSION.SDK_INT >= 29 ? new ServiceConfiguration(17) : null);
                    Futures.getChecked(notificationDisplayed, GarminHealthInitializationException.class, 10L, TimeUnit.SECONDS);
                    new Handler(Looper.getMainLooper()).post(() -> helper.removeListener(completion));
                }

                // The start intent carries the caller's args under the key onStartCommand reads,
                // whether it goes through the foreground helper or a plain startService.
                helper.startService(context, intent, null);
            } else {
                context.startService(intent);
            }

            // No timeout: this returns only after the service broadcasts start or failure.
            InitArgs returnedArgs = Futures.getChecked(initArgsFuture, GarminHealthInitializationException.class);
            // A start broadcast without the init-args extra yields null here and is reported as an
            // initialization failure instead of binding with no args.
            if (returnedArgs == null) {
                throw new GarminHealthInitializationException("Initialization arguments returned from SDK Service initialization were [NULL].");
            } else {
                return connection.bind(context, returnedArgs);
            }
        }
    }

    /**
     * Keeps the caller's icon only when getDrawable can load it; a resource id that throws falls
     * back to the SDK logo, so the foreground start does not fail on it.
     */
    private static NotificationData createNotificationData(Context context, InitArgs args) {
        String title = args.getForegroundNotificationTitle();
        String message = args.getForegroundNotificationMessage();
        int iconId = args.getForegroundNotificationIconOr(R.drawable.health_logo);

        try {
            context.getDrawable(iconId);
        } catch (Throwable e) {
            iconId = R.drawable.health_logo;
        }

        return NotificationData.Companion.initialNotification(10717, title, message, iconId);
    }

    /**
     * Stores the new id and compares it with the one replaced. A repeat of the same id clears the
     * listener registries through clearListeners and returns true; a new id, or the first id ever,
     * returns false and leaves the maps. Example: calls with 7, 7, 8 return false, true, false,
     * and only the second one clears.
     */
    private boolean updateClientId(long id) {
        if (Objects.equals(this.lastClientId.getAndSet(Long.valueOf(id)), Long.valueOf(id))) {
            this.clearListeners();
            return true;
        }
        return false;
    }

    /**
     * The channel id is the app's package name plus a fixed suffix, so each app embedding the SDK
     * gets its own channel.
     */
    private static NotificationChannelConfiguration createChannelConfiguration(Context context, InitArgs args) {
        String name = args.getNotificationChannelName();
        String description = args.getNotificationChannelDescription();
        String id = context.getPackageName() + ".GARMIN_HEALTH_SERVICE_CHANNEL";
        return new NotificationChannelConfiguration(name, description, id);
    }

    /**
     * Wraps the remote stub so that a RemoteException reads as not initialized; passing null
     * clears the supplier.
     */
    public static void setInitializedSupplier(final RemoteGHService service) {
        initializedSupplier = service == null ? null : () -> {
            try {
                return service.isInitialized();
            } catch (RemoteException e) {
                return Boolean.FALSE;
            }
        };
    }

    /**
     * Synchronized with isServiceAlive on the class, so concurrent checks run one at a time and
     * each one waits out its own broadcast round trip.
     */
    public static synchronized Boolean isServiceRunning(Context context) {
        return isServiceAlive(context, (Long) null);
    }

    /**
     * The service's receiver is registered at priority 1 and this one at priority 0, so the
     * service sees the question first. An answer broadcast sets TRUE. A question that reaches this
     * receiver without the alive result code sets FALSE at once. No outcome within the timeout
     * also gives FALSE. Null is returned only when the wait failed while the main thread was
     * blocked.
     */
    private static synchronized Boolean isServiceAlive(Context context, Long overrideTimeoutMilliseconds) {
        final SettableFuture<Boolean> isAlive = SettableFuture.create();
        final Context applicationContext = context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        // Actions are scoped to the application's package name, falling back to the given
        // context's package when the application context reports none.
        final String answerAction = (packageName == null ? context.getPackageName() : packageName).concat(".GH_SERVICE_ALIVE_ANSWER");
        final String questionAction = (packageName == null ? context.getPackageName() : packageName).concat(".GH_SERVICE_ALIVE_QUESTION");
        IntentFilter filter = new IntentFilter();
        filter.addAction(answerAction);
        filter.addAction(questionAction);
        filter.setPriority(0);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (answerAction.equals(intent.getAction())) {
                        // The first outcome wins: an answer arriving after FALSE was set, or a
                        // second answer, changes nothing.
                        if (!isAlive.isDone()) {
                            isAlive.set(Boolean.TRUE);
                        }
                    } else if (questionAction.equals(intent.getAction()) && !isAlive.isDone() && this.getResultCode() != aliveResultCode) {
                        isAlive.set(Boolean.FALSE);
                    }
                } catch (Throwable e) {
                    AbstractGarminHealthService.logErrorWithThrowable("Error processing Service Alive Request..", e);
                    isAlive.setException(e);
                }

            }
        };
        // Both receivers are delivered on the main looper. If the main thread is held while this
        // method waits, neither the question nor the answer can arrive, and the wait ends by
        // timeout. From API 33 the receiver is not exported: the question and the answer come from
        // this app, and API 34 refuses a receiver for them that has no export flag.
        applicationContext.registerReceiver(receiver, filter, (String) null, new Handler(Looper.getMainLooper()),
                Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_NOT_EXPORTED : 0);
        // A running service answers the ordered question and marks it with its result code before this receiver sees it.
        applicationContext.sendOrderedBroadcast(new Intent(questionAction), (String) null);

        Boolean alive;
        try {
            // Defaults to 2 s. With a debugger attached, any positive timeout becomes 30 s. A
            // timeout of zero or less is kept and times out at once unless an outcome is already
            // set.
            long timeoutMilliseconds = overrideTimeoutMilliseconds == null ? TimeUnit.SECONDS.toMillis(2L) : overrideTimeoutMilliseconds;
            if (timeoutMilliseconds > 0L && Debug.isDebuggerConnected()) {
                timeoutMilliseconds = TimeUnit.SECONDS.toMillis(30L);
            }

            alive = isAlive.get(timeoutMilliseconds, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            // A failed wait is classified by the main thread's state. BLOCKED means the broadcasts
            // could not be delivered, so the answer is unknown and null is returned. Any other
            // state is taken as the service not running.
            if (Looper.getMainLooper().getThread().getState() == Thread.State.BLOCKED) {
                logErrorWithThrowable("Garmin Health Service could not be initialized because the main thread was unavailable. Do not wait on the main thread when starting or restarting the Health SDK", e);
                alive = null;
            } else {
                logDebug("Failed to find GH Service, Service is Not Running", e);
                alive = Boolean.FALSE;
            }
        } finally {
            // Unregistered in finally, so each call leaves no receiver behind whatever the
            // outcome.
            applicationContext.unregisterReceiver(receiver);
        }

        return alive;
    }

    /**
     * Registered in the service's process from a successful onStartCommand until onDestroy, and
     * answers liveness questions for the app's package.
     */
    private static class ServiceAliveReceiver extends BroadcastReceiver {
        private final Context context;
        private final String queryAction;
        private final String answerAction;

        public ServiceAliveReceiver(Context context) {
            this.context = context.getApplicationContext();
            String packageName = this.context.getPackageName();
            this.queryAction = (packageName == null ? context.getPackageName() : packageName).concat(".GH_SERVICE_ALIVE_QUESTION");
            this.answerAction = (packageName == null ? context.getPackageName() : packageName).concat(".GH_SERVICE_ALIVE_ANSWER");
        }

        /**
         * Priority 1 puts it ahead of the checker's priority-0 receiver in the ordered question
         * broadcast, which is what lets the checker read the result code this receiver sets.
         */
        public static void register(Context applicationContext) {
            ServiceAliveReceiver receiver = new ServiceAliveReceiver(applicationContext);
            AbstractGarminHealthService.serviceAliveReceiver = receiver;
            IntentFilter filter = receiver.createFilter();
            filter.setPriority(1);
            // Not exported from API 33, like the checker's receiver: only this app asks.
            applicationContext.registerReceiver(receiver, filter, (String) null, new Handler(Looper.getMainLooper()),
                    Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_NOT_EXPORTED : 0);
        }

        /**
         * Clears the static reference before unregistering, and unregisters nothing when no
         * receiver was registered, as after a failed start.
         */
        public static void unregister(Context applicationContext) {
            ServiceAliveReceiver receiver = AbstractGarminHealthService.serviceAliveReceiver;
            AbstractGarminHealthService.serviceAliveReceiver = null;
            if (receiver != null) {
                applicationContext.unregisterReceiver(receiver);
            }

        }

        /**
         * The answer broadcast is what makes the checker return TRUE. The result code only keeps
         * the checker from deciding FALSE when the ordered question reaches it next.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (this.queryAction.equals(intent.getAction())) {
                    Intent answerIntent = new Intent();
                    answerIntent.setAction(this.answerAction);
                    this.context.sendBroadcast(answerIntent);
                    this.setResultCode(aliveResultCode);
                }
            } catch (Throwable e) {
                AbstractGarminHealthService.logErrorWithThrowable("Error processing Service Alive Request...", e);
            }

        }

        private IntentFilter createFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(this.queryAction);
            return filter;
        }
    }

    /**
     * Binder implementation handed to clients in onBind. It calls into controlCenter, which onBind
     * sets before returning it. It keeps listener adapters in the outer class's static maps so
     * clearListeners can unregister them. The concrete subclass comes from create.
     */
    protected abstract static class ServiceStub extends RemoteGHService.RemoteGHServiceStub {
        protected GarminHealthImpl controlCenter;
        protected SettableFuture<DeviceRegistry2> definitionProvider;
        protected HealthDeviceApi requestManagerCapabilities;
        protected Context applicationContext;
        private final Function<Long, Boolean> updateClientId;

        public ServiceStub(Function<Long, Boolean> updateClientId) {
            this.updateClientId = updateClientId;
        }

        /**
         * Always builds GarminHealthService.ServiceImpl; the function passed in is the outer
         * service's updateClientId.
         */
        public static ServiceStub create(Function<Long, Boolean> updateClientId) {
            return new GarminHealthService.ServiceImpl(updateClientId);
        }

        private void setControlCenter(GarminHealthImpl controlCenter) {
            this.controlCenter = controlCenter;
        }

        public void setDefinitionProvider(SettableFuture<DeviceRegistry2> definitionProvider) {
            this.definitionProvider = definitionProvider;
        }

        public void setRequestManagerCapabilities(HealthDeviceApi requestManagerCapabilities) {
            this.requestManagerCapabilities = requestManagerCapabilities;
        }

        public void setApplicationContext(Context context) {
            this.applicationContext = context;
        }

        @Override
        public IDevice getDeviceHandle(String macAddress) throws RemoteException {
            Device device = this.controlCenter.getDeviceManager().getDevice(macAddress);
            return device == null ? null : DeviceAdapter.wrap(device);
        }

        @Override
        public boolean addStateListener(DeviceConnectionStateListener2 connectionStateListener) throws RemoteException {
            long id = connectionStateListener.getConnectionDuration();
            ConnectionStateListenerAdapter listener = new ConnectionStateListenerAdapter(connectionStateListener);
            boolean success = this.controlCenter.getDeviceManager().addConnectionStateListener(listener);
            if (success) {
                AbstractGarminHealthService.connectionStateListeners.put(id, listener);
            }

            return success;
        }

        @Override
        public boolean removeStateListener(DeviceConnectionStateListener2 connectionStateListener) throws RemoteException {
            long id = connectionStateListener.getConnectionDuration();
            ConnectionStateListenerAdapter listener = AbstractGarminHealthService.connectionStateListeners.get(id);
            boolean success = listener != null && this.controlCenter.getDeviceManager().removeConnectionStateListener(listener);
            if (success) {
                AbstractGarminHealthService.connectionStateListeners.remove(Long.valueOf(id));
            }

            return success;
        }

        @Override
        public FutureWrapper connectDevice(String macAddress) throws RemoteException {
            long requestId = System.nanoTime();
            ListenableFuture future = this.controlCenter.getDeviceManager().forget(macAddress);
            AbstractGarminHealthService.pendingRequests.put(requestId, future);
            future.addListener(() -> AbstractGarminHealthService.pendingRequests.remove(Long.valueOf(requestId)), ThreadPools.getListeningExecutor());
            return RemoteFutures.toRemoteFuture(requestId, future);
        }

        @Override
        public List<String> listDevices() {
            List<String> addresses = new ArrayList<>();
            Set<Device> devices = this.controlCenter.getDeviceManager().getPairedDevices();
            if (devices == null) {
                return Collections.emptyList();
            } else {
                for (Device device : devices) {
                    addresses.add(device.address());
                }

                return addresses;
            }
        }

        @Override
        public boolean isClientRegistered(long clientId) throws RemoteException {
            return this.updateClientId.apply(clientId).booleanValue();
        }

        @Override
        public boolean isInitialized() throws RemoteException {
            return GarminHealthImpl.isInitialized();
        }

        @Override
        public DataService getDataService() throws RemoteException {
            return new DataService.SyncAuditHandlerStub() {
                @Override
                public void requestSyncAudit(List<String> excludedAddresses, ISyncAuditCallback callback) throws RemoteException {
                }

                @Override
                public void cancelSyncAudit() throws RemoteException {
                }
            };
        }

        @Override
        public boolean addSyncListener2(DevicePairedStateListener2 pairListener) throws RemoteException {
            long id = pairListener.getTimestamp();
            GarminHealthService.PairedStateListenerStub listener = new GarminHealthService.PairedStateListenerStub(pairListener);
            boolean success = this.controlCenter.getDeviceManager().addPairedStateListener(listener);
            if (success) {
                AbstractGarminHealthService.pairedStateListeners.put(id, listener);
            }

            return success;
        }

        @Override
        public boolean removeSyncListener2(DevicePairedStateListener2 pairListener) throws RemoteException {
            long id = pairListener.getTimestamp();
            PairedStateListenerAdapter listener = AbstractGarminHealthService.pairedStateListeners.get(id);
            boolean success = listener != null && this.controlCenter.getDeviceManager().removePairedStateListener(listener);
            if (success) {
                AbstractGarminHealthService.pairedStateListeners.remove(Long.valueOf(id));
            }

            return success;
        }

        @Override
        public boolean hasDeviceListener(DeviceListener listener) throws RemoteException {
            long id = listener.getSyncIdentifier();
            LoggingSyncListenerAdapter listenerAdapter = new LoggingSyncListenerAdapter(listener);
            boolean success = this.controlCenter.getDeviceManager().addLoggingSyncListener(listenerAdapter);
            if (success) {
                AbstractGarminHealthService.loggingSyncListeners.put(id, listenerAdapter);
            }

            return success;
        }

        @Override
        public boolean removeListener(DeviceListener syncListener) throws RemoteException {
            long id = syncListener.getSyncIdentifier();
            LoggingSyncListenerAdapter listener = AbstractGarminHealthService.loggingSyncListeners.get(id);
            boolean success = listener != null && this.controlCenter.getDeviceManager().removeLoggingSyncListener(listener);
            if (success) {
                AbstractGarminHealthService.loggingSyncListeners.remove(Long.valueOf(id));
            }

            return success;
        }

        @Override
        public boolean removeScanner(BleScanner2 bleScanner) throws RemoteException {
            long scannerId = bleScanner.getClientId();
            ConcurrentHashMap<Long, GarminDeviceScannerAdapter> adapters = AbstractGarminHealthService.scannerAdapters;
            GarminDeviceScannerAdapter adapter = adapters.get(scannerId);
            boolean success = adapter != null && this.controlCenter.getDeviceManager().unregisterGarminDeviceScanner(adapter);
            if (success) {
                adapters.remove(Long.valueOf(scannerId));
            }

            return success;
        }

        @Override
        public boolean startScanner(BleScanner2 bleScanner) throws RemoteException {
            long scannerId = bleScanner.getClientId();
            GarminDeviceScannerAdapter adapter = new GarminDeviceScannerAdapter(bleScanner);
            boolean success = this.controlCenter.getDeviceManager().registerGarminDeviceScanner(adapter);
            if (success) {
                AbstractGarminHealthService.scannerAdapters.put(scannerId, adapter);
            }

            return success;
        }

        @Override
        public GHException openUsbDevice(UsbDelegate2 usbDelegate, UsbDeviceInfo usbDeviceInfo) {
            UsbDelegateAdapter adapter = new UsbDelegateAdapter(usbDelegate);

            try {
                this.controlCenter.getDeviceManager().attemptUsbTransfer(adapter, usbDeviceInfo);
                return null;
            } catch (Throwable e) {
                GarminUsbException error = GarminUsbException.findUsbException(e);
                if (error == null) {
                    error = new GarminUsbException(e, UsbError.OTHER);
                }

                AbstractGarminHealthService.logErrorWithThrowable("Attempt to do USB Transfer Failed", error);
                return new GHException(error);
            }
        }

        @Override
        public void downloadDataAsync(String macAddress, long startTime, long endTime, Consumer2 consumer) throws RemoteException {
            this.controlCenter.getDeviceManager().hasLoggedData(macAddress, startTime, endTime, (result) -> {
                try {
                    consumer.onBoolean(result.booleanValue());
                } catch (RemoteException ignored) {
                }

            });
        }

        @Override
        public boolean checkUsbDevice(UsbDeviceInfo usbDeviceInfo) throws RemoteException {
            try {
                return this.controlCenter.getDeviceManager().usbTransferInProgress(usbDeviceInfo);
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("Attempt to query USB Transfer Failed", e);
                return false;
            }
        }

        @Override
        public void registerCompanionDelegate(CompanionDeviceDelegate companionDeviceDelegate) throws RemoteException {
            CompanionDelegateAdapter adapter = new CompanionDelegateAdapter(companionDeviceDelegate);

            try {
                this.controlCenter.getDeviceManager().registerCompanionDeviceDelegate(adapter);
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("Attempt to register Companion device delegate failed", e);
            }

        }

        @Override
        public boolean hasDataInRange(String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
            return this.controlCenter.loggingManager.deleteData(macAddress, startTimestamp, endTimestamp);
        }

        @Override
        public void bindCallback(String macAddress, Consumer2 consumer) {
            this.controlCenter.getDeviceManager().hasLoggedData(macAddress, (result) -> {
                try {
                    consumer.onBoolean(result.booleanValue());
                } catch (RemoteException ignored) {
                }

            });
        }

        @Override
        public void downloadData(String macAddress, long startTime, long stopTime, final Consumer2 consumer) throws RemoteException {
            Futures.addCallback(this.controlCenter.getDeviceManager().getLoggedDataForDevice(macAddress, startTime, stopTime, (result) -> {
                try {
                    if (result != null && result.hasData()) {
                        List<LegacyLoggingResult> results = LoggingUtils.splitResult(result);
                        int size = results.size();
                        consumer.onInteger(size);
                        AbstractGarminHealthService.logDebug("Sending LoggingResult in %d Parts. Estimated size = %d bytes", Integer.valueOf(size), Integer.valueOf(result.estimateSize()));
                        for (LegacyLoggingResult loggingResult : results) {
                            consumer.onLegacyLoggingResult(loggingResult);
                        }

                        return;
                    }
                } catch (RemoteException e) {
                    AbstractGarminHealthService.logRemoteException(e);
                    return;
                }

                try {
                    consumer.onInteger(0);
                    consumer.onLegacyLoggingResult((LegacyLoggingResult) null);
                } catch (RemoteException ignored) {
                }

            }), (ThreadPools.IgnoreSuccessCallback) (t) -> {
                try {
                    consumer.onException(new GHException(t));
                } catch (RemoteException e) {
                    AbstractGarminHealthService.logRemoteException(e);
                }

            }, ThreadPools.getListeningExecutor());
        }
    }

    /**
     * Forwards pairing events to the remote listener, wrapping each Device in a new DeviceAdapter.
     * A RemoteException is logged so it does not propagate into the device manager.
     */
    protected abstract static class PairedStateListenerAdapter implements DevicePairedStateListener {
        protected final DevicePairedStateListener2 listener;

        public PairedStateListenerAdapter(DevicePairedStateListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onDevicePaired(Device device) {
            try {
                this.listener.onDevicePaired(DeviceAdapter.wrap(device));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onDeviceUnpaired(String macAddress) {
            try {
                // The user notification is posted before the client hears of the unpair, and it is
                // posted even if the client's call then fails.
                AbstractServiceDeviceManager.notifyUser(false, "Device Unpaired.");
                this.listener.onDeviceUnpaired(macAddress);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onDeviceSetupComplete(Device device) {
            try {
                this.listener.onDeviceSetupComplete(DeviceAdapter.wrap(device));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }
    }

    /**
     * Maps the local sync callbacks onto the remote DeviceListener, whose names differ: progress
     * goes to onTransferProgress and audit completion goes to onSyncFinished.
     */
    protected abstract static class SyncListenerAdapter implements AbstractSyncListener, DeviceSyncListener {
        protected final DeviceListener listener;

        public SyncListenerAdapter(DeviceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSyncAuditComplete(Device device, boolean syncSuccessful, Callable<File> syncAuditFile) {
            try {
                // The audit file is not read here; the callable runs only when the client asks the
                // FileSupplierAdapter for its path.
                this.listener.onSyncFinished(DeviceAdapter.wrap(device), syncSuccessful, new FileSupplierAdapter(syncAuditFile));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onSyncComplete(Device device) {
            try {
                this.listener.onSyncCompleted(DeviceAdapter.wrap(device));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onSyncFailed(Device device, SyncException exception) {
            try {
                // The SyncException is wrapped in GHException for the remote call.
                this.listener.onSyncFailed(DeviceAdapter.wrap(device), new GHException(exception));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onSyncProgress(Device device, int percentComplete) {
            try {
                this.listener.onTransferProgress(DeviceAdapter.wrap(device), percentComplete);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onSyncStarted(Device device) {
            try {
                this.listener.onSyncStarted(DeviceAdapter.wrap(device));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }
    }

    /**
     * Adds the LoggingSyncListener type to the sync adapter, so hasDeviceListener can pass it to
     * addLoggingSyncListener.
     */
    protected static class LoggingSyncListenerAdapter extends SyncListenerAdapter implements LoggingSyncListener {
        public LoggingSyncListenerAdapter(DeviceListener listener) {
            super(listener);
        }
    }

    /**
     * Remote view of one Device. wrap uses the device constructor. unableToConnect uses the
     * throwable constructor, which stores only an error for getLastError and leaves device null.
     */
    protected abstract static class DeviceAdapter extends IDevice.Stub {
        protected final Device device;
        private final GHException error;

        protected DeviceAdapter(Device device) {
            this.device = device;
            this.error = null;
        }

        public DeviceAdapter(Throwable error) {
            this.device = null;
            this.error = new GHException(error);
        }

        public static DeviceAdapter wrap(Device device) {
            return new GarminHealthService.DeviceServiceStub(device);
        }

        public static DeviceAdapter unableToConnect(Throwable errorDevice) {
            return new GarminHealthService.DeviceServiceStub(errorDevice);
        }

        @Override
        public String address() throws RemoteException {
            return this.device.address();
        }

        @Override
        public GHException getLastError() {
            return this.error;
        }

        @Override
        public SupportStatus batteryPercentageSupportStatus() throws RemoteException {
            return this.device.batteryPercentageSupportStatus();
        }

        /**
         * Starts the device's getLaunchableConnectIqApps request and returns the pending value at
         * once. The list later arrives through onConnectIqItems, or an error through onException.
         * A null list is routed to onFailure.
         */
        @Override
        public int cancelSync(final Consumer2 resultConsumer) {
            Futures.addCallback(this.device.getLaunchableConnectIqApps(), new FutureCallback<List<ConnectIqItem>>() {
                @Override
                public void onSuccess(List<ConnectIqItem> result) {
                    try {
                        if (result == null) {
                            this.onFailure(new IllegalStateException("Result of getLaunchableConnectIqApps() was null unexpectedly"));
                            return;
                        }
                        resultConsumer.onConnectIqItems(new ConnectIqItemsResult(result));
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        resultConsumer.onException(new GHException(t));
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                    }

                }
            }, ThreadPools.getListeningExecutor());
            return 30;
        }

        @Override
        public SupportStatus connectIqLaunchSupportStatus() {
            return this.device.connectIqLaunchSupportStatus();
        }

        @Override
        public ConnectionState connectionState() throws RemoteException {
            return this.device.connectionState();
        }

        @Override
        public SupportStatus dataLoggingSupportStatus() {
            return this.device.dataLoggingSupportStatus();
        }

        @Override
        public int firmwareVersion() throws RemoteException {
            return this.device.firmwareVersion();
        }

        @Override
        public String friendlyName() throws RemoteException {
            return this.device.friendlyName();
        }

        @Override
        public int image() throws RemoteException {
            return this.device.image();
        }

        @Override
        public DeviceModel model() throws RemoteException {
            return this.device.model();
        }

        @Override
        public SupportStatus notificationSupportStatus() {
            return this.device.notificationSupportStatus();
        }

        @Override
        public SetupState setupState() throws RemoteException {
            return this.device.setupState();
        }

        @Override
        public List<LoggingType> supportedLoggingTypes() {
            Set<LoggingType> set = this.device.supportedLoggingTypes();
            return set == null ? null : new ArrayList<>(set);
        }

        @Override
        public long unitId() throws RemoteException {
            return this.device.unitId();
        }

        @Override
        public SupportStatus zeroCrossingDeadbandSupportStatus() throws RemoteException {
            try {
                return this.device.zeroCrossingDeadbandSupportStatus();
            } catch (Throwable e) {
                AbstractGarminHealthService.logErrorWithThrowable("Error requesting zero crossing support...", e);
                return SupportStatus.DISCONNECTED_UNKNOWN;
            }
        }

        @Override
        public int setZeroCrossingDeadband(boolean enabled, int deadband, Consumer2 consumer) throws RemoteException {
            CoreDevice coreDevice = this.device;
            if (coreDevice != null) {
                coreDevice.setZeroCrossingConfiguration(enabled, (short) deadband, result -> {
                    try {
                        if (result instanceof Success) {
                            consumer.onZeroCrossingConfiguration((ZeroCrossingConfiguration) ((Success) result).getValue());
                        } else {
                            consumer.onLoggingError((LoggingError) ((Failure) result).getReason());
                        }
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                        this.device.setZeroCrossingConfiguration(enabled, (short) deadband, ignored -> null);
                    }
                    return null;
                });
            }
            return 30;
        }

        @Override
        public int updateConnectIqItem(final Consumer2 resultConsumer, ConnectIqItem item) {
            Futures.addCallback(this.device.launchConnectIqApp(item), new FutureCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    try {
                        if (result == null) {
                            this.onFailure(new IllegalStateException("launchConnectIqApp returned null list."));
                        } else {
                            resultConsumer.onBoolean(result.booleanValue());
                        }
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        resultConsumer.onException(new GHException(t));
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                    }

                }
            }, ThreadPools.getListeningExecutor());
            return 30;
        }

        @Override
        public int registerConsumer(final Consumer2 resultConsumer) {
            Futures.addCallback(this.device.batteryPercentage(), new FutureCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    try {
                        if (result == null) {
                            resultConsumer.onInteger(Integer.MIN_VALUE);
                        } else {
                            resultConsumer.onInteger(result.intValue());
                        }
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    try {
                        resultConsumer.onException(new GHException(t));
                    } catch (RemoteException e) {
                        AbstractGarminHealthService.logRemoteException(e);
                    }

                }
            }, ThreadPools.getListeningExecutor());
            return 30;
        }
    }

    /**
     * Lets the local USB transfer code call back into the client's delegate. Each RemoteException
     * is logged and turned into null or false, so a client that is gone looks like an empty
     * listing, a missing file or a refused operation.
     */
    private static class UsbDelegateAdapter implements UsbDelegate {
        private final UsbDelegate2 delegate;

        public UsbDelegateAdapter(UsbDelegate2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTransferStarted(long deviceId) {
            try {
                this.delegate.onTransferStarted(deviceId);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onTransferFailed(long deviceId, Throwable throwable, UsbError error) {
            try {
                // The local throwable is wrapped in GHException and passed with the UsbError to
                // the delegate's reportError.
                this.delegate.reportError(deviceId, new GHException(throwable), error);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onTransferProgress(long deviceId, Integer percentComplete) {
            try {
                // A null percentage is sent as -1, since the remote call takes a primitive int.
                this.delegate.reportProgress(deviceId, percentComplete == null ? -1 : percentComplete.intValue());
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onTransferComplete(long deviceId, boolean deviceHandoff) {
            try {
                this.delegate.onTransferComplete(deviceId, deviceHandoff);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onDeviceLacksLoggingSupport(long deviceId) {
            try {
                this.delegate.onDeviceLacksLoggingSupport(deviceId);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public List<UsbFileInfo> enumerateFiles(long deviceId, int usbType, DownloadFileDefinition downloadFileDefinition) {
            try {
                return this.delegate.enumerateFiles(deviceId, usbType, downloadFileDefinition);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public byte[] transferFile(int fileId, int fileSize, long deviceId, int usbType) {
            try {
                return this.delegate.transferFile(fileId, fileSize, deviceId, usbType);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public boolean deleteFile(int fileId, long deviceId, int usbType) {
            try {
                return this.delegate.deleteFile(fileId, deviceId, usbType);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public IUploadQueue queueUploads(long deviceId, int usbType, UploadFileDefinition uploadFileDefinition) {
            try {
                UploadFileHandle handle = this.delegate.queueUploads(deviceId, usbType, uploadFileDefinition);
                // A null handle from the client stays null instead of being wrapped.
                return handle != null ? new UploadQueueAdapter(handle) : null;
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public boolean registerConnectionListener(ConnectionListener connectionListener) {
            try {
                UsbConnectionListenerAdapter adapter = new UsbConnectionListenerAdapter(connectionListener);
                boolean success = this.delegate.registerConnectionListener(adapter);
                if (success) {
                    AbstractGarminHealthService.usbConnectionListeners.add(adapter);
                }

                return success;
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean unregisterConnectionListener(ConnectionListener connectionListener) {
            try {
                boolean success = false;
                Iterator<UsbConnectionListenerAdapter> iterator = AbstractGarminHealthService.usbConnectionListeners.iterator();

                while (iterator.hasNext()) {
                    UsbConnectionListenerAdapter adapter = iterator.next();
                    if (adapter.listener == connectionListener) {
                        success = this.delegate.unregisterConnectionListener(adapter);
                        if (success) {
                            AbstractGarminHealthService.usbConnectionListeners.remove(adapter);
                        }
                    }
                }

                return success;
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }
    }

    /**
     * Remote stub passed to the client's USB delegate. Exceptions from the local listener are
     * logged and answered with false instead of crossing the binder.
     */
    private static class UsbConnectionListenerAdapter extends UsbConnectionListener.Stub {
        private final ConnectionListener listener;
        /**
         * A System.nanoTime reading taken at construction and returned by getValue; it is a
         * relative clock value, not a wall-clock time.
         */
        private final long createdNanos;

        public UsbConnectionListenerAdapter(ConnectionListener connectionListener) {
            this.listener = connectionListener;
            this.createdNanos = System.nanoTime();
        }

        @Override
        public boolean onReconnect(long deviceId, int oldUsbType, int newUsbType) throws RemoteException {
            try {
                return this.listener.onReconnect(deviceId, oldUsbType, newUsbType);
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("IUsbConnectionListenerImpl#onReconnect()", e);
                return false;
            }
        }

        @Override
        public boolean onDisconnect(long deviceId, int usbType) throws RemoteException {
            try {
                return this.listener.onDisconnect(deviceId, usbType);
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("IUsbConnectionListenerImpl#onDisconnect()", e);
                return false;
            }
        }

        @Override
        public boolean onNoReconnect(long deviceId, int usbType) throws RemoteException {
            try {
                return this.listener.onNoReconnect(deviceId, usbType);
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("IUsbConnectionListenerImpl#onNoReconnect()", e);
                return false;
            }
        }

        @Override
        public boolean onRegistered(ConnectionStateMap ports) {
            try {
                return this.listener.onRegistered(ports);
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("IUsbConnectionListenerImpl#onRegistered()", e);
                return false;
            }
        }

        @Override
        public boolean onUnregistered() throws RemoteException {
            try {
                return this.listener.onUnregistered();
            } catch (Exception e) {
                AbstractGarminHealthService.logErrorWithThrowable("IUsbConnectionListenerImpl#onUnregister()", e);
                return false;
            }
        }

        @Override
        public long getValue() throws RemoteException {
            return this.createdNanos;
        }
    }

    /**
     * Default Consumer2 stub in which each callback only logs an error naming the identifier. A
     * subclass overrides just the callbacks it expects, and an unexpected callback shows up in the
     * log instead of failing the remote call.
     */
    public abstract static class BaseConsumer extends Consumer2.ConsumerStub {
        protected final String identifier;

        public BaseConsumer(String identifier) {
            this.identifier = identifier;
        }

        @Override
        public void onStringSet(StringSetResult result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptStringSetResult, not implemented by extension.", this.identifier);
        }

        @Override
        public void onBoolean(boolean value) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptBoolean, not implemented by extension.", this.identifier);
        }

        @Override
        public void onConnectIqItems(ConnectIqItemsResult result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptConnectIqItems, not implemented by extension.", this.identifier);
        }

        @Override
        public void onInteger(int result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptInteger, not implemented by extension.", this.identifier);
        }

        @Override
        public void onLoggingConfiguration(LoggingConfiguration result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptLoggingConfiguration, not implemented by extension.", this.identifier);
        }

        @Override
        public void onZeroCrossingConfiguration(ZeroCrossingConfiguration result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptZeroCrossingConfiguration, not implemented by extension.", this.identifier);
        }

        @Override
        public void onLoggingError(LoggingError result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptLoggingError, not implemented by extension.", this.identifier);
        }

        @Override
        public void onLegacyLoggingResult(LegacyLoggingResult result) {
            AbstractGarminHealthService.logError("IConsumer [identifier=%s] receieved callback on #acceptLoggingResult, not implemented by extension.", this.identifier);
        }
    }

    /**
     * Runs the callable on every getPath call. Any exception, including a NullPointerException
     * from a null file, becomes a RemoteException carrying only the message, so the original stack
     * trace does not reach the client.
     */
    private static class FileSupplierAdapter extends FileRef.FileSupplierStub {
        private final Callable<File> fileSupplier;

        public FileSupplierAdapter(Callable<File> fileSupplier) {
            this.fileSupplier = fileSupplier;
        }

        @Override
        public String getPath() throws RemoteException {
            try {
                return this.fileSupplier.call().getAbsolutePath();
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }

    /**
     * Forwards scan results to the remote scanner, which accepts only ScannedBleDevice; other
     * ScannedDevice kinds are logged and skipped.
     */
    private static class GarminDeviceScannerAdapter extends GarminDeviceScanner {
        private final BleScanner2 scanner;

        public GarminDeviceScannerAdapter(BleScanner2 scanner) {
            this.scanner = scanner;
        }

        @Override
        public void onScannedDevice(ScannedDevice scannedDevice) {
            if (scannedDevice instanceof ScannedBleDevice) {
                try {
                    this.scanner.onScannedDevice((ScannedBleDevice) scannedDevice);
                } catch (RemoteException e) {
                    AbstractGarminHealthService.logRemoteException(e);
                }
            } else {
                AbstractGarminHealthService.logDebug("Assertion: Instance of ScannedDevice was not actually a ScannedBleDevice");
            }

        }

        @Override
        public void onBatchScannedDevices(List<ScannedDevice> results) {
            // Collects only BLE results; the remote call is made even when none pass, so the
            // client can receive an empty batch.
            List<ScannedBleDevice> devices = new ArrayList<>();

            for (ScannedDevice result : results) {
                if (result instanceof ScannedBleDevice) {
                    devices.add((ScannedBleDevice) result);
                } else {
                    AbstractGarminHealthService.logDebug("Assertion: Instance of ScannedDevice was not actually a ScannedBleDevice");
                }
            }

            try {
                this.scanner.onBatchScannedDevices(devices);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onScanFailed(Integer errorCode) {
            try {
                // A null code becomes Integer.MIN_VALUE for the int-typed remote call.
                this.scanner.onScanFailed(errorCode == null ? Integer.MIN_VALUE : errorCode.intValue());
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public Boolean getShouldProbeToScan() {
            try {
                int result = this.scanner.getShouldProbeToScan();
                if (result == -1) {
                    return null;
                }
                if (result == 0) {
                    return Boolean.FALSE;
                }
                return result == 1 ? Boolean.TRUE : null;
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }
    }

    /**
     * Presents the client's upload handle as the local IUploadQueue. registerUpload lets a
     * RemoteException propagate, while the two lookups log it and return null.
     */
    private static class UploadQueueAdapter implements IUploadQueue {
        private final UploadFileHandle uploadHandle;

        public UploadQueueAdapter(UploadFileHandle uploadHandle) {
            this.uploadHandle = uploadHandle;
        }

        @Override
        public String getFilePath(long fileId) {
            try {
                return this.uploadHandle.getFilePath(fileId);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }

        @Override
        public long registerUpload(long fileId, String filePath) throws Exception {
            return this.uploadHandle.registerUpload(fileId, filePath);
        }

        @Override
        public List<Long> getIds() {
            try {
                long[] ids = this.uploadHandle.listFileIds();
                // Boxes the long array into a list; a null array stays null.
                return ids != null ? Arrays.stream(ids).boxed().collect(Collectors.toList()) : null;
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return null;
            }
        }
    }

    /**
     * Answers the device manager's status queries from the client's companion delegate; a
     * RemoteException reads as false for each query.
     */
    private static class CompanionDelegateAdapter implements StatusChecker {
        private final CompanionDeviceDelegate delegate;

        public CompanionDelegateAdapter(CompanionDeviceDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isSupported(String macAddress) {
            try {
                return this.delegate.removeBond(macAddress);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean isAvailable(String macAddress) {
            try {
                return this.delegate.isBonded(macAddress);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }

        @Override
        public boolean isEnabled(String macAddress) {
            try {
                return this.delegate.isConnected(macAddress);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
                return false;
            }
        }
    }

    /**
     * Forwards connection events, wrapping the Device in a new DeviceAdapter for each event; a
     * RemoteException is logged and does not reach the device manager.
     */
    private static class ConnectionStateListenerAdapter implements DeviceConnectionStateListener {
        private final DeviceConnectionStateListener2 listener;

        public ConnectionStateListenerAdapter(DeviceConnectionStateListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onDeviceConnected(Device device) {
            try {
                this.listener.onDeviceConnected(DeviceAdapter.wrap(device));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onDeviceDisconnected(Device device) {
            try {
                this.listener.onDeviceDisconnected(DeviceAdapter.wrap(device));
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }

        @Override
        public void onDeviceConnectionFailed(Device device, FailureCode failureCode) {
            try {
                this.listener.onDeviceConnectionFailed(DeviceAdapter.wrap(device), failureCode);
            } catch (RemoteException e) {
                AbstractGarminHealthService.logRemoteException(e);
            }

        }
    }

    /**
     * Passes a passkey from the remote side to the local AuthCompletion; complete() does nothing
     * here.
     */
    protected static class AuthCompletionAdapter extends IAuthCompletion2.Stub {
        private final AuthCompletion completion;

        public AuthCompletionAdapter(AuthCompletion completion) {
            this.completion = completion;
        }

        @Override
        public void setPasskey(int passkey) throws RemoteException {
            this.completion.setPasskey(passkey);
        }

        @Override
        public void complete() throws RemoteException {
        }
    }
}
