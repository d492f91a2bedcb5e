/*
 * Read-only, Parcelable view of a device found by a scan: address, model, name, pairing state and
 * signal data.
 */
package com.garmin.health;

import android.os.Parcelable;

public interface ScannedDevice extends Parcelable {

  String address();

  int bondState();

  Long deviceId();

  DeviceModel deviceModel();

  String friendlyName();

  boolean isInPairMode();

  String pin();

  String productNumber();

  Integer rssi();

  Integer serviceData();

}
