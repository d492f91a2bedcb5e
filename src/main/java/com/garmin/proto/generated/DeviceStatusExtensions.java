/*
 * Declares DeviceStatusService as extension 8 of Smart and builds and binds its descriptor when
 * the class first loads. The public extension object is what callers pass to a registry or use to
 * read the field from a message.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

public final class DeviceStatusExtensions
{
   public static final int extensionNumber = 8;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIDeviceStatus.DeviceStatusService> deviceStatusExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDIDeviceStatus.DeviceStatusService.class, GDIDeviceStatus.DeviceStatusService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIDeviceStatusExtension", "device_status_service", extensionNumber, GDIDeviceStatus.DeviceStatusService.getDescriptor());
   static
   {
      deviceStatusExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private DeviceStatusExtensions()
   {
   }
}
