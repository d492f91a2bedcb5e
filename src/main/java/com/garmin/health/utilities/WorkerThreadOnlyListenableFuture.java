/*
 * Each method passes its arguments straight to the wrapped future and returns its result.
 * Completion, cancellation, listeners and timeouts therefore match the delegate's, and the shown
 * code checks nothing about the calling thread.
 */
package com.garmin.health.utilities;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps a {@link ListenableFuture} and delegates every call to it.
 */
public class WorkerThreadOnlyListenableFuture<T> implements ListenableFuture<T> {

  private final ListenableFuture<T> delegate;

  /**
   * The constructor is private, so instances come only from create. A null delegate is accepted
   * here and only fails with NullPointerException once a method is called.
   */
  private WorkerThreadOnlyListenableFuture(ListenableFuture<T> delegate) {
    this.delegate = delegate;
  }

  public static <T> WorkerThreadOnlyListenableFuture<T> create(ListenableFuture<T> delegate) {
    return new WorkerThreadOnlyListenableFuture<>(delegate);
  }

  @Override
  public void addListener(Runnable listener, Executor executor) {
    delegate.addListener(listener, executor);
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return delegate.cancel(mayInterruptIfRunning);
  }

  @Override
  public T get() throws ExecutionException, InterruptedException {
    return delegate.get();
  }

  @Override
  public boolean isCancelled() {
    return delegate.isCancelled();
  }

  @Override
  public boolean isDone() {
    return delegate.isDone();
  }

  @Override
  public T get(long timeout, TimeUnit unit)
      throws ExecutionException, InterruptedException, TimeoutException {
    // Throws TimeoutException when the delegate has not finished within the given time, as the
    // delegate decides.
    return delegate.get(timeout, unit);
  }
}
