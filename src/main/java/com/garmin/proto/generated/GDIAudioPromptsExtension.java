package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GDIAudioPromptsExtension {
    public static final int AUDIO_PROMPTS_SERVICE_FIELD_NUMBER = 10;
    private static Descriptors.FileDescriptor fileDescriptor;
    public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIAudioPromptsProto.AudioPromptsService> audioPromptsService = GeneratedMessage.newFileScopedGeneratedExtension(GDIAudioPromptsProto.AudioPromptsService.class, GDIAudioPromptsProto.AudioPromptsService.getDefaultInstance());

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(audioPromptsService);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] descriptorData = {"\n\u001eGDIAudioPromptsExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.proto\u001a\u0015GDIAudioPrompts.proto:b\n\u0015audio_prompts_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\n \u0001(\u000b2+.GDI.Proto.AudioPrompts.AudioPromptsServiceB8\n\u001acom.garmin.proto.generatedB\u0018GDIAudioPromptsExtensionH\u0003"};
        Descriptors.FileDescriptor internalBuildGeneratedFileFrom = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDISmartProto.getDescriptor(), GDIAudioPromptsProto.getDescriptor()});
        fileDescriptor = internalBuildGeneratedFileFrom;
        audioPromptsService.internalInit(internalBuildGeneratedFileFrom.getExtensions().get(0));
        GDISmartProto.getDescriptor();
        GDIAudioPromptsProto.getDescriptor();
    }

    private GDIAudioPromptsExtension() {
    }
}
