package com.garmin.proto.generated;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;

public final class GDICalendarExtension {
    public static final int CALENDAR_EVENTS_SERVICE_FIELD_NUMBER = 1;
    private static Descriptors.FileDescriptor fileDescriptor;
    public static final GeneratedMessage.GeneratedExtension<GDISmartProto.Smart, GDICalendarProto.CalendarService> calendarEventsService = GeneratedMessage.newFileScopedGeneratedExtension(GDICalendarProto.CalendarService.class, GDICalendarProto.CalendarService.getDefaultInstance());

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(calendarEventsService);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] descriptorData = {"\n\u001aGDICalendarExtension.proto\u0012\u000fGDI.Proto.Smart\u001a\u000eGDISmart.proto\u001a\u0011GDICalendar.proto:\\\n\u0017calendar_events_service\u0012\u0016.GDI.Proto.Smart.Smart\u0018\u0001 \u0001(\u000b2#.GDI.Proto.Calendar.CalendarServiceB4\n\u001acom.garmin.proto.generatedB\u0014GDICalendarExtensionH\u0003"};
        Descriptors.FileDescriptor internalBuildGeneratedFileFrom = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDISmartProto.getDescriptor(), GDICalendarProto.getDescriptor()});
        fileDescriptor = internalBuildGeneratedFileFrom;
        calendarEventsService.internalInit(internalBuildGeneratedFileFrom.getExtensions().get(0));
        GDISmartProto.getDescriptor();
        GDICalendarProto.getDescriptor();
    }

    private GDICalendarExtension() {
    }
}
