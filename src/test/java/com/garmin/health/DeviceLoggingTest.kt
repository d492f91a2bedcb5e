/*
 * Tests custom logging on a session started with logging features on a phone that paired the watch
 * before. start waits until setup completes and logging types are reported, and it counts
 * completed logging syncs. answer turns each callback call into a blocking result. The main test
 * turns every type on, has the watch log six minutes, syncs, and checks each type's readings and
 * timestamps from getLoggingData. A second test starts without logging features and expects the
 * request to fail.
 */
package com.garmin.health

import androidx.test.core.app.ApplicationProvider
import com.garmin.health.customlog.LoggingConfiguration
import com.garmin.health.customlog.LoggingError
import com.garmin.health.customlog.LoggingResult
import com.garmin.health.customlog.LoggingSyncListener
import com.garmin.health.customlog.LoggingType
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.sync.SyncException
import com.garmin.proto.generated.GDIHSAData.HSAFitLogConfig.SourceType
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Air
import standin.Watch

/**
 * Logging on a session started behind the licence check with logging features: logging set on a paired watch through the
 * device's public calls reaches the watch, which keeps it and answers from it; what it then logs comes over in a sync
 * and is read back by the device manager's getLoggingData.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class DeviceLoggingTest {
    /** Also a new link core: the process-wide one keeps the Bluetooth LE support of the start that made it. */
    @Before
    @After
    fun reset() = startAsANewProcess()

    /** The logging syncs completed. */
    private val syncs = java.util.concurrent.atomic.AtomicInteger()

    /**
     * Starts the session with the given logging features on a phone that paired the watch in an earlier run (its
     * record is in the device database): the device manager restores it and connects it.
     */
    private fun start(watch: Watch, logging: List<LicenseProto.LoggingFeature>): Device {
        // Sleep is the only regular feature and logging carries the types under test. The other
        // arguments are passed as they stand.
        startPairedTo(listOf(watch), features = listOf(LicenseProto.Feature.SLEEP), logging = logging, pairedVersion = null, xmlStored = true, settings = false)
        // Every completed sync increments syncs, so later waits can tell a new sync from earlier
        // ones.
        DeviceManager.getDeviceManager().addLoggingSyncListener(object : LoggingSyncListener {
            override fun onSyncStarted(device: Device) {}
            override fun onSyncFailed(device: Device, error: SyncException) {}
            override fun onSyncComplete(device: Device) { syncs.incrementAndGet() }
        })
        // The device manager restored the watch from its stored record, so the device exists
        // before it connects.
        val device = DeviceManager.getDeviceManager().getDevice(watch.address)!!
        // The message is the state after the wait.
        val ready = Air.runUntil(90) { device.setupState() == SetupState.COMPLETE && !device.supportedLoggingTypes().isNullOrEmpty() }
        assertTrue("${device.setupState()} ${device.connectionState()}", ready)
        return device
    }

    /**
     * Starts a call that reports through a callback and waits on Air.runUntil until the callback
     * runs. get with zero timeout then cannot block.
     */
    private fun answer(call: ((GarminHealthResult<LoggingConfiguration, LoggingError>) -> Unit) -> Unit): GarminHealthResult<LoggingConfiguration, LoggingError> {
        val result = CompletableFuture<GarminHealthResult<LoggingConfiguration, LoggingError>>()
        call { result.complete(it) }
        assertTrue(Air.runUntil { result.isDone })
        return result.get(0, TimeUnit.SECONDS)
    }

    @Test
    fun loggingSetOnTheWatchIsKeptThereAndItsLogReadBack() {
        // What each sensor reads (heart rate: the watch's own): steps a minute, zero crossings and energy, x y z, bbi ms.
        val readings = mapOf<SourceType, List<Number>>(SourceType.HEART_RATE to emptyList(), SourceType.STRESS to listOf(30),
            SourceType.SPO2 to listOf(97), SourceType.RESPIRATION to listOf(14.5f), SourceType.STEPS to listOf(40),
            SourceType.ZERO_CROSSING to listOf(12, 3400), SourceType.RAW_ACCEL to listOf(1000, -500, 250),
            SourceType.RAW_GYRO to listOf(1.4f, -2.8f, 0.7f), SourceType.HRV to listOf(800))
        val watch = Watch("C0:FF:EE:00:14:01", "FENIX_6", 3290, 3_000_141L).apply {
            // Each source gets a LogSetting holding only its reading, which the watch logs for
            // that source.
            readings.forEach { (source, reading) -> logging[source] = Watch.LogSetting(reading = reading) }
        }
        // Every LoggingFeature except UNRECOGNIZED, so all LoggingType values should be supported.
        val device = start(watch, LicenseProto.LoggingFeature.values().filter { it != LicenseProto.LoggingFeature.UNRECOGNIZED })
        assertEquals(LoggingType.values().toSet(), device.supportedLoggingTypes())
        // While it sets a connecting watch up, the library turns each source's logging off and then back as it was,
        // source after source up to the gyroscope.
        assertTrue(Air.runUntil { watch.loggingSent.count { it.source == SourceType.RAW_GYRO } == 2 })
        // Setup put every source back as it was, and steps read back as off.
        assertEquals(false, (answer { device.getLoggingStatus(LoggingType.STEPS, it) } as Success).value.enabled)

        // Each type on, at an interval of its own where it takes one.
        val intervals = mapOf(LoggingType.HEART_RATE to 60, LoggingType.STRESS to 30, LoggingType.SPO2 to 60,
            LoggingType.RESPIRATION to 30, LoggingType.ZERO_CROSSING to 60)
        LoggingType.values().forEach { type ->
            val set = answer { if (type in intervals) device.setLoggingWithInterval(type, true, intervals.getValue(type), it) else device.setLogging(type, true, it) } as Success
            assertTrue(set.value.enabled)
        }
        // The interval reached the watch's own setting as well as the library's answer.
        assertEquals(60, watch.logging.getValue(SourceType.HEART_RATE).interval)
        val read = answer { device.getLoggingStatus(LoggingType.HEART_RATE, it) } as Success
        assertEquals(60, read.value.interval)
        assertTrue(read.value.enabled)

        // Three minutes of everything, then stress turned off and three more, handed over in a sync (after the first one
        // the library starts itself) and read back.
        assertTrue(Air.runUntil(60) { syncs.get() > 0 })
        // Counted now, so the wait below sees the sync this test requests and not the one the
        // library started itself.
        val synced = syncs.get()
        watch.heartRate = 64
        // Logs 180 seconds from T0. !! fails the test if log returns null.
        watch.log(T0, 180)!!
        // Stress is turned off between the two halves, so its readings cover only the first 180
        // seconds.
        assertEquals(false, (answer { device.setLogging(LoggingType.STRESS, false, it) } as Success).value.enabled)
        watch.log(T0 + 180, 180)!!
        device.requestSync()
        assertTrue(Air.runUntil(60) { syncs.get() > synced })
        // T0 is converted to Unix seconds and read as UTC, giving the first timestamp every list
        // must start at.
        val from = LocalDateTime.ofEpochSecond(GarminEpochTime.toUnixTime(T0, TimeUnit.SECONDS, TimeUnit.SECONDS), 0, ZoneOffset.UTC)
        val result = CompletableFuture<LoggingResult>()
        DeviceManager.getDeviceManager().getLoggingData(watch.address, from, from.plusHours(1)) { result.complete(it) }
        assertTrue(Air.runUntil { result.isDone })
        val logged = result.get()
        // count timestamps spaced ms apart, starting at from.
        fun every(ms: Long, count: Int) = List(count) { from.plusNanos(ms * it * 1_000_000) }
        // 360 seconds at one reading a minute gives 6.
        assertEquals(every(60_000, 6), logged.loggedHeartRateList!!.map { it.timestamp })
        assertEquals(List(6) { 64 }, logged.loggedHeartRateList.map { it.beatsPerMinute })
        // Stress only while it was on.
        assertEquals(every(30_000, 6), logged.loggedStressList!!.map { it.timestamp })
        assertEquals(List(6) { 30 }, logged.loggedStressList.map { it.stressScore })
        assertEquals(every(60_000, 6), logged.loggedSpo2List!!.map { it.timestamp })
        assertEquals(List(6) { 97 }, logged.loggedSpo2List.map { it.spO2Reading })
        // The full 360 seconds at 30 seconds each gives 12.
        assertEquals(every(30_000, 12), logged.loggedRespirationList!!.map { it.timestamp })
        assertEquals(List(12) { 14.5f }, logged.loggedRespirationList.map { it.breathsPerMinute })
        assertEquals(every(60_000, 6), logged.loggedStepList!!.map { it.startTimestamp })
        // totalSteps accumulates 40 a minute: 40, 80, and so on up to 240.
        assertEquals(List(6) { 40 * (it + 1) }, logged.loggedStepList.map { it.totalSteps })
        assertEquals(List(6) { 40 }, logged.loggedStepList.map { it.stepCount })
        assertEquals(every(60_000, 6), logged.loggedZeroCrossingList!!.map { it.startTimestamp })
        assertEquals(List(6) { 12 to 3400 }, logged.loggedZeroCrossingList.map { it.zeroCrossingCount to it.totalEnergy })
        // Ten samples a second.
        assertEquals(every(100, 3600), logged.loggedAccelerometerList!!.map { it.timestamp })
        // 360 seconds at ten samples a second gives 3600.
        assertEquals(List(3600) { listOf(1000f, -500f, 250f) }, logged.loggedAccelerometerList.map { listOf(it.xValue, it.yValue, it.zValue) })
        assertEquals(every(100, 3600), logged.loggedGyroscopeList!!.map { it.timestamp })
        assertEquals(List(3600) { listOf(1.4f, -2.8f, 0.7f) }, logged.loggedGyroscopeList.map { listOf(it.xValue, it.yValue, it.zValue) })
        // 360000 ms at 800 ms per beat-to-beat interval gives 450.
        assertEquals(every(800, 450), logged.loggedBBIList!!.map { it.timestamp })
        assertEquals(List(450) { 800 }, logged.loggedBBIList.map { it.bbi })
    }

    /** Without a logging feature among the session's features no logged data is read: the completion gets none, the request fails. */
    @Test
    fun loggedDataIsRefusedWithoutALoggingFeature() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The session is created directly with only SLEEP and null logging features. Nothing is
        // paired.
        GarminHealthImpl.create(context, { null }, ServiceConfigHelper.resolveInitArgs(context, InitArgs.builder()
            .setSdkType(PairingMode.STANDARD).setFeatures(listOf(LicenseProto.Feature.SLEEP), null, null).build()))
        val results = java.util.concurrent.CopyOnWriteArrayList<LoggingResult>()
        val from = LocalDateTime.of(2021, 9, 8, 0, 0)
        val request = DeviceManager.getDeviceManager().getLoggingData("C0:FF:EE:00:14:02", from, from.plusHours(1)) { results += it }
        // The request's future fails with an IllegalStateException as its cause.
        val failure = assertThrows(java.util.concurrent.ExecutionException::class.java) { request.get(10, TimeUnit.SECONDS) }
        assertTrue(failure.cause is IllegalStateException)
        // The completion still runs exactly once, with a result that holds no heart-rate list.
        assertEquals(null, results.single().loggedHeartRateList)
    }

    private companion object {
        /** When the watch's log begins, in seconds since the FIT epoch. */
        const val T0 = 1_000_000_000L
    }
}
