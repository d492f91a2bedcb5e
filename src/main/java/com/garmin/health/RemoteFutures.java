/*
 * Bridges futures across the binder both ways. toRemoteFuture runs on the service side and reports
 * completion through Consumer2 callbacks. toListenableFuture runs on the client and turns those
 * callbacks back into a SettableFuture. Only a Boolean crosses back, so results other than success
 * or failure are lost, while cancellation flows from client to service.
 */
package com.garmin.health;

import android.os.RemoteException;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Carries a future across the service binder: the service wraps its local future in a
 * FutureWrapper binder, and the client turns that binder back into a ListenableFuture.
 */
public final class RemoteFutures {
    /**
     * Private, so the class stays a holder of static methods.
     */
    private RemoteFutures() {
    }

    /**
     * Wraps a local future. Its listeners hear onBoolean on success (false only for a FALSE
     * result) and onException on failure; getValue answers the request id.
     */
    public static FutureWrapper toRemoteFuture(final long requestId, final ListenableFuture<?> future) {
        // Each method forwards to the wrapped future, except getValue.
        return new FutureWrapper.Stub() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return future.cancel(mayInterruptIfRunning);
            }

            @Override
            public void addListener(final Consumer2 consumer) {
                // Each addListener call registers one more callback; if the future is already
                // done, the callback still runs, on the listening executor.
                Futures.addCallback(future, new FutureCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // Only Boolean.FALSE gives false: null, TRUE or any other object give
                            // true.
                            consumer.onBoolean(!Boolean.FALSE.equals(result));
                        } catch (RemoteException e) {
                            // The client side is gone; the result is logged and dropped rather
                            // than rethrown.
                            AbstractGarminHealthService.logRemoteException(e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        try {
                            // The failure crosses the binder wrapped in GHException.
                            consumer.onException(new GHException(t));
                        } catch (RemoteException e) {
                            AbstractGarminHealthService.logRemoteException(e);
                        }
                    }
                }, ThreadPools.getListeningExecutor());
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }

            @Override
            public boolean isDone() {
                return future.isDone();
            }

            @Override
            public long getValue() {
                // The request id, not the future's result.
                return requestId;
            }
        };
    }

    /**
     * Turns a remote future back into a local one. Cancelling the local future cancels the remote
     * one; a dead service fails it.
     */
    public static ListenableFuture<Boolean> toListenableFuture(final FutureWrapper remote) {
        // The local future that the remote callbacks complete.
        final SettableFuture<Boolean> result = SettableFuture.create();
        try {
            remote.addListener(new GarminHealthService.DefaultConsumer("RemoteFutures") {
                @Override
                public void onBoolean(boolean value) {
                    result.set(value);
                }

                @Override
                public void onException(GHException exception) {
                    // Fails the local future with the cause carried inside the GHException.
                    result.setException(exception.getReason());
                }
            });
        } catch (RemoteException e) {
            // Could not register with the service, so the future fails at once.
            result.setException(e);
        }
        // Runs when the local future completes, on the completing thread; only a cancel is
        // forwarded to the service.
        result.addListener(() -> {
            if (result.isCancelled()) {
                try {
                    // mayInterruptIfRunning is passed as true to the remote future.
                    remote.cancel(true);
                } catch (RemoteException e) {
                    AbstractGarminHealthService.logRemoteException(e);
                }
            }
        }, MoreExecutors.directExecutor());
        return result;
    }
}
