package com.garmin.health;

import com.garmin.proto.generated.ConnectIQHTTPExtension;
import com.garmin.proto.generated.GDIConnectIQHTTPProto;
import com.garmin.proto.generated.GDICore;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * The Class ConnectIqExtensions.
 *
 */
public class ConnectIqExtensions {

    /**
     * Only static helpers live here, so instances are never created.
     */
    private ConnectIqExtensions() {
    }


    /**
     * Register extensions.
     *
     * @param extensionRegistryLite the extension registry lite
     */
    public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite) {
        // Both registrations are needed before parsing; with a registry lacking these, protobuf
        // keeps the extension bytes as unknown fields and getConnectIqService returns null.
        GDIConnectIQHTTPProto.registerAllExtensions(extensionRegistryLite);
        ConnectIQHTTPExtension.registerExtensions(extensionRegistryLite);
    }

    /**
     * Gets the connect iq service.
     *
     * @param smart the smart
     * @return the connect iq service
     */
    public static GDIConnectIQHTTPProto.ConnectIQHTTPService getConnectIqService(GDISmartProto.Smart smart) {
        // A null message and a message without the extension both give null, so callers must check
        // the result.
        if (smart != null && smart.hasExtension(ConnectIQHTTPExtension.connectIqHttpService)) {
            return smart.getExtension(ConnectIQHTTPExtension.connectIqHttpService);
        }

        return null;
    }

    /**
     * Sets the connect iq service.
     *
     * @param builder             the builder
     * @param connectIQHTTPService the connect iq service
     */
    @Deprecated
    public static void setConnectIqService(GDISmartProto.Smart.Builder builder, GDIConnectIQHTTPProto.ConnectIQHTTPService connectIQHTTPService) {
        // Replaces any ConnectIQ HTTP service already set on the builder.
        builder.setExtension(ConnectIQHTTPExtension.connectIqHttpService, connectIQHTTPService);
    }

    /**
     * Convert a {@link com.garmin.proto.generated.GDIConnectIQHTTPProto.ConnectIQHTTPService} protobuf
     * object to a {@link com.garmin.proto.generated.GDISmartProto.Smart} protobuf object.
     *
     * @param connectIQHTTPService the protobuf to convert
     * @return protobuf message with the ConnectIQ HTTP service extension set
     */
    @Deprecated
    public static GDISmartProto.Smart toSmartFromService(GDIConnectIQHTTPProto.ConnectIQHTTPService connectIQHTTPService) {
        // The new Smart message carries only this extension; all other fields are left unset.
        GDISmartProto.Smart.Builder smartBuilder = GDISmartProto.Smart.newBuilder();
        setConnectIqService(smartBuilder, connectIQHTTPService);
        return smartBuilder.build();
    }

    /**
     * Convert a {@link com.garmin.proto.generated.GDIConnectIQHTTPProto.ConnectIQHTTPService} protobuf
     * object to a {@link com.garmin.proto.generated.GDISmartProto.Smart} protobuf object.
     *
     * @param connectIQHTTPServiceBuilder the protobuf builder to convert.
     * @return protobuf message with the ConnectIQ HTTP service extension set
     */
    public static GDISmartProto.Smart toSmartFromBuilder(GDIConnectIQHTTPProto.ConnectIQHTTPService.Builder connectIQHTTPServiceBuilder) {
        // The builder is built at call time, so later changes to it do not reach the returned
        // message.
        return toSmartFromService(connectIQHTTPServiceBuilder.build());
    }

    @Deprecated
    public static void setCapabilitiesRequest(GDICore.FeatureCapabilitiesRequest.Builder builder, GDIConnectIQHTTPProto.CapabilitiesRequest request) {
        builder.setExtension(GDIConnectIQHTTPProto.CapabilitiesRequest.connectIqRequest, request);
    }

    public static void setCapabilitiesRequestBuilder(
            GDICore.FeatureCapabilitiesRequest.Builder featureRequestBuilder,
            GDIConnectIQHTTPProto.CapabilitiesRequest.Builder capabilitiesRequestBuilder)
    {
        // Builds a snapshot of the capabilities request; later edits to its builder are not
        // reflected.
        featureRequestBuilder.setExtension(
                GDIConnectIQHTTPProto.CapabilitiesRequest.connectIqRequest,
                capabilitiesRequestBuilder.build());
    }

    /**
     * Unlike getConnectIqService, a null response is not checked here. A response without the
     * extension gives null.
     */
    public static GDIConnectIQHTTPProto.CapabilitiesResponse getCapabilitiesResponse(GDICore.FeatureCapabilitiesResponse response) {
        if (response.hasExtension(GDIConnectIQHTTPProto.CapabilitiesResponse.connectIqRequest)) {
            return response.getExtension(GDIConnectIQHTTPProto.CapabilitiesResponse.connectIqRequest);
        }

        return null;
    }
}
