package com.garmin.health;

import java.io.File;

/**
 * API for sending files to a wearable device
 */
public interface FileTransferService extends TransferBase {
    /**
     * Callback for file transfer events
     */
    interface TransferCallback {
        /**
         * Called when a file has been completely sent
         * @param fileName Name of file that was transferred
         */
        void onComplete(String fileName);

        /**
         * Called when the sending of a file has updated an incremental amount
         * @param fileName Name of file that was transferred
         * @param bytesSent Current byte count
         */
        void onProgress(String fileName, long bytesSent);

        /**
         * Called when sending of a file that has not completed due to an error
         *
         * Details about the error can be found in {@code exception}
         *
         * @param fileName Name of file that was transferred
         * @param exception FileTransferException
         */
        void onError(String fileName, FileTransferException exception);
    }

    /**
     * Send a file to the wearable device.
     *
     * @param token identification passed back to the listener
     * @param file the file to send
     * @param dataType a data type which identifies the file
     * @param partNumber the part number of the file
     * @param destinationFolder the folder used to store the file on the device
     * @param fileId the identifier of the file
     * @param append whether to append to the file on the device
     * @param listener callback that is triggered for the result of the operation
     */
    void send(String token, File file, byte dataType, byte partNumber, String destinationFolder, long fileId, boolean append, TransferCallback listener);

    /**
     * Gets the number of bytes that have been sent to the device
     *
     * @return The number of bytes that have been sent to a device
     */
    long getBytesSent();
}
