/*
 * One method, taking the status that reports how an operation ended.
 */
package com.garmin.health;

/**
 * Base capability of a device's transfer services: tells the device how an operation that it asked
 * for has ended.
 */
public interface TransferBase
{
    void sendOperationStatus(OperationStatus status);
}
