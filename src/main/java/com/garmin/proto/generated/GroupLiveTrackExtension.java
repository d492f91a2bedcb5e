package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GroupLiveTrackExtension
{
   public static final int extensionNumber = 14;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIGroupLiveTrack.GroupLiveTrackService> groupLiveTrackService = GeneratedMessage.newFileScopedGeneratedExtension(GDIGroupLiveTrack.GroupLiveTrackService.class, GDIGroupLiveTrack.GroupLiveTrackService.getDefaultInstance());
   private static Descriptors.FileDescriptor descriptor;
   static
   {
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] {
      "\n GDIGroupLiveTrackExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmar" +
      "t.proto\u001a\u0017GDIGroupLiveTrack.proto:i\n\u0018group_live_track_servi" +
      "ce\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u000e \u0001(\u000b2/.GDI.Proto.GroupLive" +
      "Track.GroupLiveTrackServiceB:\n\u001acom.garmin.proto.generatedB\u001aGD" +
      "IGroupLiveTrackExtensionH\u0003"
      }, new Descriptors.FileDescriptor[] {
      GDISmartProto.getDescriptor(),
      GDIGroupLiveTrack.getDescriptor()
      });
      groupLiveTrackService.internalInit(descriptor.getExtensions().get(0));
      GDISmartProto.getDescriptor();
      GDIGroupLiveTrack.getDescriptor();
   }

   private GroupLiveTrackExtension()
   {

   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(groupLiveTrackService);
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
