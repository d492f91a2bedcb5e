package com.garmin.health;

import android.text.TextUtils;
import android.util.Log;

import com.garmin.device.datatypes.DeviceProfile;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

/**
 * Static registry of handshake listeners and per-device timeout tasks. At most one timeout task is
 * kept per MAC address.
 */
public class HandshakeBroadcaster {

   private static final String LOG_TAG = "HandshakeBroadcaster";

   /**
    * Listener interface for handshake results
    */
   public interface HandshakeListener {
      void onHandshakeCompleted(final DeviceProfile remoteDeviceProfile);

      void onHandshakeTimeout(final String remoteDeviceMacAddress);

      void onHandshakeFailure(final String remoteDeviceMacAddress, final String failureReason);
   }

   private static final Logger LOG = LogUtil.getLogger(LOG_TAG);

   /**
    * 30 * 1000 = 30,000 ms, so a handshake is reported as timed out after 30 seconds.
    */
   public static final int HANDSHAKE_TIMEOUT_MS = 30 * 1000;
   /**
    * ConcurrentHashMap rejects null keys and values. Registering or unregistering with a null
    * address or listener therefore throws NullPointerException.
    */
   private static final ConcurrentHashMap<String, HandshakeListener> deviceListeners = new ConcurrentHashMap<>();
   private static final AtomicReference<HandshakeListener> fallbackListener = new AtomicReference<>();
   private static final AtomicReference<Timer> timer = new AtomicReference<>(null);
   private static final ConcurrentHashMap<String, TimerTask> timeoutTasks = new ConcurrentHashMap<>();

   private static void notifyHandshakeTimeout(final String aRemoteDeviceMacAddress) {
      if (TextUtils.isEmpty(aRemoteDeviceMacAddress)) {
         throw new IllegalArgumentException("MAC address is required");
      }

      // The per-device listener is tried first, then the fallback. With neither, the event is only
      // logged.
      HandshakeListener listener = deviceListeners.get(aRemoteDeviceMacAddress);

      if (listener == null) {
         listener = fallbackListener.get();
      }

      if (listener != null) {
         listener.onHandshakeTimeout(aRemoteDeviceMacAddress);
      } else {
         LOG.warn("No listener available for handshakeTimeout " + aRemoteDeviceMacAddress);
      }
   }

   /**
    * Start the handshake timeout timer for the given device
    *
    * @param remoteDeviceMacAddress Address of handshaking device
    */
   public static void startHandshakeTimer(final String remoteDeviceMacAddress) {
      // Ensure that the handshake timer is initialized
      if (initializeTimer()) {
         // initializeTimer returns true only when it had to create the timer here, hence the
         // warning.
         LOG.warn("Handshake timer was not initialized. Has fallback:" + (fallbackListener.get() != null));
      }

      // Get rid of any task already started for this device
      stopHandshakeTimer(remoteDeviceMacAddress);

      Log.d(LOG_TAG, "Scheduling HandshakeWatchingTask for " + remoteDeviceMacAddress);
      final TimerTask timeoutTask = new TimerTask() {
         @Override
         public void run() {

            // This runs on the Timer's own thread, so timeout callbacks arrive on that thread.
            Log.w(LOG_TAG, "Handshake time's up! for " + remoteDeviceMacAddress);
            // The task is removed before the listener is told, so a completion arriving afterwards
            // finds nothing to cancel.
            if (!TextUtils.isEmpty(remoteDeviceMacAddress)) {

               // The task is over anyway, so stop the timer now
               stopHandshakeTimer(remoteDeviceMacAddress);

               notifyHandshakeTimeout(remoteDeviceMacAddress);
            } else {
               Log.e(LOG_TAG, "Empty remote device MAC address!!! WHY?!?");
               cancel();
            }
         }
      };

      timeoutTasks.put(remoteDeviceMacAddress, timeoutTask);
      Timer scheduler = timer.get();
      if (scheduler != null) {
         scheduler.schedule(timeoutTask, HANDSHAKE_TIMEOUT_MS);
      }
   }

   public static void stopHandshakeTimer(final String remoteDeviceMacAddress) {
      // Null or empty addresses are ignored rather than rejected.
      if (!TextUtils.isEmpty(remoteDeviceMacAddress)) {
         final TimerTask task = timeoutTasks.remove(remoteDeviceMacAddress);
         if (task != null) {
            task.cancel();
            Log.d(LOG_TAG, "stopHandshakeTimer: HandshakeWatchingTask for " + remoteDeviceMacAddress + " cancelled");
         }
      }
   }

   /** Unregister a listener for the given device; false if none was registered */
   public static boolean unregisterListener(String macAddress) { return deviceListeners.remove(macAddress) != null; }

   /** Initialize timer for watching handshake timeout */
   public static boolean initializeTimer() {
      // Only the first caller installs a timer. Later calls leave it in place and return false.
      return timer.compareAndSet(null, new Timer("GDI_HandshakeWatcher"));
   }

   /** Register a listener for a handshake on the given device */
   public static void registerListener(String macAddress, HandshakeListener listener) {
      deviceListeners.put(macAddress, listener);
   }

   /**
    * Set the fallback listener to use when the listener for particular device is not registered
    */
   public static void setFallbackListener(HandshakeListener listener) {
      fallbackListener.set(listener);
   }

   /**
    * Notify that we have completed handshake to the given device.
    */
   public static void notifyHandshakeCompleted(DeviceProfile profile) {
      if (null == profile) {
         throw new IllegalArgumentException("Device profile required");
      }

      // Cancel any pending timeout for this device
      stopHandshakeTimer(profile.getMacAddress());

      // Get listener
      HandshakeListener listener = deviceListeners.get(profile.getMacAddress());

      // If not found, fetch the general one
      if (listener == null) {
         listener = fallbackListener.get();
      }

      if (listener != null) {
         listener.onHandshakeCompleted(profile);
      } else {
         LOG.warn("No listener available for notifyHandshakeCompleted " + profile.getConnectionId());
      }
   }

   static void stopHandshakeTimers() {

      // A cancelled java.util.Timer cannot schedule again. It is dropped so the next start creates
      // a fresh one.
      Timer oldTimer = timer.getAndSet(null);
      if (oldTimer != null) {
         oldTimer.cancel();
         oldTimer.purge();
      }
      // All pending timeouts are discarded, and no listener is told about them.
      timeoutTasks.clear();
      Log.d(LOG_TAG, "stopHandshakeTimers: HandshakeWatcher cancelled");
   }

   public static void notifyHandshakeFailure(final String aRemoteDeviceMacAddress, final String aFailureReason) {
      if (TextUtils.isEmpty(aRemoteDeviceMacAddress)) {
         throw new IllegalArgumentException("MAC address is required");
      }

      // Cancelling first keeps a pending timeout from also firing for this device after the
      // failure.
      stopHandshakeTimer(aRemoteDeviceMacAddress);

      HandshakeListener listener = deviceListeners.get(aRemoteDeviceMacAddress);

      if (listener == null) {
         listener = fallbackListener.get();
      }

      if (listener != null) {
         listener.onHandshakeFailure(aRemoteDeviceMacAddress, aFailureReason);
      } else {
         LOG.warn("No listener available for notifyHandshakeFailure " + aRemoteDeviceMacAddress);
      }
   }
}
