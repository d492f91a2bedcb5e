/*
 * Adapts DevicePairingBridge calls onto a PairedDeviceDatabaseDelegate. Device info and bonding
 * keys are repacked into the delegate's record types, and XML records are read and written by unit
 * ID. A pairing start becomes an asynchronous fetch, and the stored name is returned as a property
 * map.
 */
package com.garmin.health

import android.content.Context
import com.garmin.device.pairing.devices.DeviceInfoDTO

internal class PairingDelegateAdapter(private val mDelegate: PairedDeviceDatabaseDelegate) :
  DevicePairingBridge {

  override fun storeDeviceInfo(
    device: DeviceInfoDTO,
    applicationKey: String?,
    deviceDto: DeviceInfo?,
    garminDeviceXML: ByteArray?,
    gbleEdiv: ByteArray?,
    gbleRand: ByteArray?,
    gbleLongTermKey: ByteArray?,
  ) {
    // Fields are pulled from the DTO one at a time through DeviceInfoUtils and rebuilt as the
    // delegate's DeviceInfoDto.
    val unitId: Long = DeviceInfoUtils.getUnitId(device)
    val address: String = DeviceInfoUtils.getAddress(device)
    val fullDeviceName: String = DeviceInfoUtils.getFullDeviceName(device)
    val productNumber: Int = DeviceInfoUtils.getProductNumber(device)
    val deviceName: String = DeviceInfoUtils.getDeviceName(device)
    val softwareVersion: Int = DeviceInfoUtils.getSoftwareVersion(device)
    val deviceInfoDto = DeviceInfoDto(
      unitId,
      address,
      productNumber,
      fullDeviceName,
      deviceName,
      softwareVersion,
    )
    // The key bytes are passed through as given, and any of them may be null. The second argument
    // is always null here.
    val bondingKeys = BondingKeys(
      address,
      null,
      gbleLongTermKey,
      gbleEdiv,
      gbleRand,
    )

    mDelegate.writeRecord(deviceInfoDto, garminDeviceXML, bondingKeys)
  }

  override fun getDeviceXml(deviceUnitId: Long): ByteArray? {
    return mDelegate.getRecord(deviceUnitId)
  }

  override fun startPairing(
    context: Context,
    deviceUnitID: Long,
    productNumber: String?,
    callback: DevicePairingBridge.ResultCallback<Void?>?,
  ) {
    // The fetch reports success as a null Throwable, which is turned into onResult(null). A null
    // callback means the outcome is not reported.
    mDelegate.fetchAsync(deviceUnitID) { e: Throwable? ->
      if (e == null) {
        callback?.onResult(null)
      } else {
        callback?.onFailure(e)
      }
    }
  }

  override fun storeDeviceXml(deviceUnitID: Long, garminDeviceXML: ByteArray): Boolean {
    return mDelegate.putRecord(deviceUnitID, garminDeviceXML)
  }

  /**
   * Only key 1 is ever filled, with the delegate's name for the unit. When there is no name, the
   * map comes back empty rather than null.
   */
  override fun getDeviceProperties(deviceUnitId: Long): Map<Int, String> {
    val s = mDelegate.getName(deviceUnitId)
    val map = HashMap<Int, String>()
    if (s != null) {
      map[1] = s
    }
    return map
  }
}
