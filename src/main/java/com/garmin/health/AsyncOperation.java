/*
 * Base class for a one-shot asynchronous step. start stores the completion listener, then runs
 * onStart and onExecute; the subclass ends the step with stop, which reports success, or fail,
 * which reports the exception. Both take the listener with getAndSet(null), so it is notified at
 * most once per start. Separately, complete and reset set a future that awaitStart blocks on;
 * since a SettableFuture keeps only its first value, whichever of them runs first decides what
 * awaitStart returns.
 */
package com.garmin.health;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AsyncOperation {
   private boolean started;
   private final SettableFuture<Boolean> completionFuture = SettableFuture.create();
   /**
    * Listener for the current run; null means idle, either never started or already finished.
    */
   private final AtomicReference<CompletionListener4> completion = new AtomicReference<>();

   /**
    * Drops the listener without notifying it, so whoever passed it to start hears nothing.
    */
   public final void reset() {
      this.completion.set(null);
      this.completionFuture.set(Boolean.FALSE);
      this.onReset();
   }

   protected void onReset() {
   }

   public String getName() {
      return this.getClass().getSimpleName();
   }

   protected final boolean isStarted() {
      return this.started;
   }

   protected final boolean isIdle() {
      return this.completion.get() == null;
   }

   protected final void stop() {
      CompletionListener4 listener = this.completion.getAndSet(null);
      if(listener != null) {
         listener.onSuccess();
      }

      this.onStop();
   }

   protected void onStop() {
   }

   /**
    * Blocks the calling thread until complete or reset sets the future, then marks the operation
    * started and returns the stored value; any exception while waiting goes to fail and yields
    * false.
    */
   protected final boolean awaitStart() {
      try {
         return Futures.getChecked(Futures.transformAsync(this.completionFuture, new AsyncFunction<Boolean, Boolean>() {
            @Override
            public ListenableFuture<Boolean> apply(Boolean input) throws Exception {
               AsyncOperation.this.started = true;
               return AsyncOperation.this.completionFuture;
            }
         }, MoreExecutors.directExecutor()), Exception.class).booleanValue();
      } catch (Exception exception) {
         this.fail(exception);
         return  false;
      }
   }

   /**
    * Exceptions thrown by onStart or onExecute are routed to fail, so the listener gets onFailure
    * instead of the caller seeing the throw.
    */
   public final void start(CompletionListener4 listener) {
      if(listener == null) {
         throw new IllegalArgumentException("completion");
      } else {
         this.completion.set(listener);

         try {
            this.onStart();
            this.onExecute();
         } catch (Exception exception) {
            this.fail(exception);
         }

      }
   }

   protected void onStart() {
   }

   protected abstract void onExecute();

   public final void complete() {
      this.completionFuture.set(Boolean.TRUE);
   }

   protected final void fail(Exception exception) {
      CompletionListener4 listener = this.completion.getAndSet(null);
      if(listener != null) {
         listener.onFailure(exception);
      }

      this.onFail();
   }

   protected void onFail() {
   }
}
