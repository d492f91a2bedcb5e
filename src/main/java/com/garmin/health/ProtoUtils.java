package com.garmin.health;

import com.garmin.proto.generated.CoreExtension;
import com.garmin.proto.generated.GDICore.CoreService;
import com.garmin.proto.generated.GDISmartProto.Smart;
import com.google.protobuf.ExtensionRegistryLite;

public class ProtoUtils {

    private ProtoUtils() {
    }

    /**
     * Register extension that needs to be invoked if it is required to parse extensions from Smart message.
     *
     * @param registry registry to register extensions.
     */
    public static void registerExtensions(ExtensionRegistryLite registry) {
        // Must be applied to the registry used when parsing Smart; otherwise the coreService
        // extension is not recognised and getCoreService finds nothing.
        CoreExtension.registerExtensions(registry);
    }

    /**
     * Return CoreService. if it present in Smart Message, null otherwise
     *
     * @param smart smart message
     * @return CoreService as a optional field.
     */
    public static CoreService getCoreService(Smart smart) {
        // A null message and a message without the extension both give null.
        if (smart != null && smart.hasExtension(CoreExtension.coreService)) {
            return smart.getExtension(CoreExtension.coreService);
        }
        return null;
    }

    @Deprecated
    public static void setCoreService(Smart.Builder smart, CoreService coreService) {
        smart.setExtension(CoreExtension.coreService, coreService);
    }

    @Deprecated
    public static Smart toSmart(CoreService coreService) {
        Smart.Builder builder = Smart.newBuilder();
        setCoreService(builder, coreService);

        return builder.build();
    }

    /**
     * Builds the CoreService first and reuses the deprecated overload for the wrapping.
     */
    public static Smart toSmart(CoreService.Builder coreService) {
        return toSmart(coreService.build());
    }
}
