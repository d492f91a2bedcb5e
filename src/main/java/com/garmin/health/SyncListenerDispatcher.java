/*
 * Fans each sync event out to registered listeners by posting the calls to an Android Handler, so
 * listeners run on the handler's thread rather than the caller's. Listeners sit in two
 * copy-on-write sets, one for DeviceSyncListener instances and one for the rest. Each event posts
 * one Runnable per listener, general listeners first and device listeners after.
 */
package com.garmin.health;

import android.os.Handler;

import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.sync.SyncException;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

class SyncListenerDispatcher implements LoggingSyncListener {
   private static final GarminLogger LOG = GarminLogger.createLogger(SyncListenerDispatcher.class);
   /**
    * Copy-on-write sets let listeners be added or removed while an event loop is iterating, with
    * each loop working on a snapshot. Adding the same listener twice returns false and does not
    * duplicate it.
    */
   protected final CopyOnWriteArraySet<LoggingSyncListener> listeners = new CopyOnWriteArraySet();
   protected final CopyOnWriteArraySet<LoggingSyncListener> deviceListeners = new CopyOnWriteArraySet();
   private final Handler handler;

   public SyncListenerDispatcher(Handler handler) {
      this.handler = handler;
   }

   public boolean addListener(LoggingSyncListener listener) {
      // removeListener uses the same instanceof test, so a listener is always removed from the set
      // it was added to.
      return listener instanceof DeviceSyncListener ? this.deviceListeners.add(listener) : this.listeners.add(listener);
   }

   public boolean removeListener(LoggingSyncListener listener) {
      return listener instanceof DeviceSyncListener ? this.deviceListeners.remove(listener) : this.listeners.remove(listener);
   }

   @Override
   public void onServiceDisconnected() {
      for (LoggingSyncListener listener : this.listeners) {
         this.handler.post(listener::onServiceDisconnected);
      }

      for (LoggingSyncListener listener : this.deviceListeners) {
         this.handler.post(listener::onServiceDisconnected);
      }

   }

   @Override
   public void onSyncAuditComplete(Device device, boolean syncCompletelySuccessful, Callable<File> auditFile) {
      for (LoggingSyncListener listener : this.listeners) {
         // The posted lambda captures device, the flag and the auditFile Callable. The Callable is
         // passed on without being invoked here, and a listener removed after posting still gets
         // this call.
         this.handler.post(() -> {
            listener.onSyncAuditComplete(device, syncCompletelySuccessful, auditFile);
         });
      }

      for (LoggingSyncListener listener : this.deviceListeners) {
         this.handler.post(() -> {
            listener.onSyncAuditComplete(device, syncCompletelySuccessful, auditFile);
         });
      }

   }

   @Override
   public void onSyncComplete(Device device) {
      for (LoggingSyncListener listener : this.listeners) {
         this.handler.post(() -> {
            listener.onSyncComplete(device);
         });
      }

      for (LoggingSyncListener listener : this.deviceListeners) {
         this.handler.post(() -> {
            listener.onSyncComplete(device);
         });
      }

   }

   @Override
   public void onSyncFailed(Device device, SyncException exception) {
      for (LoggingSyncListener listener : this.listeners) {
         this.handler.post(() -> {
            listener.onSyncFailed(device, exception);
         });
      }

      for (LoggingSyncListener listener : this.deviceListeners) {
         this.handler.post(() -> {
            listener.onSyncFailed(device, exception);
         });
      }

   }

   @Override
   public void onSyncProgress(Device device, int progress) {
      for (LoggingSyncListener listener : this.listeners) {
         // The handler runs posts from one thread in the order they were made, so a listener sees
         // start, progress and completion events in the order they were dispatched from that
         // thread.
         this.handler.post(() -> {
            listener.onSyncProgress(device, progress);
         });
      }

      for (LoggingSyncListener listener : this.deviceListeners) {
         this.handler.post(() -> {
            listener.onSyncProgress(device, progress);
         });
      }

   }

   @Override
   public void onSyncStarted(Device device) {
      for (LoggingSyncListener listener : this.listeners) {
         this.handler.post(() -> {
            listener.onSyncStarted(device);
         });
      }

      for (LoggingSyncListener listener : this.deviceListeners) {
         this.handler.post(() -> {
            listener.onSyncStarted(device);
         });
      }

   }
}
