package com.garmin.health;

/**
 * A connection was asked for while the device was in a state that does not allow it.
 */
public class ConnectionStateException extends Exception
{
    public ConnectionStateException(String message)
    {
        super(message);
    }
}
