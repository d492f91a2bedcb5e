/*
 * Declares ConnectIQInstalledAppsService as extension field 3 of Smart. Its descriptor is built
 * with SmartExtensionFile when the class loads and is tied to the extension object.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

public final class ConnectIQInstalledAppsExtension
{
   public static final int extensionNumber = 3;
   /**
    * The extension is created with no field descriptor. The static block below binds one through
    * internalInit before any outside code can read this field.
    */
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDIConnectIQInstalledApps.ConnectIQInstalledAppsService> connectIQInstalledAppsService = GeneratedMessage.newFileScopedGeneratedExtension(GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.class, GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDIConnectIQInstalledAppsExtension", "connect_iq_installed_apps_service", extensionNumber, GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.getDescriptor());
   static
   {
      connectIQInstalledAppsService.internalInit(descriptor.getExtensions().get(0));
   }

   private ConnectIQInstalledAppsExtension()
   {
   }
}
