/*
 * Declares GDISaMD.Service as Smart extension 39, built into a one-field descriptor when the class
 * loads. registerLite adds it to a registry.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class SaMDExtensions
{
   public static final int extensionNumber = 39;
   /**
    * The default instance fixes the message type and is what reading this extension returns from a
    * Smart that lacks it.
    */
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISaMD.Service> samdExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDISaMD.Service.class, GDISaMD.Service.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDISaMDExtension", "samd_service", extensionNumber, GDISaMD.Service.getDescriptor());
   static
   {
      samdExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private SaMDExtensions()
   {
   }

   public static void registerLite(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(samdExtension);
   }
}
