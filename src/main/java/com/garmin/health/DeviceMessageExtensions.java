package com.garmin.health;

import com.garmin.proto.generated.DeviceMessagesExtensions;
import com.garmin.proto.generated.GDIDeviceMessages.DeviceMessageService;
import com.garmin.proto.generated.GDISmartProto.Smart;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Helpers for wrapping {@link DeviceMessageService} messages in {@link Smart} objects and reading
 * them back.
 */
public class DeviceMessageExtensions {

  private DeviceMessageExtensions() {
  }

  /**
   * Registers the device message extensions with the given registry.
   *
   * @param registry initial registry
   */
  public static void registerExtensions(ExtensionRegistryLite registry) {
    // Must run on the registry used to parse Smart messages. Otherwise the extension is not
    // recognized and getDeviceMessageService returns null.
    DeviceMessagesExtensions.registerAllExtensions(registry);
  }

  /**
   * Reads the DeviceMessageService from a Smart object.
   *
   * @param smart object to read the info from
   * @return the {@link DeviceMessageService} extension, or null if absent
   */
  public static DeviceMessageService getDeviceMessageService(Smart smart) {
    // Returns null both for a null smart and for a smart without the extension.
    if (smart != null && smart.hasExtension(DeviceMessagesExtensions.deviceMessagesExtension)) {
      return smart.getExtension(DeviceMessagesExtensions.deviceMessagesExtension);
    } else {
      return null;
    }
  }

  /**
   * Sets the device message service extension on the builder.
   *
   * @param builder builder for the smart object
   * @param value DeviceMessageService value
   */
  @Deprecated
  public static void setDeviceMessageService(Smart.Builder builder, DeviceMessageService value) {
    // Replaces any value already set for this extension on the builder.
    builder.setExtension(DeviceMessagesExtensions.deviceMessagesExtension, value);
  }

  /**
   * Builds a Smart object holding the given message. See also
   * {@link #buildSmart(DeviceMessageService.Builder)}.
   *
   * @param message Device message service
   * @return Smart with the DeviceMessageService as an extension
   */
  @Deprecated
  public static Smart wrapInSmart(DeviceMessageService message) {
    // The resulting Smart carries only this extension.
    Smart.Builder builder = Smart.newBuilder();
    setDeviceMessageService(builder, message);
    return builder.build();
  }

  /**
   * Convenience method for creating a built Smart object with the nested {@link DeviceMessageService.Builder}.
   *
   * @param builder DeviceMessageService.Builder
   * @return Smart with the DeviceMessageService as an extension
   */
  public static Smart buildSmart(DeviceMessageService.Builder builder) {
    // Builds the nested message first, then delegates to the deprecated wrapInSmart.
    return wrapInSmart(builder.build());
  }

}
