/*
 * Stand-in for a wearable device, at the lowest boundary the library talks to: its Bluetooth LE
 * side. It advertises (name, product number, unit id, options), offers the GATT services the library looks
 * up (the Multi-Link service and the dedicated real-time service), answers the Multi-Link commands
 * (close all, register, close handle, the service info request) and carries a GFDI session
 * (WatchSession) on the handle the library registers for it, which first authenticates the phone
 * when the watch has a passkey (WatchAuth), and also shows the phone's smart
 * notifications once the watch subscribed, answers them (also with a text), controls the phone's media
 * and shows its state, and asks the phone to send texts and for its calendar. It holds what a run
 * gives it. The radio itself is the test's Robolectric Bluetooth shadows, which hand it a [Link] once a phone
 * connects and pass it what the phone writes.
 */
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import com.garmin.device.realtime.util.RealTimeUuidDefinition
import com.garmin.health.ActivityType
import com.garmin.health.AncsProtocol
import com.garmin.health.DateTime2
import com.garmin.health.DeviceLogTag
import com.garmin.health.DeviceService
import com.garmin.health.FileIdMessage
import com.garmin.health.FitEncoder
import com.garmin.health.FitFileDecoder
import com.garmin.health.FitMessageListener
import com.garmin.health.FitMessage2
import com.garmin.health.GarminTime
import com.garmin.health.HsaAccelerometerMesg
import com.garmin.health.HsaHeartRateMesg
import com.garmin.health.Message2
import com.garmin.health.MonitoringMesg
import com.garmin.health.ProtocolConstants2
import com.garmin.health.PulseOxMesg
import com.garmin.health.RawBbiMessage
import com.garmin.health.StepLogMesg
import com.garmin.health.StressMessage
import com.garmin.health.ZeroCrossingMesg
import com.garmin.proto.generated.GDIHSAData
import com.garmin.proto.generated.GDIHSAData.HSAFitLogConfig.SourceType
import java.io.ByteArrayInputStream
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageResponse
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class Watch(
    val address: String,
    /** One of the models under src/main/assets/devices. */
    val model: String,
    val productNumber: Int,
    val unitId: Long,
    val name: String = model,
) {
    /** The phone's side of a connection: what the radio lets the watch do to it. */
    interface Link {
        fun notify(characteristic: UUID, value: ByteArray)
        fun drop()
    }

    /** A widget; a required one is always shown and has no switch. It keeps its [rowId] when widgets move. */
    class Widget(val name: String, @Volatile var enabled: Boolean, val required: Boolean = false) {
        val rowId = rowIds.incrementAndGet()
        private companion object { val rowIds = java.util.concurrent.atomic.AtomicInteger() }
    }

    /** An installed app, or a widget-type app when [widget]; [source] is -1 for a store app, else the built-in app's source id. */
    class App(val id: UUID, val name: String, val widget: Boolean = false, val version: Int = 1, val source: Int = -1) {
        @Volatile var disabled = false
        @Volatile var launches = 0
    }

    /** A file the watch holds: FIT files to hand over in a sync (data type 128, the FIT file type as sub type). */
    class StoredFile(val index: Int, val dataType: Int, val subType: Int, val data: ByteArray, val path: String = "") {
        /** Unix seconds; the directory gives it as seconds since 1989-12-31. */
        @Volatile var time = System.currentTimeMillis() / 1000
        @Volatile var archived = false
    }

    /** A notification on show: its category, and its texts once the phone sent them. */
    class Notice(val category: AncsProtocol.CategoryId) {
        val texts: MutableMap<AncsProtocol.NotificationAttributeId, String> = ConcurrentHashMap()
    }

    /** Software version as major * 100 + minor. */
    @Volatile var softwareVersion = 720
    @Volatile var battery = 80
    @Volatile var heartRate = 62
    @Volatile var restingHeartRate = 55
    @Volatile var steps = 0
    @Volatile var stepGoal = 7500
    private var lowHeartRate = heartRate
    private var highHeartRate = heartRate
    @Volatile var acceptsBond = true
    /** The signal strength (dBm) the phone hears its advertisements at. */
    @Volatile var rssi = -60
    /** The options it advertises (bit 0: pair mode); null: pair mode while no phone holds its key. */
    @Volatile var options: Int? = null
    /** The passkey the watch shows when it authenticates a phone (WatchAuth); null: it asks for none. */
    @Volatile var passkey: String? = null
    /** The long-term key the watch handed to the phone it last authenticated. */
    @Volatile var longTermKey: ByteArray? = null
    val settings: MutableMap<String, Any> = ConcurrentHashMap()
    /** Watch-face widgets in the order the watch shows the enabled ones. */
    val widgets: MutableList<Widget> = CopyOnWriteArrayList()
    val apps: MutableList<App> = CopyOnWriteArrayList()
    /**
     * A source the watch can log: whether it logs it, every how many seconds it processes it, and what its sensor reads
     * (heart rate: [heartRate]; stress, SpO2, respiration: the value; steps: steps a minute, added to [steps];
     * zero crossing: crossings and energy an interval; accelerometer (mG), gyroscope (deg/s): x, y, z; HRV: the
     * beat-to-beat interval in ms).
     */
    class LogSetting(@Volatile var on: Boolean = false, @Volatile var interval: Int = 0, @Volatile var reading: List<Number> = emptyList())
    /** The sources the watch can log, with their settings. */
    val logging: MutableMap<GDIHSAData.HSAFitLogConfig.SourceType, LogSetting> = ConcurrentHashMap()
    /** The logging settings the phone sent, in the order they came. */
    val loggingSent: MutableList<GDIHSAData.HSAFitLogConfig> = CopyOnWriteArrayList()
    /** The health-data features the watch reports (bit 4: FIT file compression, 8: generic requests). */
    @Volatile var healthFeatures = 0
    /** What the watch lists in its directory, FIT files to hand over among them. */
    val files: MutableList<StoredFile> = CopyOnWriteArrayList()
    /**
     * The file types the watch supports (data type to sub type), whether or not it holds such a file yet: its device
     * XML and the FIT types the runs give it, monitoring, sleep, weight, its logging file and activities (the model
     * definitions name none).
     */
    val fileTypes: List<Pair<Int, Int>> = listOf(8 to 255) + listOf(ActivityType.MONITORING_B, ActivityType.SLEEP_DATA,
        ActivityType.HSA_DATA, ActivityType.ACTIVITY, ActivityType.WEIGHT).map { 128 to it.value.toInt() }
    /** The phone's queued message types (settings 2, goals 11 ...) the watch takes in the syncs it asks for. */
    val takes: MutableSet<Int> = ConcurrentHashMap.newKeySet<Int>().apply { addAll(listOf(2, 11)) }
    /** Files the phone wrote to the watch (settings, goals, firmware ...), in the order they came. */
    val received: MutableList<StoredFile> = CopyOnWriteArrayList()
    /** Real-time characteristics the phone subscribed to. */
    val subscribed: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    /** The smart notifications on show, by notification id. */
    val notices: MutableMap<Long, Notice> = ConcurrentHashMap()
    /** The phone's answers to the texts the wearer asked it to send, in order. */
    val textAnswers: MutableList<SmsSendMessageResponse.ResponseStatus> = CopyOnWriteArrayList()
    /** How many calendar requests the phone answered. */
    val calendarAnswers = java.util.concurrent.atomic.AtomicInteger()
    /** The device settings the phone set, by entry id (1: seconds since 1990-01-01 UTC; 6-8: permissions, 1 on). */
    val timeSettings: MutableMap<Int, Long> = ConcurrentHashMap()
    /** The phone's media state as the music updates set it, by "entity.attribute". */
    val media: MutableMap<String, String> = ConcurrentHashMap()
    /** The system events the phone sent (pairing, setup, sync statuses), in order. */
    val events: MutableList<com.garmin.health.DeviceEvent2> = CopyOnWriteArrayList()

    private var lastIndex = 0

    /** Holds a FIT file of the given FIT file type for the next sync. */
    fun holdFit(fitType: Int, data: ByteArray): StoredFile = store(128, fitType, data, "", files)

    @Synchronized
    internal fun store(dataType: Int, subType: Int, data: ByteArray, path: String, into: MutableList<StoredFile>) =
        StoredFile(++lastIndex, dataType, subType, data, path).also { into.add(it) }

    /**
     * The watch logs for [seconds] from [start] (seconds since the FIT epoch) each source whose logging is on, one
     * message a reading, and holds the log as an HSA data file for the next sync; null while none is on. A reading is
     * taken each processing interval; steps as a total each minute after a start total, raw sensors each second and
     * beat-to-beat intervals each beat.
     */
    fun log(start: Long, seconds: Int): StoredFile? {
        val on = logging.filterValues { it.on && it.interval > 0 }.takeIf { it.isNotEmpty() } ?: return null
        return holdFit(ActivityType.HSA_DATA.value.toInt(), FitEncoder(ProtocolConstants2.ProtocolVersion.V2_0).run {
            writeMessage(FileIdMessage().apply { setTimeCreated(DateTime2(start)) })
            on.forEach { (source, setting) ->
                val reading = if (source == SourceType.HEART_RATE) listOf(heartRate) else setting.reading
                // Milliseconds between readings.
                val every = when (source) {
                    SourceType.STEPS -> 60_000
                    SourceType.RAW_ACCEL, SourceType.RAW_GYRO -> 1000
                    SourceType.HRV -> reading[0].toInt()
                    else -> setting.interval * 1000
                }
                val samples = List(10) { reading } // 10 raw samples a second (chosen here)
                // Steps also give the total at the end.
                for (at in 0L..seconds * 1000L - (if (source == SourceType.STEPS) 0 else 1) step every.toLong()) {
                    val ms = (at % 1000).toInt()
                    val ticks = at * 32768 / 1000 // the raw sensors' clock, 32768 ticks a second
                    val (message, fields) = when (source) {
                        SourceType.HEART_RATE -> HsaHeartRateMesg() to listOf(HsaHeartRateMesg.PROCESSING_INTERVAL_FIELD to every / 1000,
                            HsaHeartRateMesg.STATUS_FIELD to 1.toShort(), HsaHeartRateMesg.HEART_RATE_FIELD to reading[0].toShort()) // status 1: worn
                        SourceType.STRESS -> StressMessage() to listOf(StressMessage.PROCESSING_INTERVAL_FIELD to every / 1000,
                            StressMessage.STRESS_LEVEL_FIELD to reading[0].toByte())
                        SourceType.SPO2 -> PulseOxMesg() to listOf(PulseOxMesg.PROCESSING_INTERVAL_FIELD to every / 1000,
                            PulseOxMesg.READING_SPO2_FIELD to reading[0].toShort())
                        SourceType.RESPIRATION -> FitMessage2() to listOf(FitMessage2.PROCESSING_INTERVAL_FIELD to every / 1000,
                            FitMessage2.RESPIRATION_RATE_FIELD to reading[0].toFloat())
                        // The total each minute (processing interval 60); 0xFFEF marks the first, the start total.
                        SourceType.STEPS -> StepLogMesg() to listOf(StepLogMesg.PROCESSING_INTERVAL_FIELD to if (at == 0L) 0xFFEF else 60,
                            StepLogMesg.STEPS_FIELD to steps + reading[0].toLong() * (at / 60_000))
                        SourceType.ZERO_CROSSING -> ZeroCrossingMesg() to listOf(ZeroCrossingMesg.TIME_ELAPSED_FIELD to every / 1000,
                            ZeroCrossingMesg.ZERO_CROSSING_COUNT_FIELD to reading[0].toInt(), ZeroCrossingMesg.ENERGY_TOTAL_FIELD to reading[1].toLong())
                        SourceType.RAW_ACCEL -> HsaAccelerometerMesg() to listOf(HsaAccelerometerMesg.TIMESTAMP_MS_FIELD to ms,
                            HsaAccelerometerMesg.SAMPLING_INTERVAL_FIELD to 100, HsaAccelerometerMesg.TIMESTAMP_32K_FIELD to ticks) +
                            (0..2).map { axis -> HsaAccelerometerMesg.ACCEL_X_FIELD + axis to samples.map { it[axis].toFloat() } }
                        SourceType.RAW_GYRO -> Message2() to listOf(Message2.TIMESTAMP_MS_FIELD to ms,
                            Message2.SAMPLING_INTERVAL_FIELD to 32768 / 10, Message2.TIMESTAMP_32K_FIELD to ticks) +
                            (0..2).map { axis -> Message2.GYRO_X_FIELD + axis to samples.map { it[axis].toFloat() } }
                        SourceType.HRV -> RawBbiMessage() to listOf(RawBbiMessage.TIMESTAMP_MS to ms.toFloat(), RawBbiMessage.TIME to reading[0].toFloat())
                        else -> continue
                    }
                    message.setFieldValue(RawBbiMessage.TIMESTAMP, 0, start + at / 1000) // 253 in every logged message
                    fields.forEach { (field, value) -> (value as? List<*> ?: listOf(value)).forEachIndexed { i, v -> message.setFieldValue(field, i, v) } }
                    writeMessage(message)
                }
            }
            // The log closes with a monitoring message at its end time.
            writeMessage(MonitoringMesg().apply { setTimestamp(DateTime2(start + seconds)) })
            finish()
        }).also { on[SourceType.STEPS]?.let { steps += it.reading[0].toInt() * (seconds / 60) } }
    }

    /** The languages the watch offers, by the device XML's language numbers. */
    val languages: MutableList<Int> = CopyOnWriteArrayList(listOf(0, 1))

    /** GarminDevice.xml as the watch describes itself: model, software version, languages, the firmware file it takes. */
    fun deviceXml(): ByteArray {
        val part = String.format("006-B%04d-00", productNumber)
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Device><Model><PartNumber>$part</PartNumber>" +
            "<SoftwareVersion>$softwareVersion</SoftwareVersion><Description>$name</Description></Model><Id>$unitId</Id>" +
            "<LanguageSelectionList>" + languages.joinToString("") { "<Lang>$it</Lang>" } + "</LanguageSelectionList>" +
            "<MassStorageMode><UpdateFile><PartNumber>$part</PartNumber><Version><Major>${softwareVersion / 100}</Major>" +
            "<Minor>${softwareVersion % 100}</Minor></Version><Path>GARMIN</Path><FileName>GUPDATE.GCD</FileName></UpdateFile>" +
            "</MassStorageMode></Device>").toByteArray()
    }

    /** A FIT file the phone wrote: its fields become the watch's settings, as "message.field". */
    internal fun applySettings(fit: ByteArray) {
        val decoder = FitFileDecoder()
        decoder.addListener(FitMessageListener { message ->
            (0..255).filter { message.hasFieldNum(it) }.forEach { field ->
                message.getValue(field)?.let { settings["${message.name}.${message.getField(field).getSubFieldName(0xFFFF)}"] = it }
            }
        })
        try {
            decoder.read(ByteArrayInputStream(fit))
        } catch (e: RuntimeException) {
            // not a FIT file the watch can read: kept as a file only
        }
    }

    private val worker = Executors.newSingleThreadExecutor { Thread(it, "watch $address").apply { isDaemon = true } }
    @Volatile private var link: Link? = null
    @Volatile private var mtu = 23
    private val handles = ConcurrentHashMap<Int, Int>()
    @Volatile private var session: WatchSession? = null

    /** The raw advertisement: flags, complete name, manufacturer data (product number) and FE1F service data (unit id, options). */
    fun advertisement(): ByteArray = ByteArrayOutputStream().apply {
        fun field(type: Int, vararg body: Byte) { write(body.size + 1); write(type); write(body) }
        field(0x01, 0x06)
        field(0x09, *name.toByteArray())
        field(0xFF, 0x87.toByte(), 0x00, (productNumber shr 8).toByte(), productNumber.toByte())
        field(0x16, 0x1F, 0xFE.toByte(), 0x01, *ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(unitId.toInt()).array(),
            0x03, (options ?: if (longTermKey == null) 1 else 0).toByte())
    }.toByteArray()

    /** Fresh GATT services for one connection. */
    fun services(): List<BluetoothGattService> {
        val multiLink = BluetoothGattService(DeviceLogTag.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        multiLink.addCharacteristic(notifying(READ_UUID))
        multiLink.addCharacteristic(BluetoothGattCharacteristic(WRITE_UUID, WRITABLE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        val realTime = BluetoothGattService(RealTimeUuidDefinition.REAL_TIME_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        RealTimeUuidDefinition.REAL_TIME_UUID_TO_DATA_TYPE.keys.forEach { realTime.addCharacteristic(notifying(it)) }
        return listOf(multiLink, realTime)
    }

    fun connected(link: Link) = worker.execute {
        this.link = link
        mtu = 23
    }

    fun mtuChanged(mtu: Int) = worker.execute { this.mtu = mtu }

    fun written(characteristic: UUID, value: ByteArray) = worker.execute {
        if (characteristic == WRITE_UUID && value.isNotEmpty()) {
            if (value[0].toInt() == 0) command(value) else data(value[0].toInt() and 0xFF, value.copyOfRange(1, value.size))
        }
    }

    fun subscriptionWritten(characteristic: UUID, enabled: Boolean) = worker.execute {
        if (RealTimeUuidDefinition.REAL_TIME_UUID_TO_DATA_TYPE.containsKey(characteristic)) {
            if (enabled) subscribed.add(characteristic) else subscribed.remove(characteristic)
            publish(characteristic)
        }
    }

    fun disconnected() = worker.execute {
        link = null
        handles.clear()
        subscribed.clear()
        session?.close()
        session = null
    }

    // The watch's latest reading of each other real-time kind, none until it measured that kind (see publish).
    private var heartRateVariability: Int? = null
    private var calories: Pair<Int, Int>? = null
    private var floors: Pair<Int, Int>? = null
    private var intensityMinutes: Pair<Int, Int>? = null
    private var stress: Int? = null
    private var accelerometer: List<Triple<Int, Int, Int>>? = null
    private var spo2: Pair<Int, Long>? = null
    private var respiration: Int? = null
    private var bodyBattery: Int? = null
    /** The day's floors-climbed goal and the week's intensity-minutes goal. */
    @Volatile var floorsGoal = 10
    @Volatile var intensityMinutesGoal = 150

    /**
     * New readings: the watch keeps the day's low and high heart rate and sends each reading to a
     * phone that subscribed to it. Calories are (total, active), floors (climbed, descended), intensity
     * minutes today's (moderate, vigorous), the accelerometer three x/y/z samples at +-2 g (1 g = 1024);
     * a stress or SpO2 reading the watch marks invalid is -1, a respiration one a RealTimeRespiration INVALID code.
     */
    fun measure(
        heartRate: Int? = null, steps: Int? = null, heartRateVariability: Int? = null, calories: Pair<Int, Int>? = null,
        floors: Pair<Int, Int>? = null, intensityMinutes: Pair<Int, Int>? = null, stress: Int? = null,
        accelerometer: List<Triple<Int, Int, Int>>? = null, spo2: Int? = null, respiration: Int? = null, bodyBattery: Int? = null,
    ) = worker.execute {
        heartRate?.let {
            this.heartRate = it
            lowHeartRate = minOf(lowHeartRate, it)
            highHeartRate = maxOf(highHeartRate, it)
            publish(RealTimeUuidDefinition.REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID)
        }
        steps?.let {
            this.steps = it
            publish(RealTimeUuidDefinition.REAL_TIME_STEPS_CHARACTERISTIC_UUID)
        }
        heartRateVariability?.let { this.heartRateVariability = it; publish(RealTimeUuidDefinition.REAL_TIME_HEART_RATE_VARIABILITY_UUID) }
        calories?.let { this.calories = it; publish(RealTimeUuidDefinition.REAL_TIME_CALORIES_CHARACTERISTIC_UUID) }
        floors?.let { this.floors = it; publish(RealTimeUuidDefinition.REAL_TIME_FLOORS_CLIMBED_CHARACTERISTIC_UUID) }
        intensityMinutes?.let { this.intensityMinutes = it; publish(RealTimeUuidDefinition.REAL_TIME_INTENSITY_MINUTES_CHARACTERISTIC_UUID) }
        stress?.let { this.stress = it; publish(RealTimeUuidDefinition.REAL_TIME_STRESS_UUID) }
        accelerometer?.let { this.accelerometer = it; publish(RealTimeUuidDefinition.REAL_TIME_ACCELEROMETER_UUID) }
        // SpO2 goes with the time it was taken, in seconds since 1989-12-31.
        spo2?.let { this.spo2 = it to GarminTime.toGarminTime(System.currentTimeMillis()); publish(RealTimeUuidDefinition.REAL_TIME_SPO2_UUID) }
        respiration?.let { this.respiration = it; publish(RealTimeUuidDefinition.REAL_TIME_RESPIRATION_UUID) }
        bodyBattery?.let { this.bodyBattery = it; publish(RealTimeUuidDefinition.REAL_TIME_BODY_BATTERY_UUID) }
    }

    /**
     * The current value of a real-time characteristic, when the watch measures that kind, in the layout the
     * library's parser reads (the layouts past heart rate and steps are only what RealTimeParser reads).
     */
    private fun publish(characteristic: UUID) {
        fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        val value = when (characteristic) {
            // heart rate source, current, resting, day's low and high (0xFF when unknown)
            RealTimeUuidDefinition.REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID ->
                byteArrayOf(0, heartRate.toByte(), restingHeartRate.toByte(), lowHeartRate.toByte(), highHeartRate.toByte())
            // steps today and the step goal, little-endian
            RealTimeUuidDefinition.REAL_TIME_STEPS_CHARACTERISTIC_UUID ->
                le(8).putInt(steps).putInt(stepGoal).array()
            // heart rate variability, 16 bits
            RealTimeUuidDefinition.REAL_TIME_HEART_RATE_VARIABILITY_UUID -> le(2).putShort((heartRateVariability ?: return).toShort()).array()
            // total and active calories, 32 bits each
            RealTimeUuidDefinition.REAL_TIME_CALORIES_CHARACTERISTIC_UUID ->
                (calories ?: return).let { (total, active) -> le(8).putInt(total).putInt(active).array() }
            // floors climbed, descended and the goal, 16 bits each
            RealTimeUuidDefinition.REAL_TIME_FLOORS_CLIMBED_CHARACTERISTIC_UUID -> (floors ?: return).let { (up, down) ->
                le(6).putShort(up.toShort()).putShort(down.toShort()).putShort(floorsGoal.toShort()).array()
            }
            // today's total, moderate and vigorous minutes (16 bits each), the week's total and goal (32 bits each);
            // the watch holds no earlier day of the week, so the week's total is today's
            RealTimeUuidDefinition.REAL_TIME_INTENSITY_MINUTES_CHARACTERISTIC_UUID -> (intensityMinutes ?: return).let { (moderate, vigorous) ->
                val today = moderate + vigorous
                le(14).putShort(today.toShort()).putShort(moderate.toShort()).putShort(vigorous.toShort()).putInt(today)
                    .putInt(intensityMinutesGoal).array()
            }
            // stress score (16 bits) and index (one byte, 0xFF: no value); the library reads the index only for its
            // validity, and the watch sends its score there too
            RealTimeUuidDefinition.REAL_TIME_STRESS_UUID -> (stress ?: return).let { le(3).putShort(it.toShort()).put(it.toByte()).array() }
            // a 13-bit millisecond counter with the g range in the top 3 bits (0: +-2 g), nine 12-bit values
            // (x, y, z of three samples) packed low nibble first, and the samples a second / 25 in the last nibble
            RealTimeUuidDefinition.REAL_TIME_ACCELEROMETER_UUID -> ByteArray(16).also { packet ->
                fun nibble(at: Int, bits: Int) { packet[at / 2] = (packet[at / 2].toInt() or ((bits and 0xF) shl (at % 2 * 4))).toByte() }
                val counter = (System.currentTimeMillis() and 0x1FFF).toInt()
                packet[0] = counter.toByte()
                packet[1] = (counter shr 8).toByte()
                (accelerometer ?: return).flatMap { it.toList() }.forEachIndexed { i, v -> repeat(3) { nibble(4 + 3 * i + it, v shr (4 * it)) } }
                nibble(31, 1) // 25 samples a second
            }
            // SpO2 percent (0xFF: no value) and the time it was taken (32 bits)
            RealTimeUuidDefinition.REAL_TIME_SPO2_UUID -> (spo2 ?: return).let { (percent, time) -> le(5).put(percent.toByte()).putInt(time.toInt()).array() }
            // breaths a minute, or an INVALID code
            RealTimeUuidDefinition.REAL_TIME_RESPIRATION_UUID -> byteArrayOf((respiration ?: return).toByte())
            // body battery level
            RealTimeUuidDefinition.REAL_TIME_BODY_BATTERY_UUID -> byteArrayOf((bodyBattery ?: return).toByte())
            else -> return
        }
        if (characteristic in subscribed) link?.notify(characteristic, value)
    }

    /** Turns smart notifications on at the watch. */
    fun subscribeNotifications() = worker.execute { session?.subscribeNotifications() }

    /** The wearer answers a notification on show with its positive or negative action. */
    fun act(notificationId: Long, positive: Boolean) = worker.execute { session?.act(notificationId, positive) }

    /** The wearer answers a notification on show with one of the phone's own actions, with a text (a reply). */
    fun reply(notificationId: Long, actionId: Int, text: String) = worker.execute { session?.reply(notificationId, actionId, text) }

    /** Tells the phone which media updates the watch shows (a capability mask), then presses each media key. */
    fun media(capabilities: Int, vararg keys: com.garmin.health.MediaKey) = worker.execute { session?.media(capabilities, keys) }

    /** The wearer asks the phone to send a text message. */
    fun text(number: String, message: String) = worker.execute { session?.text(number, message) }

    /** The watch asks the phone for its calendar. */
    fun calendar() = worker.execute { session?.calendar() }

    /** Ends the connection from the watch's side. */
    fun disconnect() = worker.execute { link?.drop() }

    /**
     * A factory reset: the watch restarts, which drops the link, without the phone's key and what the wearer's use
     * left on it (the settings the phone set, the FIT files it held), and advertises in pair mode again.
     */
    internal fun factoryReset() = worker.execute {
        longTermKey = null
        settings.clear()
        timeSettings.clear()
        files.removeIf { it.dataType == 128 }
        link?.drop()
    }

    /** Multi-Link command: byte 1 the command, then the app UUID (8) and the service id (2), little-endian. */
    private fun command(value: ByteArray) {
        if (value.size < 12) return
        val input = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN)
        val command = value[1].toInt()
        val app = input.getLong(2)
        val service = input.getShort(10).toInt() and 0xFFFF
        fun reply(type: Int, vararg tail: Int) = ByteBuffer.allocate(12 + tail.size).order(ByteOrder.LITTLE_ENDIAN).apply {
            put(0); put(type.toByte()); putLong(app); putShort(service.toShort()); tail.forEach { put(it.toByte()) }
        }.array()
        val response = when (command) {
            REGISTER -> if (service in OFFERED) {
                val handle = (1..0x7F).first { !handles.containsKey(it) }
                handles[handle] = service
                if (service == DeviceService.GFDI.multilinkId) startSession(handle)
                reply(1, 0, handle, 0, REVISION)
            } else {
                reply(1, 1)
            }
            CLOSE_HANDLE -> {
                val handle = value.getOrElse(12) { 0 }.toInt() and 0xFF
                close(handle)
                reply(3, handle, 0)
            }
            CLOSE_ALL -> {
                handles.keys.toList().forEach { close(it) }
                reply(6, 0)
            }
            else -> reply(0xFF, command)
        }
        link?.notify(READ_UUID, response)
    }

    private fun close(handle: Int) {
        if (handles.remove(handle) == DeviceService.GFDI.multilinkId) {
            session?.close()
            session = null
        }
    }

    private fun data(handle: Int, payload: ByteArray) {
        when (handles[handle]) {
            // The service info request: the offered services as a bit set by Multi-Link id.
            DeviceService.REGISTRATION.multilinkId -> {
                val bits = ByteArray(OFFERED.max() / 8 + 1)
                OFFERED.forEach { bits[it / 8] = (bits[it / 8].toInt() or (1 shl (it % 8))).toByte() }
                link?.notify(READ_UUID, byteArrayOf(handle.toByte(), 0) + bits)
            }
            DeviceService.GFDI.multilinkId -> session?.receive(payload)
        }
    }

    private fun startSession(handle: Int) {
        session?.close()
        session = WatchSession(this) { bytes ->
            // The session's frames go out in notifications of at most the negotiated size, behind the handle byte.
            val room = mtu - 4
            var at = 0
            while (at < bytes.size) {
                val end = minOf(bytes.size, at + room)
                val packet = byteArrayOf(handle.toByte()) + bytes.copyOfRange(at, end)
                worker.execute { link?.notify(READ_UUID, packet) }
                at = end
            }
        }.also { it.start() }
    }

    private fun notifying(uuid: UUID) = BluetoothGattCharacteristic(
        uuid,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY or WRITABLE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    ).apply {
        addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIGURATION, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ))
    }

    companion object {
        /** The one Multi-Link characteristic pair the watch offers: 0x2810 to read, 0x2820 to write. */
        val READ_UUID: UUID = UUID.fromString(String.format(DeviceLogTag.UUID_FORMAT, 0x2810))
        val WRITE_UUID: UUID = UUID.fromString(String.format(DeviceLogTag.UUID_FORMAT, 0x2820))
        val CLIENT_CONFIGURATION: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
        private const val WRITABLE = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        private const val REGISTER = 0
        private const val CLOSE_HANDLE = 2
        private const val CLOSE_ALL = 5
        /** Registration revision 1: the service info request goes over the registration handle. */
        private const val REVISION = 1
        private val OFFERED = setOf(DeviceService.REGISTRATION.multilinkId, DeviceService.GFDI.multilinkId)
    }
}
