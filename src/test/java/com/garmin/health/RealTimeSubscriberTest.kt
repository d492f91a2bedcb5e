/*
 * Drives RealTimeSubscriber against a BleDevice built as a java.lang.reflect.Proxy, so no
 * Bluetooth stack is involved. The proxy answers a fixed MAC address, records each
 * setNotificationEnabled call into enabled and returns an already completed future. Each test
 * initializes a subscriber with the characteristics it supports, subscribes the shared listener,
 * and feeds raw characteristic values through onCharacteristicValue. It then compares the recorded
 * enable calls and the parsed values the listener gathered in calls. The steps run in the order
 * initialize, subscribe, deliver, close.
 */
package com.garmin.health

import com.garmin.device.realtime.RealTimeDataType
import com.garmin.device.realtime.RealTimeHeartRate
import com.garmin.device.realtime.RealTimeHeartRateSource
import com.garmin.device.realtime.RealTimeSteps
import com.garmin.device.realtime.listeners.SimpleRealTimeListener
import com.garmin.device.realtime.util.RealTimeUuidDefinition.REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID as HR
import com.garmin.device.realtime.util.RealTimeUuidDefinition.REAL_TIME_STEPS_CHARACTERISTIC_UUID as STEPS
import com.google.common.util.concurrent.Futures
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RealTimeSubscriberTest {
    /**
     * Parsed values in arrival order: heart-rate entries carry the device address, source and four
     * rates; step entries carry only their two counts.
     */
    private val calls = mutableListOf<Any>()
    /**
     * Each entry pairs the second and third arguments of setNotificationEnabled, which the
     * assertions read as the characteristic UUID and the enable flag.
     */
    private val enabled = mutableListOf<Any>()
    /**
     * Every other BleDevice method answers null, so here the subscriber can use only the MAC
     * address and enabling of notifications.
     */
    private val gatt = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BleDevice::class.java)) { _, m, args ->
        when (m.name) {
            "getMacAddress" -> "AA:BB"
            "setNotificationEnabled" -> { enabled.add(listOf(args[1], args[2])); Futures.immediateVoidFuture() }
            else -> null
        }
    } as BleDevice

    private val listener = object : SimpleRealTimeListener() {
        override fun onHeartRate(deviceAddress: String, data: RealTimeHeartRate) {
            calls.add(listOf(deviceAddress, data.heartRateSource, data.currentHeartRate, data.currentRestingHeartRate,
                data.dailyLowHeartRate, data.dailyHighHeartRate))
        }

        override fun onSteps(deviceAddress: String, data: RealTimeSteps) {
            calls.add(listOf(data.currentStepCount, data.currentStepGoal))
        }
    }

    @Test
    fun subscribedHeartRateAndStepsArriveParsed() {
        val subscriber = RealTimeSubscriber(RuntimeEnvironment.getApplication(), gatt)
        subscriber.initialize(ServiceUuids.REAL_TIME_SERVICE_UUID, arrayOf(HR, STEPS))
        subscriber.subscribe(listener, RealTimeDataType.HEART_RATE)
        subscriber.subscribe(listener, RealTimeDataType.STEPS)
        // Bytes 72, 55, 0xC8 and 0xFF come back as current 72, resting 55, daily low 200 and daily
        // high -1, and the leading 0 comes back as NO_SOURCE.
        subscriber.onCharacteristicValue(gatt, ServiceUuids.REAL_TIME_SERVICE_UUID, HR, byteArrayOf(0, 72, 55, 0xC8.toByte(), 0xFF.toByte()))
        // Two little-endian 32-bit counts: 0x000004D2 is 1234 steps and 0x00002710 is a goal of
        // 10000.
        subscriber.onCharacteristicValue(gatt, ServiceUuids.REAL_TIME_SERVICE_UUID, STEPS, byteArrayOf(0xD2.toByte(), 4, 0, 0, 0x10, 0x27, 0, 0))
        subscriber.close()
        // Only the first enable call is checked: heart rate, subscribed first, must be switched
        // on.
        assertEquals(listOf(HR, true), enabled.first())
        assertEquals(listOf(
            listOf("AA:BB", RealTimeHeartRateSource.NO_SOURCE, 72, 55, 200, -1),
            listOf(1234, 10000)), calls)
    }

    @Test
    fun unsupportedTypeAndShortPacketAreDropped() {
        val subscriber = RealTimeSubscriber(RuntimeEnvironment.getApplication(), gatt)
        subscriber.initialize(ServiceUuids.REAL_TIME_SERVICE_UUID, arrayOf(HR))
        // STEPS is not among the initialized characteristics, so this subscription must enable
        // nothing.
        subscriber.subscribe(listener, RealTimeDataType.STEPS)
        subscriber.subscribe(listener, RealTimeDataType.HEART_RATE)
        // Two bytes are fewer than the five the full heart-rate value above has, so no callback
        // may fire.
        subscriber.onCharacteristicValue(gatt, ServiceUuids.REAL_TIME_SERVICE_UUID, HR, byteArrayOf(0, 72))
        subscriber.close()
        // Exactly one entry: neither the unsupported subscription nor close may add a
        // setNotificationEnabled call.
        assertEquals(listOf(listOf(HR, true)), enabled)
        assertEquals(emptyList<Any>(), calls)
    }

    @Test
    fun closingTheOlderSubscriberOfAWatchKeepsTheNewerOneFound() {
        val older = RealTimeSubscriber(RuntimeEnvironment.getApplication(), gatt)
        older.initialize(ServiceUuids.REAL_TIME_SERVICE_UUID, arrayOf(HR))
        val newer = RealTimeSubscriber(RuntimeEnvironment.getApplication(), gatt)
        newer.initialize(ServiceUuids.REAL_TIME_SERVICE_UUID, arrayOf(HR))
        older.close()
        // Both subscribers share the address AA:BB. Closing the older one must not remove the
        // newer one from the lookup by MAC address.
        assertSame(newer, RealTimeSubscriber.getForMacAddress("AA:BB"))
        newer.close()
    }
}
