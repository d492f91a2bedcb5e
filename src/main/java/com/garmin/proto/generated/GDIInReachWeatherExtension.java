package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GDIInReachWeatherExtension {
    public static final int INREACH_WEATHER_SERVICE_FIELD_NUMBER = 34;
    private static Descriptors.FileDescriptor fileDescriptor;
    public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIInReachWeather.InReachWeatherService> inReachWeatherService = GeneratedMessage.newFileScopedGeneratedExtension(GDIInReachWeather.InReachWeatherService.class, GDIInReachWeather.InReachWeatherService.getDefaultInstance());

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(inReachWeatherService);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] descriptorData = {"\n GDIInReachWeatherExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.proto\u001a\u0017GDIInReachWeather.proto:h\n\u0017inreach_weather_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\" \u0001(\u000b2/.GDI.Proto.InReachWeather.InReachWeatherServiceB:\n\u001acom.garmin.proto.generatedB\u001aGDIInReachWeatherExtensionH\u0003"};
        Descriptors.FileDescriptor internalBuildGeneratedFileFrom = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDISmartProto.getDescriptor(), GDIInReachWeather.getDescriptor()});
        fileDescriptor = internalBuildGeneratedFileFrom;
        inReachWeatherService.internalInit(internalBuildGeneratedFileFrom.getExtensions().get(0));
        GDISmartProto.getDescriptor();
        GDIInReachWeather.getDescriptor();
    }

    private GDIInReachWeatherExtension() {
    }
}
