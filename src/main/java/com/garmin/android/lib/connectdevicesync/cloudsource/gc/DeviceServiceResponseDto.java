/*
 * Holds the device message queue either through Gson, which reads the @SerializedName keys, or
 * through fromJson from an org.json object. fromJson builds one DeviceMessageDto per array element
 * and lets that class parse the element. It replaces the whole list rather than appending to it.
 * Keys that are absent or null keep the earlier field values, and the count getter turns a missing
 * count into 0.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device message queue as the device service returns it: the queued messages, their count and
 * the host that serves them.
 */
public final class DeviceServiceResponseDto {
    /**
     * The same key constants feed both the Gson annotations and fromJson, so both parse paths read
     * the same names.
     */
    private static final String MESSAGES = "messages";
    private static final String NUM_OF_MESSAGES = "numOfMessages";
    private static final String SERVICE_HOST = "serviceHost";

    @SerializedName (MESSAGES)
    private List<DeviceMessageDto> messages = null;

    @SerializedName (NUM_OF_MESSAGES)
    private Integer numOfMessages = null;

    @SerializedName (SERVICE_HOST)
    private String serviceHost = null;

    /**
     * Keys that are absent or JSON null leave the current value untouched, as in DeviceMessageDto.
     */
    void fromJson(final JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            if (!jsonObject.isNull(MESSAGES)) {
                final JSONArray array = jsonObject.getJSONArray(MESSAGES);
                // The list is presized to the array length. An empty JSON array gives an empty
                // list, not null, while a missing key leaves the earlier list, which is null by
                // default.
                messages = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    final DeviceMessageDto message = new DeviceMessageDto();
                    // getJSONObject throws JSONException when an element is not an object, which
                    // ends fromJson with the list already replaced and holding only the elements
                    // parsed so far.
                    message.fromJson(array.getJSONObject(i));
                    messages.add(message);
                }
            }
            if (!jsonObject.isNull(NUM_OF_MESSAGES)) {
                numOfMessages = jsonObject.getInt(NUM_OF_MESSAGES);
            }
            if (!jsonObject.isNull(SERVICE_HOST)) {
                serviceHost = jsonObject.getString(SERVICE_HOST);
            }
        }
    }

    public List<DeviceMessageDto> getMessages() {
        return messages;
    }

    public void setMessages(final List<DeviceMessageDto> messages) {
        this.messages = messages;
    }

    public int getNumOfMessages() {
        // Unboxes with a 0 fallback so callers never get null; a response without numOfMessages
        // reads as 0.
        return numOfMessages != null ? numOfMessages : 0;
    }

    public void setNumOfMessages(final int numOfMessages) {
        this.numOfMessages = numOfMessages;
    }

    public String getServiceHost() {
        return serviceHost;
    }

    public void setServiceHost(final String serviceHost) {
        this.serviceHost = serviceHost;
    }

    @Override
    public String toString() {
        return "DeviceServiceResponseDto{" + "messages=" + messages + ", numOfMessages=" + numOfMessages
                + ", serviceHost='" + serviceHost + '\'' + '}';
    }
}
