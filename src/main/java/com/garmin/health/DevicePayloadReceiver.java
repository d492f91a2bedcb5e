/*
 * Callback interface through which a DevicePayload is handed to the implementer.
 */
package com.garmin.health;

public abstract interface DevicePayloadReceiver {
  public abstract void receive(DevicePayload payload);
}
