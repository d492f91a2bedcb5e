/*
 * Keeps three maps under one lock: unit id to its saved MAC addresses, MAC address to device info,
 * and unit id to device XML. storeDeviceInfo fills these maps, while removeUnit and removeDevice
 * clear a unit's entries together. Every read and write in this class takes the lock.
 */
package com.garmin.health

import android.content.Context
import com.garmin.device.pairing.devices.DeviceInfoDTO

/**
 * Simple memory-only store of saved devices and their device XML, kept per unit id.
 *
 * Devices are saved by [storeDeviceInfo] and removed again when [startPairing] is called for their unit.
 * [devices] returns the currently saved devices.
 */
internal open class DeviceStore : DeviceCallbackBase() {
    protected val lock = Any();
    protected val savedDeviceIds: HashMap<Long, MutableSet<String>> = HashMap()
    protected val devicesByMac: HashMap<String, DeviceInfoDTO> = HashMap()
    protected val garminXmlByUnitId: HashMap<Long, ByteArray> = HashMap()

    val devices: List<DeviceInfoDTO>
        get() = synchronized(lock) {
            // Returns a copy, so callers can iterate it without the lock while other threads
            // change the map.
            ArrayList<DeviceInfoDTO>(devicesByMac.values)
        };

    override fun getDeviceProperties(deviceUnitId: Long): Map<Int, String> {
        val props: HashMap<Int, String> = HashMap()
        synchronized(lock) {
            val macs: MutableSet<String>? = savedDeviceIds[deviceUnitId]
            // Results are keyed by connection type, so if two saved MACs of a unit share a
            // connection type, the one iterated last wins.
            macs?.forEach { mac ->
                devicesByMac[mac]?.also { device ->
                    props[device.connectionType] = mac
                }
            }
        }
        return props
    }

    fun removeUnit(deviceUnitID: Long) {
        synchronized(lock) {
            val deviceMacs = savedDeviceIds.remove(deviceUnitID)
            deviceMacs?.forEach { mac -> devicesByMac.remove(mac) }
            garminXmlByUnitId.remove(deviceUnitID)
        }
    }

    fun removeDevice(macAddress: String) {
        synchronized(lock) {
            // removeUnit re-enters the same lock, which JVM monitors allow. It removes every MAC
            // of this device's unit, not only this one.
            devicesByMac[macAddress]?.also { device -> removeUnit(device.unitId) }
        }
    }

    override fun startPairing(context: Context, deviceUnitID: Long, productNumber: String?,
                              callback: DevicePairingBridge.ResultCallback<Void?>?) {
        // Pairing a unit again drops its earlier devices and XML. The callback is not invoked.
        removeUnit(deviceUnitID)
    }

    override fun storeDeviceInfo(
        device: DeviceInfoDTO,
        applicationKey: String?,
        deviceDto: DeviceInfo?,
        garminDeviceXML: ByteArray?,
        gbleEdiv: ByteArray?,
        gbleRand: ByteArray?,
        gbleLongTermKey: ByteArray?) {
        synchronized(lock) {
            val deviceUnitId = device.unitId
            val macAddress = device.macAddress
            // A unit can collect several MACs. Storing the same MAC again leaves the set unchanged
            // but replaces that MAC's device info.
            if (savedDeviceIds.containsKey(deviceUnitId)) {
                savedDeviceIds[deviceUnitId]?.add(macAddress)
            } else {
                savedDeviceIds[deviceUnitId] = mutableSetOf(macAddress)
            }
            devicesByMac[macAddress] = device
            // A null XML keeps any XML already stored for the unit.
            garminDeviceXML?.also { xml -> garminXmlByUnitId[deviceUnitId] = xml }
        }
    }

    override fun getDeviceXml(deviceUnitId: Long): ByteArray? {
        return synchronized(lock) {
            garminXmlByUnitId[deviceUnitId]
        }
    }

    override fun storeDeviceXml(deviceUnitID: Long, garminDeviceXML: ByteArray): Boolean {
        synchronized(lock) {
            garminXmlByUnitId[deviceUnitID] = garminDeviceXML
        }
        // Always returns true, because a map put cannot fail here.
        return true
    }
}
