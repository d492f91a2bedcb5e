/*
 * Callback through which a received message is handed to a listener.
 */
package com.garmin.health;

public interface ReceivedListener {

    void onReceived(ReceivedMessage msg);

}
