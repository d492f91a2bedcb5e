package com.garmin.health;

import com.garmin.proto.generated.GDICore;
import com.garmin.proto.generated.GDIGarminHealth;
import com.garmin.proto.generated.GDISaMD;
import com.garmin.proto.generated.GDISmartProto;
import com.garmin.proto.generated.SaMDEcg;
import com.garmin.proto.generated.SaMDExtensions;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;

public class SmartServiceHelper {
    private SmartServiceHelper() {}

    /**
     * Registers proto extensions so they can be picked up by the Smart parser
     * @param registry extension registry to put SaMD extensions into
     */
    public static void registerExtensions(ExtensionRegistryLite registry){
        // This must run on the registry before parsing. Without these extensions, the SaMD payload
        // is not recognised and extractService returns null.
        SaMDExtensions.registerLite(registry);
        GDISaMD.registerAllExtensions(registry);
    }

    /**
     * Given a Smart containing a Service, extracts the Service
     * @param smart smart to extract service from
     * @return Service object on success, null otherwise
     */
    public static GDISaMD.Service extractService(GDISmartProto.Smart smart) {
        // A null Smart, or one without the SaMD extension, yields null rather than an exception.
        if (smart != null && smart.hasExtension(SaMDExtensions.samdExtension)) {
            return smart.getExtension(SaMDExtensions.samdExtension);
        }
        return null;
    }

    private static GDISmartProto.Smart wrapService(GDISaMD.Service service) {
        return GDISmartProto.Smart
                .newBuilder()
                .setExtension(SaMDExtensions.samdExtension, service)
                .build();
    }

    /**
     * Converts a provided ecgService builder to a Smart
     * @param ecgServiceBuilder ecg service builder to use
     * @return smart wrapping the ecg service provided
     */
    public static GDISmartProto.Smart ecgServiceToSmart(SaMDEcg.Service.Builder ecgServiceBuilder) {
        // The ECG service is nested as serialized bytes, not as a message, so readers must parse
        // it with SaMDEcg.Service themselves.
        return wrapService(
            GDISaMD.Service.newBuilder()
            .setEcgService(ecgServiceBuilder.build().toByteString())
            .build()
        );
    }

    /**
     * Converts a provided garminHealthService builder to a Smart
     * @param garminHealthServiceBuilder health service builder to use
     * @return smart wrapping the health service provided
     */
    public static GDISmartProto.Smart garminHealthServiceToSmart(GDIGarminHealth.Service.Builder garminHealthServiceBuilder) {
        // Uses the same byte-level nesting as ecgServiceToSmart, but through the health service
        // field.
        return wrapService(
                 GDISaMD.Service.newBuilder()
                .setGarminHealthService(garminHealthServiceBuilder.build().toByteString())
                .build()
        );
    }

    /**
     * Sets the request payload for a capabilities request
     * @param capabilitiesRequestBuilder capabilities request to use
     * @param payload request payload to add
     */
    public static void setCapabilitiesRequestPayload(GDICore.FeatureCapabilitiesRequest.Builder capabilitiesRequestBuilder, ByteString payload) {
        capabilitiesRequestBuilder.setExtension(GDISaMD.requestCapabilitiesExtension, payload);
    }

    /**
     * Extracts the payload for a capabilities response
     * @param capabilities capabilities response to use
     * @return payload of the response on success, null otherwise
     */
    public static ByteString getCapabilitiesResponsePayload(GDICore.FeatureCapabilitiesResponse capabilities) {
        // capabilities must not be null. An extension that is present but empty is treated the
        // same as a missing one.
        if (capabilities.hasExtension((GDISaMD.responseCapabilitiesExtension))) {
            ByteString input = capabilities.getExtension(GDISaMD.responseCapabilitiesExtension);
            if (!input.isEmpty()) {
                return input;
            }
        }
        return null;
    }

}
