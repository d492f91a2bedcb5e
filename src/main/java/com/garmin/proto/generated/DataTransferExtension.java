/*
 * Exposes DataTransferService as extension 7 of Smart. Class loading builds a file descriptor
 * naming data_transfer_service and binds the extension to it, and registerExtensions makes a
 * registry aware of it.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class DataTransferExtension
{
   public static final int extensionNumber = 7;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIDataTransferProto.DataTransferService> dataTransferService = GeneratedMessage.newFileScopedGeneratedExtension(GDIDataTransferProto.DataTransferService.class, GDIDataTransferProto.DataTransferService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIDataTransferExtension", "data_transfer_service", extensionNumber, GDIDataTransferProto.DataTransferService.getDescriptor());
   static
   {
      dataTransferService.internalInit(descriptor.getExtensions().get(0));
   }

   private DataTransferExtension()
   {
   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      // A Smart message parsed with a registry that lacks this entry keeps field 7 as unknown
      // bytes instead of a DataTransferService.
      extensionRegistryLite.add(dataTransferService);
   }
}
