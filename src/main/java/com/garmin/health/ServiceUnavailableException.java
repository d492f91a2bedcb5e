/*
 * Checked exception with a fixed message, so callers must catch or declare it.
 */
package com.garmin.health;

/**
 * No connected device service can serve the request.
 */
public class ServiceUnavailableException extends Exception
{
    public ServiceUnavailableException()
    {
        super("Service unavailable");
    }
}
