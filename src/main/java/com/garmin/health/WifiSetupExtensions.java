/*
 * Static helpers that attach and read the Wi-Fi setup protobuf extensions on Smart and
 * feature-capability messages. Readers return null when the extension is absent, and writers set
 * it on a builder that the caller still owns and builds. registerExtensions must be applied to the
 * ExtensionRegistryLite used for parsing, otherwise parsed messages keep these extensions as
 * unknown fields and the readers return null.
 */
package com.garmin.health;

import com.garmin.proto.generated.GDICore.FeatureCapabilitiesRequest;
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesResponse;
import com.garmin.proto.generated.GDISmartProto.Smart;
import com.garmin.proto.generated.GDIWifiSetup.CapabilitiesRequest;
import com.garmin.proto.generated.GDIWifiSetup.CapabilitiesResponse;
import com.garmin.proto.generated.GDIWifiSetup.WifiSetupService;
import com.garmin.proto.generated.WifiSetupExtension;
import com.google.protobuf.ExtensionRegistryLite;

public class WifiSetupExtensions {
    /**
     * The private constructor prevents instances, since every member is static.
     */
    private WifiSetupExtensions() {
    }

    public static void registerExtensions(ExtensionRegistryLite extensionRegistry) {
        WifiSetupExtension.registerExtensions(extensionRegistry);
    }

    public static WifiSetupService getWifiSetupService(Smart smart) {
        // A null Smart is accepted and gives null, the same result as a missing extension.
        if (smart != null && smart.hasExtension(WifiSetupExtension.wifiSetupService)) {
            return smart.getExtension(WifiSetupExtension.wifiSetupService);
        }
        return null;
    }

    /**
     * Builds the given {@code WifiSetupService.Builder} and wraps it into a {@code Smart} message.
     */
    public static Smart toSmart(WifiSetupService.Builder builder) {
        Smart.Builder smartBuilder = Smart.newBuilder();
        // Builds the service first, then sets it as the Smart extension before the Smart itself is
        // built.
        setWifiSetupService(smartBuilder, builder.build());
        return smartBuilder.build();
    }

    static void setWifiSetupService(Smart.Builder smartBuilder, WifiSetupService wifiSetupService ) {
        smartBuilder.setExtension(WifiSetupExtension.wifiSetupService, wifiSetupService);
    }

    @Deprecated
    public static void setWifiSetupRequest(FeatureCapabilitiesRequest.Builder fcrBuilder, CapabilitiesRequest request) {
        fcrBuilder.setExtension(CapabilitiesRequest.wifiSetupRequest, request);
    }

    public static void setWifiSetupRequest(FeatureCapabilitiesRequest.Builder fcrBuilder, CapabilitiesRequest.Builder builder) {
        // Builds the caller's builder at this point and stores the result as the request
        // extension.
        fcrBuilder.setExtension(CapabilitiesRequest.wifiSetupRequest, builder.build());
    }

    public static CapabilitiesResponse getWifiSetupResponse(FeatureCapabilitiesResponse fcr) {
        // Unlike getWifiSetupService, fcr must not be null here; only a missing extension gives
        // null.
        if (fcr.hasExtension(CapabilitiesResponse.wifiSetupResponse)) {
            return fcr.getExtension(CapabilitiesResponse.wifiSetupResponse);
        }
        return null;
    }
}
