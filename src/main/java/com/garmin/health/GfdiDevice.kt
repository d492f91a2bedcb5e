/*
 * Opens a device session over a pair of streams, runs the handshake and any link authentication,
 * then wires and connects the session's handlers. connect wraps the streams in a reader, writer
 * and Dispatcher and hands them to startSession. startSession builds the FIT, handshake and auth
 * handlers, waits in performHandshake for settings and an optional session key, then gives each
 * profile its collaborators before calling onDeviceConnected and connecting the protobuf services.
 * The resulting GfdiDevice keeps the dispatcher, the session protobuf handler and both handler
 * lists, so that disconnect can tear them down and findHandler can look up one by type.
 */
package com.garmin.health

import com.garmin.health.sync.SyncException
import com.google.protobuf.ExtensionRegistryLite
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.coroutineContext
import kotlin.jvm.java
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.LoggerFactory

class GfdiDevice private constructor(
    val deviceInfo: DeviceInfo2,
    private val dispatcher: Dispatcher,
    private val protobufHandler: ProtobufHandler,
    private val dataHandlers: List<DeviceConnectionListener>,
    private val protobufHandlers: List<ConnectionHandler>
) {
    /**
     * Teardown order is dispatcher first, then the protobuf handler, then each listener and each
     * protobuf service, all identified by the same connectionId.
     */
    fun disconnect() {
        dispatcher.shutdown()
        protobufHandler.close()
        dataHandlers.forEach { it.onDeviceDisconnected(deviceInfo.connectionId) }
        protobufHandlers.forEach { it.disconnect(deviceInfo.connectionId) }
    }

    fun <T : Any> findHandler(impl: KClass<T>) = findHandler(impl.java)

    /**
     * Searches the listeners before the protobuf services and returns the first match; isInstance
     * also matches subclasses, so when two handlers qualify the earlier one in the list wins, and
     * the result is null when none qualify.
     */
    fun <T : Any> findHandler(impl: Class<T>): T? {
        dataHandlers.forEach {
            if (impl.isInstance(it)) return impl.cast(it)
        }
        protobufHandlers.forEach {
            if (impl.isInstance(it)) return impl.cast(it)
        }
        return null
    }

    companion object {
        private val logger = LoggerFactory.getLogger("GFDI#GfdiDevice")

        /**
         * Limits the wait for the first incoming message; the 30-second limit below applies later,
         * to the handshake result after authentication.
         */
        private const val handshakeTimeoutMs = 15_000L
        private const val handshakeMessageTimeoutMs = 30_000L

        suspend fun connect(
            input: InputStream,
            output: OutputStream,
            connectionId: String,
            hostConfig: DeviceRegistry4,
            gfdiConfig: RetryPolicy = RetryPolicy.default()
        ): GfdiDevice {
            val reader = MessageReader(input)
            val writer = MessageWriter(output)
            val messageDispatcher: Dispatcher = Dispatcher(reader, writer, connectionId, gfdiConfig)

            return startSession(connectionId, messageDispatcher, hostConfig)
        }

        private suspend fun startSession(
            connectionId: String,
            dispatcher: Dispatcher,
            hostConfig: DeviceRegistry4
        ): GfdiDevice {
            val cachedContext = CachedSyncContext(hostConfig)
            val fitHandler = FitHandler(dispatcher)
            val handshakeHandler =
                HandshakeHandler(connectionId, dispatcher, fitHandler, cachedContext)
            // This list is used both for cleanup if the handshake fails and, after the profiles
            // are appended, as the device's listener list.
            val handlers = mutableListOf(fitHandler as DeviceConnectionListener, handshakeHandler)
            val bondKeyStore = hostConfig.getBondKeyStore(connectionId)
            // AuthManager runs the link's own authentication where the OS has not bonded the device (always on VIVO).
            val authHandler: ConnectionTask = if (bondKeyStore.needsGdiAuthentication(connectionId)) {
                AuthManager(connectionId, dispatcher, bondKeyStore)
            } else {
                StubAuthHandler(dispatcher)
            }
            handlers.add(authHandler)

            // On any handshake failure the dispatcher is shut down and the handlers created so far
            // are told of the disconnect before the exception is rethrown; no protobuf service
            // exists yet at that point.
            val (settings, sessionKey) = try {
                val handshakeComplete: CompletableDeferred<ConnectionSettings> =
                    handshakeHandler.handshakeResult
                performHandshake(dispatcher, authHandler, handshakeComplete)
            } catch (ex: Exception) {
                dispatcher.shutdown()
                handlers.forEach { it.onDeviceDisconnected(connectionId) }
                throw ex
            }

            // A single extension registry is shared by the session protobuf handler, every
            // SyncMessageManager and every ConnectionHandler.
            val ext = ExtensionRegistryLite.newInstance()
            val sessionProtobufHandler: ProtobufHandler = ProtobufHandler(connectionId, dispatcher, ext)
            val profiles: MutableList<DeviceConnectionListener> =
                cachedContext.getProfiles(settings).toMutableList()
            val systemEventSender = SystemEventSender(hostConfig.getSupportedFeatures(settings))
            profiles.add(systemEventSender)
            // The device's TimeSyncService and TransferBase capability, found among its handlers.
            val systemEventReporter = SystemEventReporter(systemEventSender, connectionId,
                SetDeviceSettingsCompat(settings, profiles.filterIsInstance<CurrentTimeManager>().firstOrNull()))
            profiles.add(systemEventReporter)
            if (settings.isDualBluetoothConnection) {
                val dualBondKeyStore = hostConfig.getBondKeyStore(connectionId)
                profiles.add(OutOfBandPasskeyHandler(dualBondKeyStore))
            }
            // Each profile is given its FIT handler, session key, messenger and status reporter
            // before onDeviceConnected runs. If several profiles are SyncMessageManagers, the last
            // one processed becomes the sender's listener.
            for (handler in profiles) {
                if (handler is FitHandlerRegistrar) {
                    handler.registerFitHandler(fitHandler)
                }
                if (sessionKey != null && handler is SessionKeyHolder) {
                    handler.setSessionKey(sessionKey)
                }
                if (handler is SyncMessageManager) {
                    systemEventSender.listener = handler
                    handler.setProtobufMessenger(sessionProtobufHandler, ext)
                }
                if (handler is FileManager) handler.statusReporter = systemEventReporter
                handler.onDeviceConnected(settings, dispatcher)
            }

            handlers.addAll(profiles)
            // Duplicates are found by exact runtime class; the break limits this list to a single
            // warning, while the protobuf loop below warns once per duplicate instance and still
            // connects every service.
            for (handler in handlers) {
                if (handlers.any { it != handler && it::class == handler::class }) {
                    logger.warn("Detected multiple gfdi handler instances of ${handler::class}")
                    break // Only warn once
                }
            }
            val protobufHandlers: List<ConnectionHandler> = cachedContext.getServices(settings)
            for (handler in protobufHandlers) {
                if (protobufHandlers.any { it != handler && it::class == handler::class }) {
                    logger.warn("Detected multiple protobuf handler instances of ${handler::class}")
                }
                handler.connect(settings, sessionProtobufHandler, ext)
            }
            return GfdiDevice(settings, dispatcher, sessionProtobufHandler, handlers, protobufHandlers)
        }

        private suspend fun performHandshake(
            dispatcher: Dispatcher,
            authHandler: ConnectionTask,
            handshakeComplete: CompletableDeferred<ConnectionSettings>
        ): Pair<ConnectionSettings, ByteArray?> {
            // Making the caller's Job the parent means cancelling the caller also cancels this
            // wait.
            val firstMessage = CompletableDeferred<Unit>(coroutineContext[Job])
            // Every message completes firstMessage, and later completions have no effect. A
            // message id of 5024 also disconnects the auth handler.
            dispatcher.messageCallback = {
                firstMessage.complete(Unit)
                if (it == 5024) {
                    authHandler.disconnect()
                }
            }
            // The callback is set before the dispatcher opens, so the first message cannot arrive
            // unobserved.
            dispatcher.open()
            try {
                val firstMessageResult: Unit? = withTimeoutOrNull(handshakeTimeoutMs) { firstMessage.await() }
                if (firstMessageResult == null) throw SyncException("Device failed to start sending messages")
                // The session is initialised only when all three key values are present; a null
                // deferred or any missing value skips it.
                val authDeferred = authHandler.connect()
                val keys = authDeferred?.await()
                val sessionKey = keys?.sessionKey
                val deviceInitializationVector = keys?.deviceInitializationVector
                val hostInitializationVector = keys?.hostInitializationVector
                if (sessionKey != null &&
                    deviceInitializationVector != null &&
                    hostInitializationVector != null
                ) {
                    dispatcher.initializeSession(
                        sessionKey,
                        deviceInitializationVector,
                        hostInitializationVector
                    )
                }
                // In the worst case the handshake takes 15 s for the first message, plus the
                // authentication time, plus 30 s here.
                val settings: ConnectionSettings? = withTimeoutOrNull(handshakeMessageTimeoutMs) {
                    handshakeComplete.await()
                }
                if (settings == null) {
                    throw SyncException("GFDI Handshake timed out")
                }
                return Pair(settings, sessionKey)
            } catch (ex: Exception) {
                // Failures other than SyncException are wrapped so that callers see one exception
                // type with the cause kept; the finally block clears the callback on both success
                // and failure.
                throw if (ex is SyncException) ex else SyncException("GFDI initialization failed", ex)
            } finally {
                dispatcher.messageCallback = null
            }
        }
    }
}
