/*
 * Runs the USB sync path end to end under Robolectric, with no real hardware. The Wire shadow
 * answers every UsbDeviceConnection call and passes bulk transfers to the UsbWatch that attach()
 * installs over a map of disk paths to file bytes. Each test first starts a session with start(),
 * then calls attach(), which builds a mass-storage UsbDevice and launches WatchActivity with the
 * attach intent. The activity's callbacks and the manager's listeners append strings to
 * thread-safe lists, which the tests poll with Air.runUntil. The tests then read stored results
 * back through the manager's callbacks, each wrapped in a SettableFuture and waited on with a
 * timeout.
 */
package com.garmin.health

import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import com.garmin.health.database.LoggingDatabaseTest
import com.garmin.health.customlog.LoggingResult
import com.garmin.health.customlog.LoggingSyncListener
import com.garmin.health.database.dtos.FitFile
import com.garmin.health.internal.DownloadFileDefinition
import com.garmin.health.sync.SyncData
import com.garmin.health.sync.SyncException
import com.garmin.health.sync.SyncListener
import com.garmin.proto.generated.GDIHSAData.HSAFitLogConfig.SourceType
import java.time.LocalDateTime
import java.time.ZoneOffset
import com.garmin.health.licensing.LicenseProto
import com.garmin.health.usb.GarminUsbDevice
import com.garmin.health.usb.GarminUsbException
import com.garmin.health.usb.UsbError
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.Air
import standin.UsbWatch
import standin.Watch

/**
 * A watch paired in an earlier run is attached over USB mass storage to a session started behind the
 * licence check. The app's GarminUsbActivity, launched by the attach intent, opens it and lets the transfer
 * run; the device manager (attemptUsbTransfer -> openUsbDevice) syncs its activity and monitoring files
 * (UsbFileSync) and its logged data (UsbLoggingSync) off the watch into the session's store, where they
 * are read back. A watch this phone never paired is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbSyncTest.Wire::class, LoggingDatabaseTest.PlainSupportFactory::class])
class UsbSyncTest {

    /**
     * Shadows every UsbDeviceConnection. Claiming and releasing the interface always succeed, and
     * control transfers always report 0. Bulk transfers go to the current watch.
     */
    @Implements(UsbDeviceConnection::class)
    class Wire {
        @Implementation protected fun claimInterface(intf: UsbInterface, force: Boolean) = true
        @Implementation protected fun releaseInterface(intf: UsbInterface) = true
        @Implementation
        protected fun controlTransfer(type: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int) = 0
        /**
         * The flag is true for host-to-watch transfers on an OUT endpoint (0x02 below) and false
         * for reads from the IN endpoint (0x81). Whatever the watch returns is passed back as the
         * call's result.
         */
        @Implementation
        protected fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int) =
            watch.bulkTransfer(endpoint.direction == UsbConstants.USB_DIR_OUT, buffer, offset, length)

        /**
         * It is static, so all connections share one watch, and each attach() replaces it. It must
         * be set before the activity's first transfer, because reading an unset lateinit var
         * throws UninitializedPropertyAccessException.
         */
        companion object { lateinit var watch: UsbWatch }
    }

    /** The app's USB activity: it allows each discovered watch's transfer and records what it hears. */
    class WatchActivity : GarminUsbActivity() {
        /**
         * Callbacks can arrive on the executor rather than the main thread, so the lists are
         * copy-on-write and can be read while a transfer is still running.
         */
        val heard = CopyOnWriteArrayList<String>()
        /**
         * Either failure callback can set this. Only the first value counts, because a
         * SettableFuture ignores later set calls.
         */
        val failed = SettableFuture.create<GarminUsbException>()
        /**
         * Answering true lets the discovered device's transfer go ahead. A null future is skipped,
         * but the discovery is still recorded.
         */
        override fun onDeviceDiscovered(usbId: Int, device: GarminUsbDevice, f: SettableFuture<Boolean>?) { heard += "discovered"; f?.set(true) }
        override fun onDeviceReconnected(usbId: Int, device: GarminUsbDevice, f: SettableFuture<Boolean>?) {}
        override fun onDeviceDisconnected(usbId: Int, device: GarminUsbDevice, f: SettableFuture<Boolean>?) {}
        override fun onHealthSdkInitRequired() {}
        override fun onDataTransferQueryCancelled(usbId: Int) {}
        override fun onDeviceReconnectQueryCancelled(device: GarminUsbDevice) {}
        /**
         * onInvalidTransfer records a bare "invalid", while onInvalidDevice appends the string it
         * is given. The tests tell the two cases apart by that suffix.
         */
        override fun onInvalidTransfer(device: GarminUsbDevice) { heard += "invalid" }
        override fun onInvalidDevice(deviceClassName: String, id: Int) { heard += "invalid $deviceClassName" }
        override fun onTransferComplete(device: GarminUsbDevice) { heard += "complete" }
        override fun onTransferFailed(device: GarminUsbDevice, e: GarminUsbException) { failed.set(e) }
        override fun onTransferInitFailed(device: GarminUsbDevice, exception: GarminUsbException) { failed.set(exception) }
        override fun onTransferStarted(device: GarminUsbDevice) { heard += "started" }
        override fun onTransferProgress(device: GarminUsbDevice, progressOptional: Int?) { heard += "progress" }
    }

    @Before
    @After
    fun reset() = startAsANewProcess()

    private val app = RuntimeEnvironment.getApplication()
    private companion object {
        // A time on the watch's clock, passed to watch.log as the time of the first reading. The
        // first test converts it with GarminEpochTime to find the readings again.
        const val T0 = 1_000_000_000L
        const val XML = "GARMIN/GarminDevice.xml"
        const val MONITOR = "GARMIN/MONITOR/M0000001.FIT"
        const val HSA = "GARMIN/HSA/C0000001.FIT"
    }
    private val watch = Watch("C0:FF:EE:00:20:01", "FENIX_6", 3290, 3_000_201L)

    /**
     * Starts the session behind the licence check with the given logging features, on a phone that paired [watch] in an
     * earlier run (its record is in the device database).
     */
    private fun start(vararg logging: LicenseProto.LoggingFeature) = startPairedTo(emptyList(), watch,
        features = listOf(LicenseProto.Feature.RAW, LicenseProto.Feature.STEPS, LicenseProto.Feature.HEART_RATE), logging = logging.toList(),
        pairedVersion = null, xmlStored = true, settings = false, bluetoothOn = false)

    /** A day's monitoring file: a walking minute of 20 steps at 70 beats a minute. */
    private fun monitoringFile(): ByteArray {
        val t0 = 999_999_960L
        val encoder = FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0)
        encoder.writeMessage(FileIdMessage().apply { timeCreated = DateTime2(t0) })
        encoder.writeMessage(PacketEvent().apply {
            setTimestamp(DateTime2(t0)); setActivityType(0, LegacyActivityType.WALKING); setMaxValue(0, 2.0f); setAverageValue(0, 1.0f)
        })
        // Worked example: t0 + 60 = 1_000_000_020, and its low 16 bits are 1_000_000_020 and
        // 0xFFFF = 51_732. The heart rate therefore falls in the same minute as the 10 walking
        // cycles, which the sync reports as 20 steps.
        encoder.writeMessage(MonitoringMesg().apply { setTimestamp16(((t0 + 60) and 0xFFFF).toInt()); setHeartRate(70) })
        encoder.writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(t0 + 60)); setActivityType(LegacyActivityType.WALKING); setCycles(10f) })
        return encoder.finish()
    }

    /** Plugs in a watch with [files] on its disk: the system launches the app's activity with the attach intent. */
    private fun attach(vararg files: Pair<String, ByteArray>): WatchActivity {
        // Installed before the activity is built, so the activity's first bulk transfer already
        // finds this disk.
        Wire.watch = UsbWatch(files.toMap())
        // One mass-storage interface with a bulk IN endpoint (0x81, high bit set) and a bulk OUT
        // endpoint (0x02), 512 bytes each. Wire routes each transfer by the endpoint's direction.
        val intf = UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80)
        intf.setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
            UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)))
        val config = UsbConfiguration(1, "config", 0, 0).apply { setInterfaces(arrayOf(intf)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 2334, 0x4F, 0, 0, 0, "maker", "watch", "1.0",
            arrayOf(config), null, false, false, false, false, false).build(android.hardware.usb.IUsbSerialReader.Default())
        // The device travels as the intent's EXTRA_DEVICE, and logsOnTheWatch reads it back from
        // there to reopen the same disk.
        val intent = Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device)
        val controller = Robolectric.buildActivity(WatchActivity::class.java, intent)
        // Set before create() so the activity is built with an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        return controller.create().start().resume().get()
    }

    @Test
    fun aPairedWatchsFilesAreSyncedOffItsDiskAndReadBack() {
        // LOGGING_HEART_RATE lets the logging sync take the heart-rate log. The second test starts
        // without it, and there the log is refused.
        val manager = start(LicenseProto.LoggingFeature.LOGGING_HEART_RATE)
        val heard = CopyOnWriteArrayList<String>()
        manager.addSyncListener(object : SyncListener {
            override fun onSyncStarted(device: Device) { heard += "sync started " + device.address() }
            override fun onSyncComplete(device: Device) { heard += "sync complete " + device.address() }
            override fun onSyncFailed(device: Device, e: SyncException) { heard += "sync failed $e" }
        })
        manager.addLoggingSyncListener(object : LoggingSyncListener {
            override fun onSyncStarted(device: Device) { heard += "logging started " + device.address() }
            override fun onSyncComplete(device: Device) { heard += "logging complete " + device.address() }
            override fun onSyncFailed(device: Device, e: SyncException) { heard += "logging failed $e" }
        })
        // Three minutes of heart rate logged at one reading a minute, and a day's monitoring, on the watch's disk.
        watch.logging[SourceType.HEART_RATE] = Watch.LogSetting(true, 60)
        watch.heartRate = 64
        val monitoring = monitoringFile()
        // The log follows the watch's heart-rate setting: 180 seconds from T0 at one reading per
        // 60 seconds gives readings at T0, T0 + 60 and T0 + 120, each at 64. log() returns a
        // nullable result, hence the !!.
        val activity = attach(XML to watch.deviceXml(), MONITOR to monitoring, HSA to watch.log(T0, 180)!!.data)

        // The file sync, then the logging sync, which closes the watch (the activity hears each on the executor, in any order).
        assertTrue(activity.heard.toString(), Air.runUntil(30) { activity.heard.count { it == "complete" } == 2 && heard.size == 4 })
        // The lists are sorted because the order of callbacks across threads isn't fixed. Progress
        // is filtered out because its count isn't asserted; the next line only checks that it
        // fired.
        assertEquals(listOf("complete", "complete", "discovered", "started", "started"), activity.heard.filter { it != "progress" }.sorted())
        assertTrue("progress" in activity.heard)
        // Builds the four expected events (sync and logging, each started and complete), each
        // suffixed with the watch's address, and compares them sorted.
        assertEquals(listOf("started", "complete").flatMap { listOf("sync $it", "logging $it") }.map { "$it ${watch.address}" }.sorted(), heard.sorted())

        // The monitoring file as it came off the disk, processed into the walking minute; the heart-rate log, reading by reading.
        val raw = SettableFuture.create<List<FitFile>?>()
        manager.getRawFitFilesForDevice(watch.address, 0, Long.MAX_VALUE) { raw.set(it) }
        // Exactly one raw FIT file is stored, byte for byte the monitoring file, so neither the
        // device XML nor the log is kept as a raw file.
        assertArrayEquals(monitoring, raw.get(10, TimeUnit.SECONDS)!!.single().content)
        val data = SettableFuture.create<SyncData?>()
        manager.getSyncDataForDevice(watch.address, 0, Long.MAX_VALUE) { data.set(it) }
        // The walking minute comes back as a single epoch, with its 10 cycles reported as 20
        // steps.
        assertEquals(listOf(20), data.get(10, TimeUnit.SECONDS)!!.wellnessEpochs.map { it.wellnessData.steps })
        // T0 is on the watch's clock. toUnixTime converts it to Unix seconds, which are read as a
        // UTC LocalDateTime, so the hour queried from it covers all three readings.
        val from = LocalDateTime.ofEpochSecond(GarminEpochTime.toUnixTime(T0, TimeUnit.SECONDS, TimeUnit.SECONDS), 0, ZoneOffset.UTC)
        val logged = SettableFuture.create<LoggingResult>()
        manager.getLoggingData(watch.address, from, from.plusHours(1)) { logged.set(it) }
        // Expects the three readings the log was built with, at 64 beats, stamped at from, from +
        // 1 minute and from + 2 minutes.
        assertEquals(listOf(0L, 1L, 2L).map { from.plusMinutes(it) to 64 },
            logged.get(10, TimeUnit.SECONDS).loggedHeartRateList!!.map { it.timestamp to it.beatsPerMinute })
        // The logging sync deleted the log it stored from the watch's disk.
        assertEquals(emptyList<String>(), logsOnTheWatch(activity))
    }

    /**
     * Reopens the same disk through MassStorageDevice, using the attach intent's device, and
     * returns the names of the files under SyncFileKind.HSA's device paths.
     */
    private fun logsOnTheWatch(activity: WatchActivity) = MassStorageDevice.openDevice(activity.intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)!!, app)
        .second.enumerateFiles(DownloadFileDefinition(SyncFileKind.HSA.devicePaths)).map { it.name }

    /**
     * Refused: a watch this phone never paired (the code's reason), a disk without the device XML (the activity's invalid
     * device), and, on a session whose licence has no logging feature, the paired watch's log (left on the watch, after
     * the file sync).
     */
    @Test
    fun anUnpairedWatchADiskWithoutDeviceXmlAndALogWithoutTheLoggingFeatureAreRefused() {
        // No logging feature is licensed here, which is why the paired watch's log is refused in
        // the last part.
        start()
        // Same model as the paired watch but a different address and number, so only pairing sets
        // it apart.
        val stranger = Watch("C0:FF:EE:00:20:02", "FENIX_6", 3290, 3_000_202L)
        val unpaired = attach(XML to stranger.deviceXml(), MONITOR to monitoringFile())
        // findUsbException pulls the GarminUsbException carrying a UsbError out of the exception
        // the failure callback reported.
        assertEquals(UsbError.DEVICE_NOT_PREVIOUSLY_PAIRED, GarminUsbException.findUsbException(unpaired.failed.get(30, TimeUnit.SECONDS))?.reason)
        // Only the discovery was heard, so the refusal came before any transfer started.
        assertEquals(listOf("discovered"), unpaired.heard)

        val noXml = attach(MONITOR to monitoringFile())
        // A disk without GarminDevice.xml is reported through onInvalidDevice and nothing else;
        // not even a discovery is heard first.
        assertTrue(Air.runUntil { noXml.heard == listOf("invalid Failed to Locate Garmin Device XML!") })

        watch.logging[SourceType.HEART_RATE] = Watch.LogSetting(true, 60)
        // The paired watch has a heart-rate log next to its device XML, and no monitoring file.
        val unlicensed = attach(XML to watch.deviceXml(), HSA to watch.log(T0, 180)!!.data)
        // The log is refused as a bare invalid transfer. The file sync still completes afterwards,
        // and that is waited for separately.
        assertTrue(unlicensed.heard.toString(), Air.runUntil(30) { "invalid" in unlicensed.heard })
        assertTrue(unlicensed.heard.toString(), Air.runUntil { "complete" in unlicensed.heard })
        assertEquals(listOf("complete", "discovered", "invalid", "started"), unlicensed.heard.filter { it != "progress" }.sorted())
        // The refused log stays on the watch under its own name.
        assertEquals(listOf("C0000001.FIT"), logsOnTheWatch(unlicensed))
    }
}
