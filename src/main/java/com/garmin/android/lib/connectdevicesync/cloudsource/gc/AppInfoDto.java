/*
 * Holds one app entry read from a server JSON object, either through fromJson or through Gson,
 * whose SerializedName annotations use the same keys as the constants. Each field stays null until
 * a non-null value for its key is read. Callers read the values through the package-private
 * getters, where getAppSize turns a missing size into -1 and hasAppSize tells a real size apart
 * from that marker.
 */
package com.garmin.android.lib.connectdevicesync.cloudsource.gc;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

final class AppInfoDto {

    private static final String ID_KEY = "id";
    private static final String TYPE_KEY = "type";
    private static final String DEVELOPER_NAME_KEY = "developerName";
    private static final String DEVELOPER_ID_KEY = "developerId";
    private static final String APP_SIZE_KEY = "appSize";

    @SerializedName("id")
    private String appId = null;
    @SerializedName("type")
    private String appType = null;
    @SerializedName("developerName")
    private String developerName = null;
    @SerializedName("developerId")
    private String developerId = null;
    @SerializedName("appSize")
    private Long appSize = null;

    /**
     * -1 means no size was read, as hasAppSize reports.
     */
    long getAppSize() {
        return hasAppSize() ? appSize.longValue() : -1;
    }

    String getDeveloperId() {
        return developerId;
    }

    String getDeveloperName() {
        return developerName;
    }

    String getId() {
        return appId;
    }

    String getType() {
        return appType;
    }

    boolean hasAppSize() {
        return appSize != null;
    }

    /**
     * A null object is ignored, and a key that is missing or holds JSON null leaves its field as
     * it was. getLong throws JSONException when appSize cannot be read as a number.
     */
    void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            if (!json.isNull(ID_KEY)) {
                appId = json.getString(ID_KEY);
            }
            if (!json.isNull(TYPE_KEY)) {
                appType = json.getString(TYPE_KEY);
            }
            if (!json.isNull(DEVELOPER_NAME_KEY)) {
                developerName = json.getString(DEVELOPER_NAME_KEY);
            }
            if (!json.isNull(DEVELOPER_ID_KEY)) {
                developerId = json.getString(DEVELOPER_ID_KEY);
            }
            if (!json.isNull(APP_SIZE_KEY)) {
                appSize = json.getLong(APP_SIZE_KEY);
            }
        }
    }
}
