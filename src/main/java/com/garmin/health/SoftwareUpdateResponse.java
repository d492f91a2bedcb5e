/*
 * Gson fills updates from the JSON key of that name; if the key is absent the field stays null.
 * getUpdates returns that list itself.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The updates the update server offers for a device.
 */
public class SoftwareUpdateResponse {
    @SerializedName("updates")
    private List<DeviceSoftwareUpdate> updates;

    public List<DeviceSoftwareUpdate> getUpdates() {
        return updates;
    }

    @Override
    public String toString() {
        return "SoftwareUpdateResponse{updates=" + updates + "}";
    }
}
