/*
 * Callback interface through which a CapabilitiesMessage is handed to the implementer.
 */
package com.garmin.health;

public abstract interface CapabilitiesMessageReceiver {
  public abstract void receive(CapabilitiesMessage message);
}
