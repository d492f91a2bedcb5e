/*
 * Gson fills both fields from the url and size keys; with no setters or constructor, a missing key
 * leaves url null and size 0.
 */
package com.garmin.health;

import com.google.gson.annotations.SerializedName;

/**
 * Where a software update can be downloaded and how large it is.
 */
public class DeviceSoftwareUpdateDeliverable {
    @SerializedName("url")
    private String url;
    @SerializedName("size")
    private long size;

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "DeviceSoftwareUpdateDeliverable{url=" + url + ", size=" + size + "}";
    }
}
