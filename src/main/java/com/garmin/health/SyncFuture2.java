/*
 * A future of Void that completes when a sync finishes and records when each stage happened. The
 * standard sync is tracked by outside calls to recordStandardSyncRequest, markStandardSyncStarted
 * and markStandardSyncCompleted. The logging sync is tracked by trackFuture, whose future supplies
 * this one's final outcome. Stage times are wall-clock milliseconds, a null timestamp means the
 * stage has not happened, and complete, completeExceptionally and setException end the future
 * directly.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncCompletion;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that allows tracking of the stages of the sync requests and allow checking of when the syncs
 * are initiated and completed
 */
public abstract class SyncFuture2 extends AbstractFuture<Void> implements SyncCompletion {

   private static final Executor callbackExecutor = Executors.newCachedThreadPool();
   /**
    * Taken from System.nanoTime, so it only measures elapsed time against other nanoTime readings
    * and is not a date.
    */
   private final long creationNanos;
   private Long standardSyncRequestTime = null;
   private Long standardSyncStartTime = null;
   private Long standardSyncCompleteTime = null;
   private Long loggingSyncStartTime = null;
   /**
    * Volatile because it is written on whatever thread completes the tracked future and read by
    * callers of hasLoggingSyncCompleted.
    */
   private volatile Long loggingSyncCompleteTime = null;

   /**
    * Returns an already-finished completion that reports no stages and rethrows error from get.
    */
   public static SyncCompletion failed(Throwable error) {
      return new FailedSyncCompletion(error);
   }

   public SyncFuture2() {
      this.creationNanos = System.nanoTime();
   }


   /**
    * A null error records the request time. A non-null one fails this future instead and leaves
    * the request time unset, so wasStandardSyncRequested stays false.
    */
   public void recordStandardSyncRequest(Throwable error) {
      if (error == null) {
         standardSyncRequestTime = System.currentTimeMillis();
      } else {
         super.setException(error);
      }
   }

   /**
    * Keeps the first completion time; later calls, including the one made by
    * completeExceptionally, leave it unchanged.
    */
   public void markStandardSyncCompleted() {
      if (standardSyncCompleteTime == null) {
         standardSyncCompleteTime = System.currentTimeMillis();
      }
   }

   /**
    * Unlike completion, each call overwrites the start time with the latest one.
    */
   public void markStandardSyncStarted() {
      standardSyncStartTime = System.currentTimeMillis();
   }

   @Override
   public boolean hasLoggingSyncCompleted() {
      return loggingSyncCompleteTime != null;
   }

   @Override
   public boolean hasLoggingSyncStarted() {
      return loggingSyncStartTime != null;
   }

   @Override
   public boolean hasStandardSyncCompleted() {
      return standardSyncCompleteTime != null;
   }

   @Override
   public boolean hasStandardSyncStarted() {
      return standardSyncStartTime != null;
   }

   @Override
   public Long loggingSyncCompleteTimestamp() {
      return loggingSyncCompleteTime;
   }

   @Override
   public Long loggingSyncStartTimestamp() {
      return loggingSyncStartTime;
   }

   /**
    * Widens AbstractFuture's protected setException to public; it returns false when the future
    * was already done.
    */
   @Override
   public boolean setException(Throwable exception) {
      return super.setException(exception);

   }

   @Override
   public Long standardSyncCompleteTimestamp() {
      return standardSyncCompleteTime;
   }

   @Override
   public Long standardSyncRequestTimestamp() {
      return standardSyncRequestTime;
   }

   @Override
   public Long standardSyncStartTimestamp() {
      return standardSyncStartTime;
   }

   @Override
   public boolean wasStandardSyncRequested() {
      return standardSyncRequestTime != null;
   }

   /**
    * The logging completion time is written on the completing thread when the tracked future
    * finishes. This future then completes with the tracked future's outcome. Returns false if this
    * future was already set.
    */
   public boolean trackFuture(ListenableFuture<? extends Void> future) {
      loggingSyncStartTime = System.currentTimeMillis();
      // The direct executor runs this on the thread that completes the tracked future, with no hop
      // to another thread.
      future.addListener(() -> {
         loggingSyncCompleteTime = System.currentTimeMillis();
      }, MoreExecutors.directExecutor());
      return super.setFuture(future);
   }

   /**
    * The standard completion time is recorded before the failure is set.
    */
   public void completeExceptionally(Throwable t) {
      markStandardSyncCompleted();
      super.setException(t);
   }

   public long getCreationNanos() {
      return creationNanos;
   }

   /**
    * Succeeds with null, the only value a Future of Void can carry.
    */
   public void complete() {
      super.set(null);
   }

   private static class FailedSyncCompletion implements SyncCompletion {

      private final Throwable error;

      public FailedSyncCompletion(Throwable error) {
         this.error = error;
      }

      @Override
      public Void get() throws ExecutionException, InterruptedException {
         // Wraps the stored error so that callers see it as the cause of an ExecutionException.
         throw new ExecutionException(error);
      }

      @Override
      public void addListener(Runnable listener, Executor executor) {
         // The completion is already done, so the listener is handed to the executor at once.
         executor.execute(listener);
      }

      @Override
      public Void get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
         // Never blocks, so the timeout is ignored.
         return get();
      }

      @Override
      public boolean cancel(boolean mayInterruptIfRunning) {
         return false;
      }

      @Override
      public boolean hasLoggingSyncCompleted() {
         return false;
      }

      @Override
      public boolean hasLoggingSyncStarted() {
         return false;
      }

      @Override
      public boolean hasStandardSyncCompleted() {
         return false;
      }

      @Override
      public boolean hasStandardSyncStarted() {
         return false;
      }

      @Override
      public boolean isCancelled() {
         return false;
      }

      @Override
      public boolean isDone() {
         return true;
      }

      @Override
      public Long loggingSyncCompleteTimestamp() {
         return null;
      }

      @Override
      public Long loggingSyncStartTimestamp() {
         return null;
      }

      @Override
      public Long standardSyncCompleteTimestamp() {
         return null;
      }

      @Override
      public Long standardSyncRequestTimestamp() {
         return null;
      }

      @Override
      public Long standardSyncStartTimestamp() {
         return null;
      }

      @Override
      public boolean wasStandardSyncRequested() {
         return false;
      }
   }
}
