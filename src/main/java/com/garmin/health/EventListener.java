package com.garmin.health;

/**
 * Callback that receives one session message (LapMessage) per call.
 */
public interface EventListener {
   void handleSession(LapMessage event);
}
