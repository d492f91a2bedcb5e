/*
 * Wraps an EventSharingService message as a protobuf extension of the Smart message and reads it
 * back out. The extension must be registered through registerExtensions on the registry used to
 * parse Smart bytes. Otherwise a parsed message does not report the extension and
 * getEventSharingService returns null.
 */
package com.garmin.health;

import com.garmin.proto.generated.EventSharingExtensions;
import com.garmin.proto.generated.GDIEventSharingProto;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

public class EventSharingProtos {

    private EventSharingProtos() {

    }


    /**
     * Register proto extensions with the provided extension registry.
     */
    public static void registerExtensions(ExtensionRegistryLite extensionRegistry) {
        EventSharingExtensions.registerLite(extensionRegistry);
    }

    public static GDIEventSharingProto.EventSharingService getEventSharingService(GDISmartProto.Smart smart) {
        // Returns null both for a null Smart and for one lacking the extension, so callers cannot
        // tell the two cases apart.
        return smart == null || !smart.hasExtension(EventSharingExtensions.eventSharingExtension) ? null : smart.getExtension(EventSharingExtensions.eventSharingExtension);
    }

    public static GDISmartProto.Smart toSmart(GDIEventSharingProto.EventSharingService.Builder eventSharingServiceBuilder) {
        GDISmartProto.Smart.Builder smartBuilder = GDISmartProto.Smart.newBuilder();
        setEventSharingService(smartBuilder, eventSharingServiceBuilder.build());
        return smartBuilder.build();
    }


    static void setEventSharingService(GDISmartProto.Smart.Builder smartBuilder, GDIEventSharingProto.EventSharingService eventSharingService) {
        smartBuilder.setExtension(EventSharingExtensions.eventSharingExtension, eventSharingService);
    }
}
