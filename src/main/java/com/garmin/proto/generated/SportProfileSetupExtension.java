package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class SportProfileSetupExtension
{
   public static final int extensionNumber = 19;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISportProfileSetup.SportProfileSetupService> sportProfileSetupService = GeneratedMessage.newFileScopedGeneratedExtension(GDISportProfileSetup.SportProfileSetupService.class, GDISportProfileSetup.SportProfileSetupService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n#GDISportProfileSetupExtension.proto\u0012\u000fGDI.Proto.Smart\u001a" +
      "\u000eGDISmart.proto\u001a\u001aGDISportProfileSetup.proto:r\n\u001bsport_p" +
      "rofile_setup_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u0013 \u0001(\u000b25.GDI" +
      ".Proto.SportProfileSetup.SportProfileSetupServiceB=\n\u001acom.garmin." +
      "proto.generatedB\u001dGDISportProfileSetupExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDISportProfileSetup.getDescriptor()
      });
      sportProfileSetupService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDISportProfileSetup.getDescriptor();
   }

   private SportProfileSetupExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(sportProfileSetupService);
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
