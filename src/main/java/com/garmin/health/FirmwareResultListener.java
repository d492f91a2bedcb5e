package com.garmin.health;

import com.garmin.health.firmware.FirmwareDownload;

import java.util.List;

/**
 * Listener for firmware results
 */
public interface FirmwareResultListener {

    /**
     * Check for firmware succeeded
     *
     * @param downloads List of firmware downloads
     */
    void onSuccess(List<FirmwareDownload> downloads);

    /**
     * Check for firmware failed
     *
     * @param errorCode One of the {@link FirmwareErrorCode} values
     * @param t         Exception that caused the error (if applicable)
     */
    void onError(FirmwareErrorCode errorCode, Throwable t);


    /**
     * Firmware errors
     */
    enum FirmwareErrorCode {
        /**
         * Check for firmware failed due to an exception
         */
        CHECK_EXCEPTION
    }
}
