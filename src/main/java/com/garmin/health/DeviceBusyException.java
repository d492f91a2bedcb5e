/*
 * A checked exception with the fixed message "Device is busy" and no cause.
 */
package com.garmin.health;

/**
 * The device is busy with another transfer and cannot serve the request now.
 */
public class DeviceBusyException extends Exception
{
    public DeviceBusyException()
    {
        super("Device is busy");
    }
}
