/*
 * Single-method callback through which a listener receives a MessageEvent.
 */
package com.garmin.health;

public interface MessageListener4 {
    public void onMessage(MessageEvent event);
}
