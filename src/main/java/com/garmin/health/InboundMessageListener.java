/*
 * Callback through which a received inbound message is handed to a listener.
 */
package com.garmin.health;

public interface InboundMessageListener {

    public void onReceived(InboundMessage msg);

}
