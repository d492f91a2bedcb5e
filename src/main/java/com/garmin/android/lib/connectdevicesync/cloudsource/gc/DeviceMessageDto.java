/*
 * Holds one device message read from a JSON object. fromJson copies each present, non-null key
 * into a nullable field and parses the nested metaData object into a MetaDataDto. Most getters
 * pass through to that MetaDataDto and return null, or -1 for numbers, when it or the value is
 * absent, so callers pair them with the has methods to tell a missing value from a real one. The
 * setters build or adjust a message without JSON. compareTo orders messages with a priority ahead
 * of the rest, and MessageStatus maps status strings to constants.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceMessageDto implements Comparable<DeviceMessageDto> {
    private static final String MESSAGE_ID = "messageId";
    private static final String MESSAGE_TYPE = "messageType";
    private static final String MESSAGE_STATUS = "messageStatus";
    private static final String DEVICE_ID = "deviceId";
    private static final String DEVICE_NAME = "deviceName";
    private static final String FIRMWARE_VERSION = "firmwareVersion";
    private static final String DEVICE_XML_DATA_TYPE = "deviceXmlDataType";
    private static final String META_DATA = "metaData";
    private static final String APPLICATION_KEY = "applicationKey";

    public static final String DELIVERY_RESTRICTION_TYPE_BLE = "BLE";
    public static final String DELIVERY_RESTRICTION_TYPE_BTC = "BTC";

    @SerializedName (MESSAGE_ID)
    private Long messageId = null;

    @SerializedName (MESSAGE_TYPE)
    private MessageType messageType = null;

    @SerializedName (MESSAGE_STATUS)
    private MessageStatus messageStatus = null;

    @SerializedName (DEVICE_ID)
    private Long deviceId = null;

    @SerializedName (DEVICE_NAME)
    private String deviceName = null;

    @SerializedName (FIRMWARE_VERSION)
    private String firmwareVersion = null;

    /**
     * fromJson never reads this key, so a message built by fromJson keeps wifiSetup null; the
     * field is read only by toString.
     */
    @SerializedName ("wifiSetup")
    private Boolean wifiSetup = null;

    /**
     * Declared as Object, but fromJson stores a String here.
     */
    @SerializedName (DEVICE_XML_DATA_TYPE)
    private Object deviceXmlDataType = null;

    @SerializedName (META_DATA)
    private MetaDataDto metaData = null;

    @SerializedName (APPLICATION_KEY)
    private String applicationKey = null;

    private MetaDataDto getMetaData() {
        return metaData;
    }

    /**
     * A null object does nothing. isNull is true both for a missing key and for an explicit JSON
     * null, so either leaves the field as it was rather than clearing it. A second call therefore
     * merges, keeping earlier values for keys the new object lacks. A present key of the wrong
     * type makes getLong or getJSONObject throw JSONException, and fields read before it stay set.
     */
    void fromJson(final JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            if (!jsonObject.isNull(MESSAGE_ID)) {
                messageId = jsonObject.getLong(MESSAGE_ID);
            }
            if (!jsonObject.isNull(MESSAGE_TYPE)) {
                final String msgType = jsonObject.getString(MESSAGE_TYPE);
                // An empty string maps straight to UNKNOWN_TYPE, while a missing key leaves
                // messageType null.
                if (!TextUtils.isEmpty(msgType)) {
                    messageType = MessageType.getMessageType(msgType);
                } else {
                    messageType = MessageType.UNKNOWN_TYPE;
                }
            }
            if (!jsonObject.isNull(MESSAGE_STATUS)) {
                final String msgStatus = jsonObject.getString(MESSAGE_STATUS);
                // Same rule as the type: an empty string gives UNKNOWN_STATUS, and any other
                // string goes through fromValue, which also falls back to UNKNOWN_STATUS for text
                // it does not know.
                if (!TextUtils.isEmpty(msgStatus)) {
                    messageStatus = MessageStatus.fromValue(msgStatus);
                } else {
                    messageStatus = MessageStatus.UNKNOWN_STATUS;
                }
            }
            if (!jsonObject.isNull(DEVICE_ID)) {
                deviceId = jsonObject.getLong(DEVICE_ID);
            }
            if (!jsonObject.isNull(DEVICE_NAME)) {
                deviceName = jsonObject.getString(DEVICE_NAME);
            }
            if (!jsonObject.isNull(APPLICATION_KEY)) {
                applicationKey = jsonObject.getString(APPLICATION_KEY);
            }
            if (!jsonObject.isNull(FIRMWARE_VERSION)) {
                firmwareVersion = jsonObject.getString(FIRMWARE_VERSION);
            }
            if (!jsonObject.isNull(DEVICE_XML_DATA_TYPE)) {
                deviceXmlDataType = jsonObject.getString(DEVICE_XML_DATA_TYPE);
            }
            if (!jsonObject.isNull(META_DATA)) {
                // A fresh MetaDataDto replaces any earlier one. The local variable below shadows
                // the field, hence the this.metaData on the line after it.
                metaData = new MetaDataDto();
                final JSONObject metaData = jsonObject.getJSONObject(META_DATA);
                this.metaData.fromJson(metaData);
            }
        }
    }

    String getDataType() {
        return getMetaData() != null ? getMetaData().getDataType() : null;
    }

    List<String> getDeliveryRestrictions() {
        return getMetaData() != null ? getMetaData().getDeliveryRestrictions() : null;
    }

    /**
     * -1 stands for no device id. Use hasDeviceId to tell that apart from a stored value, since
     * setDeviceId accepts any long.
     */
    long getDeviceId() {
        return hasDeviceId() ? deviceId : -1;
    }

    String getDeviceName() {
        return deviceName;
    }

    String getFileName() {
        return getMetaData() != null ? getMetaData().getFileName() : null;
    }

    String getFileNameOnDevice() {
        return getMetaData() != null ? getMetaData().getFilenameOnDevice() : null;
    }

    /**
     * -1 when there is no metadata or the metadata has no file size.
     */
    long getFileSize() {
        return getMetaData() != null ? getMetaData().getFileSize() : -1;
    }

    String getFirmwareVersion() {
        return firmwareVersion;
    }

    String getInstructions() {
        return getMetaData() != null ? getMetaData().getInstructions() : null;
    }

    long getMessageId() {
        return hasMessageId() ? messageId : -1;
    }

    String getMessageName() {
        return getMetaData() != null ? getMetaData().getMessageName() : null;
    }

    MessageStatus getMessageStatus() {
        return messageStatus;
    }

    MessageType getMessageType() {
        return messageType;
    }

    String getMessageUrl() {
        return getMetaData() != null ? getMetaData().getMessageUrl() : null;
    }

    String getPartNumber() {
        return getMetaData() != null ? getMetaData().getPartNumber() : null;
    }

    String getPath() {
        return getMetaData() != null ? getMetaData().getPath() : null;
    }

    String getProductName() {
        return getMetaData() != null ? getMetaData().getProductName() : null;
    }

    String getServerPath() {
        return getMetaData() != null ? getMetaData().getServerPath() : null;
    }

    String getVersion() {
        return getMetaData() != null ? getMetaData().getVersion() : null;
    }

    /**
     * True for an empty restriction list as well; only a null list or missing metadata gives
     * false.
     */
    boolean hasDeliveryRestrictions() {
        return getMetaData() != null && getMetaData().getDeliveryRestrictions() != null;
    }

    boolean hasDeviceId() {
        return deviceId != null;
    }

    /**
     * An empty file name counts as absent, since TextUtils.isEmpty treats null and '' alike.
     */
    boolean hasFileName() {
        return !TextUtils.isEmpty(getFileName());
    }

    boolean hasFileNameOnDevice() {
        return !TextUtils.isEmpty(getFileNameOnDevice());
    }

    boolean hasFileSize() {
        return getMetaData() != null ? getMetaData().hasFileSize() : false;
    }

    boolean hasMessageId() {
        return messageId != null;
    }

    boolean hasMessageName() {
        return !TextUtils.isEmpty(getMessageName());
    }

    /**
     * False until fromJson reads a status key or setMessageStatus stores a non-null value.
     */
    boolean hasMessageStatus() {
        return getMessageStatus() != null;
    }

    boolean hasPath() {
        return !TextUtils.isEmpty(getPath());
    }

    boolean hasServerPath() {
        return !TextUtils.isEmpty(getServerPath());
    }

    public void setDeviceId(final long deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessageId(final long messageId) {
        this.messageId = messageId;
    }

    public void setMessageStatus(final MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageType(final MessageType messageType) {
        this.messageType = messageType;
    }

    public void setMetaData(final MetaDataDto metaDataDto) {
        metaData = metaDataDto;
    }

    @Override
    public String toString() {
        return "DeviceMessageDto{" + "messageId=" + messageId + ", messageType=" + messageType + ", messageStatus=" + messageStatus +
                ", deviceId=" + deviceId + ", deviceName='" + deviceName + '\'' + ", firmwareVersion='" + firmwareVersion + '\'' + ", wifiSetup=" +
                wifiSetup + ", deviceXmlDataType=" + deviceXmlDataType + ", metaData=" + metaData + ", applicationKey='" + applicationKey + '\'' + '}';
    }

    /**
     * Messages with a priority sort before those without one. Within that group, lower priority
     * numbers come first, then lower message ids. For example, priorities 2 and 5 give -1 for the
     * first, so it goes ahead. Both messages need metaData and messageId set, because both are
     * dereferenced or unboxed here.
     */
    @Override
    public int compareTo(final DeviceMessageDto o) {
        //messages with a priority come first, ordered by priority, then by message id
        if (metaData.hasPriority()) {
            if (o.metaData.hasPriority()) {
                if (metaData.getPriority() == o.metaData.getPriority()) {
                    // Same priority: the message with the larger or equal id sorts after.
                    if (messageId >= o.messageId) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else if (metaData.getPriority() >= o.metaData.getPriority()) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                // Only this message has a priority, so it goes first whatever the ids.
                return -1;
            }
        } else {
            // This message has no priority: a prioritized other message goes first; otherwise the
            // message ids decide.
            if (o.metaData.hasPriority()) {
                return 1;
            } else if (messageId >= o.messageId) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Status strings from the message JSON, each carrying a numeric code returned by getNumber.
     */
    public enum MessageStatus {

        NEW(0, "new"), DISCARDED(1, "discarded"), RECEIVED_SYNC(2, "received_sync"), DISCARDED_SYNC(3, "discarded_sync"), ERROR_SYNC(4,
                "error_sync"), UNKNOWN_STATUS(5, "unknown_status");

        /**
         * Filled once by the static block below, which runs after every constant exists. It maps
         * each lower-case value string to its constant.
         */
        private static Map<String, MessageStatus> lookupByName = null;

        private final int number;
        private final String value;

        static {
            lookupByName = new HashMap<>();
            for (final MessageStatus type : values()) {
                lookupByName.put(type.value, type);
            }
        }

        MessageStatus(final int number, final String type) {
            this.number = number;
            value = type;
        }

        /**
         * The input is lower-cased before the lookup, so 'NEW' and 'new' both give NEW, and
         * unknown text gives UNKNOWN_STATUS. A null argument throws NullPointerException from
         * toLowerCase, so callers screen out empty values first, as fromJson does.
         */
        static MessageStatus fromValue(final String type) {
            final MessageStatus messageStatus = lookupByName.get(type.toLowerCase());
            return messageStatus == null ? UNKNOWN_STATUS : messageStatus;
        }

        int getNumber() {
            return number;
        }
    }
}
