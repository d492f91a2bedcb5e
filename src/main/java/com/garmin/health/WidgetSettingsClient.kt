package com.garmin.health

import com.garmin.health.settings.Widget
import com.garmin.proto.generated.GDIRealtimeSettingsProto.CompositionRequest
import com.garmin.proto.generated.GDIRealtimeSettingsProto.CompositionResponse
import com.garmin.proto.generated.GDIRealtimeSettingsProto.ReorderableItemChange
import com.garmin.proto.generated.GDIRealtimeSettingsProto.SettingsChangeRequest
import com.garmin.proto.generated.GDIRealtimeSettingsProto.SettingsChangeResponse
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

/**
 * Builds widget-settings protobuf requests and hands them to ProtoResponseSender. Every call
 * returns a future at once and never waits for the device.
 */
internal class WidgetSettingsClient(mProtobufManager: ProtoResponseSender) {

    private val protobufManager: ProtoResponseSender = mProtobufManager

    /**
     * Return a future to the widget settings composition response
     * @param macAddress the device mac address
     * @param unitId the unit id
     */
    fun requestWidgets(
        macAddress: String,
        unitId: Long
    ): SettableFuture<CompositionResponse> {

        LOG.info("Sending get widgets request.")

        // Construct the request message object
        val requestBuilder = CompositionRequest.newBuilder()
        // All three requests use this composition id, so reads, toggles and reorders address the
        // same widget list.
        requestBuilder.setCompositionId(DeviceCompositionType.WIDGET_SETTINGS.compositionId)

        // Make the future hook up to where we want to return the widgets
        val future = SettableFuture.create<CompositionResponse>()

        // Send the message as a protobuff request
        protobufManager.sendRequest(macAddress, unitId, requestBuilder, future)

        // Return the future immediately
        return future
    }

    /**
     * Set a widget change request
     * @param macAddress the device mac address
     * @param unitId the unit id
     * @param widget the widget to enable or disable
     */
    fun setWidget(
        macAddress: String, unitId: Long, widget: Widget
    ): ListenableFuture<SettingsChangeResponse?> {

        LOG.infoFormatted("Sending set widget request: %s", widget);

        // Construct the reorderable item change message object
        val changeBuilder = ReorderableItemChange.newBuilder()
        // A disabled widget is sent as a delete of its row. An enabled one is sent with isDelete
        // false.
        changeBuilder.setIsDelete(!widget.enabled)

        // Construct the request message object
        val requestBuilder = SettingsChangeRequest.newBuilder()
        requestBuilder.setCompositionId(DeviceCompositionType.WIDGET_SETTINGS.compositionId)
        requestBuilder.setRowId(widget.rowID)
        requestBuilder.setReorderableItemChange(changeBuilder.build())

        // Initialize the callback future, the one to complete when the device responds
        val responseFuture = SettableFuture.create<SettingsChangeResponse>()

        // Initialize a settable future for our clients to complete when the response
        // is received.
        val userFuture = SettableFuture.create<SettingsChangeResponse?>()

        // Watch the response future so that we can call some code when it completes.
        Futures.addCallback(
            responseFuture,
            SetWidgetCallback(userFuture),
            ThreadPools.getListeningExecutor()
        )

        // Send the message as a protobuff request
        protobufManager.sendRequest(macAddress, unitId, requestBuilder, responseFuture)

        // Return the future immediately
        return userFuture
    }

    /**
     * Forwards the device result to the caller's future. Both a null response and a failure
     * complete it with null, so callers can't tell the two apart.
     */
    private class SetWidgetCallback(
        private val future: SettableFuture<SettingsChangeResponse?>
    ) : FutureCallback<SettingsChangeResponse?> {

        override fun onSuccess(response: SettingsChangeResponse?) {
            if (response == null) {
                LOG.info("Set widget response was successful, but the response was null.")
                future.set(null)
            } else {
                LOG.info("Set widget response was successful.")
                future.set(response)
            }
        }

        /**
         * The throwable is only logged here. The caller's future succeeds with null instead of
         * failing.
         */
        override fun onFailure(t: Throwable) {
            LOG.errorWithThrowable("Set widget response resulted in a failure.", t)
            future.set(null)
        }
    }

    /**
     * Reorder a widget and return a future to the settings change response
     * @param macAddress the device mac address
     * @param unitId the unit id
     * @param rowID the widget row id
     * @param newIndex the position to move the widget to
     * @return a future to the settings change response
     */
    fun reorderWidget(
        macAddress: String,
        unitId: Long,
        rowID: Int,
        newIndex: Int
    ): ListenableFuture<SettingsChangeResponse?> {

        LOG.info("Sending reorder widget request")

        // Construct the reorderable item change message object
        val changeBuilder = ReorderableItemChange.newBuilder()
        // newIndex is sent as given, with no range check on this side.
        changeBuilder.setNewListPosition(newIndex)

        // Construct the request message object
        val requestBuilder = SettingsChangeRequest.newBuilder()
        requestBuilder.setCompositionId(DeviceCompositionType.WIDGET_SETTINGS.compositionId)
        requestBuilder.setRowId(rowID)
        requestBuilder.setReorderableItemChange(changeBuilder.build())

        // Initialize the callback future, the one to complete when the device responds
        val responseFuture = SettableFuture.create<SettingsChangeResponse>()

        // Initialize a settable future for our clients to complete when the response
        // is received.
        val userFuture = SettableFuture.create<SettingsChangeResponse?>()

        // Watch the response future so that we can call some code when it completes.
        Futures.addCallback(
            responseFuture,
            ReorderWidgetCallback(userFuture),
            ThreadPools.getListeningExecutor()
        )

        // Send the message as a protobuff request
        protobufManager.sendRequest(macAddress, unitId, requestBuilder, responseFuture)

        // Return the future immediately
        return userFuture
    }

    /**
     * Same mapping as SetWidgetCallback: a null response and a failure both reach the caller as
     * null.
     */
    private class ReorderWidgetCallback(
        private val future: SettableFuture<SettingsChangeResponse?>
    ) : FutureCallback<SettingsChangeResponse?> {

        override fun onSuccess(response: SettingsChangeResponse?) {
            if (response == null) {
                LOG.info("Reorder widget response was successful, but the response was null.")
                future.set(null)
            } else {
                LOG.info("Reorder widget response was successful.")
                future.set(response)
            }
        }

        override fun onFailure(t: Throwable) {
            LOG.errorWithThrowable("Reorder widget response resulted in a failure.", t)
            future.set(null)
        }
    }

    companion object {
        private val LOG = GarminLogger.getLogger(WidgetSettingsClient::class.java)
    }
}
