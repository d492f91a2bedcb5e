/*
 * Callback for receiving decoded message events.
 */
package com.garmin.health;

public interface MessageListener {
  void onMessage(MessageEvent message);
}
