/*
 * Holds one part update record, filled either by fromJson or by Gson through its SerializedName
 * keys: a message id, a part number, from and to versions and a change detail. Fields stay null
 * until read, and getMessageId returns -1 when no id was read, as hasMessageId reports.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

final class PartUpdateInfoDto {
    private static final String MESSAGE_ID_KEY = "messageId";
    private static final String PART_NUMBER_KEY = "partNumber";
    private static final String FROM_VERSION_KEY = "fromVersion";
    private static final String TO_VERSION_KEY = "toVersion";
    private static final String CHANGE_DETAIL_KEY = "changeDetail";
    @SerializedName("messageId")
    private Long messageId = null;
    @SerializedName("partNumber")
    private String partNumber = null;
    @SerializedName("fromVersion")
    private String fromVersion = null;
    @SerializedName("toVersion")
    private String toVersion = null;
    @SerializedName("changeDetail")
    private String changeDetail = null;

    PartUpdateInfoDto() {
    }

    String getChangeDetail() {
        return this.changeDetail;
    }

    String getFromVersion() {
        return this.fromVersion;
    }

    /**
     * Uses -1 as the marker for a missing id.
     */
    long getMessageId() {
        return this.hasMessageId() ? this.messageId.longValue() : -1L;
    }

    String getPartNumber() {
        return this.partNumber;
    }

    String getToVersion() {
        return this.toVersion;
    }

    boolean hasMessageId() {
        return this.messageId != null;
    }

    /**
     * Null input is ignored, and keys that are missing or hold JSON null leave their fields
     * unchanged. getLong throws JSONException when messageId cannot be read as a number. The
     * literal keys used here match the constants above.
     */
    void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (!json.isNull("messageId")) {
                this.messageId = Long.valueOf(json.getLong("messageId"));
            }

            if (!json.isNull("partNumber")) {
                this.partNumber = json.getString("partNumber");
            }

            if (!json.isNull("fromVersion")) {
                this.fromVersion = json.getString("fromVersion");
            }

            if (!json.isNull("toVersion")) {
                this.toVersion = json.getString("toVersion");
            }

            if (!json.isNull("changeDetail")) {
                this.changeDetail = json.getString("changeDetail");
            }
        }

    }
}
