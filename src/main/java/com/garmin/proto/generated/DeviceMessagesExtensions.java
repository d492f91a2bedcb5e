/*
 * Binds DeviceMessageService to extension number 24 of Smart, building its file descriptor,
 * GDIDeviceMessagesExtension.proto, at class load. registerAllExtensions adds it to a registry.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class DeviceMessagesExtensions
{
   public static final int extensionNumber = 24;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIDeviceMessages.DeviceMessageService> deviceMessagesExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDIDeviceMessages.DeviceMessageService.class, GDIDeviceMessages.DeviceMessageService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIDeviceMessagesExtension", "device_messages_service", extensionNumber, GDIDeviceMessages.DeviceMessageService.getDescriptor());
   static
   {
      // If SmartExtensionFile.build throws, this block never runs and the class fails to
      // initialize, so every later use of deviceMessagesExtension fails as well.
      deviceMessagesExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private DeviceMessagesExtensions()
   {
   }

   public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(deviceMessagesExtension);
   }
}
