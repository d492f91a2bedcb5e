/*
 * Runs one sync of a watch over the simulated air, then a wellness pass over what that sync
 * stored, both against an in-memory Room database. The device half needs Bluetooth LE switched on
 * and the watch placed before the components register and the connection starts. It then waits for
 * the data-record capability to appear before syncing. The wellness half reads the unprocessed
 * files the first half inserted and marks them processed, so the two halves share the database and
 * must run in this order.
 */
package com.garmin.health

import android.content.pm.PackageManager
import androidx.room.Room
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.health.database.AbstractGHDatabaseManager
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.database.dtos.NeuralNet
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.settings.UserSettings
import com.garmin.health.sync.BiometricsData
import com.garmin.health.sync.SyncStep
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.lang.reflect.Proxy
import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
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
 * A sync of a connected device's FIT files. The device's handlers come from the sync task as the
 * device link asks its handler providers; the sync reads the device XML and the monitoring and sleep
 * files through the device's FileManager (its DeviceDataRecord), stores them and archives them on the device;
 * a settings file queued for the device is sent to it and leaves the queue;
 * the wellness sync (SyncOperation) then turns the stored files into epochs and tells its listener how far it is.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceFileSyncTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Encodes a small FIT file whose file-id, event, monitoring and SpO2 messages are all stamped
     * from start, with the later ones at start + 60. Different starts give different bytes, which
     * lets the stored files be told apart.
     */
    private fun fit(start: Long): ByteArray = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
        writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(start)) })
        writeMessage(PacketEvent().apply {
            setTimestamp(DateTime2(start))
            setActivityType(0, LegacyActivityType.WALKING)
            setMaxValue(0, 2.0f)
            setAverageValue(0, 1.0f)
        })
        writeMessage(MonitoringMesg().apply {
            setTimestamp(DateTime2(start + 60))
            setActivityType(LegacyActivityType.WALKING)
            setCycles(10f)
        })
        writeMessage(Spo2DataMesg().apply { setTimestamp(DateTime2(start + 60)); setReadingSpo2(96); setReadingConfidence(90) })
        finish()
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun theDevicesMonitoringAndSleepFilesAreStoredAndArchived() {
        val watch = Watch("C0:FF:EE:00:21:01", "FENIX_6", 3461, 3_000_211L)
        // The monitoring and sleep files start 3600 seconds apart, and the settings file starts
        // 7200 seconds after the first.
        val monitoring = watch.holdFit(ActivityType.MONITORING_B.value.toInt(), fit(1_000_000_000L))
        val sleep = watch.holdFit(ActivityType.SLEEP_DATA.value.toInt(), fit(1_000_003_600L))
        // The device XML is put on the watch as a stored file, where the sync reads it.
        watch.files += Watch.StoredFile(100, 8, 255, watch.deviceXml())
        val db = Room.inMemoryDatabaseBuilder(app, AbstractGHDatabaseManager.FitDatabase::class.java).allowMainThreadQueries().build()
        // Only FIT records go into the database. The other upload kinds throw, so the test fails
        // if the sync takes one of those paths.
        val store = object : FileTransfer.DataUploader {
            override fun upload(fitFile: FitFile): ListenableFuture<Void> = db.fitFileDao().insert(fitFile)
            override fun upload(fitFileDto: FitFileRecord): ListenableFuture<Void> = throw UnsupportedOperationException()
            override fun upload(neuralNet: NeuralNet): ListenableFuture<Void> = throw UnsupportedOperationException()
            override fun acknowledge(deviceId: Long, startTimestamp: Long) = Unit
        }
        val xml = CopyOnWriteArrayList<ByteArray>()
        // A settings file queued for the device goes to it in the same sync (the next sync a settings change waits for).
        val queue = DeviceItemRepository(app)
        val settings = fit(1_000_007_200L)
        assertTrue(queue.addSettings(watch.address, java.io.File(app.filesDir, "settings.fit").apply { writeBytes(settings) }))
        // The XML handler collects every device XML it is given and succeeds at once; the
        // assertions later expect exactly one.
        val task = SimpleSyncTask(queue, store, { _, data -> xml += data; Futures.immediateVoidFuture() }, app.filesDir)
        val heard = CopyOnWriteArrayList<String>()
        task.setCallback(object : SimpleSyncTask.SimpleSyncCallback {
            override fun onStart(unitId: Long) { heard += "start $unitId" }
            override fun onFinish(unitId: Long, failureReason: String?) { heard += "finish $unitId $failureReason" }
        })

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        Air.place(watch)
        // The sync task is resolved into the components before they register, so the device link's
        // handler providers hand out its handlers.
        SdkComponents(app, InitArgs.builder().build(), emptySet()).apply { resolve(task) }.register { app }
        val core = ServiceRegistry.getInstance().core
        core.startPersistentConnection(BluetoothDeviceCandidate(watch.address, true))
        // Waits, with a limit of 60, until the connected watch exposes DeviceDataRecord, which the
        // sync reads files through.
        assertTrue(Air.runUntil(60) { ServiceRegistry.getInstance().getCapability(watch.address, DeviceDataRecord::class.java) != null })

        // The sync blocks on the device's answers, which the main looper carries.
        Thread { task.resync() }.start()
        assertTrue(Air.runUntil(60) { heard.size == 2 })

        // The callback hears start and then finish for the watch's unit id, with no failure
        // reason.
        assertEquals(listOf("start 3000211", "finish 3000211 null"), heard)
        assertArrayEquals(watch.deviceXml(), xml.single())
        val stored = db.fitFileDao().getUnprocessedNonLoggingFiles(3_000_211L)
        // The files are compared as sets of byte lists because arrays compare by identity and the
        // stored order is not asserted.
        assertEquals(setOf(monitoring.data.toList(), sleep.data.toList()), stored.map { it.content.toList() }.toSet())
        // Archiving is waited for rather than checked once, so it may complete after the finish
        // callback.
        assertTrue(Air.runUntil { monitoring.archived && sleep.archived })
        val sent = watch.received.single()
        // The queued settings file reaches the watch under data type 128 with the SETTINGS
        // subtype, its bytes unchanged, and the queue for that address is then empty.
        assertEquals(128 to ActivityType.SETTINGS.value.toInt(), sent.dataType to sent.subType)
        assertArrayEquals(settings, sent.data)
        assertTrue(queue.getItemsForDevice(watch.address).isEmpty())
        // The connection is dropped before the wellness pass, which works only from the database
        // and the listeners below.
        core.forgetConnection(watch.address)

        val epochs = CopyOnWriteArrayList<WellnessEpochRecord>()
        val rows = CopyOnWriteArrayList<SyncDataDto>()
        // A dynamic proxy implements InsertCapability and records only the lists passed to
        // insertEpochs and insertSyncData. Every call returns null.
        val insert = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileTransfer.InsertCapability::class.java)) { _, method, args ->
            if (method.name == "insertEpochs") epochs.addAll(args[0] as List<WellnessEpochRecord>)
            if (method.name == "insertSyncData") rows.addAll(args[0] as List<SyncDataDto>)
            null
        } as FileTransfer.InsertCapability
        // Only the unsynced-file query is backed by the database, and the others throw if the
        // wellness pass calls them.
        val files = object : HealthDataAccess.FitFileStore {
            override fun getUnsyncedFitFiles(id: Long) = db.fitFileDao().getUnprocessedNonLoggingFiles(id)
            override fun getFitFiles(id: Long): List<FitFile> = throw UnsupportedOperationException()
            override fun getFitFilesLimit(id: Long, limit: Int): List<FitFile> = throw UnsupportedOperationException()
            override fun countFitFiles(id: Long): Int = throw UnsupportedOperationException()
            override fun getFitFilesOffset(offset: Long, limit: Int): List<FitFile> = throw UnsupportedOperationException()
        }
        val marks = object : FileTransfer.FileStore {
            // Marking a file inserted sets it processed in the database, which is why no
            // unprocessed files remain at the end.
            override fun markInserted(deviceId: Long, startTimestamp: Long) = db.fitFileDao().markProcessed(deviceId, startTimestamp)
            override fun markFailed(failedFile: FitFileRecord): ListenableFuture<Void> = throw UnsupportedOperationException()
            override fun store(errorFile: FitFileRecord): ListenableFuture<Void> = throw UnsupportedOperationException()
        }
        val progress = CopyOnWriteArrayList<Float>()
        val listener = object : DeviceDataListener {
            override fun getUserSettings(coreDevice: CoreDevice?): UserSettings? = null
            override fun onBiometricsReceived(coreDevice: CoreDevice?, biometricsData: BiometricsData?) = Unit
            override fun onSyncProgress(coreDevice: CoreDevice?, syncSessionId: Long, syncStep: SyncStep?, value: Float) { progress += value }
        }
        // The licence grants STEPS alone, so epochs are produced while the SpO2 rows are left out.
        val license = LicenseResults(EnumSet.of(LicenseProto.Feature.STEPS), emptySet(), emptySet())
        // The progress and insert lists are asserted as soon as this call returns, so all of its
        // work happens before it returns.
        SyncOperation(null, 3_000_211L, 1L, Auditor(1L, app.filesDir), listener, marks, license).syncWellness(3_000_211L, insert, files)

        // Two stored files, two progress reports: 50 after the first and 100 after the second.
        assertEquals(listOf(50f, 100f), progress)
        assertTrue(epochs.isNotEmpty())
        // Without PULSE_OX the files' SpO2 readings are not kept.
        assertEquals(emptyList<String>(), rows.map { it.typeString })
        assertTrue(db.fitFileDao().getUnprocessedNonLoggingFiles(3_000_211L).isEmpty())
        db.close()
    }
}
