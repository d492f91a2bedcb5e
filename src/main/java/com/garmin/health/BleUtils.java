package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

/** BLE internal utils. */
public final class BleUtils {

  /**
   * Prefix used for Bluetooth-related log tags.
   */
  public static final String TAG_PREFIX = "BLE#";

  /** Prevent instantiating this class. */
  private BleUtils() {
  }

  /** Build a log tag for a given object, with an optional MAC address. */
  public static String buildLogTag(String savedName, Object object, String mac) {
    // Long.toHexString widens the int hash with sign extension, so a hash of 255 gives "ff" but -1
    // gives "ffffffffffffffff". A null object throws.
    StringBuilder tag = new StringBuilder(TAG_PREFIX).append(savedName)
            .append("@").append(Long.toHexString(object.hashCode()));
    // A null or empty MAC leaves out the bracketed suffix.
    if (!TextUtils.isEmpty(mac)) {
      tag.append(" [").append(mac).append("]");
    }
    return tag.toString();
  }

  /**
   * Returns the bluetooth adapter of the BluetoothManager, or
   * {@link BluetoothAdapter#getDefaultAdapter()} if the BluetoothManager is not available.
   */
  public static BluetoothAdapter getBluetoothAdapter(Context ctx) {
    BluetoothManager btManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
    // Either path can return null when the device has no Bluetooth adapter.
    return btManager != null ? btManager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
  }
}
