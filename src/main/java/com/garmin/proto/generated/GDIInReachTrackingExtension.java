package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GDIInReachTrackingExtension {
    public static final int INREACH_TRACKING_SERVICE_FIELD_NUMBER = 28;
    private static Descriptors.FileDescriptor fileDescriptor;
    public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIInReachTracking.InReachTrackingService> inReachTrackingService = GeneratedMessage.newFileScopedGeneratedExtension(GDIInReachTracking.InReachTrackingService.class, GDIInReachTracking.InReachTrackingService.getDefaultInstance());

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(inReachTrackingService);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] descriptorData = {"\n!GDIInReachTrackingExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.proto\u001a\u0018GDIInReachTracking.proto:k\n\u0018inreach_tracking_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u001c \u0001(\u000b21.GDI.Proto.InReachTracking.InReachTrackingServiceB;\n\u001acom.garmin.proto.generatedB\u001bGDIInReachTrackingExtensionH\u0003"};
        Descriptors.FileDescriptor internalBuildGeneratedFileFrom = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDISmartProto.getDescriptor(), GDIInReachTracking.getDescriptor()});
        fileDescriptor = internalBuildGeneratedFileFrom;
        inReachTrackingService.internalInit(internalBuildGeneratedFileFrom.getExtensions().get(0));
        GDISmartProto.getDescriptor();
        GDIInReachTracking.getDescriptor();
    }

    private GDIInReachTrackingExtension() {
    }
}
