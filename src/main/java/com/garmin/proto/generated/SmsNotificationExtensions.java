/*
 * Declares a protobuf extension that carries an SMS notification service message inside a Smart
 * message under field number 16. A static block binds the extension to its built descriptor when
 * the class loads, and registerLite adds it to a registry so parsing can recognise that field.
 */
package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class SmsNotificationExtensions
{
   public static final int extensionNumber = 16;
   public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISmsNotificationProto.SmsNotificationService> smsNotificationExtension = GeneratedMessage.newFileScopedGeneratedExtension(GDISmsNotificationProto.SmsNotificationService.class, GDISmsNotificationProto.SmsNotificationService.getDefaultInstance());
   private static final Descriptors.FileDescriptor descriptor = SmartExtensionFile.build("GDISmsNotificationExtension", "sms_notification_service", extensionNumber, GDISmsNotificationProto.SmsNotificationService.getDescriptor());
   static
   {
      // Static initialisers run in textual order, so descriptor is already built when this runs.
      smsNotificationExtension.internalInit(descriptor.getExtensions().get(0));
   }

   private SmsNotificationExtensions()
   {
   }

   public static void registerLite(ExtensionRegistryLite extensionRegistryLite)
   {
      extensionRegistryLite.add(smsNotificationExtension);
   }
}
