package com.garmin.health

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.lib.connectdevicesync.broadcast.AbstractSyncBroadcastReceiver
import androidx.room.Room
import com.garmin.health.database.AbstractGHDatabaseManager
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.database.dtos.NeuralNet
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.settings.SupportStatus
import com.garmin.health.settings.UserSettings
import com.garmin.health.sync.SyncException
import com.garmin.health.sync.SyncListener
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Air
import standin.Watch

/**
 * J7 through the strategies, joined as the device manager joins them: DeviceSyncManagerImpl sets up the sync library
 * over its sync server (DeviceFileService on the data marshal's store), gives the watch its handlers (the strategies)
 * and starts a sync when asked through the SyncCallbackAdapter; FullSyncStrategy reads, uploads and archives the watch's
 * monitoring and sleep files; the DeviceSyncReceiver it makes hears the sync end, processes the stored files
 * (SyncOperation) and tells the sync listeners.
 */
@RunWith(RobolectricTestRunner::class)
class StrategySyncTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun fit(start: Long): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(start)) })
        writeMessage(PacketEvent().apply {
            setTimestamp(DateTime2(start)); setActivityType(0, LegacyActivityType.WALKING); setMaxValue(0, 2.0f); setAverageValue(0, 1.0f)
        })
        writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(start + 60)); setActivityType(LegacyActivityType.WALKING); setCycles(10f) })
        finish()
    }

    @Test
    fun requestSyncRunsTheFullStrategy() {
        val watch = Watch("C0:FF:EE:00:21:02", "FENIX_6", 3290, 3_000_212L)
        val monitoring = watch.holdFit(ActivityType.MONITORING_B.value.toInt(), fit(1_000_000_000L))
        val sleep = watch.holdFit(ActivityType.SLEEP_DATA.value.toInt(), fit(1_000_003_600L))
        watch.files += Watch.StoredFile(100, 8, 255, watch.deviceXml())
        val args = InitArgs.builder().setFilesDirPath(app.filesDir.path).setAppId(1L)
            .setFeatures(listOf(LicenseProto.Feature.STEPS, LicenseProto.Feature.SLEEP), null, null).build()
        // The store the device manager hands the sync, over the FIT file database (in memory here). Its insert is awaited: the
        // sync server answers without waiting for it, and a file that lands after the sync's end waits for the next sync.
        val db = Room.inMemoryDatabaseBuilder(app, AbstractGHDatabaseManager.FitDatabase::class.java).build()
        val stored = CopyOnWriteArrayList<FitFile>()
        val store = object : FileTransfer.DataUploader {
            override fun upload(fitFile: FitFile) = db.fitFileDao().insert(fitFile).also { it.get(); stored += fitFile }
            override fun upload(fitFileDto: FitFileRecord) = db.syncRecordDao().insert(fitFileDto)
            override fun upload(neuralNet: NeuralNet): ListenableFuture<Void?> = Futures.immediateVoidFuture()
            override fun acknowledge(unitId: Long, startTimestamp: Long) { db.fitFileDao().markProcessed(unitId, startTimestamp) }
        }
        val files = object : HealthDataAccess.FitFileStore {
            override fun getUnsyncedFitFiles(id: Long) = db.fitFileDao().getUnprocessedNonLoggingFiles(id)
            override fun getFitFiles(id: Long): List<FitFile> = throw UnsupportedOperationException()
            override fun getFitFilesLimit(id: Long, limit: Int): List<FitFile> = throw UnsupportedOperationException()
            override fun countFitFiles(id: Long): Int = throw UnsupportedOperationException()
            override fun getFitFilesOffset(offset: Long, limit: Int): List<FitFile> = throw UnsupportedOperationException()
        }
        val epochs = CopyOnWriteArrayList<WellnessEpochRecord>()
        val insert = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileTransfer.InsertCapability::class.java)) { _, method, a ->
            @Suppress("UNCHECKED_CAST") if (method.name == "insertEpochs") epochs.addAll(a[0] as List<WellnessEpochRecord>)
            null
        } as FileTransfer.InsertCapability
        val settings = object : FileTransfer.UserSettingsService {
            override fun getUserSettings(lastKnownTimeStamp: Long, deviceType: DeviceModel?): ListenableFuture<UserSettings?> = Futures.immediateFuture(null)
            override fun getUserSettings(lastKnownTimeStamp: Long): ListenableFuture<UserSettings?> = Futures.immediateFuture(null)
        }
        val heard = CopyOnWriteArrayList<String>()
        object : AbstractSyncBroadcastReceiver(SyncEvent2.values(), 3_000_212L) {
            override fun onDeviceSyncStarted(c: Context, id: Long, e: Bundle?) { heard += "started" }
            override fun onTransferProgress(c: Context, id: Long, p: Float, e: Bundle?) { heard += "progress" }
            override fun onSyncFinished(c: Context, id: Long, status: Int, e: Bundle?) { heard += "finished $status" }
        }.register(app)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        Air.place(watch)
        val components = SdkComponents(app, InitArgs.builder().build(), emptySet()).apply { register { app } }
        val syncStart = SyncCallbackAdapter()
        val sync = DeviceSyncManagerImpl(app, DeviceItemRepository(app), store, settings, { null }, { false },
            components.syncScheduler, { throw UnsupportedOperationException(it) }, syncStart)
        // The device manager's view of the watch: paired and set up (pairing itself is J4's run).
        val device = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Device::class.java)) { _, method, _ ->
            when (method.name) {
                "unitId" -> 3_000_212L; "address" -> watch.address; "setupState" -> SetupState.COMPLETE
                "dataLoggingSupportStatus" -> SupportStatus.NOT_SUPPORTED; else -> null
            }
        } as Device
        val devices = object : DeviceProvider {
            override fun findDeviceById(id: Long) = device.takeIf { id == 3_000_212L }
            override fun findDeviceByAddress(address: String) = device.takeIf { address == watch.address }
            override fun findCoreDeviceById(id: Long) = findDeviceById(id)
            override fun findCoreDeviceByAddress(address: String) = findDeviceByAddress(address)
            override fun getAllDevices() = setOf(device)
        }
        val told = CopyOnWriteArrayList<String>()
        val listener = object : SyncListener {
            override fun onSyncStarted(device: Device) { told += "started" }
            override fun onSyncComplete(device: Device) { told += "complete" }
            override fun onSyncFailed(device: Device, error: SyncException) { told += "failed" }
        }
        val notLogging = object : SyncController {
            override fun syncDevice(device: CoreDevice) = throw UnsupportedOperationException()
            override fun isSyncEnabled(unitId: Long) = false
        }
        sync.createSyncEventListener(app, Handler(Looper.getMainLooper()), args, devices, notLogging, insert, files, store, { listOf(listener) }, components.connectionRegistry) {}
        ServiceRegistry.getInstance().core.pair(BluetoothDeviceCandidate(watch.address, true))
        assertTrue(Air.runUntil(60) { ServiceRegistry.getInstance().getCapability(watch.address, DeviceDataRecord::class.java) != null })

        // A connected watch that is paired and set up is synced as the connection's completion asks.
        syncStart.get(watch.address, 3_000_212L)!!.onStatusChanged(false, -1)
        assertTrue(Air.runUntil(60) { heard.any { it.startsWith("finished") } })

        // The strategy read both files, handed them to the sync server and archived them on the watch.
        assertEquals(listOf("started", "progress", "finished 0"), heard.distinct())
        assertTrue(Air.runUntil { stored.size == 2 })
        assertEquals(setOf(monitoring.data.toList(), sleep.data.toList()), stored.map { it.content.toList() }.toSet())
        assertTrue(monitoring.archived && sleep.archived)
        // The receiver processed the stored files and told the sync listeners.
        assertTrue(Air.runUntil(30) { "complete" in told })
        assertEquals(listOf("started", "complete"), told)
        assertTrue(epochs.isNotEmpty())
        assertTrue(ThreadPools.getListeningExecutor().submit(Callable { files.getUnsyncedFitFiles(3_000_212L) }).get().isEmpty())
    }
}
