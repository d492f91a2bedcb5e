package com.garmin.health;

import com.garmin.proto.generated.DeepLinkingExtensions;
import com.garmin.proto.generated.GDIDeepLinkingProto.DeepLinkingService;
import com.garmin.proto.generated.GDISmartProto.Smart;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Helpers for the deep linking extension of the Smart protobuf message.
 *
 */
public class SmartDeepLinkingUtil {

    /**
     * Don't instantiate me
     */
    private SmartDeepLinkingUtil() {
    }

    /**
     * This function registers the deep linking extension with the
     * ExtensionRegistryLite.
     *
     * @param registry The ExtensionRegistryLite to add the extension to.
     */
    public static void registerExtensions(ExtensionRegistryLite registry) {
        // Must be called on the registry used to parse Smart bytes. Otherwise the deep linking
        // data stays an unknown field and hasExtension reports false.
        DeepLinkingExtensions.registerLite(registry);
    }

    /**
     * This function retrieves the DeepLinkingService message from the Smart
     * message.  This will be the null if it does not exist.
     *
     * @param smart The Smart message to extract the info from.
     * @return the retrieved DeepLinkingService message, null if the extension
     * was not present.
     */
    public static DeepLinkingService getDeepLinkingService(Smart smart) {
        // A null Smart gives null instead of throwing. The hasExtension check keeps an absent
        // extension from coming back as a default instance.
        if (smart != null && smart.hasExtension(DeepLinkingExtensions.deepLinkingExtension)) {
            return smart.getExtension(DeepLinkingExtensions.deepLinkingExtension);
        }
        return null;
    }

    /**
     * Constructs a new Smart Object appended with deep linking service
     *
     * @param builder the deep linking service builder
     * @return a new Smart with the DeepLinkingService extension
     */
    public static Smart buildSmart(DeepLinkingService.Builder builder) {
        // The result carries only the deep linking extension; all other Smart fields are left
        // unset.
        Smart.Builder smartBuilder = Smart.newBuilder();
        setDeepLinkingService(smartBuilder, builder.build());
        return smartBuilder.build();
    }

    /**
     * Add the extra fields to a Smart object.
     *
     * @param builder       The Smart builder to add the extension to
     * @param linkingService DeepLinkingService object to add as an extension to the Smart message builder
     */
    static void setDeepLinkingService(Smart.Builder builder, DeepLinkingService linkingService) {
        builder.setExtension(DeepLinkingExtensions.deepLinkingExtension, linkingService);
    }
}
