/*
 * Tracks whether the package com.garmin.android.apps.connectmobile is installed and tells
 * StartStopCallback listeners: start() when it is present, stop() when it is not. register
 * installs a broadcast receiver for package added and removed events and reports the current state
 * at once. unregister removes that receiver and reports again. The receiver ignores every package
 * but that one. The listener list and receiver are static and shared by all callers.
 */
package com.garmin.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class GarminConnectWatcher {
  private static final String GCM_PACKAGE = "com.garmin.android.apps.connectmobile";
  private static final String TAG = "GarminConnectWatcher";
  /**
   * The copy-on-write list lets listeners be added while notifyListeners is iterating.
   */
  private static final List<StartStopCallback> listeners = new CopyOnWriteArrayList<>();
  /**
   * A zero-length array used only as a monitor, so notifications from register, unregister and the
   * receiver run one at a time.
   */
  private static final byte[] lock = new byte[0];
  private static PackageChangeReceiver receiver;

  static void register(Context context) {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addDataScheme("package");

    receiver = new PackageChangeReceiver();
    // onReceive is delivered on the looper of the thread that calls register. register must run
    // before unregister, because unregister passes this stored receiver.
    context.registerReceiver(
        receiver,
        filter,
        null, // broadcastPermission
        new Handler(Looper.myLooper())
    );
    Log.d(TAG, "Started listening for GCM state");
    notifyListeners(isGcmInstalled(context));
  }

  static void unregister(Context context) {
    context.unregisterReceiver(receiver);
    Log.d(TAG, "Stopped listening for GCM state");
    notifyListeners(isGcmInstalled(context));
  }

  /**
   * Duplicates are kept, so a listener added twice, here or through addGcmListener, is called
   * twice per event.
   */
  static void addListener(StartStopCallback listener) {
    listeners.add(listener);
  }

  static boolean isGcmInstalled(Context context) {
    boolean gcmIsInstalled;

    try {
      // An absent package makes getPackageInfo throw NameNotFoundException, which the catch turns
      // into false.
      gcmIsInstalled = context.getPackageManager().getPackageInfo(GCM_PACKAGE, 0) != null;
      Log.d(TAG, String.format("Garmin Connect Mobile is%s installed.", gcmIsInstalled ? "" : " not"));
    } catch (PackageManager.NameNotFoundException e) {
      gcmIsInstalled = false;
      Log.d(TAG, "Garmin Connect Mobile is not installed.");
    }

    return gcmIsInstalled;
  }

  static void addGcmListener(StartStopCallback listener) {
    listeners.add(listener);
  }

  private static void notifyListeners(boolean gcmInstalled) {
    synchronized (lock) {
      for (StartStopCallback listener : listeners) {
        if (gcmInstalled) {
          listener.start();
        } else {
          listener.stop();
        }
      }
    }
  }

  private static class PackageChangeReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // With no data URI the package name is null, Objects.equals fails, and the broadcast is
      // ignored.
      String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
      // The filter admits only added and removed events, so anything other than "added" means
      // removal and leads to stop().
      boolean packageAdded = intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED);

      if (Objects.equals(packageName, GCM_PACKAGE)) {
        notifyListeners(packageAdded);
      }
    }
  }
}
