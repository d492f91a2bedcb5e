/*
 * Builds FIT files in memory with FitEncoder, lets a Watch hold them, and starts a session paired
 * to that watch. The tests then wait for sync listener events and read results back through the
 * device manager's asynchronous getters. The helpers fit, sleep, activity and weighIns each write
 * one FIT file, with times in FIT-epoch seconds. unix and utc turn those times into the Unix
 * seconds and UTC date-times the read-back data uses, and answer turns a callback getter into a
 * blocking call. Within a test, stored files survive AbstractGarminHealth.resetState.
 */
package com.garmin.health

import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto.Feature
import com.garmin.health.sleep.SleepLevel
import com.garmin.health.sync.BiometricsData
import com.garmin.health.sync.SyncData
import com.garmin.health.sync.SyncException
import com.garmin.health.sync.SyncListener
import com.google.common.util.concurrent.SettableFuture
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.Air
import standin.Watch

/**
 * Sync and the stored data read back, from the public entry: a session started behind the licence check reconnects a watch paired in an earlier
 * run and syncs it (the device manager's first sync on connect asks the device for it, FullSyncStrategy reads its
 * monitoring and sleep files, DeviceSyncReceiver processes them); the sync listeners hear it start and complete, and
 * the device manager reads the stored data and raw files back, the raw files only while the licence has RAW.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class SessionSyncTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * With both annotations, one reset clears what an earlier test left and the other clears what
     * this test leaves.
     */
    @Before
    @After
    fun reset() = startAsANewProcess()

    /**
     * Starts another session over the same storage with only the given features, and returns its
     * device manager.
     */
    private fun start(vararg features: Feature) = GarminHealthImpl.create(app, { null }, ServiceConfigHelper.resolveInitArgs(app,
        InitArgs.builder().setSdkType(PairingMode.STANDARD).setFeatures(features.toList(), null, null).build())).deviceManager

    /**
     * The FileIdMessage carries the creation time, and every later time in the file is an offset
     * from start.
     */
    private fun fit(start: Long): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(start)) })
        // Slot 0 of this info message is WALKING, the type of the single monitoring record below.
        writeMessage(PacketEvent().apply {
            setTimestamp(DateTime2(start)); setActivityType(0, LegacyActivityType.WALKING); setMaxValue(0, 2.0f); setAverageValue(0, 1.0f)
        })
        // One monitoring record a minute after start, with 10 walking cycles.
        writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(start + 60)); setActivityType(LegacyActivityType.WALKING); setCycles(10f) })
        // Two SpO2 readings a minute apart and a VO2 max estimate.
        for ((at, spo2) in listOf(60L to 96, 120L to 93))
            // Each SpO2 reading is stored with confidence 90.
            writeMessage(Spo2DataMesg().apply { setTimestamp(DateTime2(start + at)); setReadingSpo2(spo2.toShort()); setReadingConfidence(90) })
        writeMessage(MaxMetDataMessage().apply { setTimestamp(DateTime2(start + 120)); setVO2Max(47.5f); setFitnessAge(33) })
        finish()
    }

    /** A night's sleep file: its start and stop events (also with start_timestamp when [stamped]) around a light and a deep level. */
    private fun sleep(start: Long, stamped: Boolean): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(start)) })
        writeMessage(NeuralNetworkInfoMesg().apply { setTimestamp(DateTime2(start)); setSleepSource(ProviderType.EMBEDDED_FIRSTBEAT) })
        // A local helper for one sleep event. When stamped, both the start and the stop event
        // carry the night's start as start_timestamp.
        fun event(time: Long, type: EventKind) = writeMessage(EventMesg().apply {
            setTimestamp(DateTime2(time)); setCategory(ActivityCategory2.SLEEP); setEventType(type)
            if (stamped) setEventTime(DateTime2(start))
        })
        event(start, EventKind.START)
        // Light sleep from 10 minutes in and deep sleep from 30 minutes in; the stop event also
        // falls at 30 minutes.
        writeMessage(SleepLevelMessage().apply { setTimestamp(DateTime2(start + 600)); setSleepLevel(SleepLevel.LIGHT) })
        writeMessage(SleepLevelMessage().apply { setTimestamp(DateTime2(start + 1800)); setSleepLevel(SleepLevel.DEEP) })
        event(start + 1800, EventKind.STOP)
        finish()
    }

    /**
     * Converts FIT-epoch seconds to Unix seconds.
     */
    private fun unix(fitSeconds: Long) = GarminEpochTime.toUnixTime(fitSeconds, TimeUnit.SECONDS, TimeUnit.SECONDS)

    /**
     * Read-back sleep start times are compared as UTC LocalDateTime values.
     */
    private fun utc(fitSeconds: Long) = LocalDateTime.ofEpochSecond(unix(fitSeconds), 0, ZoneOffset.UTC)

    /**
     * The callback sets the future, and get waits at most 10 s, throwing TimeoutException if the
     * future is never set.
     */
    private fun <T> answer(ask: (SettableFuture<T>) -> Unit): T = SettableFuture.create<T>().also(ask).get(10, TimeUnit.SECONDS)

    @Test
    fun theReconnectedWatchsFilesAreSyncedStoredAndReadBack() {
        val watch = Watch("C0:FF:EE:00:27:01", "FENIX_6", 3290, 3_000_271L)
        // The file is held before pairing, so the first sync on connect has a monitoring file to
        // read; the returned holder is checked for archiving later.
        val monitoring = watch.holdFit(ActivityType.MONITORING_B.value.toInt(), fit(1_000_000_000L))
        val manager = startPairedTo(listOf(watch), features = listOf(Feature.STEPS, Feature.SLEEP, Feature.RAW, Feature.PULSE_OX, Feature.HEART_RATE), pairedVersion = null, settings = false)
        val told = CopyOnWriteArrayList<String>()
        manager.addSyncListener(object : SyncListener {
            override fun onSyncStarted(device: Device) { told += "started" }
            override fun onSyncComplete(device: Device) { told += "complete" }
            override fun onSyncFailed(device: Device, error: SyncException) { told += "failed" }
        })
        // Asked before the watch is connected, a sync is refused with the reason.
        val early = runCatching { manager.getDevice(watch.address)!!.requestSync().get() }.exceptionOrNull()?.cause
        assertEquals("Device was not connected at time of sync request.", early?.message)

        // Complete before the uploader's 30 s wait for a file left unanswered.
        assertTrue(told.toString(), Air.runUntil(25) { "complete" in told })
        // Two nights the watch holds only after that first sync, the first file's events with only a timestamp, the
        // second's also with start_timestamp: a file type the watch held none of is synced too.
        val nights = listOf(1_000_003_600L, 1_000_090_000L)
        // Only the second night, at 1_000_090_000, gets start_timestamp on its events.
        val sleeps = nights.map { watch.holdFit(ActivityType.SLEEP_DATA.value.toInt(), sleep(it, it == nights[1])) }
        manager.getDevice(watch.address)!!.requestSync()
        // Four events: a start and a completion for each of the two syncs.
        assertTrue(told.toString(), Air.runUntil(25) { told.size == 4 })
        assertEquals(listOf("started", "complete", "started", "complete"), told)
        // Every held file, from both syncs, must be marked archived.
        assertTrue(monitoring.archived && sleeps.all { it.archived })
        val raw = answer<List<FitFile>> { manager.getRawFitFilesForDevice(watch.address, 0, Long.MAX_VALUE, it::set) }
        // Files are compared as sets of byte lists, because arrays compare by identity and the
        // order of the files is not asserted.
        assertEquals((sleeps + monitoring).map { it.data.toList() }.toSet(), raw.map { it.content.toList() }.toSet())
        // Wellness epochs from the monitoring file, each night's sleep levels from its file (read up to now, in seconds).
        val data = answer<SyncData> { manager.getSyncDataForDevice(watch.address, 0, System.currentTimeMillis() / 1000, it::set) }
        // All wellness epochs must come from the one monitoring file.
        assertEquals(1, data.wellnessEpochs.map { it.fileId() }.distinct().size)
        // Each night is keyed by its start as a UTC date-time, with its two levels in file order.
        assertEquals(nights.associate { utc(it) to listOf(SleepLevel.LIGHT, SleepLevel.DEEP) },
            data.sleepResultList.associate { it.startTime to it.sleepIntervalData.map { level -> level.sleepLevel } })
        // The monitoring file's SpO2 readings and VO2 max, each at its Unix time (the VO2 max's local date by the default zone).
        assertEquals(listOf(unix(1_000_000_060L) to 96.toShort(), unix(1_000_000_120L) to 93.toShort()), data.spo2DataList.map { it.timestamp to it.spo2 })
        assertEquals(listOf(unix(1_000_000_120L), 47.5f, 33), data.vO2Max.run { listOf(timestamp, vO2MaxValue, fitnessAge) })
        // localDate is the date as a yyyyMMdd integer: here, the VO2 max's Unix time taken in the
        // JVM's default zone.
        assertEquals(LocalDate.ofInstant(Instant.ofEpochSecond(unix(1_000_000_120L)), ZoneId.systemDefault()).format(DateTimeFormatter.BASIC_ISO_DATE).toInt(), data.vO2Max.localDate)

        // Restarted with a licence without RAW, the same stored files are refused.
        AbstractGarminHealth.resetState()
        // With STEPS only, the raw-file getter answers an empty list rather than failing.
        assertEquals(emptyList<FitFile>(), answer<List<FitFile>> { start(Feature.STEPS).getRawFitFilesForDevice(watch.address, 0, Long.MAX_VALUE, it::set) })
    }

    /** An activity file: records a minute apart from [start], and when [summed] two laps (after the second record and at the end), its session and activity. */
    private fun activity(start: Long, lapped: Boolean, summed: Boolean = lapped): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setType(ActivityType.ACTIVITY.value); setTimeCreated(DateTime2(start)) })
        // Each LapMesg spans from its start time up to its timestamp.
        fun lap(from: Long, to: Long) = writeMessage(LapMesg().apply { setStartTime(DateTime2(from)); setTimestamp(DateTime2(to)) })
        for (t in 0L..120L step 60) {
            writeMessage(RecordMesg().apply { setTimestamp(DateTime2(start + t)) })
            // The first lap closes after the records at 0 s and 60 s, so it holds two records; the
            // second lap gets the record at 120 s.
            if (lapped && t == 60L) lap(start, start + 60)
        }
        if (lapped) lap(start + 60, start + 120)
        if (summed) {
            // The summary pair uses LapMessage and SummaryMessage, distinct from the per-lap
            // LapMesg above.
            writeMessage(LapMessage().apply { setStartTime(DateTime2(start)); setTimestamp(DateTime2(start + 120)) })
            writeMessage(SummaryMessage().apply { setTimestamp(DateTime2(start + 120)); setSessionCount(1) })
        }
        finish()
    }

    @Test
    fun activityFilesWithAndWithoutTheirSummaryAreReadBackAsActivities() {
        val watch = Watch("C0:FF:EE:00:27:04", "FENIX_6", 3290, 3_000_274L)
        // Starts on whole minutes (the activity's time span ends on one); the second file ended without its laps and
        // summary, the third with its laps but without its summary.
        val starts = listOf(1_000_000_020L, 1_000_003_620L, 1_000_007_220L)
        // The first file has laps and a summary, the second has neither, and the third has laps
        // without a summary.
        starts.forEach { watch.holdFit(ActivityType.ACTIVITY.value.toInt(), activity(it, it != starts[1], it == starts[0])) }
        val manager = startPairedTo(listOf(watch), features = listOf(Feature.ACTIVITIES), pairedVersion = null, settings = false)
        val told = CopyOnWriteArrayList<String>()
        manager.addSyncListener(object : SyncListener {
            override fun onSyncStarted(device: Device) {}
            override fun onSyncComplete(device: Device) { told += "complete" }
            override fun onSyncFailed(device: Device, error: SyncException) { told += "failed" }
        })
        // A single completed sync reads all three activity files.
        assertTrue(told.toString(), Air.runUntil(25) { "complete" in told })
        val data = answer<SyncData> { manager.getSyncDataForDevice(watch.address, 0, System.currentTimeMillis() / 1000, it::set) }
        val unix = { t: Long -> GarminEpochTime.toUnixTime(t, TimeUnit.SECONDS, TimeUnit.SECONDS) }
        // Its time span and the records of each lap: the file's own two laps, or the one lap rebuilt from its records.
        assertEquals(listOf(Triple(unix(starts[0]), unix(starts[0] + 120), listOf(2, 1))) + starts.drop(1).map { Triple(unix(it), unix(it + 120), listOf(3)) },
            data.activityList.sortedBy { it.startTimestamp }.map { a -> Triple(a.startTimestamp, a.endTimestamp, a.laps.map { it.records.size }) })
    }

    /** A weight file: a weigh-in (82.4 kg, 480 ohm) at each of [times]. */
    private fun weighIns(vararg times: Long): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(times[0])) })
        // Every weigh-in has the same weight, 82.4 kg, and bioimpedance, 480 ohm.
        for (time in times) writeMessage(WeightScaleMessage().apply { setTimestamp(DateTime2(time)); setWeight(82.4f); setBia(480) })
        finish()
    }

    @Test
    fun aWeighInIsHeardWithItsCompositionInPercentButAFileOfTwoIsRefused() {
        val watch = Watch("C0:FF:EE:00:27:02", "FENIX_6", 3290, 3_000_272L)
        // Two weigh-ins in one file, held for the first sync.
        watch.holdFit(ActivityType.WEIGHT.value.toInt(), weighIns(1_000_000_000L, 1_000_000_600L))
        val manager = startPairedTo(listOf(watch), features = listOf(Feature.BIOMETRICS), pairedVersion = null)
        val synced = AtomicInteger()
        val heard = CopyOnWriteArrayList<BiometricsData>()
        manager.addSyncListener(object : SyncListener {
            override fun onSyncStarted(device: Device) {}
            override fun onSyncComplete(device: Device) { synced.incrementAndGet() }
            override fun onSyncFailed(device: Device, error: SyncException) {}
            override fun onBiometricDataProcessed(device: Device, bioData: BiometricsData) { heard += bioData }
        })
        // One completed sync means the file of two weigh-ins has already been processed.
        assertTrue(Air.runUntil(25) { synced.get() == 1 })
        // The wearer's profile as the calculator reads it: "MALE", height in metres, age in years.
        val device = manager.getDevice(watch.address)!!
        val settings = device.settings().get(5, TimeUnit.SECONDS)
        val user = settings.userSettings().edit().apply { setGender("MALE"); setHeight(1.78f); setAge(41) }.build()
        // The profile update must be confirmed within 10 s, before the next weigh-in is held and
        // synced.
        assertTrue(device.updateSettings(settings.updateUserSettings(user)).get(10, TimeUnit.SECONDS))
        watch.holdFit(ActivityType.WEIGHT.value.toInt(), weighIns(1_000_090_000L))
        device.requestSync()
        assertTrue(Air.runUntil(25) { heard.isNotEmpty() })
        // The file of two weigh-ins, synced first, was refused; the single weigh-in comes at its Unix time (the FIT
        // epoch is 631065600 s after Unix), with body fat, water, muscle and bone in percent of its weight.
        val bio = heard.single()
        // 1_000_090_000 + 631_065_600 = 1_631_155_600.
        assertEquals(82.4f to 1_631_155_600L, bio.weightKg to bio.timestamp)
        // Each percentage is rounded to one decimal before the comparison.
        assertEquals(listOf(23.2, 55.5, 39.4, 3.5), listOf(bio.bodyFatPercentage, bio.bodyWaterPercentage,
            bio.muscleMassPercentage, bio.boneMassPercentage).map { Math.round(it * 10) / 10.0 })
    }
}
