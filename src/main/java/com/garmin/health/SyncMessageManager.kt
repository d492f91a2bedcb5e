/*
 * Handles three incoming device message types, 5009, 5027 and 5037, and turns each into a download
 * request that a coroutine passes to the registered FileDownloadCallback. onDeviceConnected must
 * run first, because it sets the lateinit logger, settings and transport and registers this
 * handler for those types. The protobuf path of requestSyncNow also needs setProtobufMessenger to
 * have been called. Queued download ids, parsed from 5027 payloads or from the connection
 * settings, are kept in an atomic reference and reused when a sync is resumed or requested.
 * readyToSync is cleared when a local sync starts, and onSyncComplete or onSyncFail sets it again.
 */
package com.garmin.health

import com.garmin.proto.generated.GDICore.CoreService
import com.garmin.proto.generated.GDICore.SyncRequest
import com.garmin.proto.generated.GDICore.SyncResponse
import com.google.protobuf.ExtensionRegistryLite
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class SyncMessageManager : DeviceConnectionListener, MessageHandler2 {
  private lateinit var logger: Logger
  private lateinit var deviceInfo: ConnectionSettings
  private lateinit var messenger: MessageTransport
  private val listener: AtomicReference<FileDownloadCallback?> = AtomicReference()
  private val scope = CoroutineScope(CoroutineName("SyncMessageManager"))
  private val queuedDownloadIds = AtomicReference<Set<Int>?>()
  private val readyToSync = AtomicBoolean(true)
  private lateinit var protobufMessenger: com.garmin.health.SmartTransport

  private fun handleFileReady(payload: ByteArray, responder: StatusReporter) {
    // Sixteen bytes cover every field read below, since the last one is a 32-bit value starting at
    // offset 12.
    if (payload.size < 16) {
      logger.warn("Invalid file ready payload")
      responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
      return
    }

    // byte 6 is read but not used
    payload.readUInt8(6)
    val file = FieldDescriptor(
      index = payload.readUInt16(0),
      dataType = payload.readUInt8(2),
      identifier = payload.copyOfRange(3, 6),
      flags = payload.readUInt8(7).let { AccessFlag.fromMask(it) },
      size = payload.readUInt32(8).toInt(),
      timestamp = payload.readUInt32(12),
      xmlDataType = null
    )

    responder.sendResponse(scope, FrameStatus.ACK)

    // A file-ready message carries no id set of its own, so the last stored queue is sent with it,
    // or an empty set if none has been stored.
    val downloadIds = queuedDownloadIds.get() ?: emptySet()
    notifyListener(DisplayMode2.MANUAL, downloadIds, file)
  }

  private fun queueSyncIfNeeded() {
    // these products always start with an empty download queue
    if (deviceInfo.productNumber == 3307 || deviceInfo.productNumber == 3192) {
      val ids = queuedDownloadIds.get()
      if (ids == null) {
        queuedDownloadIds.set(emptySet())
      }
    }

    val ids = queuedDownloadIds.get()

    // Nothing is reported while no queue is stored, or when originalConfiguration contains 4.
    if (ids != null && !deviceInfo.originalConfiguration.contains(4)) {
      notifyListener(DisplayMode2.VISIBLE_AS_NEEDED, ids, null)
    }
  }

  // each byte is a bit mask of eight ids, lowest bit first
  private fun parseIdSet(byteArray: ByteArray, offset: Int, length: Int): Set<Int> {
    val killList = linkedSetOf<Int>()
    // Here length counts bytes, not ids. For example, mask bytes 0x05 and 0x01 give ids 0 and 2
    // from bits 0 and 2 of the first byte, and id 8 from bit 0 of the second.
    for (i in 0 until length) {
      val byte = byteArray.readUInt8(i + offset)
      for (bit in 0..7) {
        val mask = 1 shl bit
        if (mask and byte != 0) {
          killList.add(i * 8 + bit)
        }
      }
    }
    return killList
  }

  private fun handleQueuedDownload(payload: ByteArray, responder: StatusReporter) {
    // The first byte counts the mask bytes that follow. An empty payload falls back to -1 and is
    // rejected, and so is a first byte of 0xFF, because it equals (-1).toByte().
    val length: Byte = payload.firstOrNull() ?: -1
    // The count is read unsigned, so a count of 3 needs at least 4 bytes in total.
    if (length == (-1).toByte() || payload.size < (length.toInt() and 0xFF) + 1) {
      logger.warn("Invalid queued download payload")
      responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
      return
    }

    // Unlike the other two handlers, this acknowledgement carries one extra zero byte.
    responder.sendResponse(scope, FrameStatus.ACK, byteArrayOf(0))
    storeQueuedDownloads(payload)

    val ids = queuedDownloadIds.get() ?: return
    notifyListener(DisplayMode2.VISIBLE_AS_NEEDED, ids, null)
  }

  private fun storeQueuedDownloads(queuedDownloadPayload: ByteArray) {
    // The mask bytes start at offset 1, right after the count byte, and the parsed set replaces
    // any earlier queue.
    val killList = parseIdSet(queuedDownloadPayload, 1, queuedDownloadPayload.readUInt8(0))
    queuedDownloadIds.set(killList)
  }

  private fun handleSyncRequest(payload: ByteArray, responder: StatusReporter) {
    // Byte 0 is the display option and byte 1 counts the mask bytes from offset 2. For example, a
    // 5-byte payload whose byte 1 is 3 passes.
    if (payload.size < 2 || payload.size < payload.readUInt8(1) + 2) {
      logger.warn("Invalid sync request payload")
      responder.sendResponse(scope, FrameStatus.LENGTH_ERROR)
      return
    }

    val displayMode = when (payload.readUInt8(0)) {
      0 -> DisplayMode2.MANUAL
      1 -> DisplayMode2.INVISIBLE
      2 -> DisplayMode2.VISIBLE_AS_NEEDED
      else -> {
        logger.warn("Unknown sync option: ${payload.readUInt8(0)}")
        DisplayMode2.VISIBLE_AS_NEEDED
      }
    }

    val ids = parseIdSet(payload, 2, payload.readUInt8(1))
    responder.sendResponse(scope, FrameStatus.ACK)
    notifyListener(displayMode, ids, null)
  }

  fun setListener(listener: FileDownloadCallback) {
    this.listener.set(listener)
  }

  fun resumeSync() {
    queueSyncIfNeeded()
  }

  override fun getActiveUnitIds(): Set<Int> = emptySet()

  /**
   * Only ConnectionSettings is accepted, because the handlers read its product number,
   * configuration sets and queued payload.
   */
  override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
    if (deviceInfo !is ConnectionSettings) {
      throw IllegalStateException("Expected GfdiDeviceInfo")
    }

    this.logger = LoggerFactory.getLogger(GfdiLog.formatTag("SyncMessageManager", this, deviceInfo.connectionId))
    this.deviceInfo = deviceInfo
    this.messenger = messenger

    messenger.registerListener(5009, this)
    messenger.registerListener(5027, this)
    messenger.registerListener(5037, this)

    // A queue already in the connection settings is loaded now, so resumeSync can report it before
    // any 5027 message arrives.
    deviceInfo.queuedDownloadPayload?.let { storeQueuedDownloads(it) }
  }

  override fun onDeviceDisconnected(connectionId: String) {
    // Clearing the callback and cancelling the scope end delivery for this connection, and the
    // scope is never recreated in this class.
    listener.set(null)
    scope.cancel("SyncMessageManager closed")
  }

  /**
   * If configurationFlags contains 5, a protobuf SyncRequest goes to the device and its status is
   * returned. Otherwise, unless originalConfiguration contains 4, the stored queue is reported
   * locally. In the remaining case a foreground event is sent and OK returned.
   */
  @Throws(SyncException2::class)
  suspend fun requestSyncNow(useThisConnection: Boolean = false): SyncResponse.ResponseStatus = if (deviceInfo.configurationFlags.contains(
      5
    )) {
    // If setting the flag throws, a plain builder without it is used instead.
    val syncRequest = try {
      val builder = SyncRequest.newBuilder()
      builder.setUseThisConnection(useThisConnection)
    } catch (t: Throwable) {
      logger.warn("Failed to set UseThisConnection property on Sync request : " + t.message)
      SyncRequest.newBuilder()
    }

    val coreService = CoreService.newBuilder().setSyncRequest(syncRequest).build()
    val request = createSmart(coreService)
    val response = try {
      protobufMessenger.sendAndReceive(request)
    } catch (e: IncomingDataException) {
      throw SyncException2("Failed to send sync now request", e)
    }
    val coreResponse = response.toCore()
    val syncResponse = if (coreResponse != null && coreResponse.hasSyncResponse()) {
      coreResponse.getSyncResponse()
    } else {
      null
    }
    val status = if (syncResponse != null && syncResponse.hasStatus()) {
      syncResponse.getStatus()
    } else {
      null
    }
    // A missing core response, sync response or status all end in SyncException2.
    status ?: throw SyncException2("Device did not return a status")

  } else if (!deviceInfo.originalConfiguration.contains(4)) {
    // compareAndSet lets one caller start a local sync. Later callers get UNKNOWN_RESPONSE_STATUS
    // until onSyncComplete or onSyncFail resets the flag.
    if (readyToSync.compareAndSet(true, false)) {
      queueSyncIfNeeded()
      SyncResponse.ResponseStatus.OK
    } else {
      SyncResponse.ResponseStatus.UNKNOWN_RESPONSE_STATUS
    }
  } else {
    sendSystemEvent(DeviceEvent2.HOST_DID_ENTER_FOREGROUND)
    SyncResponse.ResponseStatus.OK
  }

  fun setProtobufMessenger(messenger: SmartTransport, extensionRegistry: ExtensionRegistryLite) {
    this.protobufMessenger = messenger
    addExtensionRegistry(extensionRegistry)
  }

  override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
    when (messageType) {
      5009 -> handleFileReady(payload, responder)
      5027 -> handleQueuedDownload(payload, responder)
      5037 -> handleSyncRequest(payload, responder)
      else -> logger.error("Invalid message type: $messageType")
    }
  }

  private fun notifyListener(
    downloadMode: DisplayMode2,
    downloadIds: Set<Int>,
    fieldDescriptor: FieldDescriptor?
  ) {
    // Running on the scope lets the handler return right after its response, and callback
    // exceptions are logged here, not passed on.
    scope.launchSupervised {
      try {
        // read once so the listener can't change between the check and the call
        val running = listener.get()
        // When no callback is set, the request is dropped.
        if (running != null) {
          running.onDownloadRequested(deviceInfo, downloadMode, downloadIds, fieldDescriptor)
        }
      } catch (e: Exception) {
        logger.error("Exception calling SyncMessageListener", e)
      }
    }
  }

  /**
   * Tells the device the sync finished and lets requestSyncNow start another local sync.
   */
  fun onSyncComplete() {
    this.sendSystemEvent(DeviceEvent2.SYNC_COMPLETE)
    readyToSync.set(true)
  }

  fun onSyncFail() {
    this.sendSystemEvent(DeviceEvent2.SYNC_FAIL)
    readyToSync.set(true)
  }

  private fun sendSystemEvent(event: DeviceEvent2) {
    scope.launchSupervised {
      try {
        // The event code goes out followed by one zero byte, and send failures are only logged.
        messenger.sendMessage(5030, byteArrayOf(event.code, 0))
      } catch (e: IOException) {
        logger.warn("Failed to send $event system event", e)
      } catch (e: DeviceRequestException) {
        logger.warn("Failed to send $event system event", e)
      }
    }
  }
}
