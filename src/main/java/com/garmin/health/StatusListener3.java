/*
 * Single-method callback receiving a SetSummaryMessage, usable as a lambda target.
 */
package com.garmin.health;

public interface StatusListener3 {
   void onStatus(SetSummaryMessage message);
}
