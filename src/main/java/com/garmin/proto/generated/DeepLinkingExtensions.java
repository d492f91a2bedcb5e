/*
 * Registers DeepLinkingService as extension field 42 of Smart. Its descriptor is built once
 * through SmartExtensionFile during class initialization, and the extension object is bound to it.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class DeepLinkingExtensions
{
   public static final int extensionNumber = 42;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIDeepLinkingProto.DeepLinkingService> deepLinkingExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDIDeepLinkingProto.DeepLinkingService.class, GDIDeepLinkingProto.DeepLinkingService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIDeepLinkingExtension", "deep_linking_service", extensionNumber, GDIDeepLinkingProto.DeepLinkingService.getDescriptor());
   static
   {
      deepLinkingExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private DeepLinkingExtensions()
   {
   }

   /**
    * Calling registerLite initializes the class first, so the extension is always bound before it
    * enters the registry.
    */
   public static void registerLite(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(deepLinkingExtension);
   }
}
