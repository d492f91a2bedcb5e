package com.garmin.health;

import com.garmin.proto.generated.GDIRealtimeSettingsProto;
import com.garmin.proto.generated.GDISmartProto;
import com.garmin.proto.generated.RealtimeSettingsExtensions;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Utility class used to facilitate interfacing with the
 * RealtimeSettingsService.
 */
public class RealtimeSettingsProtos {
  private RealtimeSettingsProtos() {}

  /**
   * Register this protos extension with the supplied ExtensionRegistry.
   *
   * @param registry the registry to register with
   */
  public static void registerExtensions(ExtensionRegistryLite registry) {
    RealtimeSettingsExtensions.registerLite(registry);
  }

  /**
   * Extracts the RealtimeSettingsService from the supplied Smart main message.
   *
   * @param smart the Smart main message to extract our service from
   * @return null if it doesn't contain this service
   */
  public static GDIRealtimeSettingsProto.RealtimeSettingsService
  getRealtimeSettings(GDISmartProto.Smart smart) {
    if (smart != null && smart.hasExtension(RealtimeSettingsExtensions.realtimeSettingsExtension)) {
      return smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension);
    }
    return null;
  }

  /**
   * Sets the RealtimeSettingsService in the supplied main message.
   *
   * @param builder the Smart main message builder to set the realtimeSettings
   * in.
   * @param realtimeSettings the realtimeSettings to set into the builder
   */
  @Deprecated
  public static void setRealtimeSettings(
      GDISmartProto.Smart.Builder builder, GDIRealtimeSettingsProto.RealtimeSettingsService realtimeSettings) {
    builder.setExtension(RealtimeSettingsExtensions.realtimeSettingsExtension, realtimeSettings);
  }

  /**
   * Method which creates a Smart main message from the supplied
   * service which has a single logical service in it.
   *
   * @return a freshly built message with only realtimeSettingsService set in
   * it.
   */
  public static GDISmartProto.Smart buildSmart(GDIRealtimeSettingsProto.RealtimeSettingsService.Builder realtimeSettingsBuilder) {
    GDIRealtimeSettingsProto.RealtimeSettingsService realtimeSettingsService =
        realtimeSettingsBuilder.build();
    GDISmartProto.Smart.Builder smart = GDISmartProto.Smart.newBuilder();
    setRealtimeSettings(smart, realtimeSettingsService);
    return smart.build();
  }
}
