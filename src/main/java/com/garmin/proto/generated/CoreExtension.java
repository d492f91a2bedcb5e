/*
 * Ties CoreService to field 13 of the Smart message as an extension. The field's descriptor is
 * built at class load, and callers can register the extension with an ExtensionRegistryLite.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class CoreExtension
{
   /**
    * extensionNumber is a compile-time constant, so reading it neither loads the class nor builds
    * the descriptor.
    */
   public static final int extensionNumber = 13;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDICore.CoreService> coreService = GeneratedMessage.newFileScopedGeneratedExtension(GDICore.CoreService.class, GDICore.CoreService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDICoreExtension", "core_service", extensionNumber, GDICore.CoreService.getDescriptor());
   static
   {
      coreService.internalInit(descriptor.getExtensions().get(0));
   }

   private CoreExtension()
   {
   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(coreService);
   }
}
