/*
 * Reads and writes the calendar service carried as a protobuf extension on Smart messages.
 * registerExtensions must be applied to the ExtensionRegistryLite used when parsing Smart
 * messages, or the extension is not recognized and getCalendarService returns null.
 */
package com.garmin.health;

import com.garmin.proto.generated.GDICalendarExtension;
import com.garmin.proto.generated.GDICalendarProto;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

public class CalendarServiceUtil {
  private CalendarServiceUtil() {}

  public static void registerExtensions(ExtensionRegistryLite registry) {
    GDICalendarExtension.registerAllExtensions(registry);
  }

  public static GDICalendarProto.CalendarService getCalendarService(GDISmartProto.Smart smart) {
    // Returns null for a null message or one without the extension, never throwing.
    if (smart != null && smart.hasExtension(GDICalendarExtension.calendarEventsService)) {
      return smart.getExtension(GDICalendarExtension.calendarEventsService);
    }
    return null;
  }

  public static void setCalendarService(
          GDISmartProto.Smart.Builder builder, GDICalendarProto.CalendarService calendarService) {
        builder.setExtension(GDICalendarExtension.calendarEventsService, calendarService);
  }

  @Deprecated
  public static GDISmartProto.Smart toSmart(GDICalendarProto.CalendarService calendarService) {
    GDISmartProto.Smart.Builder builder = GDISmartProto.Smart.newBuilder();
    setCalendarService(builder, calendarService);
    return builder.build();
  }

  public static GDISmartProto.Smart toSmartFromBuilder(GDICalendarProto.CalendarService.Builder calendarServiceBuilder) {
    // Builds the calendar service, then wraps it through the deprecated toSmart.
    return CalendarServiceUtil.toSmart(calendarServiceBuilder.build());
  }
}
