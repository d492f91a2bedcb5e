package com.garmin.health;

import com.garmin.proto.generated.GDICore;
import com.garmin.proto.generated.GDIGarminConnect;
import com.garmin.proto.generated.GDISmartProto;
import com.garmin.proto.generated.GarminConnectExtension;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Provides helper methods for the GarminConnect protobuf extensions.
 */
public class ProtoExtensions {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private ProtoExtensions() {}

    /**
     * Register the extensions for GarminConnect with the supplied registry
     * @param registry the registry to add these extensions to
     */
    public static void registerExtensions(ExtensionRegistryLite registry) {
        GarminConnectExtension.registerExtensions(registry);
        GDIGarminConnect.registerAllExtensions(registry);
    }

    /**
     * Return the GarminConnect extension of a message.
     * @param msg the message to get this extension from.
     * @return the service extension or null if there isn't one
     */
    public static GDIGarminConnect.Service getServiceExtension(GDISmartProto.Smart msg) {
        final GDIGarminConnect.Service extension;
        if (msg != null && msg.hasExtension(GarminConnectExtension.garminConnectService)) {
            extension = msg.getExtension(GarminConnectExtension.garminConnectService);
        } else {
            extension = null;
        }
        return extension;
    }

    /**
     * Create a Smart message wrapping the provided service.
     * @param service the content of the message
     * @return a message containing the provided extension.
     */
    public static GDISmartProto.Smart wrapService(GDIGarminConnect.Service.Builder service) {
        return GDISmartProto.Smart.newBuilder().setExtension(GarminConnectExtension.garminConnectService, service.build()).build();
    }

    /**
     * Add the client specific capabilities to an outgoing request.
     *
     * @param request the request message where we are going to put the messages
     * @param clientCapabilities the messages that describe this client.
     */
    public static void setClientCapabilities(GDICore.FeatureCapabilitiesRequest.Builder request, GDIGarminConnect.ClientFeatureCapabilities.Builder clientCapabilities) {
        request.setExtension(GDIGarminConnect.clientFeatureCapabilities, clientCapabilities.build());
    }

    /**
     * Returns the server specific capabilities from the response to a client capability request
     * @param response the response message
     * @return the server capabilities or null if the response has none
     */
    public static GDIGarminConnect.ServerFeatureCapabilities getServerCapabilities(GDICore.FeatureCapabilitiesResponse response) {
        final GDIGarminConnect.ServerFeatureCapabilities caps;
        if (response.hasExtension(GDIGarminConnect.serverFeatureCapabilities)) {
            caps = response.getExtension(GDIGarminConnect.serverFeatureCapabilities);
        } else {
            caps = null;
        }
        return caps;
    }
}
