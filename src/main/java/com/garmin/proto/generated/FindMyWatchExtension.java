package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class FindMyWatchExtension
{
   public static final int extensionNumber = 12;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIFindMyWatch.FindMyWatchService> findMyWatchService = GeneratedMessage.newFileScopedGeneratedExtension(GDIFindMyWatch.FindMyWatchService.class, GDIFindMyWatch.FindMyWatchService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\u001dGDIFindMyWatchExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.p" +
      "roto\u001a\u0014GDIFindMyWatch.proto:`\n\u0015find_my_watch_service\u0012\u0016.G" +
      "DI.Proto.Smart.Smart\u0018\f \u0001(\u000b2).GDI.Proto.FindMyWatch.FindMyWatchServi" +
      "ceB7\n\u001acom.garmin.proto.generatedB\u0017GDIFindMyWatchExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIFindMyWatch.getDescriptor()
      });
      findMyWatchService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIFindMyWatch.getDescriptor();
   }

   private FindMyWatchExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(findMyWatchService);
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
