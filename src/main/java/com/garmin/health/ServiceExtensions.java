package com.garmin.health;

import com.garmin.proto.generated.FileAccessExtension;
import com.garmin.proto.generated.GDIFileAccess;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Class for managing protobuf extensions.
 */
public class ServiceExtensions {
    /**
     * Static helpers only, so the class is not instantiable.
     */
    private ServiceExtensions() {}

    /**
     * Register protobuf extensions with the specified registry.
     *
     * @param registry extension registry
     */
    public static void registerExtensions(final ExtensionRegistryLite registry) {
        // This must be applied to the registry used to parse Smart messages. Otherwise the file
        // access extension stays an unknown field and getService returns null.
        FileAccessExtension.registerExtensions(registry);
    }

    /**
     * Convenience method for getting this file access service.
     *
     * @param in Garmin Smart message
     * @return service if it exists in the message; otherwise, null
     */
    public static GDIFileAccess.Service getService(final GDISmartProto.Smart in) {
        // Null input and a message without the extension both give null, so callers need only one
        // check.
        if (in != null && in.hasExtension(FileAccessExtension.fileAccessService)) {
            return in.getExtension(FileAccessExtension.fileAccessService);
        }
        return null;
    }

    /**
     * Convenience method for adding a service to a Garmin Smart message builder.
     *
     * @param builder Garmin Smart message builder
     * @param in service to add in the message
     */
    @Deprecated
    public static void setService(final GDISmartProto.Smart.Builder builder, final GDIFileAccess.Service in) {
        builder.setExtension(FileAccessExtension.fileAccessService, in);
    }

    /**
     * Convenience method for creating a Garmin Smart message that contains a service.
     *
     * @param in service
     * @return Garmin Smart message containing this service
     */
    @Deprecated
    public static GDISmartProto.Smart toSmart(final GDIFileAccess.Service in) {
        final GDISmartProto.Smart.Builder builder = GDISmartProto.Smart.newBuilder();
        setService(builder, in);
        return builder.build();
    }

    /**
     * Convenience method for creating a Garmin Smart message that contains a service from a builder.
     *
     * @param builder service
     * @return Garmin Smart message containing this service
     */
    public static GDISmartProto.Smart buildSmart(final GDIFileAccess.Service.Builder builder) {
        // The service is built first, so a missing required field fails here, before the Smart
        // message is assembled.
        return toSmart(builder.build());
    }
}
