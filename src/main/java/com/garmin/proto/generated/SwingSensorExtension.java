package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class SwingSensorExtension
{
   public static final int extensionNumber = 6;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISwingSensor.SwingSensorService> swingSensorService = GeneratedMessage.newFileScopedGeneratedExtension(GDISwingSensor.SwingSensorService.class, GDISwingSensor.SwingSensorService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u001dGDISwingSensorExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart" +
      ".proto\u001a\u0014GDISwingSensor.proto:_\n\u0014swing_sensor_service\u0012\u0016." +
      "GDI.Proto.Smart.Smart\u0018\u0006 \u0001(\u000b2).GDI.Proto.SwingSensor.SwingSe" +
      "nsorServiceB7\n\u001acom.garmin.proto.generatedB\u0017GDISwingSensorExtensio" +
      "nH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDISwingSensor.getDescriptor()
      });
      swingSensorService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDISwingSensor.getDescriptor();
   }

   private SwingSensorExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(swingSensorService);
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
