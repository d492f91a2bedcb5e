package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GenericItemTransferExtension
{
   public static final int extensionNumber = 31;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIGenericItemTransferProto.GenericItemTransferService> genericItemTransferService = GeneratedMessage.newFileScopedGeneratedExtension(GDIGenericItemTransferProto.GenericItemTransferService.class, GDIGenericItemTransferProto.GenericItemTransferService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n%GDIGenericItemTransferExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGD" +
      "ISmart.proto\u001a\u001cGDIGenericItemTransfer.proto:x\n\u001dgeneric_item" +
      "_transfer_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u001f \u0001(\u000b29.GDI" +
      ".Proto.GenericItemTransfer.GenericItemTransferServiceB?\n\u001acom.garm" +
      "in.proto.generatedB\u001fGDIGenericItemTransferExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIGenericItemTransferProto.getDescriptor()
      });
      genericItemTransferService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIGenericItemTransferProto.getDescriptor();
   }

   private GenericItemTransferExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(genericItemTransferService);
   }

   public static void registerAllExtensions(ExtensionRegistry extensionRegistry)
   {
      registerExtensions((ExtensionRegistryLite)extensionRegistry);
   }

   public static Descriptors.FileDescriptor getDescriptor()
   {
      return descriptor;
   }

}
