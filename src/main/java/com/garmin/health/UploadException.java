/*
 * Carries the library's error code beside the message, so handlers can branch on the code.
 */
package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;

/**
 * An upload or download to the server failed; {@link #errorCode} says why.
 */
public class UploadException extends Exception
{
    /**
     * Public and final, so it is read directly and fixed at construction.
     */
    public final DeviceSyncErrors.ErrorCode errorCode;

    public UploadException(DeviceSyncErrors.ErrorCode errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }
}
