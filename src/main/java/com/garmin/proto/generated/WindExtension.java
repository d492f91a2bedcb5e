package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class WindExtension
{
   public static final int extensionNumber = 35;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIWind.WindService> windService = GeneratedMessage.newFileScopedGeneratedExtension(GDIWind.WindService.class, GDIWind.WindService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u0016GDIWindExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.proto" +
      "\u001a\rGDIWind.proto:I\n\fwind_service\u0012\u0016.GDI.Proto.Smart" +
      ".Smart\u0018# \u0001(\u000b2\u001b.GDI.Proto.Wind.WindServiceB0\n\u001acom.garmin" +
      ".proto.generatedB\u0010GDIWindExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIWind.getDescriptor()
      });
      windService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIWind.getDescriptor();
   }

   private WindExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(windService);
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
