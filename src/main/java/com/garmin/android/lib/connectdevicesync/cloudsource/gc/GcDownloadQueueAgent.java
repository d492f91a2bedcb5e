/*
 * Lists the items a device's server-side download queue holds, downloads chosen items into a local
 * directory and acknowledges them back to the server. browseQueue must run first: it fetches and
 * parses the queue and keeps only the items the device's type bit mask, connection and software
 * update mode allow. It records them in pendingMessages, which download and acknowledge then look
 * up by message id. Software updates go to the software update strategy and all other items to the
 * FIT strategy, both writing to files named deviceId_messageId_type.tmp in the app's gcsync
 * directory. A background thread started by browseQueue removes local files whose messages have
 * left the queue.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.AbstractSyncRequest;
import com.garmin.health.DownloadListener;
import com.garmin.health.LogUtil;
import com.garmin.health.SyncInitializer;
import com.garmin.health.SyncResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class GcDownloadQueueAgent {

    /**
     * Static and public, so it affects every agent. When true, software updates must also pass the
     * software update strategy's canDownload check to be listed.
     */
    public static boolean validateMessages = true;
    /**
     * Messages from the latest non-empty filtered browse, keyed by message id. browseQueue clears
     * and refills it, and download and acknowledge read it.
     */
    private final ConcurrentHashMap<Long, DeviceMessageDto> pendingMessages = new ConcurrentHashMap<Long, DeviceMessageDto>();
    private final Context context;
    private final Logger logger;
    /**
     * Subdirectory appended to the app's internal files directory to form the download directory.
     */
    private static String gcSyncDirName = "/gcsync";
    /**
     * Appended to every download file name and stripped again when deleteExpiredMessageFiles
     * parses names.
     */
    private static String tempFileSuffix = ".tmp";
    private static final String LOG_TAG = "SYNC#GcDownloadQueueAgent";
    private final SwDownloadStrategy softwareUpdateStrategy = new SwDownloadStrategy();
    private final FitDownloadStrategy fitDownloadStrategy = new FitDownloadStrategy();

    public GcDownloadQueueAgent(Context applicationContext) {
        this.context = applicationContext;
        this.logger = LogUtil.getLogger(LOG_TAG);
    }

    /**
     * Logs the GC name and number of each MessageType whose bit is set, and logs NONE for a mask
     * of zero or below. For example, a mask of 0b1010 lists only the types numbered 1 and 3.
     */
    private void logSupportedDownloadTypes(long downloadBitMask) {
        StringBuilder builder = new StringBuilder();
        builder.append("Device supported download types: ");
        if (downloadBitMask > 0) {
            MessageType[] types = MessageType.values();
            int i = 0;
            for (int length = types.length; i < length; i++) {
                MessageType type = types[i];
                if (isMessageTypeEnabled(downloadBitMask, (byte) type.getNumber())) {
                    builder.append(type.getGCValue()).append("(").append(type.getNumber())
                            .append("), ");
                }
            }
        } else {
            builder.append("NONE");
        }

        logger.info(builder.toString());
    }


    /* Browses the server queue for the device and returns the list of items waiting to be downloaded */
    public void browseQueue(final DeviceProfile profile, final long downloadBitMask,
            boolean includeItemsAfterSoftwareUpdate, String softwareUpdateMode,
            SyncResultListener inquiryListener) {
        // The request is sent with the unit and connection ids, and the thread waits for the
        // reply. A failed request goes to onError with the response code, and no listing is
        // reported.
        logger.debug("Browsing queue for device " + profile.getUnitId());
        final AbstractSyncRequest request = new DownloadResult();
        SyncInitializer.getSyncServerDelegate()
                .requestSetting(profile.getUnitId(), profile.getConnectionId(),
                        request);
        request.awaitResponse();
        if (request.hasException()) {
            inquiryListener.onError(DeviceSyncErrors.ErrorCode.DOWNLOAD_QUEUE_BROWSE_FAILED,
                    "Unexpected server response: " + request.getResponseCode(),
                    request.getException());
            return;
        }
        final String responseBody = request.getResponseBody();
        logger.debug(responseBody);
        final DeviceServiceResponseDto deviceServiceResponseDto = new DeviceServiceResponseDto();
        try {
            deviceServiceResponseDto.fromJson(new JSONObject(responseBody));
            logger.debug("DONE PARSING " + deviceServiceResponseDto.getNumOfMessages());

            // Empty arrays are the default, so when the queue has no messages or none pass the
            // filter, onFilesListed still runs with five zero-length arrays.
            long[] messageIds = new long[0];
            long[] fileSizes = new long[0];
            MessageType[] messageTypes = new MessageType[0];
            String[] urls = new String[0];
            String[] names = new String[0];
            final List<DeviceMessageDto> messages = deviceServiceResponseDto.getMessages();
            logMessageList(messages, "GC RAW LIST OF DEVICE MESSAGES IN THE QUEUE");
            if (messages != null) {
                final List<DeviceMessageDto> filtered = filterDownloadList(messages,
                        downloadBitMask,
                        includeItemsAfterSoftwareUpdate, softwareUpdateMode, profile);

                if (filtered != null && !filtered.isEmpty()) {
                    // Sorting uses DeviceMessageDto's natural order. The five arrays are filled
                    // from the sorted list, so index i in each array describes the same message.
                    Collections.sort(filtered);
                    logMessageList(filtered,
                            "GC FILTERED LIST OF DEVICE MESSAGES IN THE QUEUE (DownloadBitMask="
                                    + downloadBitMask + ")");
                    // The map is replaced only when the filtered list has items, so each listed
                    // message id can then be passed to download or acknowledge.
                    this.pendingMessages.clear();
                    messageIds = new long[filtered.size()];
                    fileSizes = new long[filtered.size()];
                    messageTypes = new MessageType[filtered.size()];
                    urls = new String[filtered.size()];
                    names = new String[filtered.size()];

                    for (int i = 0; i < filtered.size(); ++i) {
                        messageIds[i] = filtered.get(i).getMessageId();
                        fileSizes[i] = filtered.get(i).getFileSize();
                        messageTypes[i] = filtered.get(i).getMessageType();
                        urls[i] = filtered.get(i).getMessageUrl();
                        names[i] = filtered.get(i).getMessageName();
                        this.pendingMessages
                                .put(Long.valueOf(messageIds[i]),
                                        filtered
                                                .get(i));
                    }

                    // After the filtered list has been updated, delete no longer queued files
                    // on a worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // filtered and downloadBitMask are captured as finals, so the thread
                            // works on the same list that is about to be reported.
                            GcDownloadQueueAgent.this
                                    .deleteExpiredMessageFiles(
                                            String.valueOf(profile.getUnitId()),
                                            filtered, downloadBitMask);
                        }
                    }, "DownloadQueueAgent-deleteExpiredFiles")
                            .start();
                }
            }
            // Reached both for an empty queue and for a filtered one; only a JSON parse error
            // skips it.
            inquiryListener.onFilesListed(messageIds, fileSizes, messageTypes, urls, names);
        } catch (JSONException ex) {
            this.logger.error(ex.getMessage());
            inquiryListener.onError(DeviceSyncErrors.ErrorCode.DOWNLOAD_QUEUE_BROWSE_FAILED,
                    "Invalid JSON response", ex);
        }
    }

    /* Deletes local files of the device whose messages are no longer queued */
    private void deleteExpiredMessageFiles(String unitId,
            List<DeviceMessageDto> fromBrowseQueueResult, long downloadBitMask) {
        // Only files whose names start with unitId followed by an underscore are considered. Such
        // a file is deleted only when its message id is absent from the browse result and its type
        // bit is set in the mask, so files of types the device did not ask for are kept.
        this.logger.trace("deleteExpiredMessageFilesFromLocalStorage " + unitId + " "
                + downloadBitMask);
        // just in case, check and bail if the unitId is invalid
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        //get all files from the output directory
        File[] fileArray = new File(getDownloadDirectory(this.context)).listFiles();
        HashSet messageIdSetFromBrowseQueue = new HashSet();
        // uses a hash set for constant time lookups
        if (fromBrowseQueueResult != null) {
            for (DeviceMessageDto dto : fromBrowseQueueResult) {
                messageIdSetFromBrowseQueue.add(String.valueOf(dto.getMessageId()));
            }
        }

        // The whole body is guarded per file, so a name that fails to parse, or any other error,
        // is logged and the loop moves on to the next file.
        for (File file : fileArray) {
            try {
                this.logger
                        .trace("deleteExpiredMessageFilesFromLocalStorage: found file: " + file
                                .getName() + " " + file.length());

                boolean deleteFile = false;

                if (file.getName().startsWith(unitId + "_")) {
                    // Removes the .tmp suffix and splits on underscores, so "3001_42_0a.tmp" gives
                    // ["3001", "42", "0a"]: index 1 is the message id and index 2 the hex type.
                    // Byte.parseByte with radix 16 turns "0a" into 10; values above 7f throw and
                    // are caught below.
                    String nameParts[] = file.getName().replace(tempFileSuffix, "").split("_");

                    if (nameParts.length >= 3) {
                        // Message ids are compared as decimal strings, matching how buildFileName
                        // writes them.
                        if (!messageIdSetFromBrowseQueue.contains(nameParts[1])) {
                            /* File is not in the files keys from the browse queue call */

                            // its message type is still enabled → expired
                            if (isMessageTypeEnabled(downloadBitMask,
                                    Byte.parseByte(nameParts[2], 16))) {
                                deleteFile = true;
                            }
                        }
                    }
                }
                if (deleteFile) {
                    this.logger.info("Delete no longer queued file " + file.getName());
                    file.delete();
                }
            } catch (Exception ex) {
                this.logger.error("Failed to check/delete file " + file.getName(), ex);
            }
        }
    }

    /* Downloads the queued message with the given id into the local download directory */
    public void download(final long deviceMessageId, DownloadListener downloadListener) {
        // The id must come from the latest browseQueue listing. An unknown id is reported to the
        // listener as INTERNAL_EXCEPTION without any server call, so downloadListener must not be
        // null on that path.
        final DeviceMessageDto messageDto = this.pendingMessages.get(deviceMessageId);
        if (messageDto != null) {
            String dir = getDownloadDirectory(this.context);
            // Both branches build the same file name in the download directory; only software
            // updates log their metadata and use the software update strategy.
            if (messageDto.getMessageType() == MessageType.SOFTWARE_UPDATE) {
                String name = buildFileName(messageDto.getDeviceId(), deviceMessageId,
                        messageDto.getMessageType());
                File file = new File(dir, name);
                StringBuilder builder = new StringBuilder();
                builder.append("\n* device_id = ").append(messageDto.getDeviceId());
                builder.append("\n* message_id = ").append(messageDto.getMessageId());
                builder.append("\n* part_number = ").append(messageDto.getPartNumber());
                builder.append("\n* version = ").append(messageDto.getVersion());
                builder.append("\n* path = ").append(messageDto.getPath());
                builder.append("\n* file_size (bytes) = ").append(messageDto.getFileSize());
                // File.length returns 0 when the destination does not exist yet.
                builder.append("\n* destination_file_size (bytes) = ").append(file.length());
                builder.append("\n* server_path = ").append(messageDto.getServerPath());
                builder.append("\n* file_name_on_device = ").append(messageDto.getFileNameOnDevice());
                builder.append("\n* product_name = ").append(messageDto.getProductName());
                builder.append("\n* data_type = ").append(messageDto.getDataType());
                builder.append("\n* file_name = ").append(messageDto.getFileName());
                builder.append("\n* instructions = ").append(messageDto.getInstructions());
                logger.info("\nFOUND SOFTWARE UPDATE!!!" + builder.toString());
                this.softwareUpdateStrategy.download(messageDto, file, downloadListener, this.context);
            } else {
                String name = buildFileName(messageDto.getDeviceId(), deviceMessageId,
                        messageDto.getMessageType());
                File file = new File(dir, name);
                this.fitDownloadStrategy.download(messageDto, file, downloadListener, this.context);
            }
        } else {
            String ex =
                    "download: Error downloading " + deviceMessageId + ". Device message not found in the internal dictionary";
            this.logger.debug(ex);
            downloadListener.onDownloadFailed(deviceMessageId,
                    DeviceSyncErrors.ErrorCode.INTERNAL_EXCEPTION, ex,
                    (Throwable) null);
        }
    }

    /* Acknowledges a queued message with the given status */
    public void acknowledge(final long messageId, final DeviceSyncErrors.DeviceError status) {
        // Unknown ids are only logged at debug level, and nothing is sent. For a known id, the
        // status value is sent for the message's device, and the result is only logged, never
        // returned or thrown.
        final DeviceMessageDto deviceMessageDto = this.pendingMessages.get(messageId);
        if (deviceMessageDto == null) {
            final String exceptionMessage = "download: Error acknowledging " + messageId + ". Device message not found in the internal dictionary";
            this.logger.debug(exceptionMessage);
            return;
        }

        final long deviceId = deviceMessageDto.getDeviceId();
        final DownloadResult request = new DownloadResult();
        SyncInitializer.getSyncServerDelegate()
                .sendSetting(deviceId, messageId, status.getValue(), request);
        request.awaitResponse();

        if (request.hasException()) {
            this.logger
                    .error("Error sending [received] ACK message for message ID [ " + messageId + "].");
        } else {
            this.logger.info("acknowledge: Successfully ACKed message ID [" + messageId
                    + "] with action [" + status.name() + "].");
        }
    }

    /**
     * Shorthand for acknowledging with the RECEIVED status.
     */
    public void acknowledgeReceived(final long messageId) {
        this.acknowledge(messageId, DeviceSyncErrors.DeviceError.RECEIVED);
    }

    /**
     * Returns an empty list when the input is null or empty or the mask is negative. An item is
     * kept when it has device and message ids, its status is NEW or UNKNOWN_STATUS, and
     * shouldBeDownloaded accepts it. When shouldContinueSyncAfterSoftwareUpdate is false, the
     * first accepted software update ends the scan. So for server items [A, update, B] with all
     * three accepted, only [A, update] is returned.
     */
    private List<DeviceMessageDto> filterDownloadList(List<DeviceMessageDto> downloadItems,
            long downloadBitMask, boolean shouldContinueSyncAfterSoftwareUpdate,
            String softwareUpdateMode, DeviceProfile remoteDeviceProfile) {
        List<DeviceMessageDto> downloadList = new ArrayList();
        logSupportedDownloadTypes(downloadBitMask);
        if (downloadItems != null && !downloadItems.isEmpty() && downloadBitMask >= 0) {
            for (DeviceMessageDto deviceMessageDto : downloadItems) {
                if (deviceMessageDto != null && deviceMessageDto.hasDeviceId() && deviceMessageDto
                        .hasMessageId()) {
                    DeviceMessageDto.MessageStatus status = deviceMessageDto.getMessageStatus();
                    if ((status == DeviceMessageDto.MessageStatus.NEW
                            || status == DeviceMessageDto.MessageStatus.UNKNOWN_STATUS)
                            && shouldBeDownloaded(deviceMessageDto, downloadBitMask,
                            softwareUpdateMode, remoteDeviceProfile)) {
                        downloadList.add(deviceMessageDto);
                        if (deviceMessageDto.getMessageType() == MessageType.SOFTWARE_UPDATE) {
                            logger.debug("filterDownloadList: Found SOFTWARE_UPDATE");
                            if (shouldContinueSyncAfterSoftwareUpdate) {
                                this.logger.debug(
                                        "filterDownloadList: shouldContinueSyncAfterSoftwareUpdate()=true. vivosmart!");
                            } else {
                                this.logger.debug(
                                        "filterDownloadList: shouldContinueSyncAfterSoftwareUpdate()=false. vivofit!");
                                return downloadList;
                            }
                        }
                    }
                }
            }

            return downloadList;
        } else {
            return downloadList;
        }
    }

    /**
     * Lists each message's id and type, adding name, file name, size and status only where
     * present. A null or empty list logs No item.
     */
    private void logMessageList(List<DeviceMessageDto> messageQueue, String title) {
        StringBuilder builder = new StringBuilder(title);
        builder.append(": ");
        if (messageQueue != null && !messageQueue.isEmpty()) {
            builder.append("\n");

            for (DeviceMessageDto messageDto : messageQueue) {
                builder.append("  ").append(messageDto.getMessageId());
                builder.append(" ").append(messageDto.getMessageType());
                if (messageDto.hasMessageName()) {
                    builder.append(" ").append(messageDto.getMessageName());
                }

                if (messageDto.hasFileName()) {
                    builder.append(" ").append(messageDto.getFileName());
                }

                if (messageDto.hasFileSize()) {
                    builder.append(" (").append(messageDto.getFileSize()).append(" bytes)");
                }

                if (messageDto.hasMessageStatus()) {
                    builder.append(" [").append(messageDto.getMessageStatus()).append("]");
                }

                builder.append("\n");
            }
        } else {
            builder.append("No item\n");
        }

        logger.info(builder.toString());
    }

    /**
     * Returns false for a null message, a negative mask or a message with no type.
     * softwareUpdateMode is compared with equals, so it must not be null. Force narrows the mask
     * to the software update bit alone, so only software updates can pass, while Block rejects
     * software updates. Any accepted item must also have its type bit set and be allowed over the
     * device's connection type.
     */
    private boolean shouldBeDownloaded(final DeviceMessageDto messageDto,
            final long downloadBitMask, final String softwareUpdateMode,
            final DeviceProfile remoteDeviceProfile) {
        if (messageDto != null && downloadBitMask >= 0L) {
            long aDownloadBitMask = downloadBitMask;

            boolean ok = true;
            if (softwareUpdateMode.equals("Force")) {
                this.logger.warn(
                        "shouldBeDownloaded(): SoftwareUpdateMode is FORCE, aDownloadBitMask is overridden to mimic software only sync.");
                // The shift is done in int and then widened, giving a single bit; if the
                // SOFTWARE_UPDATE number were 5, the mask would be 32.
                aDownloadBitMask = (long) (1 << MessageType.SOFTWARE_UPDATE.getNumber());
            }

            final MessageType messageType = messageDto.getMessageType();
            if (messageType == null) {
                return false;
            }

            if (!isMessageTypeEnabled(aDownloadBitMask, (byte) messageType.getNumber())
                    || !isFileAllowedForConnection(messageDto, remoteDeviceProfile.getConnectionType())) {
                ok = false;
            }

            if (ok && messageType == MessageType.SOFTWARE_UPDATE) {
                if (softwareUpdateMode.equals("Block")) {
                    this.logger.warn(
                            "shouldBeDownloaded(): SoftwareUpdateMode is BLOCK, this update will NOT be downloaded.");
                    return false;
                }

                // Validation runs only for software updates that passed every earlier check, and
                // only while the static validateMessages flag is true.
                if (validateMessages && !this.softwareUpdateStrategy.canDownload(
                        messageDto)) {
                    this.logger.warn(
                            "shouldBeDownloaded(): invalid message [" + messageDto.getMessageId()
                                    + "]. This update will NOT be downloaded!");
                    return false;
                }
            }

            return ok;
        } else {
            return false;
        }
    }

    /**
     * Messages with no restriction list, or an empty one, are allowed on any connection.
     * Connection type 1 rejects items restricted for BLE or BTC, type 2 rejects only BTC, and
     * every other type is allowed. For example, restrictions ["BTC"] block both 1 and 2.
     */
    private boolean isFileAllowedForConnection(final DeviceMessageDto messageDto,
            final int connectionType) {
        if (messageDto.hasDeliveryRestrictions() && !messageDto.getDeliveryRestrictions().isEmpty()) {
            List<String> deliveryRestrictions = messageDto.getDeliveryRestrictions();
            switch (connectionType) {
                case 1:
                    if (deliveryRestrictions.contains("BLE")) {
                        this.logger.debug(
                                "isFileAllowedForConnection: File is restricted over BLE");
                        return false;
                    }
                    // falls through to the BTC check
                case 2:
                    if (deliveryRestrictions.contains("BTC")) {
                        this.logger
                                .debug("isFileAllowedForConnection: File is restricted over BTC");
                        return false;
                    }
            }
        }

        return true;
    }

    /**
     * Builds deviceId_messageId_type.tmp, with the type number written as at least two lower-case
     * hex digits. For example, device 3001, message 42 and type 10 give 3001_42_0a.tmp, the format
     * deleteExpiredMessageFiles parses back.
     */
    private String buildFileName(long deviceId, long messageId, MessageType type) {
        return new StringBuilder().append(deviceId).append("_").append(messageId).append("_")
                .append(String.format("%02x", Integer.valueOf(type.getNumber())))
                .append(tempFileSuffix).toString();
    }

    /**
     * Returns the gcsync path under the app's internal files directory, creating the directory
     * first when it does not exist.
     */
    private String getDownloadDirectory(Context context) {
        String downloadDirectoryPath = context.getFilesDir().getAbsolutePath() + gcSyncDirName;
        File downloadDirectory = new File(downloadDirectoryPath);
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdirs();
        }

        return downloadDirectoryPath;
    }

    /**
     * Negative type numbers are never enabled. For a mask of 10 (binary 1010), type 3 gives bit 8
     * and is enabled, while type 2 gives bit 4 and is not.
     */
    private boolean isMessageTypeEnabled(long downloadBitMask, byte messageType) {
        if (messageType >= 0) {
            long mask = 1L << messageType;
            if ((downloadBitMask & mask) == mask) {
                return true;
            }
        }

        return false;
    }
}
