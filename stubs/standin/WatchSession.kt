/*
 * The GFDI session of the wearable stand-in (see Watch): the device's end of the message protocol,
 * framed, dispatched and chunked by the library's own classes (MessageReader/MessageWriter,
 * Dispatcher, ProtobufHandler). It opens with the device information and configuration messages,
 * acknowledges the host's configuration, answers the Smart (protobuf) requests from what the
 * watch holds (battery, health-data features and logging capabilities, widgets, apps) and shows
 * the smart notifications the phone sends once it subscribed, and controls the phone's media.
 */
package standin

import com.garmin.health.AccessFlag
import com.garmin.health.AncsGetNotificationAttributesRequest
import com.garmin.health.AncsGetNotificationAttributesResponse
import com.garmin.health.AncsPerformAndroidAction
import com.garmin.health.AncsPerformNotificationAction
import com.garmin.health.AncsProtocol
import com.garmin.health.AncsRequest
import com.garmin.health.Crc16Checksum
import com.garmin.health.ByteArrayReader
import com.garmin.health.CompressedDataProcessor
import com.garmin.health.DeviceEvent2
import com.garmin.health.DeviceInfo2
import com.garmin.health.DeviceService2
import com.garmin.health.Dispatcher
import com.garmin.health.FileDataParser
import com.garmin.health.FileManager
import com.garmin.health.FileTransferSender
import com.garmin.health.FrameStatus
import com.garmin.health.GncsClient
import com.garmin.health.GncsDataSource
import com.garmin.health.GncsDataSourceResponse
import com.garmin.health.MediaKey
import com.garmin.health.MessageHandler2
import com.garmin.health.MessageReader
import com.garmin.health.MessageTypes
import com.garmin.health.MessageWriter
import com.garmin.health.MusicDataHandler
import com.garmin.health.NotificationAttribute
import com.garmin.health.NotificationSource
import com.garmin.health.NotificationSubscriptionMesg
import com.garmin.health.PacketChannel
import com.garmin.health.ProtobufHandler
import com.garmin.health.RetryPolicy
import com.garmin.health.SmartHandler
import com.garmin.health.SmartTransport
import com.garmin.health.StandardFileSender
import com.garmin.health.StatusReporter
import com.garmin.health.readUInt16
import com.garmin.health.readUInt32
import com.garmin.health.readUInt8
import com.garmin.health.writeString
import com.garmin.health.writeUInt16
import com.garmin.health.writeUInt32
import com.garmin.health.SmartMessageMapper
import com.garmin.health.SmsNotificationExtensions
import com.garmin.health.CalendarServiceUtil
import com.garmin.proto.generated.GDIConnectIQInstalledApps as Apps
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIDeviceStatus
import com.garmin.proto.generated.GDIHSAData
import com.garmin.proto.generated.GDIRealtimeSettingsProto as Settings
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.GDICalendarProto.CalendarService
import com.garmin.proto.generated.GDISmsNotificationProto.SmsNotificationService
import com.garmin.proto.generated.GDISmsNotificationProto.SmsSendMessageRequest
import com.garmin.proto.generated.RealtimeSettingsExtensions
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.nio.ByteBuffer
import java.util.UUID
import com.google.protobuf.ExtensionRegistryLite
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

internal class WatchSession(private val watch: Watch, send: (ByteArray) -> Unit) {
    private val log = LoggerFactory.getLogger("StandIn#" + watch.address)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val fromPhone = PipedOutputStream()
    private val dispatcher = Dispatcher(
        MessageReader(PipedInputStream(fromPhone, 1 shl 16)),
        MessageWriter(object : OutputStream() {
            override fun write(b: Int) = send(byteArrayOf(b.toByte()))
            override fun write(b: ByteArray, off: Int, len: Int) = send(b.copyOfRange(off, off + len))
        }),
        watch.address,
        RetryPolicy.default(),
        // The watch's own threads: its handlers block while they answer. On the phone's Default threads (two
        // on one CPU), with the phone's connect flow waiting on the other, none was left for the phone's sends.
        // One at a time: like a real watch, it handles a connection's messages in the order they arrive.
        Dispatchers.IO.limitedParallelism(1),
    )
    private val protobuf = ProtobufHandler(watch.address, dispatcher, ExtensionRegistryLite.newInstance().also {
        SmartMessageMapper.registerExtensions(it)
        SmsNotificationExtensions.registerExtensions(it)
        CalendarServiceUtil.registerExtensions(it)
    })

    /** The pairing completed and the phone has not yet said the setup finished. */
    @Volatile private var settingUp = false

    /** The host configuration the phone sent, as feature bits. */
    @Volatile var hostFeatures: Set<Int> = emptySet()

    fun start() {
        dispatcher.registerListener(MessageTypes.CONFIGURATION, handler { payload ->
            hostFeatures = bits(payload.copyOfRange(1, 1 + (payload[0].toInt() and 0xFF)))
            FrameStatus.ACK to ByteArray(0)
        })
        // Device settings (time, permissions) are entries of an id, a length and a little-endian value of that
        // length; a factory reset is accepted (1).
        dispatcher.registerListener(MessageTypes.SET_DEVICE_SETTINGS, handler { payload ->
            var at = 1
            repeat(payload.readUInt8(0)) {
                val length = payload.readUInt8(at + 1)
                watch.timeSettings[payload.readUInt8(at)] = (0 until length).fold(0L) { v, i -> v or (payload.readUInt8(at + 2 + i).toLong() shl 8 * i) }
                at += 2 + length
            }
            FrameStatus.ACK to ByteArray(0)
        })
        dispatcher.registerListener(MessageTypes.SYSTEM_EVENT, handler { payload ->
            val event = DeviceEvent2.values().first { it.code == payload[0] }.also { watch.events += it }
            // Once paired, the watch starts its first sync itself when the phone says the setup finished (a finished status).
            if (event == DeviceEvent2.PAIR_COMPLETE) settingUp = true
            else if (event == DeviceEvent2.SYNC_COMPLETE && settingUp) { settingUp = false; askForSync() }
            // A factory reset it confirmed: the watch restarts a second after (chosen), which ends the connection.
            if (event == DeviceEvent2.FACTORY_RESET) scope.launch { delay(1000); watch.factoryReset() }
            FrameStatus.ACK to byteArrayOf(if (event == DeviceEvent2.FACTORY_RESET) 1 else 0)
        })
        fileService()
        notifications()
        music()
        protobuf.addListener(SmartAnswers())
        val auth = watch.passkey?.let { WatchAuth(watch, dispatcher, scope).apply { register() } }
        dispatcher.open()
        scope.launch {
            try {
                // A watch with a passkey authenticates the phone before it says who it is.
                if (auth != null && !auth.authenticate()) return@launch
                dispatcher.sendMessage(MessageTypes.DEVICE_INFORMATION, deviceInformation())
                dispatcher.sendMessage(MessageTypes.CONFIGURATION, byteArrayOf(CONFIGURATION.size.toByte()) + CONFIGURATION)
            } catch (e: Exception) {
                log.warn("handshake not answered", e)
            }
        }
    }

    /**
     * Bytes the phone sent on the GFDI handle; called on the watch's one worker thread. The flush
     * wakes the reader at once (a pipe's reader otherwise waits up to a second for new bytes).
     */
    fun receive(bytes: ByteArray) = fromPhone.run { write(bytes); flush() }

    fun close() {
        scope.cancel()
        protobuf.close()
        dispatcher.shutdown()
    }

    private fun deviceInformation() = ByteArrayOutputStream().apply {
        writeUInt16(PROTOCOL_VERSION)
        writeUInt16(watch.productNumber)
        writeUInt32(watch.unitId)
        writeUInt16(watch.softwareVersion)
        writeUInt16(MAX_PACKET)
        writeString(watch.name)
        writeString(watch.model)
        writeString("")
        write(0) // not dual-paired
        write(0) // no limitation
    }.toByteArray()

    /**
     * The file protocol from the device's side: supported types, directory filter, download (file 0
     * is the directory), delete, archive flag, create and upload. Downloads are sent, and uploads
     * taken in, by the library's own file-data classes.
     */
    private fun fileService() {
        dispatcher.registerListener(MessageTypes.SUPPORTED_FILE_TYPES, handler {
            val types = watch.fileTypes
            FrameStatus.ACK to ByteArrayOutputStream().apply {
                write(types.size)
                types.forEach { (type, sub) -> write(type); write(sub); writeString("FIT_TYPE_$sub") }
            }.toByteArray()
        })
        dispatcher.registerListener(MessageTypes.DIRECTORY_FILTER, handler { FrameStatus.ACK to byteArrayOf(0) })
        dispatcher.registerListener(MessageTypes.DELETE_FILE, handler { payload ->
            FrameStatus.ACK to byteArrayOf(if (watch.files.remove(find(payload.readUInt16(0)))) 0 else 1)
        })
        dispatcher.registerListener(MessageTypes.SET_FILE_FLAGS, handler { payload ->
            val file = find(payload.readUInt16(0))
            file?.archived = payload[2].toInt() and AccessFlag.ARCHIVE.mask != 0
            FrameStatus.ACK to byteArrayOf(if (file == null) 1 else 0)
        })
        dispatcher.registerListener(MessageTypes.DOWNLOAD_FILE, object : MessageHandler2 {
            override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
                val index = payload.readUInt16(0)
                val data = if (index == 0) directory() else find(index)?.data
                val reply = ByteArrayOutputStream().apply { write(if (data == null) 1 else 0); writeUInt32(data?.size ?: 0) }
                runBlocking { responder.sendStatusWithPayload(FrameStatus.ACK, reply.toByteArray()) }
                if (data != null) scope.launch { send(data, payload.getOrNull(13) == FileManager.MODE_COMPRESSED) }
            }
        })
        dispatcher.registerListener(MessageTypes.CREATE_FILE, handler { payload ->
            val file = watch.store(payload.readUInt8(4), payload.readUInt8(5), ByteArray(payload.readUInt32(0).toInt()),
                String(payload, 17, payload.readUInt8(16)), creating)
            FrameStatus.ACK to ByteArrayOutputStream().apply { write(0); writeUInt16(file.index) }.toByteArray()
        })
        dispatcher.registerListener(MessageTypes.UPLOAD_FILE, handler { payload ->
            val file = creating.firstOrNull { it.index == payload.readUInt16(0) }
            if (file == null) {
                FrameStatus.ACK to byteArrayOf(1, 0, 0, 0, 0)
            } else {
                val out = ByteArrayOutputStream()
                val size = payload.readUInt32(2).toInt()
                upload = Triple(file, out, if (payload[6] == FileManager.MODE_COMPRESSED) CompressedDataProcessor(out, size) else FileDataParser(out, size))
                takeIfComplete()
                FrameStatus.ACK to byteArrayOf(0, 0, 0, 0, 0)
            }
        })
        val data = handler { payload ->
            val channel = upload?.third ?: return@handler FrameStatus.ACK to byteArrayOf(2)
            val (error, reply) = channel.exchange(payload)
            if (error != null) upload = null else takeIfComplete()
            FrameStatus.ACK to (reply ?: ByteArray(0))
        }
        dispatcher.registerListener(MessageTypes.FILE_DATA, data)
        dispatcher.registerListener(MessageTypes.COMPRESSED_FILE_DATA, data)
    }

    /**
     * Smart notifications from the device's side: each notification the phone announces is shown and
     * its texts asked for; removed ones go. The answers come as data sources in chunks, each checked
     * against the CRC that runs on from the chunk before, put together and read once complete.
     */
    private fun notifications() {
        dispatcher.registerListener(GncsClient.MSG_NOTIFICATION_SOURCE, handler { payload ->
            val source = NotificationSource(payload)
            if (source.eventId == AncsProtocol.EventId.NOTIFICATION_REMOVED) {
                watch.notices.remove(source.notificationId)
            } else {
                watch.notices[source.notificationId] = Watch.Notice(source.categoryId)
                controlPoint(AncsGetNotificationAttributesRequest(source.notificationId, SHOWN.map { NotificationAttribute(it, 64, 0, 0) }))
            }
            FrameStatus.ACK to ByteArray(0)
        })
        dispatcher.registerListener(GncsDataSource.MSG_ID, handler { chunk ->
            val offset = chunk.readUInt16(4)
            if (offset == 0) incoming.reset()
            val data = chunk.copyOfRange(GncsDataSource.HEADER_LENGTH, chunk.size)
            val crc = Crc16Checksum(if (offset == 0) 0 else incomingCrc).apply { update(data, 0, data.size) }.value.toInt()
            val result = when {
                offset != incoming.size() -> GncsDataSourceResponse.ResponseType.ERROR_DATA_OFFSET_MISMATCH
                crc != chunk.readUInt16(2) -> GncsDataSourceResponse.ResponseType.ERROR_CRC_MISMATCH
                else -> GncsDataSourceResponse.ResponseType.TRANSFER_SUCCESSFUL
            }
            if (result == GncsDataSourceResponse.ResponseType.TRANSFER_SUCCESSFUL) {
                incoming.write(data)
                incomingCrc = crc
                if (incoming.size() == chunk.readUInt16(0)) {
                    val answer = AncsGetNotificationAttributesResponse(incoming.toByteArray())
                    watch.notices[answer.notificationId]?.texts?.putAll(answer.attributes.associate { it.attributeId to String(it.getValueBytes(true)) })
                }
            }
            FrameStatus.ACK to byteArrayOf(result.toByte())
        })
    }

    /** The phone's media updates: each a length, then entity, attribute, flags and the value's text. */
    private fun music() = dispatcher.registerListener(MusicDataHandler.MSG_ENTITY_UPDATE, handler { payload ->
        var at = 0
        while (at < payload.size) {
            val length = payload.readUInt8(at)
            watch.media["${payload[at + 1]}.${payload[at + 2]}"] = String(payload, at + 4, length - 3)
            at += length + 1
        }
        FrameStatus.ACK to ByteArray(0)
    })

    fun media(capabilities: Int, keys: Array<out MediaKey>) = scope.launch {
        try {
            dispatcher.sendMessage(MusicDataHandler.MSG_CAPABILITIES, byteArrayOf(capabilities.toByte()))
            keys.forEach { dispatcher.sendMessage(MusicDataHandler.MSG_CONTROL_MESSAGE, byteArrayOf(it.byteId)) }
        } catch (e: Exception) {
            log.warn("media command not answered", e)
        }
    }

    private val incoming = ByteArrayOutputStream()
    @Volatile private var incomingCrc = 0

    /** Turns the watch's smart notifications on: it subscribes, and the service is available. */
    fun subscribeNotifications() = scope.launch {
        dispatcher.sendMessage(NotificationSubscriptionMesg.MESG_NUM,
            byteArrayOf(NotificationSubscriptionMesg.IntentIndicator.SUBSCRIBE.ordinal.toByte(), NotificationSubscriptionMesg.getDeveloperFields().toByte()))
    }

    /** The wearer answers a notification with its positive or negative action. */
    fun act(notificationId: Long, positive: Boolean) = controlPoint(AncsPerformNotificationAction(notificationId,
        (if (positive) AncsProtocol.Polarity.POSITIVE else AncsProtocol.Polarity.NEGATIVE).id))

    /** The wearer answers a notification with one of the phone's own actions and a text. */
    fun reply(notificationId: Long, actionId: Int, text: String) = controlPoint(AncsPerformAndroidAction(notificationId, actionId, text))

    private fun controlPoint(request: AncsRequest) = scope.launch {
        try {
            dispatcher.sendMessage(GncsClient.MSG_CONTROL_POINT, request.encode())
        } catch (e: Exception) {
            log.warn("control point request not answered", e)
        }
    }

    /** Asks the phone to send a text message for the wearer, and keeps the phone's answer. */
    fun text(number: String, message: String) = scope.launch {
        try {
            val answer = protobuf.sendAndReceive(SmsNotificationExtensions.buildSmart(SmsNotificationService.newBuilder()
                .setSmsSendMessageRequest(SmsSendMessageRequest.newBuilder().setReceiverNumber(number).setMessage(message))))
            SmsNotificationExtensions.getSmsNotification(answer)?.let { watch.textAnswers += it.smsSendMessageResponse.status }
        } catch (e: Exception) {
            log.warn("text request not answered", e)
        }
    }

    /** Asks the phone for its calendar, and counts the phone's answers. */
    fun calendar() = scope.launch {
        try {
            val answer = protobuf.sendAndReceive(CalendarServiceUtil.toSmartFromBuilder(CalendarService.newBuilder()))
            if (CalendarServiceUtil.getCalendarService(answer) != null) watch.calendarAnswers.incrementAndGet()
        } catch (e: Exception) {
            log.warn("calendar request not answered", e)
        }
    }

    private val creating = java.util.concurrent.CopyOnWriteArrayList<Watch.StoredFile>()
    @Volatile private var upload: Triple<Watch.StoredFile, ByteArrayOutputStream, PacketChannel>? = null

    private fun takeIfComplete() {
        val (file, out, channel) = upload ?: return
        if (!channel.isOpen) {
            upload = null
            creating.remove(file)
            watch.received.add(Watch.StoredFile(file.index, file.dataType, file.subType, out.toByteArray(), file.path))
            // A FIT file, or a queued settings or goals message (data type 255, the message type as sub type).
            if (file.dataType == 128 || file.dataType == 255 && file.subType in setOf(2, 11)) watch.applySettings(out.toByteArray())
        }
    }

    private fun find(index: Int) = watch.files.firstOrNull { it.index == index }

    /** A 16-byte header (the directory's own entry), then one 16-byte entry a file. */
    private fun directory(): ByteArray = ByteArrayOutputStream().apply {
        fun entry(index: Int, type: Int, sub: Int, flags: Int, size: Int, time: Long) {
            writeUInt16(index); write(type); write(sub); write(0); write(0); write(0); write(flags)
            writeUInt32(size); writeUInt32(maxOf(0L, time - FIT_EPOCH))
        }
        entry(0, 0, 0, AccessFlag.READ.mask, 16 * (watch.files.size + 1), System.currentTimeMillis() / 1000)
        watch.files.forEach {
            entry(it.index, it.dataType, it.subType, AccessFlag.READ.mask or AccessFlag.ERASE.mask or
                (if (it.archived) AccessFlag.ARCHIVE.mask else 0), it.data.size, it.time)
        }
    }.toByteArray()

    private suspend fun send(data: ByteArray, compressed: Boolean) {
        val sender = if (compressed) FileTransferSender(dispatcher, ByteArrayReader(data), 15) else StandardFileSender(dispatcher, ByteArrayReader(data))
        var offset: Int? = 0
        var crc = 0
        var restart = false
        try {
            while (offset != null && offset < data.size) {
                val (next, nextCrc, nextRestart) = sender.sendFileChunk(offset, crc, restart, null)
                offset = next
                crc = nextCrc
                restart = nextRestart
            }
        } catch (e: Exception) {
            log.warn("file transfer to the phone failed", e)
        }
    }

    private fun handler(answer: (ByteArray) -> Pair<FrameStatus, ByteArray>) = object : MessageHandler2 {
        override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
            val (status, reply) = try { answer(payload) } catch (e: RuntimeException) { FrameStatus.NAK to ByteArray(0) }
            runBlocking { responder.sendStatusWithPayload(status, reply) }
        }
    }

    /** Answers the phone's Smart requests; a request for a service the watch lacks is left unanswered. */
    private inner class SmartAnswers : DeviceService2 {
        override val deviceIds: Set<Int> = emptySet()
        override fun connect(deviceInfo: DeviceInfo2, messenger: SmartTransport, extensionRegistry: ExtensionRegistryLite) = Unit
        override fun disconnect(connectionId: String) = Unit

        override fun handleMessage(smart: GDISmartProto.Smart, responder: SmartHandler): Boolean {
            val request = SmartMessageMapper.extractMessage(smart)
            val answer = answer(request) ?: return false
            scope.launch {
                responder.handleSmart(answer)
                // Asked to sync, the watch then asks the phone for one.
                if (request is GDICore.SyncRequest) askForSync()
            }
            return true
        }
    }

    /** Asks the phone for a sync, showing it as needed, with a two-byte mask of the message types the watch takes. */
    private fun askForSync() = scope.launch {
        val takes = watch.takes.fold(0) { mask, type -> mask or (1 shl type) }
        dispatcher.sendMessage(MessageTypes.SYNC_REQUEST, byteArrayOf(2, 2, takes.toByte(), (takes shr 8).toByte()))
    }

    private fun answer(request: MessageLite?): GDISmartProto.Smart? = when (request) {
        is Settings.CompositionRequest -> realtime { setCompositionResponse(Settings.CompositionResponse.newBuilder()
            .setStatus(Settings.CompositionResponse.ResponseStatus.SUCCESS).addCompositions(widgetComposition())) }
        is Settings.SettingsChangeRequest -> realtime { setSettingsChangeResponse(Settings.SettingsChangeResponse.newBuilder().setStatus(
            if (changeWidget(request)) Settings.SettingsChangeResponse.ResponseStatus.SUCCESS else Settings.SettingsChangeResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS)) }
        else -> mapped(request)?.let { SmartMessageMapper.buildSmart(it) }
    }

    /** The answers the library's own mapper can wrap. */
    private fun mapped(request: MessageLite?): MessageLite.Builder? = when (request) {
        is GDICore.SyncRequest -> GDICore.SyncResponse.newBuilder().setStatus(GDICore.SyncResponse.ResponseStatus.OK)
        is GDIHSAData.HSAFeaturesRequest -> GDIHSAData.HSAFeaturesResponse.newBuilder().setFeaturesBf(watch.healthFeatures)
        is GDIDeviceStatus.RemoteDeviceBatteryStatusRequest -> GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.newBuilder()
            .setStatus(GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.ResponseStatus.OK).setCurrentBatteryLevel(watch.battery)
        is Apps.GetInstalledAppsRequest -> Apps.GetInstalledAppsResponse.newBuilder().apply {
            watch.apps.filter { request.appType == Apps.AppType.ALL || request.appType == type(it) }.forEach {
                addInstalledApp(Apps.GetInstalledAppsResponse.InstalledApp.newBuilder().setStoreAppId(bytes(it.id)).setAppType(type(it))
                    .setName(it.name).setDisabled(it.disabled).setVersion(it.version).setNativeAppSourceId(it.source))
            }
        }
        is Apps.LaunchAppRequest -> {
            val app = watch.apps.firstOrNull { bytes(it.id) == request.appUuid && !it.disabled }
            app?.let { it.launches++ }
            Apps.LaunchAppResponse.newBuilder().setStatus(
                if (app == null) Apps.LaunchAppResponse.Status.UNKNOWN_STATUS else Apps.LaunchAppResponse.Status.LAUNCH_STATUS_SUCCESS)
        }
        is Apps.DeleteAppRequest -> Apps.DeleteAppResponse.newBuilder().setStatus(
            if (watch.apps.removeIf { bytes(it.id) == request.storeAppId }) Apps.DeleteAppResponse.Status.OK else Apps.DeleteAppResponse.Status.UNKNOWN_STATUS)
        is Apps.UpdateInstalledAppsRequest -> {
            request.installedAppList.forEach { change -> watch.apps.filter { bytes(it.id) == change.appId }.forEach { it.disabled = change.disabled } }
            Apps.UpdateInstalledAppsResponse.newBuilder().setStatus(Apps.UpdateInstalledAppsResponse.Status.OK)
        }
        is GDIHSAData.HSAFitLogCapabilitiesRequest -> GDIHSAData.HSAFitLogCapabilitiesResponse.newBuilder()
            .setCapabilitiesBf(watch.logging.keys.fold(0) { bits, source -> bits or LOG_CAPABILITY.getValue(source) })
        is GDIHSAData.HSAFitLogConfigRequest -> {
            // A config with a state sets the source's logging; one without only asks for it.
            val setting = watch.logging[request.config.source]
            if (request.config.hasState()) watch.loggingSent += request.config
            if (setting != null && request.config.hasState()) {
                setting.on = request.config.state
                setting.interval = request.config.processingInterval
            }
            GDIHSAData.HSAFitLogConfigResponse.newBuilder().apply {
                if (setting == null) status = GDIHSAData.HSAFitLogConfigResponse.ResponseStatus.ERROR
                else setStatus(GDIHSAData.HSAFitLogConfigResponse.ResponseStatus.OK).setConfig(GDIHSAData.HSAFitLogConfig.newBuilder()
                    .setSource(request.config.source).setState(setting.on).setProcessingInterval(setting.interval))
            }
        }
        else -> null
    }

    /** The realtime-settings answers, which only the device side sends. */
    private fun realtime(fill: Settings.RealtimeSettingsService.Builder.() -> Unit): GDISmartProto.Smart =
        GDISmartProto.Smart.newBuilder().setExtension(RealtimeSettingsExtensions.realtimeSettingsExtension,
            Settings.RealtimeSettingsService.newBuilder().apply(fill).build()).build()

    private fun type(app: Watch.App) = if (app.widget) Apps.AppType.WIDGET else Apps.AppType.WATCH_APP

    private fun bytes(id: UUID): ByteString =
        ByteString.copyFrom(ByteBuffer.allocate(16).putLong(id.mostSignificantBits).putLong(id.leastSignificantBits).array())

    /** "Widgets": a reorder row of the enabled widgets in order, then a switch row for each widget that is not required, each under the widget's row id. */
    private fun widgetComposition() = Settings.Composition.newBuilder().setTitle(text("Widgets")).apply {
        val rows = watch.widgets
        addRows(Settings.CompositionRow.newBuilder().setType(Settings.RowType.REORDER_ITEM).setReorderListOptions(
            Settings.ReorderListOptions.newBuilder().apply {
                rows.forEach { w -> if (w.enabled || w.required) addListItems(Settings.ReorderListItem.newBuilder().setTitle(text(w.name)).setRowId(w.rowId)) }
            }))
        rows.forEach { w ->
            if (!w.required) addRows(Settings.CompositionRow.newBuilder().setType(Settings.RowType.SINGLE_LABEL_WITH_ACTION_ICON).setTitle(text(w.name)).setRowId(w.rowId))
        }
    }

    private fun text(value: String) = Settings.Text.newBuilder().setText(value)

    /** Switches a widget on or off, or moves it to a new place among the shown widgets. */
    private fun changeWidget(request: Settings.SettingsChangeRequest): Boolean {
        val widget = watch.widgets.firstOrNull { it.rowId == request.rowId } ?: return false
        val change = request.reorderableItemChange
        if (change.hasIsDelete()) {
            if (widget.required && change.isDelete) return false
            widget.enabled = !change.isDelete
        }
        if (change.hasNewListPosition()) synchronized(watch.widgets) {
            watch.widgets.remove(widget)
            val displaced = watch.widgets.filter { it.enabled || it.required }.getOrNull(change.newListPosition)
            watch.widgets.add(displaced?.let { watch.widgets.indexOf(it) } ?: watch.widgets.size, widget)
        }
        return true
    }

    companion object {
        private const val PROTOCOL_VERSION = 150
        private const val MAX_PACKET = 4096
        /** Seconds between the Unix epoch and the FIT epoch (1989-12-31). */
        private const val FIT_EPOCH = 631065600L
        /**
         * The configuration bits the watch reports: the capabilities the library reads by
         * SupportedCapability ordinal (GNCS 0, app management 1, realtime settings 2, host-initiated
         * sync requests 3).
         */
        private val CONFIGURATION = byteArrayOf(0x0F)
        /** The bit of each loggable source in the logging capabilities the watch reports, as the library reads them. */
        private val LOG_CAPABILITY = GDIHSAData.HSAFitLogConfig.SourceType.values().associateWith {
            when (it) {
                GDIHSAData.HSAFitLogConfig.SourceType.HRV -> 1
                GDIHSAData.HSAFitLogConfig.SourceType.ZERO_CROSSING -> 1 shl 1
                GDIHSAData.HSAFitLogConfig.SourceType.HEART_RATE -> 1 shl 2
                GDIHSAData.HSAFitLogConfig.SourceType.RAW_ACCEL -> 1 shl 3
                GDIHSAData.HSAFitLogConfig.SourceType.RAW_PPG -> 1 shl 4
                GDIHSAData.HSAFitLogConfig.SourceType.RESPIRATION -> 1 shl 5
                GDIHSAData.HSAFitLogConfig.SourceType.SPO2 -> 1 shl 6
                GDIHSAData.HSAFitLogConfig.SourceType.STEPS -> 1 shl 7
                GDIHSAData.HSAFitLogConfig.SourceType.STRESS -> 1 shl 8
                GDIHSAData.HSAFitLogConfig.SourceType.RAW_GYRO -> 1 shl 11
            }
        }
        /** The texts the watch shows of a notification. */
        private val SHOWN = listOf(AncsProtocol.NotificationAttributeId.TITLE, AncsProtocol.NotificationAttributeId.MESSAGE,
            AncsProtocol.NotificationAttributeId.POSITIVE_ACTION_LABEL, AncsProtocol.NotificationAttributeId.NEGATIVE_ACTION_LABEL)

        private fun bits(bytes: ByteArray): Set<Int> =
            bytes.indices.flatMap { i -> (0 until 8).filter { bytes[i].toInt() and (1 shl it) != 0 }.map { i * 8 + it } }.toSet()
    }
}
