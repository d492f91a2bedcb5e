package com.garmin.health.component;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garmin.health.AbstractGarminHealth;
import com.garmin.health.ActivityContextSupplier;
import com.garmin.health.GarminHealth;
import com.garmin.health.ThreadPools;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/**
 * AppCompat Activity extension that simplifies the lifecycle of the Garmin Health SDK.
 * HealthSdkActivity also implements a Listener pattern for other components to receive
 * the availability of the {@link HealthSdkStateListener}, with callbacks executed on the MainThread.
 */
public abstract class HealthSdkActivity extends AppCompatActivity {

    private static final String LOG_TAG = HealthSdkActivity.class.getSimpleName();

    /**
     * Each StateCallback carries one of these, so notifySdkError knows whether to call the
     * initialization, start or stop error hook.
     */
    private enum ErrorType {
        INITIALIZATION,
        RESTART,
        STOP
    }

    /**
     * Provides your application with your Garmin Health API license string. This license
     * is required to initialize the SDK.
     * @return String containing your Garmin Health API License Agreement
     */
    public abstract String provideLicenseString();

    /**
     * Optionally provides your Application with your Client Id string.
     * The value provided will be passed as a parameter to {@link GarminHealth#initialize(Context, String, String, String)}.
     * The Client Id, Client secret, and License string must all be valid for initialization to succeed.
     * @return String containing Client Id for partners using JWT authentication.
     * @see GarminHealth#initialize(Context, String, String, String)
     */
    public String provideClientIdString() {
        return null;
    }

    /**
     * Optionally provides your Application with your Client Secret string.
     * The value provided will be passed as a parameter to {@link GarminHealth#initialize(Context, String, String, String)}}.
     * The Client Id, Client secret, and License string must all be valid for initialization to succeed.
     * @return String containing Client Secret for partners using JWT authentication.
     * @see GarminHealth#initialize(Context, String, String, String)
     */
    public String provideClientSecretString() {
        return null;
    }

    /**
     * Executed before the Health SDK is initialized.
     * Use for verifying or granting application permissions.
     * @return null
     * @throws Exception An exception, if thrown, is captured and reported and {@link #onHealthSdkInitializationError(Throwable)} will be called
     */
    public abstract Void checkPermissions() throws Exception;

    /**
     * Executed after the Health SDK has been successfully initialized or restarted.
     */
    public abstract void onHealthSdkStart();

    /**
     * Executed if Health SDK initialization failed or the License string provided above is unacceptable
     */
    public abstract void onHealthSdkInitializationError(Throwable t);

    /**
     * Executed if the Health SDK restart (invoked from onStart) failed.
     * @param t Stacktrace of the failure
     */
    public abstract void onHealthSdkStartError(Throwable t);

    /**
     * Executed once the asynchronous stop operation of the library has completed.
     */
    public abstract void onHealthSdkStop();

    /**
     * Executed if the Health SDK stop operation failed.
     * @param t Stacktrace of the failure.
     */
    public abstract void onHealthSdkStopError(Throwable t);

    /**
     * Iteration works on a snapshot, so listeners may register or unregister during a callback
     * without a ConcurrentModificationException. Adding the same listener twice is ignored.
     */
    private final CopyOnWriteArraySet<HealthSdkStateListener> stateListeners = new CopyOnWriteArraySet<>();

    /**
     * Becomes true after a successful initialize or restart and false after a successful stop. It
     * is used only to replay onHealthSdkReady to listeners that register late.
     */
    private final AtomicBoolean sdkReady = new AtomicBoolean(false);

    /**
     * Stays null until onCreate. Until then, register and unregister post no callbacks.
     */
    private final AtomicReference<Handler> mainHandler = new AtomicReference<>();

    /**
     * StateCallback runs the notify runnable before the flag update. The flag therefore changes
     * only after all listeners were told, and it does not change if a listener throws.
     */
    private final StateCallback restartCallback = new StateCallback(
        this::notifySdkReady, this::notifySdkError, ErrorType.RESTART, () -> sdkReady.set(true));

    private final StateCallback stopCallback = new StateCallback(
        this::notifySdkReleased, this::notifySdkError, ErrorType.STOP, () -> sdkReady.set(false));

    private final StateCallback initCallback = new StateCallback(
        this::notifySdkReady, this::notifySdkError, ErrorType.INITIALIZATION, () -> sdkReady.set(true));

    /**
     * Only method references are passed here. No activity method runs at construction; each value
     * is read when a broadcast arrives.
     */
    private final HealthSdkLifecycleReceiver lifecycleReceiver;

    public HealthSdkActivity() {
        lifecycleReceiver = new HealthSdkLifecycleReceiver(
            this::provideMainExecutor,
            this::getApplicationContext,
            this::provideLicenseString,
            this::provideClientIdString,
            this::provideClientSecretString,
            this::checkPermissions,
            initCallback,
            restartCallback);
    }

    private Executor provideMainExecutor() {
        return ContextCompat.getMainExecutor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler.set(new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onStart() {
        // An SDK that was already initialized, by this or an earlier start, is only restarted.
        // Otherwise permissions are checked and the SDK is initialized.
        if (AbstractGarminHealth.isInitialized()) {
            Futures.addCallback(
                AbstractGarminHealth.restart(this),
                restartCallback,
                ContextCompat.getMainExecutor(this));
        } else {
            // Both values must be non-null to use the client-id/secret initialize overload. If
            // either is null, the license-only overload is used.
            final String clientId = provideClientIdString();
            final String clientSecret = provideClientSecretString();

            // checkPermissions runs on the background pool, not the main thread. If it throws, the
            // failure passes through transformAsync into initCallback and reaches
            // onHealthSdkInitializationError.
            final ListenableFuture<Void> permissionCheck = ThreadPools
                .getListeningExecutor()
                .submit(this::checkPermissions);

            final ListenableFuture<Boolean> initListener;

            if (clientId != null && clientSecret != null) {
                initListener = Futures.transformAsync(
                    permissionCheck,
                    x -> GarminHealth.initialize(
                        this,
                        provideLicenseString(),
                        clientId,
                        clientSecret),
                    ThreadPools.getListeningExecutor());
            } else {
                initListener = Futures.transformAsync(
                    permissionCheck,
                    x -> GarminHealth.initialize(this, provideLicenseString()),
                    ThreadPools.getListeningExecutor());
            }

            // initCallback is delivered on the main executor because StateCallback runs its hooks
            // only on the main looper.
            permissionCheck.addListener(() -> Futures.addCallback(
                initListener,
                initCallback,
                ContextCompat.getMainExecutor(this)), ThreadPools.getListeningExecutor());
        }
        // Exposes this activity to the SDK while it is started. onStop clears it so the SDK does
        // not keep a stopped activity.
        setActivityContext(this);
        // Registered here and unregistered in onStop. The receiver is therefore active only
        // between start and stop, and each start must be matched by a stop. Not exported from
        // API 33: the lifecycle actions come from this app.
        registerReceiver(lifecycleReceiver, HealthSdkLifecycleReceiver.INTENT_FILTER,
            Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_NOT_EXPORTED : 0);

        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stop is requested only for an initialized SDK, so onHealthSdkStop never runs if
        // initialization never succeeded.
        if (AbstractGarminHealth.isInitialized()) {
            Futures.addCallback(
                AbstractGarminHealth.stop(this),
                stopCallback,
                ContextCompat.getMainExecutor(this));
        }
        setActivityContext(null);
        unregisterReceiver(lifecycleReceiver);

        super.onStop();
    }

    /**
     * Returns false, and replays nothing, for a listener that is already registered. If the SDK is
     * already ready, onHealthSdkReady is posted to the main thread rather than called inline.
     */
    public boolean registerSdkStateListener(HealthSdkStateListener listener) {
        boolean added = stateListeners.add(listener);
        if (added && sdkReady.get() && mainHandler.get() != null) {
            mainHandler.get().post(listener::onHealthSdkReady);
        }
        return added;
    }

    /**
     * onHealthSdkReleased is posted before removal. It is posted even when the listener was never
     * registered or the SDK never became ready.
     */
    public boolean unregisterSdkStateListener(HealthSdkStateListener listener) {
        if (mainHandler.get() != null) {
            mainHandler.get().post(listener::onHealthSdkReleased);
        }
        return stateListeners.remove(listener);
    }

    /**
     * Runs on the main thread. The activity hook runs first, then the listeners. An exception
     * stops the remaining listeners, is logged and is rethrown.
     */
    private void notifySdkReady() {
        try {
            this.onHealthSdkStart();
            for (HealthSdkStateListener listener : stateListeners) {
                listener.onHealthSdkReady();
            }
        } catch (Throwable t) {
            Log.e(
                LOG_TAG,
                "Partner app threw exception while responding to Health SDK Ready callback.",
                t);
            throw t;
        }
    }

    /**
     * The order is the reverse of notifySdkReady: listeners are released before the activity's
     * onHealthSdkStop.
     */
    private void notifySdkReleased() {
        try {
            for (HealthSdkStateListener listener : stateListeners) {
                listener.onHealthSdkReleased();
            }
            this.onHealthSdkStop();
        } catch (Throwable t) {
            Log.e(
                LOG_TAG,
                "Partner app threw exception while responding to Health SDK Ready callback.",
                t);
            throw t;
        }
    }

    /**
     * The activity hook matching the type runs first. Then every listener receives the same cause.
     */
    private void notifySdkError(ErrorType type, Throwable cause) {
        try {
            switch (type) {
                case INITIALIZATION:
                    onHealthSdkInitializationError(cause);
                    break;
                case RESTART:
                    onHealthSdkStartError(cause);
                    break;
                case STOP:
                    onHealthSdkStopError(cause);
                    break;
            }
            for (HealthSdkStateListener listener : stateListeners) {
                listener.onHealthSdkError(cause);
            }
        } catch (Throwable t) {
            Log.e(
                LOG_TAG,
                "Partner app threw exception while responding to "
                    + "Health SDK Ready callback.",
                t);
            throw t;
        }
    }

    /**
     * A null argument makes the supplier return null, meaning no activity context is available.
     */
    private void setActivityContext(Context a) {
        AbstractGarminHealth.setActivityContextSupplier(new ActivityContextSupplier() {
            @Override
            public Context retrieveActivityContext() {
                return a;
            }
        });
    }


    /**
     * Adapts a Boolean SDK future to the success and failure runnables. A null or false result
     * counts as failure.
     */
    static class StateCallback implements FutureCallback<Boolean> {
        private final BiConsumer<ErrorType, Throwable> failureCallback;

        private final Runnable successCallback;

        private final ErrorType errorType;

        private final Runnable sdkStartedCallback;

        private StateCallback(Runnable success, BiConsumer<ErrorType, Throwable> failure,
            ErrorType errorType, Runnable sdkHasStarted) {
            this.successCallback = success;
            this.failureCallback = failure;
            this.errorType = errorType;
            sdkStartedCallback = sdkHasStarted;
        }

        @Override
        public void onSuccess(Boolean result) {
            // Hooks run only when the callback arrives on the main looper. On any other thread,
            // even a true result is reported as a failure, and sdkReady is left unchanged.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (result == null) {
                    failureCallback.accept(errorType, new NullPointerException(
                        "Result of Health SDK state operations should never be null."));
                } else if (result) {
                    successCallback.run();
                    sdkStartedCallback.run();
                } else {
                    failureCallback.accept(errorType, new IllegalStateException(
                        "Health SDK Operation returned false."));
                }
            } else {
                new Handler(Looper.getMainLooper()).post(() -> failureCallback.accept(
                    errorType,
                    new RuntimeException("Failed to send callbacks on MainThread")));
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                failureCallback.accept(errorType, t);
            } else {
                // The original cause is kept as a suppressed exception so it is not lost.
                final Throwable failure = new RuntimeException("Failed to send callbacks on MainThread");
                failure.addSuppressed(t);
                new Handler(Looper.getMainLooper()).post(() -> failureCallback.accept(errorType, failure));
            }
        }
    }
}
