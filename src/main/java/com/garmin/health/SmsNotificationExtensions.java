/*
 * Static helpers that read and write the SMS notification service as a protobuf extension of the
 * Smart message; the private constructor prevents instances.
 */
package com.garmin.health;

import com.garmin.proto.generated.GDISmartProto;
import com.garmin.proto.generated.GDISmsNotificationProto;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public class SmsNotificationExtensions {
    private SmsNotificationExtensions() {}

    /**
     * Must be applied to the registry used when parsing Smart bytes; otherwise the extension stays
     * an unknown field and getSmsNotification returns null.
     */
    public static void registerExtensions(final ExtensionRegistryLite registry) {
        com.garmin.proto.generated.SmsNotificationExtensions.registerLite(registry);
    }

    /**
     * Returns null both for a null message and for one without the extension.
     */
    public static GDISmsNotificationProto.SmsNotificationService getSmsNotification(final GDISmartProto.Smart smart) {
        if (smart != null) {
            GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDISmsNotificationProto.SmsNotificationService> extension = com.garmin.proto.generated.SmsNotificationExtensions.smsNotificationExtension;
            if (smart.hasExtension(extension)) {
                return smart.getExtension(extension);
            }
        }
        return null;
    }

    /**
     * Builds the given builder and wraps the result in a new Smart that has only this extension
     * set.
     */
    public static GDISmartProto.Smart buildSmart(final GDISmsNotificationProto.SmsNotificationService.Builder smsNotificationService) {
        final GDISmartProto.Smart.Builder builder = GDISmartProto.Smart.newBuilder();
        setSmsNotification(builder, smsNotificationService.build());
        return builder.build();
    }

    static void setSmsNotification(final GDISmartProto.Smart.Builder builder, final GDISmsNotificationProto.SmsNotificationService smsNotificationService) {
        builder.setExtension(com.garmin.proto.generated.SmsNotificationExtensions.smsNotificationExtension, smsNotificationService);
    }
}
