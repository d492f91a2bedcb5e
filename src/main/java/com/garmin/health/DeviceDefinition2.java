package com.garmin.health;

import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.google.gson.annotations.SerializedName;

/**
 * Contains metadata about a device model, read from JSON.
 */
public class DeviceDefinition2 {


  private DeviceDefinition2() {
  }


  @SerializedName("displayName")
  private String displayName;

  @SerializedName("model")
  private DeviceModel model;

  /**
   * Can be null when the JSON has no "productNumbers" key.
   */
  @SerializedName("productNumbers")
  private int[] productNumbers;

  @SerializedName("deviceSettingsSchema")
  private RemoteDeviceSettingsSchema settingsSchema;

  @SerializedName("usbProductIds")
  private int[] usbProductIds;

  /**
   * Gets a {@link RemoteDeviceSettingsSchema} object
   *
   * @return a {@link RemoteDeviceSettingsSchema} object
   */
  @SuppressWarnings("unused")
  public RemoteDeviceSettingsSchema getDeviceSettingsSchema() {
    return settingsSchema;
  }


  /**
   * Gets the user visible name of the device
   *
   * @return The display name of the device
   */
  public String getDisplayName() {
    return displayName;
  }


  /**
   * Gets the device model
   *
   * @return the device model for this definition
   */
  public DeviceModel getModel() {
    return model;
  }


  /**
   * Gets the products numbers for this definition
   *
   * @return an array which contains the products numbers for this definition
   */
  public int[] getProductNumbers() {
    // Returns the stored array itself, so writes through it change this definition.
    return productNumbers;
  }


  /**
   * Gets the USB products IDs
   *
   * @return an array which contains the USB products IDs
   */
  public int[] getUsbProductIds() {
    return usbProductIds;
  }
}
