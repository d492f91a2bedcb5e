package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GDIAntiTheftAlarmExtension {
    public static final int ANTI_THEFT_ALARM_SERVICE_FIELD_NUMBER = 26;
    private static Descriptors.FileDescriptor fileDescriptor;
    public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIAntiTheftAlarmProto.AntiTheftAlarmService> antiTheftAlarmService = GeneratedMessage.newFileScopedGeneratedExtension(GDIAntiTheftAlarmProto.AntiTheftAlarmService.class, GDIAntiTheftAlarmProto.AntiTheftAlarmService.getDefaultInstance());

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(antiTheftAlarmService);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] descriptorData = {"\n GDIAntiTheftAlarmExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.proto\u001a\u0017GDIAntiTheftAlarm.proto:i\n\u0018anti_theft_alarm_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u001a \u0001(\u000b2/.GDI.Proto.AntiTheftAlarm.AntiTheftAlarmServiceB:\n\u001acom.garmin.proto.generatedB\u001aGDIAntiTheftAlarmExtensionH\u0003"};
        Descriptors.FileDescriptor internalBuildGeneratedFileFrom = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDISmartProto.getDescriptor(), GDIAntiTheftAlarmProto.getDescriptor()});
        fileDescriptor = internalBuildGeneratedFileFrom;
        antiTheftAlarmService.internalInit(internalBuildGeneratedFileFrom.getExtensions().get(0));
        GDISmartProto.getDescriptor();
        GDIAntiTheftAlarmProto.getDescriptor();
    }

    private GDIAntiTheftAlarmExtension() {
    }
}
