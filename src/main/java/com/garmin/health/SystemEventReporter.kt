package com.garmin.health

import com.garmin.function.Consumer
import com.garmin.health.SystemEventListeners.DisconnectListener
import com.garmin.health.SystemEventListeners.PairingListener
import com.garmin.health.SystemEventListeners.SoftwareUpdateListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * A connected device's TimeSyncService and TransferBase: one for each session, among its handlers,
 * so the registry finds it. Statuses go to the device as system events, the time as its settings.
 */
internal class SystemEventReporter(
    private val eventSender: SystemEventSender,
    connectionId: String,
    private val timeSettings: SetDeviceSettingsCompat,
) : TimeSyncService, TransferBase, DeviceConnectionListener {
    private val logger = LoggerFactory.getLogger(LogTagBuilder.build("GDI#", "SystemEventCompat", this, connectionId))
    override fun sendOperationStatus(newMilestone: OperationStatus) {
        // Only finished states map to an event. Other states send nothing.
        val event = when(newMilestone) {
            OperationStatus.FINISHED_WITH_SUCCESS -> SystemEventType.SYNC_COMPLETE
            OperationStatus.FINISHED_WITH_FAILURE -> SystemEventType.SYNC_FAIL
            else -> return
        }

        sendSystemEvent(event)
    }

    override fun updateStatus(newMilestone: OperationStatus?, successCallback: Consumer<Int>?) {
        val event = when(newMilestone) {
            OperationStatus.STARTED -> SystemEventType.PAIR_START
            OperationStatus.FINISHED_WITH_SUCCESS -> SystemEventType.PAIR_COMPLETE
            OperationStatus.FINISHED_WITH_FAILURE -> SystemEventType.PAIR_FAIL
            else -> return
        }

        sendSystemEvent(event, successCallback)
    }

    override fun setVisibility(foreground: Boolean) {
        val event =
            if (foreground) SystemEventType.HOST_DID_ENTER_FOREGROUND else SystemEventType.HOST_DID_ENTER_BACKGROUND
        sendSystemEvent(event)
    }

    fun sendFactoryReset(listener: PairingListener?) {
        sendSystemEvent(SystemEventType.FACTORY_RESET) { status ->
            listener?.let {
                // Here status 1 means confirmed, while update and disconnect treat 0 as success.
                // Any other value, including Int.MIN_VALUE, is reported as a failed sync, but only
                // when a listener is given.
                if (status == 1) {
                    it.onFactoryResetConfirmed()
                } else {
                    sendOperationStatus(OperationStatus.FINISHED_WITH_FAILURE)
                }
            }
        }

        // The send runs in a coroutine, so this may fire before or after the confirmation
        // callback.
        listener?.onFactoryResetStarted()
    }

    fun sendSoftwareUpdate(listener: SoftwareUpdateListener?) {
        sendSystemEvent(SystemEventType.DEVICE_SOFTWARE_UPDATE) { status ->
            listener?.let {
                // 0 is success. Any other status, including Int.MIN_VALUE from a thrown exception,
                // is a failure.
                if (status == 0) {
                    it.onUpdateSucceeded()
                } else {
                    it.onUpdateFailed()
                }
            }
        }
    }

    fun sendDisconnect(listener: DisconnectListener?) {
        sendSystemEvent(SystemEventType.DEVICE_DISCONNECT) { status ->
            listener?.let {
                if (status == 0) {
                    listener.onDisconnected()
                } else {
                    listener.onDisconnectFailed()
                }
            }
        }
    }

    override fun setMilestone(newMilestone: OperationStatus) {
        val event = when(newMilestone) {
            OperationStatus.STARTED -> SystemEventType.SETUP_WIZARD_START
            OperationStatus.FINISHED_WITH_SUCCESS -> SystemEventType.SETUP_WIZARD_COMPLETE
            OperationStatus.SKIPPED -> SystemEventType.SETUP_WIZARD_SKIPPED
            else -> return
        }

        sendSystemEvent(event)
    }

    fun sendSystemEvent(event: SystemEventType, callback: Consumer<Int>? = null) {
        logger.info("sendSystemEvent: $event")

        // GlobalScope isn't tied to this reporter's lifetime. The callback runs on a coroutine
        // thread, not the caller's thread.
        GlobalScope.launch {
            try {
                val status = eventSender.sendSystemEvent(event)
                callback?.accept(status)
            } catch (e: Exception) {
                // A thrown exception reaches the callback as Int.MIN_VALUE, which is never a
                // success code.
                callback?.accept(Int.MIN_VALUE)
            }
        }
    }

    override fun requestFactoryReset(listener: TimeSyncService.PairingListener?) = sendFactoryReset(listener)

    override fun synchronize(callback: TimeSyncService.SyncCallback?) = timeSettings.setCurrentTime(callback)

    // Chosen (the code never says which events these are): start, stop, a status and a completion
    // are the pairing's milestones; a requested sync is asked for as SyncMessageManager asks
    // without protobuf, by the host coming to the foreground. unbond() is what a reconnect's
    // addDevice reaches to send SYNC_READY (GFDI #5030 option 8): the handshake's completion.
    override fun start() = updateStatus(OperationStatus.STARTED, null)

    override fun stop() = complete(OperationStatus.FINISHED_WITH_SUCCESS)

    override fun sendStatus(status: OperationStatus) = updateStatus(status, null)

    override fun complete(status: OperationStatus) = updateStatus(status, null)

    override fun setSyncRequested(syncRequested: Boolean) {
        if (syncRequested) setVisibility(true)
    }

    override fun unbond() = sendSystemEvent(SystemEventType.HANDSHAKE_COMPLETE)

    /** The device was told by unbond; the bond itself is kept by the BondKeyStore, not here. */
    override fun setUnbonded(unbonded: Boolean) {}

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {}

    override fun onDeviceDisconnected(connectionId: String) {}

    override fun getActiveUnitIds(): Set<Int> = emptySet()
}
