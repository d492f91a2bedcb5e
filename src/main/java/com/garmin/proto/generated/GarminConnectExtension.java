package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GarminConnectExtension
{
   public static final int extensionNumber = 47;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIGarminConnect.Service> garminConnectService = GeneratedMessage.newFileScopedGeneratedExtension(GDIGarminConnect.Service.class, GDIGarminConnect.Service.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u001fGDIGarminConnectExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISm" +
      "art.proto\u001a\u0016GDIGarminConnect.proto:X\n\u0016garmin_connect_servic" +
      "e\u0012\u0016.GDI.Proto.Smart.Smart\u0018/ \u0001(\u000b2 .GDI.Proto.GarminConnect" +
      ".ServiceB9\n\u001acom.garmin.proto.generatedB\u0019GDIGarminConnectExtens" +
      "ionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIGarminConnect.getDescriptor()
      });
      garminConnectService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIGarminConnect.getDescriptor();
   }

   private GarminConnectExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(garminConnectService);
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
