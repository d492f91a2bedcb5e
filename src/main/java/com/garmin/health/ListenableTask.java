/*
 * Runs a computation once and notifies registered listeners on a Looper thread when it finishes.
 * The work is wrapped in a FutureTask whose inner callable stores the result and posts a message
 * to the handler; handleMessage then calls each listener with this task. The future field marks
 * the task as started, so whichever of start, startOn or call comes first runs it, and the others
 * wait on the same FutureTask.
 */
package com.garmin.health;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ListenableTask<T> implements Callable<T>, Future<T>, Handler.Callback {
   private static final int MSG_RESULT = 1;
   protected ArrayList<TaskListener<? super T>> listeners = new ArrayList();
   protected Handler handler;
   /**
    * Stays null until the task is started. call sets it to this, as a marker, when it runs the
    * work inline.
    */
   protected Future<?> future;
   protected Callable<? extends T> callable;
   protected FutureTask<T> task;
   /**
    * Keeps the constructor's initial value until compute succeeds, so after a failed run getResult
    * still returns that initial value.
    */
   protected T result;

   /**
    * With this constructor callable is null, so a subclass must override compute.
    */
   protected ListenableTask() {
      this(null, null);
   }

   protected ListenableTask(T result) {
      this(null, result);
   }

   public ListenableTask(Callable<? extends T> callable, T result) {
      this(callable, result, Looper.getMainLooper());
   }

   public ListenableTask(Callable<? extends T> callable, T result, Looper looper) {
      this.task = new FutureTask(new ListenableTask.ResultCallable());
      this.handler = new Handler(looper, this);
      this.callable = callable;
      this.result = result;
   }

   /**
    * Runs the task on the calling thread if nothing has started it, and otherwise blocks on the
    * existing run. A failed computation arrives as ExecutionException.
    */
   public T call() throws Exception {
      boolean execute;
      synchronized(this) {
         execute = this.future == null;
         if (execute) {
            this.future = this;
         }
      }

      if (execute) {
         this.task.run();
      }

      return this.task.get();
   }

   public boolean cancel(boolean mayInterruptIfRunning) {
      return this.task.cancel(mayInterruptIfRunning);
   }

   protected T compute() throws Exception {
      return (T)this.callable.call();
   }

   public T get() throws InterruptedException, ExecutionException {
      return this.task.get();
   }

   public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.task.get(timeout, unit);
   }

   public T getResult() {
      return this.result;
   }

   /**
    * Copies the listener list under the lock, so a listener may add or remove listeners during its
    * callback without ConcurrentModificationException.
    */
   public boolean handleMessage(Message msg) {
      if (msg.what != 1) {
         return false;
      } else {
         ArrayList<TaskListener<? super T>> snapshot;
         synchronized(this) {
            snapshot = new ArrayList(this.listeners);
         }

         Iterator iterator = snapshot.iterator();

         while(iterator.hasNext()) {
            TaskListener<? super T> listener = (TaskListener)iterator.next();
            listener.onComplete(this);
         }

         return true;
      }
   }

   public boolean isCancelled() {
      return this.task.isCancelled();
   }

   public boolean isDone() {
      return this.task.isDone();
   }

   public void startOn(ExecutorService executor) {
      synchronized(this) {
         if (this.future == null) {
            this.future = executor.submit(this.task);
         }

      }
   }

   /**
    * A listener equal to one already registered is ignored. A listener added after the completion
    * message has been handled is never called back.
    */
   public void addListener(TaskListener<? super T> listener) {
      synchronized(this) {
         if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
         }

      }
   }

   public void start() {
      synchronized(this) {
         if (this.future == null) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            this.future = executor.submit(this.task);
            // shutdown still lets the submitted task run, then lets the thread end.
            executor.shutdown();
         }

      }
   }

   public void removeListener(TaskListener<? super T> listener) {
      synchronized(this) {
         this.listeners.remove(listener);
      }
   }

   // Computes the result and posts it to the handler, also when computing fails.
   private class ResultCallable implements Callable<T> {
      private ResultCallable() {
      }

      public T call() throws Exception {
         Object computed;
         try {
            ListenableTask.this.result = ListenableTask.this.compute();
            computed = ListenableTask.this.result;
         } finally {
            // The message's obj is the result, but handleMessage ignores it and passes the task
            // itself to listeners.
            ListenableTask.this.handler.sendMessage(ListenableTask.this.handler.obtainMessage(1, ListenableTask.this.result));
         }

         return (T)computed;
      }
   }
}
