package com.garmin.health;

/**
 * Callback that receives one NavEventMessage per call.
 */
public interface EventListener {
   void onEvent(NavEventMessage event);
}
