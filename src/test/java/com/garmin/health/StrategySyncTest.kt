package com.garmin.health

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.lib.connectdevicesync.DeviceSyncManager
import com.garmin.android.lib.connectdevicesync.SyncGdiProxy
import com.garmin.android.lib.connectdevicesync.broadcast.AbstractSyncBroadcastReceiver
import com.garmin.health.internal.InitArgs
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.database.dtos.NeuralNet
import com.garmin.health.settings.UserSettings
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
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
 * J7 through the strategies: DeviceSyncManager.requestSync over SyncGdiProxy on a connected watch whose handlers are
 * DeviceSyncManager.createStrategies runs FullSyncStrategy (time sync, file read, upload, archive) and the sync
 * listeners hear started, progress and a successful finish (status 0).
 */
@RunWith(RobolectricTestRunner::class)
class StrategySyncTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun requestSyncRunsTheFullStrategy() {
        val watch = Watch("C0:FF:EE:00:21:02", "FENIX_6", 3461, 3_000_212L)
        val monitoring = watch.holdFit(ActivityType.MONITORING_B.value.toInt(), FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
            writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(1_000_000_000L)) })
            writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(1_000_000_060L)); setCycles(10f) })
            finish()
        })
        watch.files += Watch.StoredFile(100, 8, 255, watch.deviceXml())
        // The sync server DeviceSyncManagerImpl gives the library: it turns uploaded FIT files into stored FitFiles.
        val stored = CopyOnWriteArrayList<FitFile>()
        val store = object : FileTransfer.DataUploader {
            override fun upload(fitFile: FitFile): ListenableFuture<Void?> { stored += fitFile; return Futures.immediateVoidFuture() }
            override fun upload(fitFileDto: FitFileRecord): ListenableFuture<Void> = throw UnsupportedOperationException()
            override fun upload(neuralNet: NeuralNet): ListenableFuture<Void> = throw UnsupportedOperationException()
            override fun acknowledge(timestamp: Long, legacyCloudId: Long) = Unit
        }
        val settings = object : FileTransfer.UserSettingsService {
            override fun getUserSettings(lastKnownTimeStamp: Long, deviceType: DeviceModel?): ListenableFuture<UserSettings?> = Futures.immediateFuture(null)
            override fun getUserSettings(lastKnownTimeStamp: Long): ListenableFuture<UserSettings?> = Futures.immediateFuture(null)
        }
        SyncInitializer.initialize(DefaultSyncConfig(app) { false }, DeviceFileService(DeviceItemRepository(app), store, settings), null, null, null)
        SyncGdiProxy.getInstance().initialize(app)
        val heard = CopyOnWriteArrayList<String>()
        object : AbstractSyncBroadcastReceiver(SyncEvent2.values(), 3_000_212L) {
            override fun onDeviceSyncStarted(c: Context, id: Long, e: Bundle?) { heard += "started" }
            override fun onTransferProgress(c: Context, id: Long, p: Float, e: Bundle?) { heard += "progress" }
            override fun onSyncFinished(c: Context, id: Long, status: Int, e: Bundle?) { heard += "finished $status" }
        }.register(app)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        Air.place(watch)
        val handlers = object : DeviceQuery {
            override fun getDeviceRecords(macAddress: String, unitId: Long): MutableList<ConnectionHandler> = mutableListOf()
            override fun getDeviceRecordsByProduct(macAddress: String, unitId: Long, productNumber: Int): MutableList<DeviceConnectionListener> =
                DeviceSyncManager.createStrategies(null as DeviceInfo2?).toMutableList()
        }
        SdkComponents(app, InitArgs.builder().build(), emptySet()).apply { resolve(handlers) }.register { app }
        ServiceRegistry.getInstance().core.pair(BluetoothDeviceCandidate(watch.address, true))
        assertTrue(Air.runUntil(60) { ServiceRegistry.getInstance().getCapability(watch.address, DeviceDataRecord::class.java) != null })

        DeviceSyncManager.getInstance().requestSync(SyncGdiProxy.getInstance(), watch.address, 3_000_212L, false, -1L)
        assertTrue(Air.runUntil(60) { heard.any { it.startsWith("finished") } })

        // The strategy read the monitoring file, handed it to the upload side and archived it on the watch.
        assertEquals(listOf("started", "progress", "finished 0"), heard.distinct())
        assertTrue(Air.runUntil { stored.isNotEmpty() })
        assertEquals(monitoring.data.toList(), stored.single().content.toList())
        assertTrue(monitoring.archived)
    }
}
