package com.garmin.health;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Utility class providing helpers for a set of thread pools.
 */
public final class ThreadPools {

  /**
   * Process-wide pool shared by every caller. It creates threads on demand and reuses idle ones,
   * and nothing here shuts it down.
   */
  private static final ListeningExecutorService listeningExecutor =
      MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
  /**
   * Single worker thread, so scheduled tasks run one at a time and a long task delays every later
   * one.
   */
  private static final ScheduledExecutorService scheduledExecutor =
      Executors.newSingleThreadScheduledExecutor();
  /**
   * A separate single-thread scheduler from scheduledExecutor, so tasks on one never wait behind
   * tasks on the other.
   */
  private static final ListeningScheduledExecutorService listeningScheduledExecutor =
      MoreExecutors.listeningDecorator(Executors.newSingleThreadScheduledExecutor());

  /**
   * One serial executor per address. Entries are never removed here, so each address seen keeps
   * its thread for the life of the process.
   */
  private static final ConcurrentHashMap<String, ListeningExecutorService> executorsByAddress =
      new ConcurrentHashMap<>();

  /**
   * Helper method to create a single threaded executor service. Each call creates a new executor
   * with its own thread.
   *
   * @return a new single threaded listening executor service.
   */
  public static ListeningExecutorService newSingleThreadListeningExecutor() {
    // The caller owns the returned executor and must shut it down, or its thread stays alive.
    return MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
  }

  public static ListeningExecutorService getListeningExecutor() {
    return listeningExecutor;
  }

  public static ListeningScheduledExecutorService getListeningScheduledExecutor() {
    return listeningScheduledExecutor;
  }

  public static ScheduledExecutorService getScheduledExecutor() {
    return scheduledExecutor;
  }

  /**
   * Helper method to return a value from a listenable future with a default value if any error was
   * thrown.
   *
   * @param blocker listenable future being waited on.
   * @param <T> the type returned.
   * @return either the value of blocker, else null if blocker is null or throws an exception.
   */
  public static <T> T getOrNull(ListenableFuture<T> blocker) {
    try {
      // Blocks the calling thread until blocker completes. Exceptions, including cancellation,
      // become null, but a failure caused by an Error surfaces as Guava's ExecutionError, which
      // this catch does not cover.
      return Futures.getChecked(blocker, Exception.class);
    } catch (Exception e) {
      GarminLogger.getLogger(ThreadPools.class).debugFormatted("Logging Ignored Error: %s", e);
      return null;
    }
  }

  /**
   * Blocks until the future completes. Returns null on success, otherwise the exception as Guava's
   * getChecked reports it, which may wrap the original cause.
   */
  public static Exception getError(ListenableFuture<?> future) {
    try {
      Futures.getChecked(future, Exception.class);
    } catch (Exception e) {
      GarminLogger.getLogger(ThreadPools.class).debugFormatted("Logging Ignored Error: %s", e);
      return e;
    }
    return null;
  }

  /**
   * Helper method to return a value from a listenable future that may throw.
   *
   * @param blocker listenable future being waited on.
   * @param <T> the type returned.
   * @return the value of blocker
   * @throws Exception the exception thrown during processing
   */
  public static <T> T getOrThrow(ListenableFuture<T> blocker) throws Exception {
    return Futures.getChecked(blocker, Exception.class);
  }

  /**
   * Returns a new future that is set to null once the given future completes, whatever its
   * result.
   *
   * @param withTimeout listenable future to wait on.
   * @param <T> the type returned.
   * @return a new listenable future completed with null after withTimeout completes.
   */
  public static <T> ListenableFuture<T> wrapWithTimeout(ListenableFuture<T> withTimeout) {
    SettableFuture<T> returnValue = SettableFuture.create();
    // The listener runs on the shared cached pool. returnValue never carries withTimeout's value
    // or failure, and it is set even if withTimeout is cancelled.
    withTimeout.addListener(() -> returnValue.set(null), getListeningExecutor());
    return returnValue;
  }

  /**
   * Helper method to return a value from a listenable future with a default value if any error was
   * thrown.
   *
   * @param blocker listenable future being waited on.
   * @param <T> the type returned.
   * @return either the value of blocker, else null if blocker is null or throws an exception.
   */
  public static <T> T getOrNull(ListenableFuture<T> blocker, long timeout, TimeUnit units) {
    try {
      // If the wait expires, the timeout is caught and null is returned. blocker is not cancelled
      // and keeps running.
      return Futures.getChecked(blocker, Exception.class, timeout, units);
    } catch (Exception e) {
      GarminLogger.getLogger(ThreadPools.class).debugFormatted("Logging Ignored Error: %s", e);
      return null;
    }
  }

  /**
   * Helper method to return a per-device listening executor. This is used as a convenience to make
   * a single threaded executor for each device so that all the tasks submitted for that device are
   * serialized without the caller having to manage the executors.
   *
   * @param macAddress used as a key for the executor.
   */
  public static ListeningExecutorService getExecutorForAddress(String macAddress) {
    // A null macAddress throws NullPointerException, since ConcurrentHashMap rejects null keys.
    return executorsByAddress.computeIfAbsent(macAddress, k -> newSingleThreadListeningExecutor());
  }

  /**
   * Logs the failure of a task whose result nobody waits for.
   */
  public static void track(ListenableFuture<?> future) {
    Futures.addCallback(future, (IgnoreSuccessCallback) t ->
        GarminLogger.getLogger(ThreadPools.class).debugFormatted("Tracked task failed: %s", t),
        MoreExecutors.directExecutor());
  }

  /** FutureCallback that does nothing on success. Useful if only care about the failure case */
  public interface IgnoreSuccessCallback extends FutureCallback<Object> {
    @Override
    default void onSuccess(Object result) {
      /* purposefully blank */
    }
  }

  /** FutureCallback that does nothing on failure. Useful if only care about the success case */
  public interface IgnoreFailureCallback<T> extends FutureCallback<T> {
    @Override
    default void onFailure(Throwable t) {
      /* purposefully blank */
    }
  }
}
