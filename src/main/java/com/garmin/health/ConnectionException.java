package com.garmin.health;

/**
 * Connecting to a device failed.
 */
public class ConnectionException extends Exception
{
    public ConnectionException(String message)
    {
        super(message);
    }
}
