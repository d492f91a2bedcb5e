package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class FileAccessExtension
{
   public static final int extensionNumber = 43;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIFileAccess.Service> fileAccessService = GeneratedMessage.newFileScopedGeneratedExtension(GDIFileAccess.Service.class, GDIFileAccess.Service.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u001cGDIFileAccessExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart." +
      "proto\u001a\u0013GDIFileAccess.proto:R\n\u0013file_access_service\u0012\u0016" +
      ".GDI.Proto.Smart.Smart\u0018+ \u0001(\u000b2\u001d.GDI.Proto.FileAccess.ServiceB6\n\u001acom" +
      ".garmin.proto.generatedB\u0016GDIFileAccessExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIFileAccess.getDescriptor()
      });
      fileAccessService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIFileAccess.getDescriptor();
   }

   private FileAccessExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(fileAccessService);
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
