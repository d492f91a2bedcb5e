package com.garmin.health

import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.content.Intent
import com.garmin.health.usb.GarminUsbDevice
import com.garmin.health.usb.GarminUsbException
import org.robolectric.Robolectric
import com.garmin.health.customlog.LoggingSyncListener
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.database.dtos.NeuralNet
import com.garmin.health.internal.DownloadFileDefinition
import com.garmin.health.internal.InitArgs
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.sync.SyncException
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.UsbWatch

/**
 * J20: the files of a watch attached over USB mass storage are listed, read, stored and deleted by
 * the sync tasks started for a USB transfer (UsbLoggingSync for logged data, UsbFileSync for the
 * activity and monitoring files, which it also processes). GarminUsbActivity itself, built by
 * Robolectric from a USB attach intent, opens the watch and is the delegate the syncs forward
 * through by USB id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbSyncTest.Wire::class])
class UsbSyncTest {

    @Implements(UsbDeviceConnection::class)
    class Wire {
        @Implementation protected fun claimInterface(intf: UsbInterface, force: Boolean) = true
        @Implementation protected fun releaseInterface(intf: UsbInterface) = true
        @Implementation
        protected fun controlTransfer(type: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int) = 0
        @Implementation
        protected fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int) =
            watch.bulkTransfer(endpoint.direction == UsbConstants.USB_DIR_OUT, buffer, offset, length)

        companion object { lateinit var watch: UsbWatch }
    }

    /** The program's USB activity: it opens the attached watch and is the delegate the syncs forward through by USB id. */
    class WatchActivity : GarminUsbActivity() {
        val discovered = SettableFuture.create<GarminUsbDevice>()
        val ended = SettableFuture.create<Boolean>()
        @Volatile var lacksLogging = false
        override fun onDeviceDiscovered(usbId: Int, device: GarminUsbDevice, f: SettableFuture<Boolean>?) { discovered.set(device) }
        override fun onDeviceReconnected(usbId: Int, device: GarminUsbDevice, f: SettableFuture<Boolean>?) {}
        override fun onDeviceDisconnected(usbId: Int, device: GarminUsbDevice, f: SettableFuture<Boolean>?) {}
        override fun onHealthSdkInitRequired() {}
        override fun onDataTransferQueryCancelled(usbId: Int) {}
        override fun onDeviceReconnectQueryCancelled(device: GarminUsbDevice) {}
        override fun onInvalidTransfer(device: GarminUsbDevice) { lacksLogging = true }
        override fun onInvalidDevice(deviceClassName: String, id: Int) { discovered.setException(IllegalStateException(deviceClassName)) }
        override fun onTransferComplete(device: GarminUsbDevice) { ended.set(true) }
        override fun onTransferFailed(device: GarminUsbDevice, e: GarminUsbException) { ended.setException(e) }
        override fun onTransferInitFailed(device: GarminUsbDevice, exception: GarminUsbException) { ended.setException(exception) }
        override fun onTransferStarted(device: GarminUsbDevice) {}
        override fun onTransferProgress(device: GarminUsbDevice, progressOptional: Int?) {}
    }

    /** The data store: keeps what is uploaded; none of it waits for processing here (that is the logging tests' part). */
    private class Store : FileTransfer.DataUploader, HealthDataAccess.FitFileStore {
        val files = CopyOnWriteArrayList<FitFile>()
        override fun upload(fitFile: FitFile) = Futures.immediateVoidFuture().also { files.add(fitFile) }
        override fun upload(fitFileDto: FitFileRecord) = Futures.immediateVoidFuture()
        override fun upload(neuralNet: NeuralNet) = Futures.immediateVoidFuture()
        override fun acknowledge(timestamp: Long, legacyCloudId: Long) {}
        override fun getFitFiles(id: Long) = emptyList<FitFile>()
        override fun getFitFilesLimit(id: Long, limit: Int) = emptyList<FitFile>()
        override fun countFitFiles(id: Long) = 0
        override fun getFitFilesOffset(offset: Long, limit: Int) = emptyList<FitFile>()
        override fun getUnsyncedFitFiles(id: Long) = unsynced
        var unsynced = emptyList<FitFile>()
    }

    /** Nothing reaches processing here (the store holds no file waiting), so no processed data is taken. */
    private val nothingProcessed = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileTransfer.SleepResultsCallback::class.java)) { _, _, _ -> null }
        as FileTransfer.SleepResultsCallback

    private val noDevices = object : DeviceProvider {
        override fun findDeviceById(id: Long): Device? = null
        override fun findDeviceByAddress(address: String): Device? = null
        override fun findCoreDeviceById(id: Long): CoreDevice? = null
        override fun findCoreDeviceByAddress(address: String): CoreDevice? = null
        override fun getAllDevices() = emptySet<Device>()
    }

    private val listener = object : LoggingSyncListener {
        override fun onSyncAuditComplete(device: Device, success: Boolean, log: Callable<File>) {}
        override fun onSyncComplete(device: Device) {}
        override fun onSyncFailed(device: Device, exception: SyncException) {}
        override fun onSyncProgress(device: Device, progress: Int) {}
        override fun onSyncStarted(device: Device) {}
    }

    private fun loggingFile(): ByteArray {
        val encoder = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0)
        encoder.writeMessage(FileIdMessage().apply { timeCreated = DateTime2(999_999_960L) })
        encoder.writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(999_999_960L + 60)); setHeartRate(70) })
        return encoder.finish()
    }

    /** A day's monitoring file: a walking minute of 20 steps at 70 beats a minute. */
    private fun monitoringFile(): ByteArray {
        val t0 = 999_999_960L
        val encoder = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0)
        encoder.writeMessage(FileIdMessage().apply { timeCreated = DateTime2(t0) })
        encoder.writeMessage(PacketEvent().apply {
            setTimestamp(DateTime2(t0)); setActivityType(0, LegacyActivityType.WALKING); setMaxValue(0, 2.0f); setAverageValue(0, 1.0f)
        })
        encoder.writeMessage(MonitoringMesg().apply { setTimestamp16(((t0 + 60) and 0xFFFF).toInt()); setHeartRate(70) })
        encoder.writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(t0 + 60)); setActivityType(LegacyActivityType.WALKING); setCycles(10f) })
        return encoder.finish()
    }

    private fun attach(file: ByteArray, path: String = "GARMIN/HSA/C0000001.FIT"): UsbDeviceInterface {
        val xml = "<Device><Model><PartNumber>006-B3638-00</PartNumber><SoftwareVersion>510</SoftwareVersion>" +
            "<Description>Enduro</Description></Model><Id>3312345678</Id></Device>"
        Wire.watch = UsbWatch(mapOf("GARMIN/GarminDevice.xml" to xml.toByteArray(), path to file))
        val intf = UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80)
        intf.setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
            UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)))
        val config = UsbConfiguration(1, "config", 0, 0).apply { setInterfaces(arrayOf(intf)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 2334, 0x4F, 0, 0, 0, "maker", "watch", "1.0",
            arrayOf(config), null, false, false, false, false, false).build(android.hardware.usb.IUsbSerialReader.Default())
        usbDevice = device
        val intent = Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device)
        val controller = Robolectric.buildActivity(WatchActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        activity = controller.create().start().resume().get()
        return activity.discovered.get(20, TimeUnit.SECONDS) as UsbDeviceInterface
    }

    private lateinit var usbDevice: UsbDevice
    private lateinit var activity: WatchActivity

    private fun sync(session: UsbDeviceInterface, store: Store, vararg logging: LicenseProto.LoggingFeature): UsbLoggingSync {
        val args = InitArgs.builder().setFilesDirPath(RuntimeEnvironment.getApplication().filesDir.path).setAppId(7L)
            .setFeatures(emptyList(), emptyList(), logging.toList()).build()
        return UsbLoggingSync(session.garminUnitId(), activity, listener, noDevices, args, store, store, nothingProcessed)
    }

    @Test
    fun aLoggingFileOnTheWatchIsReadStoredAndDeleted() {
        val file = loggingFile()
        val session = attach(file)
        val store = Store()
        val started = SettableFuture.create<Boolean>()
        sync(session, store, LicenseProto.LoggingFeature.LOGGING_HEART_RATE).execute(started, true).get(20, TimeUnit.SECONDS)

        assertTrue(started.get())
        assertTrue(activity.ended.get(20, TimeUnit.SECONDS))
        assertEquals(1, store.files.size)
        assertArrayEquals(file, store.files[0].content)
        assertEquals(1, store.files[0].getIsLoggingFile())
        // The file is gone from the watch once stored (read again through a fresh opening: the activity closed its session).
        assertTrue(MassStorageDevice.openDevice(usbDevice, RuntimeEnvironment.getApplication()).second.enumerateFiles(DownloadFileDefinition(SyncFileKind.HSA.devicePaths)).isEmpty())
    }

    @Test
    fun withoutLoggingFeaturesNoSyncStarts() {
        val session = attach(loggingFile())
        val store = Store()
        val started = SettableFuture.create<Boolean>()
        val failure = assertThrows(ExecutionException::class.java) { sync(session, store).execute(started, true).get() }

        assertTrue(failure.cause is IllegalStateException)
        assertFalse(started.get())
        assertTrue(activity.lacksLogging)
        assertEquals(0, store.files.size)
    }

    @Test
    fun aMonitoringFileOnTheWatchIsStoredAndProcessedIntoEpochs() {
        val file = monitoringFile()
        val session = attach(file, "GARMIN/MONITOR/M0000001.FIT")
        val store = Store()
        val epochs = CopyOnWriteArrayList<Any>()
        val insert = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileTransfer.InsertCapability::class.java)) { _, method, args ->
            if (method.name == "insertEpochs") epochs.addAll(args[0] as List<*>)
            null
        } as FileTransfer.InsertCapability
        val args = InitArgs.builder().setFilesDirPath(RuntimeEnvironment.getApplication().filesDir.path).setAppId(7L)
            .setFeatures(listOf(LicenseProto.Feature.STEPS, LicenseProto.Feature.HEART_RATE), emptyList(), emptyList()).build()
        val sync = UsbFileSync(session.garminUnitId(), activity, { null }, noDevices, args, store, store, insert,
            DeviceItemRepository(RuntimeEnvironment.getApplication()))
        // What the sync stores is what it then finds waiting for processing.
        store.unsynced = store.files
        sync.applyState(SettableFuture.create(), true).get(20, TimeUnit.SECONDS)

        assertTrue(activity.ended.get(20, TimeUnit.SECONDS))
        assertArrayEquals(file, store.files.single().content)
        assertEquals(1, epochs.size)
    }
}
