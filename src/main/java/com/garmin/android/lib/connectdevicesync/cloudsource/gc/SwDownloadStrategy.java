package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import android.content.Context;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.health.DownloadHelper;
import com.garmin.health.UploadException;
import com.garmin.health.LogUtil;
import com.garmin.health.DownloadListener;

import java.io.File;

import org.slf4j.Logger;

/**
 * Fetches a device software update from the server and reports the outcome through
 * DownloadListener.
 */
class SwDownloadStrategy {
    private static final String LOG_TAG = "SYNC#SwDownloadStrategy";
    private final DownloadHelper downloader = new DownloadHelper();
    private final Logger logger = LogUtil.getLogger(LOG_TAG);

    /**
     * Builds the source URL the same way download() does, so both agree on which server file is
     * meant.
     */
    boolean canDownload(DeviceMessageDto deviceMessage) {
        if (deviceMessage == null) {
            throw new IllegalArgumentException( "Message is null");
        }

        // determine the source url based on the message meta-data
        String serverPath = deviceMessage.hasServerPath() ? deviceMessage.getServerPath().trim() : null;
        String serverFile = deviceMessage.hasFileName() ? deviceMessage.getFileName().trim() : null;
        String downloadFrom = downloader.buildUrl(serverPath, serverFile);
        return downloader.isUrlAvailable(downloadFrom);
    }

    /**
     * Only null arguments are thrown to the caller. Every failure after that is logged and
     * reported through onDownloadFailed, or only logged when downloadCallbacks is null.
     */
    void download(
            final DeviceMessageDto deviceMessage,
            final File destinationFile,
            final DownloadListener downloadCallbacks,
            final Context context
    ) {
        if (deviceMessage == null) {
            throw new IllegalArgumentException("Message is null");
        }
        if (destinationFile == null) {
            throw new IllegalArgumentException("Destination file is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        // initialize tracking params
        final long deviceId = deviceMessage.getDeviceId();
        final long messageId = deviceMessage.getMessageId();

        try {
            // determine the source url based on the message meta-data
            String serverPath = deviceMessage.hasServerPath() ? deviceMessage.getServerPath().trim() : null;
            String serverFile = deviceMessage.hasFileName() ? deviceMessage.getFileName().trim() : null;
            String downloadFrom = downloader.buildUrl(serverPath, serverFile);
            // This is thrown inside the try, so the caller never sees it; it is reported as
            // DEVICE_MESSAGE_DOWNLOAD_FAILED.
            if (downloadFrom == null) {
                String errorMsg = "Invalid server path [" + serverPath + "] or filename in server [" + serverFile + "]";
                throw new IllegalArgumentException(errorMsg);
            }

            // determine the file location on the device
            String targetPath = deviceMessage.hasPath() ? deviceMessage.getPath().trim() : null;
            String targetFile = deviceMessage.hasFileNameOnDevice() ? deviceMessage.getFileNameOnDevice().trim() : null;
            // Unlike the source URL, this may be null and is passed to the callback unchecked.
            String destinationName = downloader.buildUrl(targetPath, targetFile);

            // if we already have this file together in the required destination folder, skip the download step all together
            boolean localFileFound = false;
            // An empty file, or one whose length differs from the expected size, is downloaded
            // again. For example, a 512-byte partial file for a 1024-byte update does not match.
            if (destinationFile.exists() && destinationFile.length() > 0 && deviceMessage.getFileSize() == destinationFile.length()) {
                localFileFound = true;
            }

            // download the file unless it is already present locally
            StringBuilder message = new StringBuilder();
            if (!localFileFound) {
                message.append("Downloading Software Update for deviceId=").append(deviceId)
                        .append(" from ").append(downloadFrom)
                        .append(" to ").append(destinationFile.getAbsolutePath());
                logger.debug(message.toString());
                downloader.download(downloadFrom, destinationFile, context);
            } else {
                message.append("Loading Software Update for deviceId=").append(deviceId)
                        .append(" from ").append(destinationFile.getAbsolutePath());
                logger.debug(message.toString());
            }

            // send the download success callback if there is one
            if (downloadCallbacks != null) {
                // The reported size is the length of the file on disk, whether it was just
                // downloaded or already present.
                downloadCallbacks.onDownloadComplete(messageId,
                        destinationFile.getParent(),
                        destinationFile.getName(),
                        destinationFile.length(),
                        destinationName);
            }
        }

        // callback - download failed; upload exceptions carry their own error codes, so pass them along as-is
        catch (UploadException uex) {
            // This handler must stay ahead of the general Exception handler, or the exception's
            // own error code would be lost.
            String errorMsg = "Unable to download Software Update for deviceId=" + deviceId + ". " + uex.getMessage();
            logger.error(errorMsg, uex);
            if (downloadCallbacks != null) {
                downloadCallbacks.onDownloadFailed(messageId, uex.errorCode, errorMsg, uex);
            }
        }

        // callback - download failed; other exceptions are reported as DEVICE_MESSAGE_DOWNLOAD_FAILED
        catch (Exception ex) {
            String errorMsg = "Unable to download Software Update for deviceId=" + deviceId + ". " + ex.getMessage();
            logger.error(errorMsg, ex);
            if (downloadCallbacks != null) {
                downloadCallbacks.onDownloadFailed(messageId, DeviceSyncErrors.ErrorCode.DEVICE_MESSAGE_DOWNLOAD_FAILED, errorMsg, ex);
            }
        }
    }
}
