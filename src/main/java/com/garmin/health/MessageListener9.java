/*
 * Callback that receives each FitMessage passed to onMessage.
 */
package com.garmin.health;

public interface MessageListener9 {

    void onMessage(FitMessage message);
}
