/*
 * Makes ConnectIQHTTPService readable as extension field 2 of Smart. At class load it builds a
 * one-extension descriptor through SmartExtensionFile and binds the extension object to it.
 * registerExtensions then adds the extension to a parser's registry.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class ConnectIQHTTPExtension
{
   public static final int extensionNumber = 2;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIConnectIQHTTPProto.ConnectIQHTTPService> connectIqHttpService = GeneratedMessage.newFileScopedGeneratedExtension(GDIConnectIQHTTPProto.ConnectIQHTTPService.class, GDIConnectIQHTTPProto.ConnectIQHTTPService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIConnectIQHTTPExtension", "connect_iq_http_service", extensionNumber, GDIConnectIQHTTPProto.ConnectIQHTTPService.getDescriptor());
   static
   {
      // Static fields initialize in textual order, so descriptor already exists here. get(0) is
      // the only extension the built file declares.
      connectIqHttpService.internalInit(descriptor.getExtensions().get(0));
   }

   private ConnectIQHTTPExtension()
   {
   }

   public static void registerExtensions(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(connectIqHttpService);
   }
}
