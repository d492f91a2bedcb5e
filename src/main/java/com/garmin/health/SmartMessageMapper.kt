/*
 * Converts between single protobuf service messages and the Smart envelope that carries them, in
 * both directions. buildSmart matches a message builder by its exact class, sets it as the one
 * field of its service message, and attaches that service to a new Smart as a protobuf extension.
 * extractMessage reverses this by finding the first known service extension on a Smart and
 * returning whichever listed field is set. Incoming Smart bytes must be parsed with a registry
 * filled by registerExtensions. getMessageType then sorts the unwrapped message into MessageType2.
 */
package com.garmin.health

import com.garmin.proto.generated.ConnectIQInstalledAppsExtension
import com.garmin.proto.generated.CoreExtension
import com.garmin.proto.generated.DataTransferExtension
import com.garmin.proto.generated.DeviceStatusExtensions
import com.garmin.proto.generated.GDIConnectIQInstalledApps
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIDataTransferProto
import com.garmin.proto.generated.GDIDeviceStatus
import com.garmin.proto.generated.GDIHSAData
import com.garmin.proto.generated.GDIRealtimeSettingsProto
import com.garmin.proto.generated.GDISimpleSetup
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.HsaDataExtension
import com.garmin.proto.generated.RealtimeSettingsExtensions
import com.garmin.proto.generated.SimpleSetupExtensions
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.MessageLite

/**
 * Stateless singleton: no fields are kept between calls, so each result depends only on the
 * argument passed and on the generated protobuf classes.
 */
object SmartMessageMapper {

    /**
     * Wraps a service message builder into its service and a Smart envelope.
     * Returns null for builder types that are not supported.
     */
    fun buildSmart(lowestMessage: MessageLite.Builder): GDISmartProto.Smart? {
        // Reads the runtime class of the builder. The branches below compare it by equality, so
        // only the exact generated Builder class of each message matches, never a subclass.
        val messageClass = lowestMessage.javaClass
        // Conditions run top to bottom and the first true one wins. Each condition creates a
        // throwaway builder only to read its class. For example, a DataUploadRequest builder is
        // tested against 30 earlier classes before its branch, the 31st condition, matches.
        return when {
            // Every branch has the same shape. It casts the builder to the type just matched,
            // which cannot fail because the class was compared exactly. It sets the builder on the
            // owning service message and attaches that service to a fresh Smart under the
            // service's extension. The setter that takes a Builder builds it at this point, so the
            // envelope holds the builder's state as of this call and later edits to the builder do
            // not reach it.
            messageClass == GDICore.SyncRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        CoreExtension.coreService,
                        GDICore.CoreService.newBuilder()
                            .setSyncRequest(lowestMessage as GDICore.SyncRequest.Builder).build()
                    )
                    .build()

            // Sync responses share the core service with sync requests. extractMessage checks the
            // response field first, though an envelope made here only ever has one of the two set.
            messageClass == GDICore.SyncResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        CoreExtension.coreService,
                        GDICore.CoreService.newBuilder()
                            .setSyncResponse(lowestMessage as GDICore.SyncResponse.Builder).build()
                    )
                    .build()

            // Device status branches: the three battery status messages all go under
            // deviceStatusExtension, and extractMessage reads them back in the order notification,
            // request, response.
            messageClass == GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DeviceStatusExtensions.deviceStatusExtension,
                        GDIDeviceStatus.DeviceStatusService.newBuilder()
                            .setRemoteDeviceBatteryStatusRequest(lowestMessage as GDIDeviceStatus.RemoteDeviceBatteryStatusRequest.Builder)
                            .build()
                    )
                    .build()

            // Of the three battery messages, this is the one extractMessage returns first if a
            // parsed envelope has more than one battery field set.
            messageClass == GDIDeviceStatus.RemoteDeviceBatteryStatusChangedNotification.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DeviceStatusExtensions.deviceStatusExtension,
                        GDIDeviceStatus.DeviceStatusService.newBuilder()
                            .setRemoteDeviceBatteryStatusChangedNotification(lowestMessage as GDIDeviceStatus.RemoteDeviceBatteryStatusChangedNotification.Builder)
                            .build()
                    )
                    .build()

            // After unwrapping, getMessageType reports every device status message, this response
            // included, as UNKNOWN.
            messageClass == GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DeviceStatusExtensions.deviceStatusExtension,
                        GDIDeviceStatus.DeviceStatusService.newBuilder()
                            .setRemoteDeviceBatteryStatusResponse(lowestMessage as GDIDeviceStatus.RemoteDeviceBatteryStatusResponse.Builder)
                            .build()
                    )
                    .build()

            // Installed-apps branches: the eight request and response types from here down to the
            // update response all share one service message and one extension, differing only in
            // which setter is called.
            messageClass == GDIConnectIQInstalledApps.LaunchAppRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setLaunchAppRequest(lowestMessage as GDIConnectIQInstalledApps.LaunchAppRequest.Builder)
                            .build()
                    ).build()

            // Launch request and response are the first two fields extractMessage tests on the
            // installed-apps service.
            messageClass == GDIConnectIQInstalledApps.LaunchAppResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setLaunchAppResponse(lowestMessage as GDIConnectIQInstalledApps.LaunchAppResponse.Builder)
                            .build()
                    ).build()

            messageClass == GDIConnectIQInstalledApps.GetInstalledAppsRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setGetInstalledAppsRequest(lowestMessage as GDIConnectIQInstalledApps.GetInstalledAppsRequest.Builder)
                            .build()
                    )
                    .build()

            // The response is read back through the getInstalledAppsResponse property, which is
            // how Kotlin exposes the generated getter getGetInstalledAppsResponse.
            messageClass == GDIConnectIQInstalledApps.GetInstalledAppsResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setGetInstalledAppsResponse(lowestMessage as GDIConnectIQInstalledApps.GetInstalledAppsResponse.Builder)
                            .build()
                    ).build()

            // extractMessage tests the delete fields after the update fields, so its read order
            // differs from the order of these branches. For envelopes built here only one field is
            // set, so that difference does not change the result.
            messageClass == GDIConnectIQInstalledApps.DeleteAppRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setDeleteAppRequest(lowestMessage as GDIConnectIQInstalledApps.DeleteAppRequest.Builder)
                            .build()
                    ).build()

            // The delete response is the last field extractMessage checks on this service, so an
            // envelope built here with only it set passes seven false checks first.
            messageClass == GDIConnectIQInstalledApps.DeleteAppResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setDeleteAppResponse(lowestMessage as GDIConnectIQInstalledApps.DeleteAppResponse.Builder)
                            .build()
                    ).build()

            // The message type is UpdateInstalledAppsRequest but the service field is
            // updateInstalledAppRequest, singular. extractMessage reads it back through
            // hasUpdateInstalledAppRequest, so renaming either side means changing both places.
            messageClass == GDIConnectIQInstalledApps.UpdateInstalledAppsRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setUpdateInstalledAppRequest(lowestMessage as GDIConnectIQInstalledApps.UpdateInstalledAppsRequest.Builder)
                            .build()
                    ).build()

            // Same singular field naming as the update request: setUpdateInstalledAppResponse
            // takes the UpdateInstalledAppsResponse builder.
            messageClass == GDIConnectIQInstalledApps.UpdateInstalledAppsResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        ConnectIQInstalledAppsExtension.connectIQInstalledAppsService,
                        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder()
                            .setUpdateInstalledAppResponse(lowestMessage as GDIConnectIQInstalledApps.UpdateInstalledAppsResponse.Builder)
                            .build()
                    ).build()

            // Only two realtime settings messages can be wrapped here, the composition request and
            // the settings change request. Their responses are unwrapped by extractMessage but
            // have no branch in this when, so passing their builders ends at the null fallback.
            messageClass == GDIRealtimeSettingsProto.CompositionRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        RealtimeSettingsExtensions.realtimeSettingsExtension,
                        GDIRealtimeSettingsProto.RealtimeSettingsService.newBuilder()
                            .setCompositionRequest(lowestMessage as GDIRealtimeSettingsProto.CompositionRequest.Builder)
                            .build()
                    )
                    .build()

            // extractMessage returns a settings change request built here only after its
            // composition request and composition response checks come back false.
            messageClass == GDIRealtimeSettingsProto.SettingsChangeRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        RealtimeSettingsExtensions.realtimeSettingsExtension,
                        GDIRealtimeSettingsProto.RealtimeSettingsService.newBuilder()
                            .setSettingsChangeRequest(lowestMessage as GDIRealtimeSettingsProto.SettingsChangeRequest.Builder)
                            .build()
                    )
                    .build()

            // HSA branches: the twelve messages from here to the config response all attach under
            // hsaDataService. The notification builder goes into the field named
            // hsaFileXferNtfctn, the same name extractMessage tests. After unwrapping,
            // getMessageType maps it to FILE_TRANSFER_NOTIFICATION.
            messageClass == GDIHSAData.HSAFileXferNotification.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFileXferNtfctn(lowestMessage as GDIHSAData.HSAFileXferNotification.Builder)
                            .build()
                    )
                    .build()

            // Unlike the notification above, the file transfer request classifies as UNKNOWN in
            // getMessageType.
            messageClass == GDIHSAData.HSAFileXferRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFileXferRequest(lowestMessage as GDIHSAData.HSAFileXferRequest.Builder)
                            .build()
                    )
                    .build()

            // Features request and response are the first and second HSA fields extractMessage
            // tests.
            messageClass == GDIHSAData.HSAFeaturesRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFeaturesRequest(lowestMessage as GDIHSAData.HSAFeaturesRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIHSAData.HSAFeaturesResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFeaturesResponse(lowestMessage as GDIHSAData.HSAFeaturesResponse.Builder)
                            .build()
                    )
                    .build()

            // Generic request and response are the eleventh and twelfth HSA fields extractMessage
            // tests, the last ones.
            messageClass == GDIHSAData.HSAGenericRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaGenericRequest(lowestMessage as GDIHSAData.HSAGenericRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIHSAData.HSAGenericResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaGenericResponse(lowestMessage as GDIHSAData.HSAGenericResponse.Builder)
                            .build()
                    )
                    .build()

            // Compression request and response are ninth and tenth in extractMessage's HSA order,
            // after the capabilities and config fields.
            messageClass == GDIHSAData.HSAFitFileCompressionRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFitFileCompressionRequest(lowestMessage as GDIHSAData.HSAFitFileCompressionRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIHSAData.HSAFitFileCompressionResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFitFileCompressionResponse(lowestMessage as GDIHSAData.HSAFitFileCompressionResponse.Builder)
                            .build()
                    )
                    .build()

            // Capabilities request and response are checked fifth and sixth in that HSA order.
            messageClass == GDIHSAData.HSAFitLogCapabilitiesRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFitLogCapabilitiesRequest(lowestMessage as GDIHSAData.HSAFitLogCapabilitiesRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIHSAData.HSAFitLogCapabilitiesResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFitLogCapabilitiesResponse(lowestMessage as GDIHSAData.HSAFitLogCapabilitiesResponse.Builder)
                            .build()
                    )
                    .build()

            // Config request and response are checked seventh and eighth in that HSA order.
            messageClass == GDIHSAData.HSAFitLogConfigRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFitLogConfigRequest(lowestMessage as GDIHSAData.HSAFitLogConfigRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIHSAData.HSAFitLogConfigResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        HsaDataExtension.hsaDataService,
                        GDIHSAData.HSADataService.newBuilder()
                            .setHsaFitLogConfigResponse(lowestMessage as GDIHSAData.HSAFitLogConfigResponse.Builder)
                            .build()
                    )
                    .build()

            // Data transfer branches: the seven download, upload, cancel and initiate messages
            // attach under dataTransferService. Of these, getMessageType gives a MessageType2
            // value of its own only to DataUploadRequest, DataDownloadRequest and
            // DataUploadCanceledNotification. The rest classify as UNKNOWN.
            messageClass == GDIDataTransferProto.DataDownloadRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataDownloadRequest(lowestMessage as GDIDataTransferProto.DataDownloadRequest.Builder)
                            .build()
                    )
                    .build()

            // The download response is second in extractMessage's data transfer order.
            // getMessageType reports it as UNKNOWN, unlike the download request.
            messageClass == GDIDataTransferProto.DataDownloadResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataDownloadResponse(lowestMessage as GDIDataTransferProto.DataDownloadResponse.Builder)
                            .build()
                    )
                    .build()

            // A cancel notification wrapped here comes back from getMessageType as CANCEL_REQUEST
            // once unwrapped, and extractMessage checks it third.
            messageClass == GDIDataTransferProto.DataUploadCanceledNotification.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataUploadCanceledNotification(lowestMessage as GDIDataTransferProto.DataUploadCanceledNotification.Builder)
                            .build()
                    )
                    .build()

            // The upload request is unwrapped fourth among data transfer fields, and
            // getMessageType maps it to UPLOAD_REQUEST.
            messageClass == GDIDataTransferProto.DataUploadRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataUploadRequest(lowestMessage as GDIDataTransferProto.DataUploadRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIDataTransferProto.DataUploadResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataUploadResponse(lowestMessage as GDIDataTransferProto.DataUploadResponse.Builder)
                            .build()
                    )
                    .build()

            // Initiate request and response are the sixth and seventh data transfer fields
            // extractMessage tests, the last ones.
            messageClass == GDIDataTransferProto.InitiateDataUploadRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setInitiateDataUploadRequest(lowestMessage as GDIDataTransferProto.InitiateDataUploadRequest.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDIDataTransferProto.InitiateDataUploadResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        DataTransferExtension.dataTransferService,
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setInitiateDataUploadResponse(lowestMessage as GDIDataTransferProto.InitiateDataUploadResponse.Builder)
                            .build()
                    )
                    .build()

            messageClass == GDICore.SyncRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        CoreExtension.coreService,
                        GDICore.CoreService.newBuilder()
                            .setSyncRequest(lowestMessage as GDICore.SyncRequest.Builder).build()
                    )
                    .build()

            messageClass == GDICore.SyncResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        CoreExtension.coreService,
                        GDICore.CoreService.newBuilder()
                            .setSyncResponse(lowestMessage as GDICore.SyncResponse.Builder).build()
                    )
                    .build()

            // Simple setup branches: the feature list messages go into fields named
            // supportedFeatureListRequest and supportedFeatureListResponse, singular, while the
            // message types say SupportedFeatures. extractMessage reads the same singular names.
            messageClass == GDISimpleSetup.SupportedFeaturesListRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        SimpleSetupExtensions.simpleSetupExtension,
                        GDISimpleSetup.SimpleSetupService.newBuilder()
                            .setSupportedFeatureListRequest(lowestMessage as GDISimpleSetup.SupportedFeaturesListRequest.Builder)
                            .build()
                    )
                    .build()

            // The feature list response is the last simple setup field extractMessage tests, after
            // both alternate mode fields and the feature list request.
            messageClass == GDISimpleSetup.SupportedFeaturesListResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        SimpleSetupExtensions.simpleSetupExtension,
                        GDISimpleSetup.SimpleSetupService.newBuilder()
                            .setSupportedFeatureListResponse(lowestMessage as GDISimpleSetup.SupportedFeaturesListResponse.Builder)
                            .build()
                    )
                    .build()

            // Alternate mode messages share simpleSetupExtension with the feature list messages.
            // extractMessage checks the alternate mode fields before the feature list fields.
            messageClass == GDISimpleSetup.AlternateModeRequest.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        SimpleSetupExtensions.simpleSetupExtension,
                        GDISimpleSetup.SimpleSetupService.newBuilder()
                            .setAlternateModeRequest((lowestMessage as GDISimpleSetup.AlternateModeRequest.Builder))
                            .build()
                    )
                    .build()

            messageClass == GDISimpleSetup.AlternateModeResponse.newBuilder().javaClass ->
                GDISmartProto.Smart.newBuilder()
                    .setExtension(
                        SimpleSetupExtensions.simpleSetupExtension,
                        GDISimpleSetup.SimpleSetupService.newBuilder()
                            .setAlternateModeResponse((lowestMessage as GDISimpleSetup.AlternateModeResponse.Builder))
                            .build()
                    )
                    .build()

            else -> {
                // Any builder type without a branch ends here, including the realtime settings
                // responses that extractMessage can unwrap. Callers get null rather than an
                // exception and must check for it before sending.
                null
            }
        }
    }

    /**
     * Returns the innermost message carried by the first service extension present on the Smart envelope,
     * or null when none is set.
     */
    fun extractMessage(smart: GDISmartProto.Smart?): MessageLite? {
        // A null envelope skips every check and falls through to the final null.
        if (smart != null) {
            // Extensions are tried in a fixed order: core, realtime settings, device status,
            // installed apps, HSA, data transfer, simple setup. The chain is else-if, so only the
            // first extension present is examined. If none of its listed fields is set, the method
            // returns null without trying later extensions. hasExtension sees an extension only if
            // the Smart was built with setExtension or parsed with that extension registered.
            if (smart.hasExtension(CoreExtension.coreService)) {
                // Each check calls getExtension again instead of keeping the service in a local.
                // The response is returned in preference to the request when both are set.
                if (smart.getExtension(CoreExtension.coreService).hasSyncResponse()) {
                    return smart.getExtension(CoreExtension.coreService).syncResponse
                } else if (smart.getExtension(CoreExtension.coreService).hasSyncRequest()) {
                    return smart.getExtension(CoreExtension.coreService).syncRequest
                }
            } else if (smart.hasExtension(RealtimeSettingsExtensions.realtimeSettingsExtension)) {
                // buildSmart has no branch for CompositionResponse or SettingsChangeResponse, so
                // envelopes that reach these two response checks were not made by it.
                if (smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension)
                        .hasCompositionRequest()
                ) {
                    return smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension).compositionRequest
                } else if (smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension)
                        .hasCompositionResponse()
                ) {
                    return smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension).compositionResponse
                } else if (smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension)
                        .hasSettingsChangeRequest()
                ) {
                    return smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension).settingsChangeRequest
                } else if (smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension)
                        .hasSettingsChangeResponse()
                ) {
                    return smart.getExtension(RealtimeSettingsExtensions.realtimeSettingsExtension).settingsChangeResponse
                }
            } else if (smart.hasExtension(DeviceStatusExtensions.deviceStatusExtension)) {
                // Device status order: changed notification, then request, then response.
                if (smart.getExtension(DeviceStatusExtensions.deviceStatusExtension)
                        .hasRemoteDeviceBatteryStatusChangedNotification()
                ) {
                    return smart.getExtension(DeviceStatusExtensions.deviceStatusExtension).remoteDeviceBatteryStatusChangedNotification
                } else if (smart.getExtension(DeviceStatusExtensions.deviceStatusExtension)
                        .hasRemoteDeviceBatteryStatusRequest()
                ) {
                    return smart.getExtension(DeviceStatusExtensions.deviceStatusExtension).remoteDeviceBatteryStatusRequest
                } else if (smart.getExtension(DeviceStatusExtensions.deviceStatusExtension)
                        .hasRemoteDeviceBatteryStatusResponse()
                ) {
                    return smart.getExtension(DeviceStatusExtensions.deviceStatusExtension).remoteDeviceBatteryStatusResponse
                }
            } else if (smart.hasExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)) {
                // Installed-apps order: launch, get installed, update, then delete, each request
                // before its response. An unrecognised field set on this service gives null.
                if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasLaunchAppRequest()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).launchAppRequest
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasLaunchAppResponse()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).launchAppResponse
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasGetInstalledAppsRequest()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).getInstalledAppsRequest
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasGetInstalledAppsResponse()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).getInstalledAppsResponse
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasUpdateInstalledAppRequest()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).updateInstalledAppRequest
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasUpdateInstalledAppResponse()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).updateInstalledAppResponse
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasDeleteAppRequest()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).deleteAppRequest
                } else if (smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
                        .hasDeleteAppResponse()
                ) {
                    return smart.getExtension(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService).deleteAppResponse
                }
            } else if (smart.hasExtension(HsaDataExtension.hsaDataService)) {
                // HSA fields are tested in a fixed order: features, file transfer notification and
                // request, fit log capabilities, fit log config, fit file compression, generic.
                // The result is typed only as MessageLite, so callers recover the concrete type
                // from its class, for example through getMessageType.
                if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFeaturesRequest()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFeaturesRequest
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFeaturesResponse()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFeaturesResponse
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFileXferNtfctn()
                ) {
                    // This is the one HSA message that getMessageType maps to a specific value,
                    // FILE_TRANSFER_NOTIFICATION.
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFileXferNtfctn
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFileXferRequest()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFileXferRequest
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFitLogCapabilitiesRequest()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFitLogCapabilitiesRequest
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFitLogCapabilitiesResponse()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFitLogCapabilitiesResponse
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFitLogConfigRequest()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFitLogConfigRequest
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFitLogConfigResponse()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFitLogConfigResponse
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFitFileCompressionRequest()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFitFileCompressionRequest
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaFitFileCompressionResponse()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaFitFileCompressionResponse
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaGenericRequest()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaGenericRequest
                } else if (smart.getExtension(HsaDataExtension.hsaDataService)
                        .hasHsaGenericResponse()
                ) {
                    return smart.getExtension(HsaDataExtension.hsaDataService).hsaGenericResponse
                }
            } else if (smart.hasExtension(DataTransferExtension.dataTransferService)) {
                // Data transfer order: download request, download response, upload canceled
                // notification, upload request, upload response, initiate request, initiate
                // response.
                if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasDataDownloadRequest()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).dataDownloadRequest
                } else if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasDataDownloadResponse()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).dataDownloadResponse
                } else if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasDataUploadCanceledNotification()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).dataUploadCanceledNotification
                } else if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasDataUploadRequest()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).dataUploadRequest
                } else if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasDataUploadResponse()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).dataUploadResponse
                } else if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasInitiateDataUploadRequest()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).initiateDataUploadRequest
                } else if (smart.getExtension(DataTransferExtension.dataTransferService)
                        .hasInitiateDataUploadResponse()
                ) {
                    return smart.getExtension(DataTransferExtension.dataTransferService).initiateDataUploadResponse
                }
            } else if (smart.hasExtension(SimpleSetupExtensions.simpleSetupExtension)) {
                // Simple setup order: alternate mode request and response first, then the feature
                // list request and response.
                if (smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .hasAlternateModeRequest()
                ) {
                    return smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .alternateModeRequest
                } else if (smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .hasAlternateModeResponse()
                ) {
                    return smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .alternateModeResponse
                } else if (smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .hasSupportedFeatureListRequest()
                ) {
                    return smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .supportedFeatureListRequest
                } else if (smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .hasSupportedFeatureListResponse()
                ) {
                    return smart.getExtension(SimpleSetupExtensions.simpleSetupExtension)
                        .supportedFeatureListResponse
                }
            }
        }
        // Reached in three cases: the envelope is null, it has none of the seven extensions, or
        // the first extension found has none of its listed fields set.
        return null
    }

    /**
     * Classifies a message by its exact runtime class, compared with the class of each type's
     * default instance. Only four message types have their own value. Every response and every
     * other request, including anything unwrapped from core, device status, settings or
     * installed-apps envelopes, returns UNKNOWN.
     */
    fun getMessageType(message: MessageLite?): MessageType2 {
        // The ?. operator turns a null message into a null class instead of throwing, and a null
        // class equals none of the four classes below.
        val messageClass = message?.javaClass

        // Branch order does not affect the result here because the four classes are distinct and
        // equality is exact.
        return when {
            // Matches only the built HSAFileXferNotification message. A builder cannot reach here
            // because the parameter is a MessageLite, not a Builder.
            messageClass == GDIHSAData.HSAFileXferNotification.getDefaultInstance().javaClass -> {
                MessageType2.FILE_TRANSFER_NOTIFICATION
            }
            messageClass == GDIDataTransferProto.DataUploadRequest.getDefaultInstance().javaClass -> {
                MessageType2.UPLOAD_REQUEST
            }
            messageClass == GDIDataTransferProto.DataDownloadRequest.getDefaultInstance().javaClass -> {
                MessageType2.DOWNLOAD_REQUEST
            }
            // The upload canceled notification is reported as CANCEL_REQUEST.
            messageClass == GDIDataTransferProto.DataUploadCanceledNotification.getDefaultInstance().javaClass -> {
                MessageType2.CANCEL_REQUEST
            }
            else -> {
                // Covers a null message as well as every unlisted type, so UNKNOWN cannot tell a
                // missing message from an unrecognised one.
                MessageType2.UNKNOWN
            }
        }
    }

    /**
     * Adds the seven service extensions used by buildSmart and extractMessage to the given
     * registry. Pass that registry when parsing Smart bytes. Protobuf keeps unregistered
     * extensions as unknown fields, so hasExtension returns false and extractMessage yields null.
     * A service left out here can still be built and serialized, but extractMessage cannot read it
     * back from parsed bytes.
     */
    fun registerExtensions(extensionRegistry: ExtensionRegistryLite) {
        extensionRegistry.add(CoreExtension.coreService)
        extensionRegistry.add(SimpleSetupExtensions.simpleSetupExtension)
        extensionRegistry.add(DataTransferExtension.dataTransferService)
        extensionRegistry.add(HsaDataExtension.hsaDataService)
        extensionRegistry.add(ConnectIQInstalledAppsExtension.connectIQInstalledAppsService)
        extensionRegistry.add(DeviceStatusExtensions.deviceStatusExtension)
        extensionRegistry.add(RealtimeSettingsExtensions.realtimeSettingsExtension)
    }

    /**
     * Coarse categories returned only by getMessageType. FILE_TRANSFER_NOTIFICATION,
     * UPLOAD_REQUEST, DOWNLOAD_REQUEST and CANCEL_REQUEST each stand for exactly one message
     * class.
     */
    enum class MessageType2 {
        FILE_TRANSFER_NOTIFICATION,
        UPLOAD_REQUEST,
        DOWNLOAD_REQUEST,
        CANCEL_REQUEST,
        /**
         * Catch-all for null and for every message class without its own value above.
         */
        UNKNOWN
    }
}
