package com.garmin.health.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.garmin.health.AbstractGarminHealth;
import com.garmin.health.ThreadPools;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * This BroadcastReceiver processes lifecycle broadcasts sent by the HealthSDKService and
 * restarts or re-initializes the SDK when the service binding or process has died.
 *
 * @hide
 */
public class HealthSdkLifecycleReceiver extends BroadcastReceiver {

    /**
     * Matches only the two service-death actions handled in onReceive.
     */
    public static final IntentFilter INTENT_FILTER;

    static {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garmin.health.ACTION_SERVICE_BINDING_DIED");
        intentFilter.addAction("com.garmin.health.ACTION_SERVICE_PROCESS_DIED");
        INTENT_FILTER = new IntentFilter(intentFilter);
    }

    /**
     * Provider for a reference to the application context, or to any context, used to
     * initialize the SDK on behalf of the receiver.
     */
    private final Callable<Context> activitySupplier;

    /**
     * Single-method interface to provide the receiver with the main-thread executor,
     * so it can create callbacks on UI-thread to manage the SDKService lifecycle.
     */
    private final Callable<Executor> mainExecutorSupplier;

    /**
     * Supplies the currently configured license string.
     */
    private final Callable<String> licenseSupplier;

    /**
     * Single-method interface callback to perform any operations necessary before attempting
     * to re-initialize the SDK due to the service process being killed.
     * Can be used for (re-)requesting app permissions, for example.
     */
    private final Callable<Void> permissionsChecker;

    private final HealthSdkActivity.StateCallback initializeCallback;

    private final HealthSdkActivity.StateCallback startCallback;

    /**
     * Supplies an optional client-id that is used for JWT-based authentication exchanges.
     * Only useful if {@link #clientSecretSupplier} also provides a non-null secret string.
     */
    private final Callable<String> clientIdSupplier;

    /**
     * Supplies an optional client-secret that is used for JWT-based authentication exchanges.
     * Only useful if {@link #clientIdSupplier} also provides a non-null id string.
     */
    private final Callable<String> clientSecretSupplier;

    public HealthSdkLifecycleReceiver(Callable<Executor> mainExecutor,
        Callable<Context> activitySupplier, Callable<String> licenseSupplier,
        Callable<String> secretIdSupplier, Callable<String> secretSupplier,
        Callable<Void> permissionsChecker,
        HealthSdkActivity.StateCallback initializeCallback,
        HealthSdkActivity.StateCallback restartCallback) {
        this.mainExecutorSupplier = mainExecutor;
        this.activitySupplier = activitySupplier;
        this.licenseSupplier = licenseSupplier;
        this.clientIdSupplier = secretIdSupplier;
        this.clientSecretSupplier = secretSupplier;
        this.permissionsChecker = permissionsChecker;
        this.initializeCallback = initializeCallback;
        this.startCallback = restartCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action are ignored. Actions not listed in the switch fall through with
        // no effect.
        if (intent.getAction() == null) {
            return;
        } else try {
            switch (intent.getAction()) {
                case "com.garmin.health.ACTION_SERVICE_BINDING_DIED":
                    // Only the context is needed for a restart. The result reaches startCallback,
                    // so failures go to onHealthSdkStartError.
                    Futures.addCallback(
                        Futures.transformAsync(
                            callAsFuture(activitySupplier),
                            ctx -> ctx != null
                                ? AbstractGarminHealth.restart(ctx)
                                : null,
                            ThreadPools.getListeningExecutor()),
                        startCallback,
                        mainExecutorSupplier.call()
                    );
                    break;
                case "com.garmin.health.ACTION_SERVICE_PROCESS_DIED":
                    // The order of these futures is fixed. InitArguments reads them by index, and
                    // index 0, the permission check, carries no value. If any future fails,
                    // allAsList fails as a whole and initializeCallback reports an initialization
                    // error.
                    final List<ListenableFuture<?>> callbacks = new ArrayList<>();
                    callbacks.add(callAsFuture(permissionsChecker));
                    callbacks.add(callAsFuture(activitySupplier));
                    callbacks.add(callAsFuture(licenseSupplier));
                    callbacks.add(callAsFuture(clientIdSupplier));
                    callbacks.add(callAsFuture(clientSecretSupplier));

                    Futures.addCallback(
                        Futures.transformAsync(
                            Futures.transformAsync(
                                Futures.allAsList(callbacks),
                                results -> ThreadPools.getListeningExecutor().submit(
                                    () -> new InitArguments(results)),
                                ThreadPools.getListeningExecutor()
                            ),
                            GarminHealthInitializer::initialize,
                            ThreadPools.getListeningExecutor()),
                        initializeCallback,
                        mainExecutorSupplier.call());
                    break;
            }
        } catch (Exception e) {
            // This also catches failures of mainExecutorSupplier itself. Those are only logged,
            // and no state callback is called.
            Log.e(
                HealthSdkLifecycleReceiver.class.getSimpleName(),
                "Error occurred while attempting to parse HealthSdkService state",
                e);
        }
    }

    /**
     * Runs the callable on the main executor and completes with its value or exception. A null
     * callable gives an immediate null result. If the executor cannot be obtained, the returned
     * future fails.
     */
    private <T> ListenableFuture<T> callAsFuture(Callable<T> callable) {
        if (callable == null) {
            return Futures.immediateFuture(null);
        } else {
            SettableFuture<T> callback = SettableFuture.create();
            try {
                mainExecutorSupplier.call().execute(() -> {
                    try {
                        callback.set(callable.call());
                    } catch (Exception e) {
                        callback.setException(e);
                    }
                });
            } catch (Exception e) {
                callback.setException(e);
            }
            return callback;
        }
    }

    /**
     * Positional view of the allAsList results. For example, [null, context, license, id, secret]
     * gives context from index 1 through clientSecret from index 4.
     */
    static class InitArguments {
        final Context context;

        final String license;

        final String clientId;

        final String clientSecret;

        private InitArguments(List<Object> results) {
            this.context = (Context) results.get(1);
            this.license = (String) results.get(2);
            this.clientId = (String) results.get(3);
            this.clientSecret = (String) results.get(4);
        }
    }
}
