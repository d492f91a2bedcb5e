/*
 * Callback for receiving packet events.
 */
package com.garmin.health;

public interface PacketListener {
  void onPacket(PacketEvent packet);
}
