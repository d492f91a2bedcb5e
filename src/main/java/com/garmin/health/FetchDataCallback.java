package com.garmin.health;

/**
 * Callback for fetching data.
 */
public interface FetchDataCallback
{
    /**
     * Called when data is ready
     *
     * @param data the encoded response obtained from the device.
     */
    public void onData(byte[] data);

    /**
     * Called with a text message.
     *
     * @param message the message.
     */
    public void onMessage(String message);

    /**
     * Called when the fetch operation is complete.
     */
    @Deprecated
    public void onComplete();
}
