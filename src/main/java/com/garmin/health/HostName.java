/*
 * Names remote service hosts. Each constant pairs a default host name with a separate host name
 * for China. Callers choose between the two public fields, which are not final.
 */
package com.garmin.health;

public enum HostName {
    GARMIN("static.vendor.example", "static.vendor-cn.example"),
    GARMIN_SERVICES("services.vendor.example", "services.vendor-cn.example"),
    GARMIN_ATP_GATEWAY("gateway.vendor.example", "gateway.vendor-cn.example"),
    GARMIN_ATP_GATEWAY_TEST("gateway-test.vendor.example", "gateway-test.vendor-cn.example"),
    GARMIN_VIDEO("video.vendor.example", "video.vendor-cn.example");

    public String hostName;
    public String hostNameChina;

    HostName(String hostName, String hostNameChina) {
        this.hostName = hostName;
        this.hostNameChina = hostNameChina;
    }
}
