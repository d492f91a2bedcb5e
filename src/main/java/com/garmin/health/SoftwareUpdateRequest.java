/*
 * A Gson-serialised request body with one immutable string, sent under the JSON key deviceXml.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an update check: the device XML, which names the device's part numbers and versions.
 */
public class SoftwareUpdateRequest {
    @SerializedName("deviceXml")
    private final String deviceXml;

    public SoftwareUpdateRequest(String deviceXml) {
        this.deviceXml = deviceXml;
    }

    public String getDeviceXml() {
        return deviceXml;
    }
}
