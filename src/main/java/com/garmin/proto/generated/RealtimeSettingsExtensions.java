/*
 * Gives the Smart message an extension field 41 carrying RealtimeSettingsService, with a
 * descriptor built and bound during class initialization. registerLite adds the extension to an
 * ExtensionRegistryLite.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class RealtimeSettingsExtensions
{
   public static final int extensionNumber = 41;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIRealtimeSettingsProto.RealtimeSettingsService> realtimeSettingsExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDIRealtimeSettingsProto.RealtimeSettingsService.class, GDIRealtimeSettingsProto.RealtimeSettingsService.getDefaultInstance());
   /**
    * GDIRealtimeSettingsExtension names the built file, as GDIRealtimeSettingsExtension.proto, and
    * also becomes its Java outer class name option.
    */
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIRealtimeSettingsExtension", "realtime_settings_service", extensionNumber, GDIRealtimeSettingsProto.RealtimeSettingsService.getDescriptor());
   static
   {
      realtimeSettingsExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private RealtimeSettingsExtensions()
   {
   }

   public static void registerLite(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(realtimeSettingsExtension);
   }
}
