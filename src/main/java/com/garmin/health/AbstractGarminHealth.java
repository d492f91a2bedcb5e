/*
 * Keeps the SDK's lifecycle in static state: it initializes the SDK, restarts it after a stop,
 * stops it, and stops its service. Initialize, restart and stop each run as tasks on one
 * single-thread executor, so they never overlap and they change the shared session, binder, init
 * arguments and started flag in the order they were submitted. Restart requests are held back
 * first: only one may wait at a time, and it is released by a scheduled timer or by a stop. The
 * SDK either binds to a separate Health SDK Service or runs an in-process session, depending on
 * whether the service is configured.
 */
package com.garmin.health;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.util.Log;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.utilities.MainThreadSafeListenableFuture;
import com.garmin.health.utilities.WorkerThreadOnlyListenableFuture;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base entry point of the Health SDK: initializes, restarts and stops the SDK and its service.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractGarminHealth {
  public static final String ACTION_SERVICE_BINDING_DIED = "com.garmin.health.ACTION_SERVICE_BINDING_DIED";
  public static final String ACTION_SERVICE_PROCESS_DIED = "com.garmin.health.ACTION_SERVICE_PROCESS_DIED";

  // Stays null until initializeAsync runs and after resetState, so logInfo and logError fall back
  // to the android Log.
  private static Logger2 logger = null;

  private static Context applicationContext = null;
  private static HealthInstance staticSession = null;
  private static ServiceBinder serviceBinder = null;
  protected static InitArgs initArgs = null;
  // Used only in restart, so that claiming restartFuture and scheduling its release happen as one
  // step.
  protected static final Object lock = new byte[0];
  // Has a single thread, so the initialize, restart and stop tasks run one after another and see
  // each other's changes to the static fields.
  private static final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
  private static final AtomicBoolean started = new AtomicBoolean(false);
  private static final AtomicReference<ActivityContextSupplier> activityContextSupplier = new AtomicReference<>();
  // Holds the future of the one restart waiting for its delay, or null when none is waiting. Both
  // the scheduled release and stop take it with getAndSet(null), so it is completed only once.
  private static final AtomicReference<SettableFuture<?>> restartFuture = new AtomicReference<>();

  public static final IntentFilter HEALTH_SERVICE_LIFECYCLE_FILTER;
  // Only the binding-died action triggers a stop. The process-died action is also in the filter,
  // but this method does nothing for it.
  private static final BroadcastReceiver lifecycleReceiver = new BroadcastReceiver() {@Override public void onReceive(Context context, Intent intent) {
    if (GarminHealth.ACTION_SERVICE_BINDING_DIED.equals(intent.getAction())) {
      logInfo("The Health SDK Binding has died, please use restart() to correct SDK behavior.");
      stop(applicationContext);
    }};
  };

  static {
    // The actions are added to a temporary filter, and a copy of it is stored in the final field.
    IntentFilter filter = new IntentFilter();
    filter.addAction(GarminHealth.ACTION_SERVICE_BINDING_DIED);
    filter.addAction(GarminHealth.ACTION_SERVICE_PROCESS_DIED);
    HEALTH_SERVICE_LIFECYCLE_FILTER = new IntentFilter(filter);
  }

  protected AbstractGarminHealth() {}

  // Has four cases. Configured and running: bind again, making a new binder first if there is
  // none. Configured but not running: return false. Not configured but running: throw. Not
  // configured and not running: resume any existing in-process session. The result is whether a
  // session now exists.
  private static boolean restartService(Context context) throws GarminHealthInitializationException {
    boolean success;
    boolean alreadyRunning = AbstractGarminHealthService.isServiceRunning(context) == Boolean.TRUE;
    if (isServiceConfigured(context)) {
      if (!alreadyRunning) {
        logError("The SDK is attempting to rebind to the Health SDK Service, even though this service isn't running. Some unexpected error has occurred.");
        return false;
      }
      if (serviceBinder == null) {
        logInfo("The Health SDK Service connection was not available when we expected it to be. This is likely due to your application closing, or crashing, while the remote SDK Service continued to run.");
        serviceBinder = ServiceBinder.create(context, AbstractGarminHealth::getActivityContext);
      }
      // Replaces staticSession with whatever bind returns. A null return is reported as a failure
      // below.
      staticSession = serviceBinder.bind(context, initArgs);
    }
    else {
      if (alreadyRunning) { // expected 'not configured' here, but .isServiceRunning == true
        logError("The Health SDK is attempting to restart() in static mode, even though the Health SDK Service is running. Some unexpected error has occurred.");
        throw new IllegalStateException("The Health SDK Service is running, but we don't seem to be connecting to it.");
      }
      if (staticSession != null) {
        staticSession.onResume(context);
      }
    }

    // In the configured and running case the session was just bound. In the static case a session
    // that was never created stays null, so this returns false.
    success = (staticSession != null);

    if (!success) {
      String errStr = "The Health SDK has failed to restart, without producing a fatal Exception.Please see application logs for more details.";
      logError(errStr);
    }

    return success;
  }

  // Returns the SDK to its uninitialized state. restartFuture and the activity-context supplier
  // are not cleared.
  static void resetState() {
    logger = null;
    applicationContext = null;
    staticSession = null;
    serviceBinder = null;
    initArgs = null;
    started.set(false);
  }

  /**
   * Quick check to see if the GCM app is installed on the device or not
   * @return true if Garmin Connect Mobile is installed, false otherwise
   */
  public static boolean isGarminConnectInstalled() throws IllegalStateException {
    // Reads the static field once, so the null check and the use see the same value.
    Context context = applicationContext;
    if (context == null) {
      throw new IllegalStateException("GarminHealth.initialize() must be called before retrieving GCM Install State");
    }
    return GarminConnectWatcher.isGcmInstalled(context);
  }

  /**
   * Determines if initialize() has been called
   */
  public static boolean isInitialized() {
    return applicationContext != null;
  }

  /**
   * Determines if the Health SDK service is alive. Returns false if the SDK was never initialized;
   * the future fails if the service status could not be queried.
   */
  public static WorkerThreadOnlyListenableFuture<Boolean> isSdkServiceAlive() {
    Context context = applicationContext;
    if (context == null) {
      // An SDK that was never initialized reports false without starting a background task.
      return WorkerThreadOnlyListenableFuture.create(Futures.immediateFuture(false));
    }
    return WorkerThreadOnlyListenableFuture.create(
      ThreadPools.getListeningExecutor().submit(() -> {
        Boolean running = AbstractGarminHealthService.isServiceRunning(context);
        // A null status from isServiceRunning makes the returned future fail with this exception
        // instead of giving a value.
        if (running == null) {
          throw new IllegalStateException("App waited on Main thread while requesting SDK Service status.. Main thread access required for this operation.");
        }
        return running;
      }));
  }

  /**
   * This will restart the GarminHealth SDK.
   * If the SDK is already running, this call is ignored.
   */
  public static WorkerThreadOnlyListenableFuture<Boolean> restart (Context context) {
    // This local shadows the static field, so the null check below tests the caller's application
    // context, not whether initialize has run.
    Context applicationContext = context.getApplicationContext();
    SettableFuture<Void> f = SettableFuture.create();
    Future<?> cancelRestartFuture;
    synchronized (lock) {
      // Only one restart can wait at a time. A second call made while the first is waiting gets an
      // already-failed future.
      if (!restartFuture.compareAndSet(null, f)) {
        logInfo("Multiple calls to GarminHealth#restart(), this call will be cancelled.");
        return WorkerThreadOnlyListenableFuture.create(Futures.immediateFailedFuture(
            new IllegalStateException("Multiple calls to GarminHealth#restart(), this call has been cancelled.")));
      }
      // The first restart runs at once, with a delay of 0. When the SDK is already started, the
      // delay is 1 second. For example, two calls 200 ms apart: the first claims restartFuture and
      // the second is rejected.
      long delay = started.get() ? 1 : 0;
      if (delay > 0 && Debug.isDebuggerConnected()) {
        // Long.MAX_VALUE seconds means the timer effectively never fires, so a waiting restart is
        // released only by stop.
        delay = Long.MAX_VALUE;
      }
      cancelRestartFuture = ThreadPools.getScheduledExecutor().schedule(
        () -> {
          // getAndSet means this timer and stop race safely: whichever takes the future first
          // completes it, and the other sees null.
          SettableFuture<?> future = restartFuture.getAndSet(null);
          if (future != null) {
            future.set(null);
          }
        }, delay, TimeUnit.SECONDS);
    }

    // Once f completes, the restart work is submitted to the shared executor. It is queued behind
    // any stop task already there.
    return WorkerThreadOnlyListenableFuture.create(
      Futures.transformAsync(f, nonce ->
      executor.submit(() -> {
        logInfo("restart()");
        // If stop released this restart early, the timer is cancelled here so it does not fire
        // later. By then it would already find restartFuture null.
        cancelRestartFuture.cancel(false);

        if (applicationContext == null) {
          logError("GarminHealth#restart() called before SDK initialization.");
          return false;
        }
        else if(!started.compareAndSet (false, true)) {
          logInfo("Called GarminHealth#restart() on SDK that is already running.");
          return true;
        }

        // If restartService throws, the task fails before the watcher and receiver below are
        // registered, and started stays true.
        boolean success = restartService(applicationContext);

        // Always register application for Garmin Connect changes.
        GarminConnectWatcher.register(applicationContext);
        // Registered whenever the SDK moves to started, whether or not restartService succeeded.
        // Not exported from API 33: the lifecycle actions come from this app.
        applicationContext.registerReceiver(lifecycleReceiver, HEALTH_SERVICE_LIFECYCLE_FILTER,
            Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_NOT_EXPORTED : 0);
        return success;
      }), ThreadPools.getListeningExecutor()));
  }

  /**
   * This allows partner application developers to register for a mechanism that
   * can be used to obtain an Activity Context when the SDK needs to prompt a user
   * for permission.
   * @param contextSupplier the partner-app provided implementation used by the SDK for retrieving Activity Context.
   */
  public static void setActivityContextSupplier(ActivityContextSupplier contextSupplier) {
    // The supplier is read on each later call to getActivityContext, so replacing it affects
    // future prompts only.
    activityContextSupplier.set(contextSupplier);
  }

  public static MainThreadSafeListenableFuture<Boolean> stop (Context context) {
    Context applicationContext = context.getApplicationContext();
    return MainThreadSafeListenableFuture.create(
      executor.submit(() -> {
        logInfo("stop()");
        // Releases any restart that is waiting, so its work is queued on the executor after this
        // stop task.
        SettableFuture<?> future = restartFuture.getAndSet(null);
        if (future != null) {
          future.set(null);
        }
        boolean success;
        if (applicationContext == null) {
          logError("GarminHealth#stop() called when SDK not initialized. Please call initialize() to continue.");
          success = false;
        }
        else if (started.compareAndSet(true, false)) {
          if (isServiceConfigured(applicationContext)) {
            if (serviceBinder != null) {
              try {
                // Unbind errors are logged and not rethrown, so stop still reports success.
                serviceBinder.unbind(applicationContext);
              }
              catch (Throwable t) {
                logError(String.format("Error while unbinding Health SDK Service: error=[%s]", Throwables.getStackTraceAsString(t)));
              }
              // Returns here, before the Garmin Connect watcher and lifecycle receiver are
              // unregistered further down.
              return true;
            }
            // With no binder, the method goes on to unregister the watcher and receiver and report
            // true.
            logError("The Health SDK Service connection was not available when it should be.");
          } else {
            if (staticSession != null) {
              staticSession.onDestroy(applicationContext);
            }
          }
          GarminConnectWatcher.unregister(applicationContext);
          applicationContext.unregisterReceiver(lifecycleReceiver);
          success = true;
        }
        else {
          logInfo("Called GarminHealth#stop() on SDK that is already stopped. Please call restart() to continue.");
          // started is already false here, so this set does not change anything.
          started.set(false);
          success = true;
        }
        return success;

      }));
  }

  /**
   * Stop the health sdk and its service.
   * @return the result of stopping the service, or false if the service is not configured.
   */
  public static ListenableFuture<Boolean> stopService(Context context) {
    // Calls isServiceConfigured with the original context. That method takes the application
    // context itself.
    Context applicationContext = context.getApplicationContext();
    logInfo("stopService()");
    if (applicationContext == null) {
      logError("GarminHealth#stopService() called before SDK initialization.");
      return com.google.common.util.concurrent.Futures.immediateFuture(false);
    } else if (isServiceConfigured(context)) {
      // Stopping the SDK is limited by the thread pool's timeout wrapper. A failed or timed-out
      // stop passes its failure on and skips the service stop.
      ListenableFuture<Boolean> stopFuture = ThreadPools.wrapWithTimeout(
          stop(applicationContext));
      return com.google.common.util.concurrent.Futures.transformAsync(stopFuture,
          nonce -> AbstractGarminHealthService.stop(applicationContext), executor);
    }
    return com.google.common.util.concurrent.Futures.immediateFuture(false);
  }

  /**
   * Initializes the SDK on the executor thread, starting or binding to the Health SDK Service when it is configured.
   * @param context will in most cases be the Executing Application.
   */
  static ListenableFuture<Boolean> initializeAsync(Context context) {
    Context applicationContext = context.getApplicationContext();

    return executor.submit(() ->
    {
      // Prepare a Looper for this thread if it has none.
      if (Looper.myLooper() == null) {
        Looper.prepare();
      }
      // Earlier init arguments, if any, go into the resolver, and the result becomes the new
      // initArgs before the logger is set up with it.
      Logger2.initialize(applicationContext, initArgs = ServiceConfigHelper.resolveInitArgs(applicationContext, initArgs));
      // applicationContext is stored only on success, so after a failed initialize the next call
      // still counts as the first.
      boolean firstCall = AbstractGarminHealth.applicationContext == null;
      logger = GarminLogger.forClass(AbstractGarminHealth.class);
      logInfo(String.format("GARMIN HEALTH %s SDK v%s", initArgs.getSdkTypeName(), "3.5.4"));
      logInfo(String.format(Locale.getDefault(), "abstractInitialize(contextClass=%s, partnerApplicationPid=%d, applicationId=%s)",
              applicationContext.getClass().getSimpleName(), android.os.Process.myPid(), applicationContext.getPackageName()));
      logInfo(String.format("InitArgs generated: %s", initArgs));
      boolean success = true;
      if (isServiceConfigured(applicationContext)) {
        Boolean serviceRunning = AbstractGarminHealthService.isServiceRunning(applicationContext);
        if (serviceRunning == Boolean.TRUE) {
          logInfo("The Health SDK Service is already running. Forwarding initialize call to GarminHealth#restart()");
          if (firstCall) {
            logInfo("Although SDK Service is running, this is still the first call to GarminHealth.  The Health SDK Service was already running when this application was instantiated.");
            // Both branches do the same restartService call. Only the log message differs.
            success = restartService(applicationContext.getApplicationContext());
          }
          else {
            logInfo("The Health SDK has been initialized before in this application lifecycle, and the Health SDK was already running. This call to initialize() could have been a call to restart()");
            success = restartService(applicationContext);
          }
        }
        else {
          logInfo("The Health SDK is configured, but not currently running. Attempting to start the service now.");
          if (firstCall) {
            logInfo("This is the first call to initialize() in this application lifecycle, please use stop() and restart() to manage SDK registration state from this point on, only make call to initialize() again if a Broadcast is receieved with Intent [com.garmin.health.ACTION_SERVICE_PROCESS_DIED].");
            serviceBinder = ServiceBinder.create(applicationContext, AbstractGarminHealth::getActivityContext);
          }
          else {
            logInfo("The Health SDK has already been initialized in this application lifecycle. If you are seeing this message then there is a high likelihood that the Health SDK Service has died due to an uncaught Exception or has been killed by the operating system.  Please review application logs for more details.");
            // On a repeat initialize, a binder from the earlier call must exist, or initialization
            // fails. A new binder then replaces it.
            if (serviceBinder == null) {
              throw new GarminHealthInitializationException(new IllegalStateException("The Health SDK has been initialized before, but there" +
                      "is not a ServiceConnection present. This behavior is unexpected."));
            }
            serviceBinder = ServiceBinder.create(applicationContext, AbstractGarminHealth::getActivityContext);
          }
          // Starts the service and connects through the binder. A null session is reported as a
          // failure below.
          staticSession = AbstractGarminHealthService.startAndConnect(serviceBinder, applicationContext, initArgs);
        }
      }
      else {
        if (firstCall) {
          // Not configured, first call: the SDK runs as an in-process session instead of through
          // the service.
          staticSession = ServiceSession.create(applicationContext, AbstractGarminHealth::getActivityContext, initArgs);
        }
        else {
          logInfo("The Health SDK is already running. Calling GarminHealth#restart() instead...");
          success = restartService(applicationContext.getApplicationContext());
        }
      }
      // A missing session overrides any earlier success, including a true result from
      // restartService.
      if(staticSession == null) {
        String errStr = "The Health SDK has failed to initialize, without producing a fatal Exception.Please see application logs for more details.";
        logError(errStr);
        success = false;
      }
      else {
        // The session's own init arguments replace the resolved ones, so later restarts bind with
        // them.
        initArgs = staticSession.getInitArgs();
      }
      // started follows the result, so a failed initialize leaves restart able to try again.
      started.set(success);
      if (success) {
        // This write is what makes isInitialized and isGarminConnectInstalled work. It happens
        // only on success.
        AbstractGarminHealth.applicationContext = applicationContext;

        // Always register application for Garmin Connect changes.
        GarminConnectWatcher.register(AbstractGarminHealth.applicationContext);
        // From API 33 the receiver is registered as not exported.
        AbstractGarminHealth.applicationContext.registerReceiver(
            lifecycleReceiver, HEALTH_SERVICE_LIFECYCLE_FILTER,
            Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_NOT_EXPORTED : 0);
      }
      return success;
    });
  }

  static void logServiceInit(String message) {
    // Always writes to the android Log under the "ServiceInit" tag, whether or not a Logger2
    // exists.
    Log.d("ServiceInit", "AbstractGarminHealth::" + message);
  }

  private static boolean isServiceConfigured(Context context) {
    Context applicationContext = context.getApplicationContext();
    return ServiceConfigHelper.isConfigured(applicationContext);
  }

  static void logInfo(String message) {
    // Reads the field once, so resetState running at the same time cannot null it between the
    // check and the call.
    Logger2 logger = AbstractGarminHealth.logger;
    if (logger != null) {
      logger.debug(message);
    }
    else {
      Log.d("GarminHealth", message);
    }
  }

  static void logError(String error) {
    Logger2 logger = AbstractGarminHealth.logger;
    if (logger != null) {
      logger.error(error);
    }
    else {
      Log.e("GarminHealth", error);
    }
  }

  // Supplied to the binder and session by method reference. It blocks the calling thread until the
  // partner's supplier runs on the listening executor.
  private static Context getActivityContext() {
    Context context = null;
    ActivityContextSupplier supplier = activityContextSupplier.get();
    if (supplier != null) {
      try {
        // getChecked waits for the result and rethrows a failure from the supplier as an
        // Exception, which the catch below logs.
        context = com.google.common.util.concurrent.Futures.getChecked(
          ThreadPools.getListeningExecutor().submit(supplier::retrieveActivityContext),
          Exception.class);

        if (context == null) {
          logInfo("Partner app provided null Activity Context when requested.");
        }
        else if (!(context instanceof Activity)) {
          // Only real Activity instances are returned. Any other Context is turned into null so
          // callers get either an Activity or nothing.
          context = null;
          logInfo("Context provided by partner app was not Activity Context.");
        }
      }
      catch (Exception e) {
        logError(String.format("Exception while querying partner app for Activity Context:\n\t%s", Throwables.getStackTraceAsString(e)));
      }
    }
    // Returns null when no supplier is set, when the supplier fails, or when it gives null or a
    // non-Activity context.
    return context;
  }
}
