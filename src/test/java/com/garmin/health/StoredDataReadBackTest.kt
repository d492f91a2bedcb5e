package com.garmin.health

import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.settings.UserSettings
import com.garmin.health.sync.BiometricsData
import com.garmin.health.sync.SyncData
import com.garmin.health.sync.SyncStep
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J8: a session started behind the licence check with the test's features reads back, through its device manager,
 * the data and raw FIT files a sync stored for a paired watch; a session whose licence lacks RAW is refused the raw files.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoggingDatabaseTest.PlainSupportFactory::class])
class StoredDataReadBackTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mac = "C0:FF:EE:00:21:04"
    private val unitId = 3_000_214L

    @Before
    @After
    fun reset() = startAsANewProcess()

    private fun start(vararg features: LicenseProto.Feature) = GarminHealthImpl.create(app, { null }, ServiceConfigHelper.resolveInitArgs(app,
        InitArgs.builder().setSdkType(PairingMode.STANDARD).setFeatures(features.toList(), null, null).build()))

    private fun fit(start: Long): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(start)) })
        writeMessage(PacketEvent().apply {
            setTimestamp(DateTime2(start)); setActivityType(0, LegacyActivityType.WALKING); setMaxValue(0, 2.0f); setAverageValue(0, 1.0f)
        })
        writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(start + 60)); setActivityType(LegacyActivityType.WALKING); setCycles(10f) })
        finish()
    }

    private fun rawFiles(session: GarminHealthImpl): List<FitFile>? {
        val raw = SettableFuture.create<List<FitFile>?>()
        session.deviceManager.getRawFitFilesForDevice(mac, 0, Long.MAX_VALUE) { raw.set(it) }
        return raw.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun whatASyncStoredIsReadBackAndItsRawFilesOnlyWithTheRawFeature() {
        val session = start(LicenseProto.Feature.RAW, LicenseProto.Feature.STEPS)
        val stores = session.requestManagerCapabilities as HealthServiceBridge
        // The watch as its pairing records it; its files as the sync server stores them and the sync receiver processes them.
        stores.createClock().writeRecord(DeviceInfoDto(unitId, mac, 3290, "FENIX_6", "FENIX_6", 720), null, null)
        val files = listOf(fit(1_000_000_000L), fit(1_000_003_600L))
        files.forEach { stores.fileStore.upload(FileStore.createFitFileUncompressed(unitId, it)).get() }
        val listener = object : DeviceDataListener {
            override fun getUserSettings(coreDevice: CoreDevice?): UserSettings? = null
            override fun onBiometricsReceived(coreDevice: CoreDevice?, biometricsData: BiometricsData?) = Unit
            override fun onSyncProgress(coreDevice: CoreDevice?, syncSessionId: Long, syncStep: SyncStep?, value: Float) = Unit
        }
        ThreadPools.getListeningExecutor().submit {
            SyncOperation(null, unitId, 1L, Auditor(1L, app.filesDir), listener, stores.fileStore, session.initArgs.features)
                .syncWellness(unitId, stores.createSyncCallbacks(), stores.createFitFileAccess())
        }.get()

        assertEquals(files.map { it.toList() }.toSet(), rawFiles(session)!!.map { it.content.toList() }.toSet())
        val data = SettableFuture.create<SyncData?>()
        session.deviceManager.getSyncDataForDevice(mac, 0, Long.MAX_VALUE) { data.set(it) }
        assertTrue(data.get(10, TimeUnit.SECONDS)!!.hasData())

        // Restarted with a licence without RAW, the same stored files are refused.
        AbstractGarminHealth.resetState()
        assertEquals(emptyList<FitFile>(), rawFiles(start(LicenseProto.Feature.STEPS)))
    }
}
