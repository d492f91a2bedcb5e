package com.garmin.health;

/**
 * Listener for {@link DataPacket} objects.
 */
public interface MessageListener5 {

    /**
     * Called with a {@link DataPacket}.
     *
     * @param packet The packet of data
     */
    public void onDataReceived(DataPacket packet);

}
