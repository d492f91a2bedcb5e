/*
 * Holds the metadata attached to a device message: file location and size, naming, priority,
 * installation order, change log, delivery restrictions and app details. fromJson copies each
 * present, non-null key into a nullable field. It also builds nested PartUpdateInfoDto objects for
 * the change log and an AppInfoDto for the app details. DeviceMessageDto calls fromJson for its
 * metaData key and reads the values through its own getters. Numeric getters return -1 when unset,
 * so callers check the matching has method first, and FileType turns the fileType string into an
 * enum constant.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetaDataDto {
    private static final String TYPE = "type";
    private static final String PART_NUMBER = "partNumber";
    private static final String VERSION = "version";
    private static final String PATH = "path";
    private static final String FILE_SIZE = "fileSize";
    private static final String SERVER_PATH = "serverPath";
    private static final String FILE_NAME = "fileName";
    private static final String FILENAME_ON_DEVICE = "filenameOnDevice";
    private static final String PRODUCT_NAME = "productName";
    private static final String DATA_TYPE = "dataType";
    private static final String NOTES = "notes";
    private static final String INSTRUCTIONS = "instructions";
    private static final String CHANGE_LOG = "changeLog";
    private static final String FILE_TYPE = "fileType";
    private static final String MESSAGE_URL = "messageUrl";
    private static final String MESSAGE_NAME = "messageName";
    private static final String PRIORITY = "priority";
    private static final String APP_DETAILS = "appDetails";
    private static final String INSTALLATION_ORDER = "installationOrder";
    private static final String DELIVERY_RESTRICTIONS = "deliveryRestrictions";

    @SerializedName (TYPE)
    private String type = null;

    @SerializedName (PART_NUMBER)
    private String partNumber = null;

    @SerializedName (VERSION)
    private String version = null;

    @SerializedName (PATH)
    private String path = null;

    /**
     * Boxed so that null can mean no size; getFileSize turns that into -1.
     */
    @SerializedName (FILE_SIZE)
    private Long fileSize = null;

    @SerializedName (SERVER_PATH)
    private String serverPath = null;

    @SerializedName (FILE_NAME)
    private String fileName = null;

    @SerializedName (FILENAME_ON_DEVICE)
    private String filenameOnDevice = null;

    @SerializedName (PRODUCT_NAME)
    private String productName = null;

    @SerializedName (DATA_TYPE)
    private String dataType = null;

    @SerializedName (NOTES)
    private String notes = null;

    @SerializedName (INSTRUCTIONS)
    private String instructions = null;

    /**
     * Null when the key was absent. An empty JSON array gives an empty list, which hasChangeLog
     * still reports as no change log.
     */
    @SerializedName (CHANGE_LOG)
    private List<PartUpdateInfoDto> changeLog = null;

    @SerializedName (FILE_TYPE)
    private FileType fileType = null;

    @SerializedName (MESSAGE_URL)
    private String messageUrl = null;

    @SerializedName (MESSAGE_NAME)
    private String messageName = null;

    /**
     * fromJson does not read this key or metaDataId below; both are read only by toString.
     */
    @SerializedName ("groupName")
    private String groupName = null;

    /**
     * Its presence decides ordering in DeviceMessageDto.compareTo: any priority sorts ahead of
     * none.
     */
    @SerializedName (PRIORITY)
    private Integer priority = null;

    @SerializedName ("metaDataId")
    private Integer metaDataId = null;

    @SerializedName (APP_DETAILS)
    private AppInfoDto appDetails = null;

    @SerializedName (INSTALLATION_ORDER)
    private Integer installationOrder = null;

    /**
     * Copied as plain strings, in JSON array order.
     */
    @SerializedName (DELIVERY_RESTRICTIONS)
    private List<String> deliveryRestrictions = null;

    /**
     * A null object does nothing. As in DeviceMessageDto, missing keys and JSON nulls leave fields
     * unchanged, so a second call merges into the first. The change log, restriction list and app
     * details are rebuilt from scratch when their key is present, replacing earlier contents. A
     * value of the wrong type throws JSONException partway through, and the fields set before it
     * keep their values.
     */
    void fromJson(final JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            if (!jsonObject.isNull(TYPE)) {
                type = jsonObject.getString(TYPE);
            }
            if (!jsonObject.isNull(PART_NUMBER)) {
                partNumber = jsonObject.getString(PART_NUMBER);
            }
            if (!jsonObject.isNull(VERSION)) {
                version = jsonObject.getString(VERSION);
            }
            if (!jsonObject.isNull(PATH)) {
                path = jsonObject.getString(PATH);
            }
            if (!jsonObject.isNull(FILE_SIZE)) {
                fileSize = jsonObject.getLong(FILE_SIZE);
            }
            if (!jsonObject.isNull(SERVER_PATH)) {
                serverPath = jsonObject.getString(SERVER_PATH);
            }
            if (!jsonObject.isNull(FILE_NAME)) {
                fileName = jsonObject.getString(FILE_NAME);
            }
            if (!jsonObject.isNull(FILENAME_ON_DEVICE)) {
                filenameOnDevice = jsonObject.getString(FILENAME_ON_DEVICE);
            }
            if (!jsonObject.isNull(PRODUCT_NAME)) {
                productName = jsonObject.getString(PRODUCT_NAME);
            }
            if (!jsonObject.isNull(DATA_TYPE)) {
                dataType = jsonObject.getString(DATA_TYPE);
            }
            if (!jsonObject.isNull(NOTES)) {
                notes = jsonObject.getString(NOTES);
            }
            if (!jsonObject.isNull(INSTRUCTIONS)) {
                instructions = jsonObject.getString(INSTRUCTIONS);
            }
            if (!jsonObject.isNull(INSTALLATION_ORDER)) {
                installationOrder = jsonObject.getInt(INSTALLATION_ORDER);
            }
            if (!jsonObject.isNull(CHANGE_LOG)) {
                // Each array element must be an object; getJSONObject throws JSONException for any
                // other element, and the entries already added stay in the list.
                changeLog = new ArrayList<>();
                final JSONArray array = jsonObject.getJSONArray(CHANGE_LOG);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject changeLogObject = array.getJSONObject(i);
                    PartUpdateInfoDto partUpdateInfoDto = new PartUpdateInfoDto();
                    partUpdateInfoDto.fromJson(changeLogObject);
                    changeLog.add(partUpdateInfoDto);
                }
            }
            if (!jsonObject.isNull(DELIVERY_RESTRICTIONS)) {
                deliveryRestrictions = new ArrayList<>();
                final JSONArray array = jsonObject.getJSONArray(DELIVERY_RESTRICTIONS);
                for (int i = 0; i < array.length(); i++) {
                    deliveryRestrictions.add(array.getString(i));
                }
            }
            if (!jsonObject.isNull(FILE_TYPE)) {
                final String fileType = jsonObject.getString(FILE_TYPE);
                // An empty string leaves fileType as it was, which is null on a fresh object.
                // DeviceMessageDto instead maps an empty type to its unknown constant.
                if (!TextUtils.isEmpty(fileType)) {
                    this.fileType = FileType.fromValue(fileType);
                }

            }
            if (!jsonObject.isNull(MESSAGE_URL)) {
                messageUrl = jsonObject.getString(MESSAGE_URL);
            }
            if (!jsonObject.isNull(MESSAGE_NAME)) {
                messageName = jsonObject.getString(MESSAGE_NAME);
            }
            if (!jsonObject.isNull(PRIORITY)) {
                priority = jsonObject.getInt(PRIORITY);
            }
            if (!jsonObject.isNull(APP_DETAILS)) {
                // A new AppInfoDto replaces any earlier one before it is filled from the nested
                // object.
                appDetails = new AppInfoDto();
                final JSONObject details = jsonObject.getJSONObject(APP_DETAILS);
                appDetails.fromJson(details);
            }
        }
    }

    List<PartUpdateInfoDto> getChangeLog() {
        return changeLog;
    }

    String getDataType() {
        return dataType;
    }

    List<String> getDeliveryRestrictions() {
        return deliveryRestrictions;
    }

    String getFileName() {
        return fileName;
    }

    /**
     * The value is unboxed only after hasFileSize, so an unset size returns -1 instead of
     * throwing. A stored -1 looks the same, so check hasFileSize.
     */
    long getFileSize() {
        return hasFileSize() ? fileSize : -1;
    }

    FileType getFileType() {
        return fileType;
    }

    String getFilenameOnDevice() {
        return filenameOnDevice;
    }

    /**
     * Same -1 convention as getFileSize.
     */
    int getInstallationOrder() {
        return hasInstallationOrder() ? installationOrder : -1;
    }

    String getInstructions() {
        return instructions;
    }

    String getMessageName() {
        return messageName;
    }

    String getMessageUrl() {
        return messageUrl;
    }

    String getNotes() {
        return notes;
    }

    String getPartNumber() {
        return partNumber;
    }

    String getPath() {
        return path;
    }

    /**
     * Returns -1 when unset. DeviceMessageDto.compareTo checks hasPriority on both sides first, so
     * this -1 never enters its comparisons.
     */
    int getPriority() {
        return hasPriority() ? priority : -1;
    }

    String getProductName() {
        return productName;
    }

    String getServerPath() {
        return serverPath;
    }

    String getType() {
        return type;
    }

    String getVersion() {
        return version;
    }

    /**
     * Needs a non-null, non-empty list, unlike hasDeliveryRestrictions, which accepts an empty
     * one.
     */
    boolean hasChangeLog() {
        return getChangeLog() != null && getChangeLog().size() > 0;
    }

    boolean hasDeliveryRestrictions() {
        return deliveryRestrictions != null;
    }

    boolean hasFileSize() {
        return fileSize != null;
    }

    boolean hasInstallationOrder() {
        return installationOrder != null;
    }

    boolean hasPriority() {
        return priority != null;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Passing null clears the size, so hasFileSize becomes false and getFileSize returns -1.
     */
    public void setFileSize(final Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(final FileType fileType) {
        this.fileType = fileType;
    }

    public void setFilenameOnDevice(final String filenameOnDevice) {
        this.filenameOnDevice = filenameOnDevice;
    }

    /**
     * Null clears it, making getInstallationOrder return -1.
     */
    public void setInstallationOrder(final Integer installationOrder) {
        this.installationOrder = installationOrder;
    }

    public void setMessageName(final String messageName) {
        this.messageName = messageName;
    }

    public void setMessageUrl(final String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public void setPartNumber(final String partNumber) {
        this.partNumber = partNumber;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setProductName(final String productName) {
        this.productName = productName;
    }

    public void setServerPath(final String serverPath) {
        this.serverPath = serverPath;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "MetaDataDto{" + "type='" + type + '\'' + ", partNumber='" + partNumber + '\'' + ", version='" + version + '\'' + ", path='" + path +
                '\'' + ", fileSize=" + fileSize + ", serverPath='" + serverPath + '\'' + ", fileName='" + fileName + '\'' + ", filenameOnDevice='" +
                filenameOnDevice + '\'' + ", productName='" + productName + '\'' + ", dataType='" + dataType + '\'' + ", notes='" + notes + '\'' +
                ", instructions='" + instructions + '\'' + ", changeLog=" + changeLog + ", fileType=" + fileType + ", messageUrl='" + messageUrl +
                '\'' + ", messageName='" + messageName + '\'' + ", groupName='" + groupName + '\'' + ", priority=" + priority + ", metaDataId=" +
                metaDataId + ", appDetails=" + appDetails + ", installationOrder=" + installationOrder + ", deliveryRestrictions=" +
                deliveryRestrictions + '}';
    }

    /**
     * File formats named by the fileType string, each with a numeric code from getNumber.
     */
    public enum FileType {
        FIT(0, "fit"), TCX(1, "tcx"), RGN(2, "rgn"), UDR(3, "udr"), UNKNOWN(4, "unknown");

        /**
         * Built by the static block below after the constants exist, keyed by each lower-case
         * value string.
         */
        private static Map<String, FileType> lookupByName = null;

        private final int number;
        private final String value;

        static {
            lookupByName = new HashMap<>();
            for (final FileType type : values()) {
                lookupByName.put(type.value, type);
            }
        }

        FileType(final int number, final String type) {
            this.number = number;
            value = type;
        }

        /**
         * The lookup is case-sensitive, unlike DeviceMessageDto.MessageStatus.fromValue: 'fit'
         * gives FIT but 'FIT' gives UNKNOWN, as does any unlisted string. A null argument makes
         * HashMap.get return null, so the result is UNKNOWN rather than an exception.
         */
        static FileType fromValue(final String type) {
            final FileType fileType = lookupByName.get(type);
            return fileType == null ? UNKNOWN : fileType;
        }

        int getNumber() {
            return number;
        }
    }
}
