/*
 * A subtype that checks for UploadException also catches it, and catching this type first tells a
 * retry apart.
 */
package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;

/**
 * The server has not finished with an uploaded file in time; the upload is to be tried again.
 */
public class UploadRetryException extends UploadException
{
    public UploadRetryException(String message)
    {
        // The code is always the server-failure code, so a check on errorCode alone treats a retry
        // like any server failure.
        super(DeviceSyncErrors.ErrorCode.SERVER_FAILURE_RESPONSE_RECEIVED, message);
    }
}
