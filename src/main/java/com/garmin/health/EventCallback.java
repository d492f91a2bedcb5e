package com.garmin.health;

/**
 * Single-method callback taking an activity message (SummaryMessage), so a lambda can implement it.
 */
public interface EventCallback {
  void handleActivity(SummaryMessage message);
}
