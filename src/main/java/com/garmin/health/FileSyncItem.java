/*
 * Holds the state of one device transfer, flagged by isDownload. The first constructor makes an
 * upload item identified by a file index; the second makes a download item identified by a device
 * message id and a message type. Callers fill in the file location later through the
 * setFileDetails methods and toggle the active flag. Downloads are classified by comparing
 * fileDataSubType with MessageType numbers. toString builds a log line whose fields depend on the
 * direction.
 */
package com.garmin.health;

import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceUploadSync;
import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;

import org.slf4j.Logger;

public class FileSyncItem {

    private static final String TAG = "TransferableItem";

    /**
     * Marker for an unknown sub type, taken from ActivityType.INVALID and narrowed to a byte.
     */
    public static final byte INVALID = (byte) ActivityType.INVALID.getValue();

    public String fileDir;

    public String fileName;

    public long fileSize;

    public byte fileDataType;

    public byte fileDataSubType;

    public String absoluteFilePathInDevice;

    public boolean userInitiated;

    public String fileIndex;

    public boolean isLastFile;

    public MessageType messageType;

    public long deviceMessageId;

    public final String messageUrl;
    
    public final String messageName;

    /**
     * Starts false in both constructors and is changed only by activate and deactivate.
     */
    private boolean active;

    /**
     * Per-instance logger under TAG, used only to report a NullPointerException from toString.
     */
    private final Logger LOG;

    /**
     * Decides which fields toString prints. It is true only for items made by the message
     * constructor.
     */
    private boolean isDownload;

    /**
     * Upload-direction item. Location and message fields stay null, and deviceMessageId is -1 so
     * toString leaves it out. The final fields messageUrl and messageName must still be assigned,
     * so they get null.
     */
    public FileSyncItem(String fileIndex, long fileSize, byte fileDataType, byte fileDataSubType, boolean userInitiated,
            boolean isLastFileFromSync) {
        this.fileDir = null;
        this.fileName = null;
        this.absoluteFilePathInDevice = null;
        this.messageType = null;
        this.deviceMessageId = -1;
        this.active = false;
        this.isDownload = false;
        this.fileIndex = fileIndex;
        this.fileSize = fileSize;
        this.fileDataType = fileDataType;
        this.fileDataSubType = fileDataSubType;
        this.userInitiated = userInitiated;
        this.messageUrl = null;
        this.messageName = null;
        this.isLastFile = isLastFileFromSync;

        LOG = LogUtil.getLogger(TAG);
    }

    /**
     * Download-direction item. The sub type is the message type's number cut to a byte, which
     * keeps the low 8 bits, so a number of 200 would be stored as -56. With a null messageType the
     * sub type is INVALID and fileDataType stays -1.
     */
    public FileSyncItem(long deviceMessageId2, MessageType messageType, boolean userInitiated, String messageUrl, String messageName) {
        this.fileDir = null;
        this.fileName = null;
        this.fileSize = -1;
        this.fileDataSubType = INVALID;
        this.absoluteFilePathInDevice = null;
        this.messageType = null;
        this.deviceMessageId = -1;
        this.userInitiated = false;
        this.fileIndex = null;
        this.active = false;
        this.isDownload = true;
        this.deviceMessageId = deviceMessageId2;
        this.messageType = messageType;
        this.fileDataType = -1;
        this.fileDataSubType = (byte) (messageType != null ? messageType.getNumber() : INVALID);
        // GOLF_CLUB overrides both type bytes, so the isCourses-style checks compare against the
        // golf club activity value instead of the message number.
        if (MessageType.GOLF_CLUB == messageType) {
            this.fileDataType = -128;
            this.fileDataSubType = (byte) ActivityType.GOLF_CLUB.getValue();
        }
        this.userInitiated = userInitiated;
        this.isLastFile = false;
        this.messageUrl = messageUrl;
        this.messageName = messageName;

        LOG = LogUtil.getLogger(TAG);
    }

    /**
     * Leaves absoluteFilePathInDevice as it was; setFileDetailsWithPath sets it as well.
     */
    public void setFileDetails(String dir, String name, long size) {
        this.fileDir = dir;
        this.fileName = name;
        this.fileSize = size;
    }

    public void setFileDetailsWithPath(String dir, String name, long size, String path) {
        this.fileDir = dir;
        this.fileName = name;
        this.fileSize = size;
        this.absoluteFilePathInDevice = path;
    }

    /**
     * Exact match on the sub type. For download items the message constructor sets it; for upload
     * items it is whatever the caller passed.
     */
    public boolean isCourses() {
        return fileDataSubType == MessageType.COURSES.getNumber();
    }

    public boolean isSoftwareUpdate() {
        return fileDataSubType == MessageType.SOFTWARE_UPDATE.getNumber();
    }

    public boolean isInstallApp() {
        return fileDataSubType == MessageType.INSTALL_APP.getNumber();
    }

    public boolean isWorkouts() {
        return fileDataSubType == MessageType.WORKOUTS.getNumber();
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Upload items print type names from FileDataTypeNames and DeviceUploadSync, plus
     * userInitiated. Download items print messageName, messageUrl and the device path when it is
     * not empty. If building the text throws NullPointerException, the exception is logged and ""
     * is returned.
     */
    @Override
    public String toString() {
        try {
            StringBuilder result = new StringBuilder();
            result.append(TAG).append(isDownload ? " [DOWNLOAD] " : " [UPLOAD] ");
            if (!isDownload) {
                result.append("fileDataType=").append((FileDataTypeNames.getName(fileDataType))).append("(").append(fileDataType).append("); fileDataSubType=").append
                (DeviceUploadSync.getFileTypeName
                        (fileDataSubType)).append("(").append(fileDataSubType).append("); ");
            }
            if (messageType != null) {
                result.append("messageType=").append(messageType).append("(").append(messageType.getNumber()).append("); ");
            }
            if (!TextUtils.isEmpty(fileIndex)) {
                result.append("fileIndex=").append(fileIndex).append("; ");
            }
            result.append("fileSize=").append(fileSize).append("; ");
            // -1 is the first constructor's default, so an upload item shows no message id.
            if (deviceMessageId != -1) {
                result.append("deviceMessageId=").append(deviceMessageId).append("; ");
            }
            if (isDownload) {
                result.append("messageName=").append(messageName).append("; messageUrl=").append(messageUrl).append("; ");
                if (!TextUtils.isEmpty(absoluteFilePathInDevice)) {
                    result.append("absoluteFilePathInDevice=").append(absoluteFilePathInDevice).append("; ");
                }
            } else {
                result.append("userInitiated=").append(userInitiated).append("; ");
            }
            if (!TextUtils.isEmpty(fileName)) {
                result.append("fileName=").append(fileName).append("; ");
            }
            if (!TextUtils.isEmpty(fileDir)) {
                result.append("fileDir=").append(fileDir).append("; ");
            }
            return result.toString();
        } catch (NullPointerException npe) {
            LOG.error("Fix me developer! Caught NPE in toString()...", npe);
        }
        return "";
    }
}
