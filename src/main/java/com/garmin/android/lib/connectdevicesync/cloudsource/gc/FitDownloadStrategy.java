/*
 * Fetches the content of one queued device message through the sync server delegate, waits for the
 * reply and writes the returned bytes to a destination file. The message URL decides which
 * delegate call is made, and the blocking await on the request orders the steps. The response code
 * and data type then choose between writing the file and raising an UploadException. Every
 * exception raised in the try block is caught, logged and passed to the optional listener as a
 * failure with an error code, so download itself never throws to its caller.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import android.content.Context;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.health.DownloadHelper;
import com.garmin.health.DownloadListener;
import com.garmin.health.LogUtil;
import com.garmin.health.SyncInitializer;
import com.garmin.health.UploadException;

import java.io.File;

import org.slf4j.Logger;

class FitDownloadStrategy {

    private static final String SYNC_TAG = "SYNC#FitDownloadStrategy";
    private final DownloadHelper fileStore = new DownloadHelper();
    private final Logger logger = LogUtil.getLogger(SYNC_TAG);


    /**
     * Blocks the calling thread until the server replies. downloadListener may be null, in which
     * case results are only logged.
     */
    void download(final DeviceMessageDto messageDto, final File destFile,
            final DownloadListener downloadListener, Context context) {
        final long deviceId = messageDto.getDeviceId();
        final long messageId = messageDto.getMessageId();

        try {
            final DownloadResult pendingRequest = new DownloadResult();
            // A null URL makes trim throw here, and the catch below reports it as
            // DEVICE_MESSAGE_DOWNLOAD_FAILED.
            final String url = messageDto.getMessageUrl().trim();
            // Absolute URLs go to requestProfile as they are. Any other value is sent to
            // sendStatus as a path with a leading slash, so "files/42" becomes "/files/42" while
            // "/files/42" stays unchanged.
            if (url.startsWith("http")) {
                SyncInitializer.getSyncServerDelegate().requestProfile(deviceId, url, pendingRequest);
            } else {
                StringBuilder builder = new StringBuilder();
                if (!url.startsWith("/")) {
                    builder.append("/");
                }

                builder.append(messageDto.getMessageUrl().trim());
                SyncInitializer.getSyncServerDelegate().sendStatus(deviceId, builder.toString(),
                        pendingRequest);
            }

            // The response code, exception and data are read only after this returns.
            pendingRequest.awaitResponse();

            if (pendingRequest.hasException()) {
                // 204 and 404 both count as the content being absent, giving
                // CONTENT_DOES_NOT_EXIST. Any other code is an unexpected server response.
                if (pendingRequest.getResponseCode() != 204
                        && pendingRequest.getResponseCode() != 404) {
                    throw new UploadException(
                            DeviceSyncErrors.ErrorCode.UNEXPECTED_SERVER_RESPONSE,
                            "Unexpected server response (" + pendingRequest.getResponseCode()
                                    + ").");
                } else {
                    throw new UploadException(
                            DeviceSyncErrors.ErrorCode.CONTENT_DOES_NOT_EXIST,
                            "No content found at " + url);
                }
            } else {
                final Object responseData = pendingRequest.getResponseData();
                if (responseData == null) {
                    throw new UploadException(DeviceSyncErrors.ErrorCode.EMPTY_SERVER_RESPONSE,
                            "null response");
                }

                // A string body is taken as an error message rather than file content, and the
                // same 204/404 split picks its error code.
                if (responseData instanceof String) {
                    final String error = (String) responseData;
                    if (pendingRequest.getResponseCode() != 204
                            && pendingRequest.getResponseCode() != 404) {
                        throw new UploadException(
                                DeviceSyncErrors.ErrorCode.UNEXPECTED_SERVER_RESPONSE, error);
                    } else {
                        throw new UploadException(
                                DeviceSyncErrors.ErrorCode.CONTENT_DOES_NOT_EXIST,
                                "No content found at " + url);
                    }
                } else if (responseData instanceof byte[]) {
                    final byte[] responseBytes = (byte[]) responseData;

                    StringBuilder sb = new StringBuilder();
                    sb.append("Downloading file content for deviceId=").append(deviceId);
                    sb.append(" from deviceMessageId=").append(messageId);
                    sb.append(" to ").append(destFile.getAbsolutePath());
                    logger.debug(sb.toString());

                    // The listener is told only after the write returns. It receives the
                    // directory, name and on-disk length of the written file, with a null last
                    // argument.
                    fileStore.writeBytesToFile(responseBytes, destFile, context);
                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete(messageId, destFile.getParent(),
                                destFile.getName(), destFile.length(), null);
                    }
                } else {
                    throw new UploadException(
                            DeviceSyncErrors.ErrorCode.UNEXPECTED_SERVER_RESPONSE,
                            "Unexpected response data type");
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to download file content for ");
            sb.append("messageName=").append(messageDto.getMessageName()).append(" ");
            sb.append("for messageId=").append(messageDto.getMessageId()).append(" ");
            sb.append("for deviceId=").append(deviceId);
            sb.append(". ").append(e.getMessage());
            String error = sb.toString();
            logger.error(error, e);
            if (downloadListener != null) {
                // Keeps the specific code from an UploadException. Any other exception, such as
                // one from the delegate or the file write, maps to DEVICE_MESSAGE_DOWNLOAD_FAILED.
                downloadListener.onDownloadFailed(messageId,
                        e instanceof UploadException ? ((UploadException) e).errorCode
                                : DeviceSyncErrors.ErrorCode.DEVICE_MESSAGE_DOWNLOAD_FAILED,
                        error, e);
            }
        }
    }
}
