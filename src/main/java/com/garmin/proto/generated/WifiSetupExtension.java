package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class WifiSetupExtension
{
   public static final int extensionNumber = 11;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIWifiSetup.WifiSetupService> wifiSetupService = GeneratedMessage.newFileScopedGeneratedExtension(GDIWifiSetup.WifiSetupService.class, GDIWifiSetup.WifiSetupService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u001bGDIWifiSetupExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.p" +
      "roto\u001a\u0012GDIWifiSetup.proto:Y\n\u0012wifi_setup_service\u0012\u0016.G" +
      "DI.Proto.Smart.Smart\u0018\u000b \u0001(\u000b2%.GDI.Proto.WifiSetup.WifiSetupSe" +
      "rviceB5\n\u001acom.garmin.proto.generatedB\u0015GDIWifiSetupExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIWifiSetup.getDescriptor()
      });
      wifiSetupService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIWifiSetup.getDescriptor();
   }

   private WifiSetupExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(wifiSetupService);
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
