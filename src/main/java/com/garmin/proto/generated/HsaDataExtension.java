/*
 * Declares HSADataService as extension field 20 of Smart, building its descriptor through
 * SmartExtensionFile when the class loads.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

public final class HsaDataExtension
{
   public static final int extensionNumber = 20;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIHSAData.HSADataService> hsaDataService = GeneratedMessage.newFileScopedGeneratedExtension(GDIHSAData.HSADataService.class, GDIHSAData.HSADataService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIHSADataExtension", "hsa_data_service", extensionNumber, GDIHSAData.HSADataService.getDescriptor());
   static
   {
      // internalInit must run before the extension is used. Doing it in the static block
      // guarantees this for any access to hsaDataService.
      hsaDataService.internalInit(descriptor.getExtensions().get(0));
   }

   private HsaDataExtension()
   {
   }
}
