package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class WaypointTransferExtension
{
   public static final int extensionNumber = 23;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIWaypointTransferProto.WaypointTransferService> waypointTransferService = GeneratedMessage.newFileScopedGeneratedExtension(GDIWaypointTransferProto.WaypointTransferService.class, GDIWaypointTransferProto.WaypointTransferService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n\"GDIWaypointTransferExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISma" +
      "rt.proto\u001a\u0019GDIWaypointTransfer.proto:o\n\u001away_point_transfer_s" +
      "ervice\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u0017 \u0001(\u000b23.GDI.Proto.W" +
      "aypointTransfer.WaypointTransferServiceB<\n\u001acom.garmin.proto.gener" +
      "atedB\u001cGDIWaypointTransferExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIWaypointTransferProto.getDescriptor()
      });
      waypointTransferService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIWaypointTransferProto.getDescriptor();
   }

   private WaypointTransferExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(waypointTransferService);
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
