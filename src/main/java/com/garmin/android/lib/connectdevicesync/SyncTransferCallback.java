package com.garmin.android.lib.connectdevicesync;

import com.garmin.health.DeviceBusyException;
import com.garmin.health.DeviceDataRecord;
import com.garmin.health.ServiceUnavailableException;

/**
 * This defines the lower-level APIs needed by the sync operations to interact with the remote device.
 */
public interface SyncTransferCallback
{
    /**
     * Called to retrieve a cached file location for the supplied key.
     *
     * @param key the key for which to retrieve the cached file location
     * @param uid the UID to retrieve the cached file location
     * @return cached file location
     */
    String resolveFile(String key, byte uid);

    /**
     * Called to notify the sync handler to initiate the download process.
     *
     * @param params             the params to download file(s)
     * @param responseUri        the respond_uri for generated file targeted to
     * @param interactionRequest request type of the download
     * @throws ServiceUnavailableException if the request cannot be served
     * @throws DeviceBusyException         if the request cannot be served
     */
    void requestFile(String params, String responseUri, DeviceDataRecord.ArchiveCallback interactionRequest) throws ServiceUnavailableException, DeviceBusyException;

    /**
     * Called to notify the sync handler to initiate the send data process.
     *
     * @param params         the params of the request
     * @param responseUri    the respond_uri for generated file targeted to
     * @param requestOptions options for the request
     * @throws ServiceUnavailableException if the request cannot be served
     * @throws DeviceBusyException         if the request cannot be served
     */
    void sendRequest(String params, String responseUri, String oauthToken, DeviceDataRecord.ExtractCallback requestOptions) throws ServiceUnavailableException, DeviceBusyException;

    /**
     * Called to notify the upload handler to initiate data upload.
     *
     * @param uploadKey      the key representing the upload
     * @param uploadContents the data to upload
     * @throws ServiceUnavailableException if the request cannot be served
     * @throws DeviceBusyException         if the request cannot be served
     */
    void sendData(String uploadKey, byte[] uploadContents, SyncResultCallback callback) throws ServiceUnavailableException, DeviceBusyException;

    /**
     * A callback registered to "async" methods to receive information on responses to the requests
     */
    interface SyncResultCallback
    {
        /**
         * Reports that the asynchronous request this callback was registered with failed, together
         * with a reason text.
         */
        void onError(String reason);

        /**
         * Reports completion of that request with the resulting file paths and sizes, plus an
         * OAuth token cipher and nonce as raw bytes. In this interface, sendData is the method
         * that takes this callback.
         */
        void onComplete(String[] paths, long[] sizes, byte[] oauthTokenCipher, byte[] oauthNonce);
    }
}
