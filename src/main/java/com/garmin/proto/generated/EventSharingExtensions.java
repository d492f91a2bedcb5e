/*
 * Makes EventSharingService available as Smart extension 30. The static initializer builds a
 * descriptor declaring event_sharing_service and binds the extension to it, and registerLite hands
 * it to a registry.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class EventSharingExtensions
{
   public static final int extensionNumber = 30;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIEventSharingProto.EventSharingService> eventSharingExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDIEventSharingProto.EventSharingService.class, GDIEventSharingProto.EventSharingService.getDefaultInstance());
   /**
    * The descriptor is private and read only by the static block. extensionNumber supplies it with
    * the same number that callers can read.
    */
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIEventSharingExtension", "event_sharing_service", extensionNumber, GDIEventSharingProto.EventSharingService.getDescriptor());
   static
   {
      eventSharingExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private EventSharingExtensions()
   {
   }

   public static void registerLite(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(eventSharingExtension);
   }
}
