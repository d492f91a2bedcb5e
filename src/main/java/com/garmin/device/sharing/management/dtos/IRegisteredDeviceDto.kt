/*
 * Declares the parcelable view of a registered device, and its companion holds string key
 * constants named after the properties.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcelable

interface IRegisteredDeviceDto : Parcelable {
  companion object {
    const val KEY_APPLICATION_KEY = "applicationKey"
    const val KEY_PART_NUMBER = "partNumber"
    const val KEY_PRODUCT_DISPLAY_NAME = "productDisplayName"
    const val KEY_IMAGE_URL = "imageUrl"
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_DISPLAY_NAME = "displayName"
  }

  /**
   * The ID and both names are non-null, while the remaining properties may be null.
   */
  val deviceId: Long

  val displayName: String

  val productDisplayName: String

  /**
   * Represents the associated application.
   */
  val applicationKey: String?

  /**
   * Represents the product image url for display.
   */
  val imageUrl: String?

  /**
   * Raw string representing the product key.
   */
  val productKey: String?

  /**
   * The device's part number.
   */
  val partNumber: String?
}
