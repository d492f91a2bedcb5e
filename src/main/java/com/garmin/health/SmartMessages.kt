/*
 * Internal top-level functions that forward one-to-one to the ProtoUtils and
 * DataTransferExtensions helpers. They let Kotlin code wrap a core or data-transfer service in a
 * Smart envelope, read either service back out, and register each helper's protobuf extensions.
 */
package com.garmin.health

import com.garmin.proto.generated.GDICore.CoreService
import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

// Kotlin forms of the Smart helpers in ProtoUtils and DataTransferExtensions.

internal fun createSmart(coreService: CoreService): Smart = ProtoUtils.toSmart(coreService.toBuilder())

/**
 * Unlike the CoreService overload, which converts a built message back to a builder with
 * toBuilder, this one takes the builder directly.
 */
internal fun createSmart(service: DataTransferService.Builder): Smart = DataTransferExtensions.buildSmart(service)

internal fun DataTransferService.Builder.buildSmart(): Smart = DataTransferExtensions.buildSmart(this)

internal fun Smart.toCore(): CoreService? = ProtoUtils.getCoreService(this)

internal fun Smart.dataTransferServiceOrNull(): DataTransferService? = DataTransferExtensions.getDataTransferService(this)

/**
 * Makes the same call as dataTransferServiceOrNull; both names forward to one helper.
 */
internal fun Smart.getDataTransferService(): DataTransferService? = DataTransferExtensions.getDataTransferService(this)

/**
 * This forwards to DataTransferExtensions, while addExtensionRegistry below forwards to
 * ProtoUtils; each registers only its own helper's extensions into the given registry.
 */
internal fun registerExtensions(extensionRegistry: ExtensionRegistryLite) =
    DataTransferExtensions.registerExtensions(extensionRegistry)

internal fun addExtensionRegistry(extensionRegistry: ExtensionRegistryLite) =
    ProtoUtils.registerExtensions(extensionRegistry)
