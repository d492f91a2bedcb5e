package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GncsExtension
{
   public static final int extensionNumber = 49;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIGNCS.Service> gncsService = GeneratedMessage.newFileScopedGeneratedExtension(GDIGNCS.Service.class, GDIGNCS.Service.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u0016GDIGNCSExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.pro" +
      "to\u001a\rGDIGNCS.proto:E\n\fgncs_service\u0012\u0016.GDI.Proto.Smart.S" +
      "mart\u00181 \u0001(\u000b2\u0017.GDI.Proto.GNCS.ServiceB0\n\u001acom.garmin.pro" +
      "to.generatedB\u0010GDIGNCSExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIGNCS.getDescriptor()
      });
      gncsService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIGNCS.getDescriptor();
   }

   private GncsExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(gncsService);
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
