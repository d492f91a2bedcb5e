/*
 * Runs the pairing and session-key handshake for one connection, driven by the device's messages,
 * and reports the outcome through one CompletableDeferred of SessionKeys that connect() hands out.
 * handleMessage dispatches each incoming type to a handler that replies through the
 * StatusReporter, while key generation and restart send their own requests with
 * messenger.sendMessage from coroutines in the shared scope. State passes forward through nullable
 * fields: the short-term key decrypts the distributed long-term key, the long-term key feeds the
 * session key, and the session key decrypts the verify and secure-session messages. A polling
 * coroutine fails the result if the passkey window, reset under stateLock at several steps, runs
 * out first.
 */
package com.garmin.health

import android.os.SystemClock
import com.garmin.health.ByteUtils.toHexString
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.LoggerFactory

/**
 * The same instance is both the connection task whose result callers await and the listener that
 * init registers for every handled message type.
 */
internal class AuthManager(
    private val connectionId: String,
    private val messenger: MessageTransport,
    private val authDelegate: BondKeyStore2,
    scope: CoroutineScope? = null
) : ConnectionTask, MessageHandler2 {

    /**
     * CoroutineScope() adds a Job when the context has none, so this.scope always has a Job for
     * result to attach to.
     */
    private val scope = scope ?: CoroutineScope(CoroutineName("AuthManager"))
    private val logger = LoggerFactory.getLogger(GfdiLog.formatTag("AuthManager", this, connectionId))
    /**
     * Lets only the first passkey start key generation; restartAuth clears it so a new round can
     * begin.
     */
    private val keyGenStarted = AtomicBoolean(false)
    /**
     * Guards passkeyStartTime and passkeyTimeoutMs so awaitPasskeyTimeout reads both values as one
     * consistent pair.
     */
    private val stateLock = Any()

    /**
     * result is a child of the scope's Job, so cancelling the scope also cancels any coroutine
     * awaiting it.
     */
    private val result = CompletableDeferred<SessionKeys>(this.scope.coroutineContext[Job])

    /**
     * Filled in step by step: shortTermKey by runKeyGeneration, longTermKey, ediv and rand from
     * stored bond keys or LTK distribution, sessionKey by the diversifier handler; these fields
     * are not guarded by stateLock.
     */
    private var shortTermKey: ByteArray? = null
    private var longTermKey: ByteArray? = null
    private var ediv: ByteArray? = null
    private var rand: ByteArray? = null
    private var sessionKey: ByteArray? = null

    private var passkeyStartTime = 0L
    /**
     * Visible mode replaces this with the device's timeout in seconds times 1000; restart and
     * out-of-band mode put it back to 30000.
     */
    private var passkeyTimeoutMs = PASSKEY_TIMEOUT_MS

    init {
        // Each type registered here needs a branch in handleMessage, which throws for any other
        // type.
        messenger.registerListener(5101, this)
        messenger.registerListener(5103, this)
        messenger.registerListener(5107, this)
        messenger.registerListener(5108, this)
        messenger.registerListener(5109, this)
        messenger.registerListener(5111, this)
        messenger.registerListener(5112, this)
    }

    /**
     * Starts no work and returns the same deferred on every call; progress comes only from
     * incoming messages.
     */
    override fun connect(): CompletableDeferred<SessionKeys> {
        return result
    }

    override fun disconnect() {
        // complete() has no effect once the result is already done; otherwise it succeeds with
        // whatever session key exists, possibly null, and no IVs.
        result.complete(SessionKeys(sessionKey, null, null))
    }

    override fun getActiveUnitIds(): Set<Int> {
        return emptySet()
    }

    override fun onDeviceDisconnected(connectionId: String) {
        // Cancelling the scope stops the timeout, key-generation and reconnect coroutines, and
        // through the shared Job cancels result too.
        scope.cancel("AuthManager closed")
    }

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
        // No-op.
    }

    override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
        when (messageType) {
            5101 -> handleAuthRequest(payload, responder)
            5103 -> handlePasskeyMode(payload, responder)
            5111 -> handleSecureSession(payload, responder)
            5107 -> handleLtkDistribution(payload, responder)
            5108 -> handleSessionDiversifier(payload, responder)
            5109 -> handleSessionKeyVerify(payload, responder)
            5112 -> handleOobPasskey(payload, responder)
            else -> error("Unexpected message type: $messageType")
        }
    }

    /**
     * Handles the device's authentication request. Replies whether there is a common algorithm,
     * whether bond keys are stored for this connection, and the supported algorithms.
     */
    private fun handleAuthRequest(payload: ByteArray, responder: StatusReporter) {
        // Needs one leading byte plus the uint32 algorithm mask at offset 1, so 5 bytes in all.
        if (payload.size < 5) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }

        synchronized(stateLock) {
            // Opens the passkey window; the timer below measures it against whatever
            // passkeyTimeoutMs holds, 30000 ms unless changed.
            passkeyStartTime = SystemClock.elapsedRealtime()
        }

        scope.launch {
            awaitPasskeyTimeout()
        }

        // Kotlin evaluates the infix and before ==, so this tests for any shared bit; with a
        // device mask of 0b0110 and ours 0b0010 the and gives 2, so status 0 is written.
        val algorithms = readUInt32(payload, 1)
        val out = ByteArrayOutputStream()
        val ourAlgorithms = GfdiAuth.algorithmMask().toLong()
        if (algorithms and ourAlgorithms == 0L) {
            // No common algorithms
            out.write(1)
        } else {
            out.write(0)
        }

        // Bonded flag
        val random = authDelegate.getRandomNumber(connectionId)
        // All three stored values must exist to count as bonded; they are copied into the fields
        // so a later diversifier message can derive the session key.
        val longTermKey = authDelegate.getLongTermKey(connectionId)
        val ediv = authDelegate.getEdiv(connectionId)
        if (random != null && longTermKey != null && ediv != null) {
            this.longTermKey = longTermKey
            this.ediv = ediv
            this.rand = random
            // The device is bonded
            writeUInt8(out, 1)
        } else {
            writeUInt8(out, 0)
        }

        // Write supported algorithms
        writeUInt32(out, ourAlgorithms)

        // Reply layout: no-common-algorithm byte, bonded byte, then our 4-byte mask, so 6 bytes.
        sendResponse(responder, scope, FrameStatus.ACK, out.toByteArray())

        // Send LTK reconnect when bonded
        if (random != null && longTermKey != null && ediv != null) {
            // Built only when bonded; the payload is the stored long-term key followed by ediv,
            // without the random number, and this local out shadows the reply buffer.
            val out = ByteArrayOutputStream()
            out.write(longTermKey)
            out.write(ediv)

            scope.launch {
                try {
                    val response = messenger.sendMessage(5102, out.toByteArray())
                    // The status is only logged; only a thrown send fails the result.
                    val status = response.getOrNull(0)?.toInt() ?: -1
                    logger.trace("LTK Reconnect response: $status")
                } catch (e: Exception) {
                    result.completeExceptionally(SyncException2("Failed to send LTK Reconnect request", e))
                }
            }
        }
    }

    private fun handleSecureSession(payload: ByteArray, responder: StatusReporter) {
        if (payload.size < 16) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val sessionKey = sessionKey
        // With no session key the message gets no reply at all and the result stays open.
        if (sessionKey == null) {
            logger.warn("Received Secure Session with no session key")
            return
        }
        // Decrypts the first 16 bytes; the device's IV is decrypted bytes 8 to 11.
        val decrypted = XxteaCipher.decrypt(payload, 0, 16, sessionKey, false)
        val slaveIv = decrypted.copyOfRange(8, 12)

        // Response
        val result = ByteArray(16)
        // The reply echoes decrypted byte 0, leaves bytes 1 to 7 zero, and fills bytes 8 to 15
        // with fresh random data before encryption.
        result[0] = decrypted[0]
        // Master IV at offset 8, followed by 4 random bytes
        val masterIv = secureRandom.generateSeed(4)
        System.arraycopy(masterIv, 0, result, 8, 4)
        val seed2 = ByteArray(4)
        secureRandom.nextBytes(seed2)
        System.arraycopy(seed2, 0, result, 12, 4)
        val encrypted = XxteaCipher.encrypt(result, sessionKey, false)

        sendResponse(responder, scope, FrameStatus.ACK, encrypted)

        // this.result is the deferred, while the local result is the reply buffer; this success
        // ends the handshake and later completions are ignored.
        this.result.complete(SessionKeys(sessionKey, slaveIv, masterIv))
    }

    /**
     * Sends the master confirm value and returns the device's 16-byte confirm from response bytes
     * 1 to 16; an empty response reads as status 0xff and throws.
     */
    private suspend fun requestStkConfirm(masterConfirm: ByteArray): ByteArray {
        val response = try {
            messenger.sendMessage(5104, masterConfirm)
        } catch (e: Exception) {
            throw SyncException2("Failed to send STK Confirm request", e)
        }
        val status = response.getOrNull(0)?.toInt() ?: 0xff
        if (status != 0) {
            throw SyncException2("STK Confirm failed; status = $status")
        }
        if (response.size < 17) {
            throw SyncException2("Received STK Confirm response with invalid length: ${response.size}")
        }
        return response.copyOfRange(1, 17)
    }

    private fun handleLtkDistribution(payload: ByteArray, responder: StatusReporter) {
        // One leading byte followed by 32 encrypted bytes starting at offset 1.
        if (payload.size < 33) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val shortTermKey = shortTermKey
        if (shortTermKey == null) {
            logger.warn("Received LTK distribution with no short term key")
            // Status byte 1 in the reply tells the device no short-term key exists yet.
            sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x01u).toByteArray())
            return
        }

        // Decrypted layout: long-term key at bytes 0 to 15, ediv at 16 to 17, rand at 18 to 25.
        val decrypted = XxteaCipher.decrypt(payload, 1, 32, shortTermKey, false)
        val ltk = decrypted.copyOfRange(0, 16)
        val ediv = decrypted.copyOfRange(16, 18)
        val rand = decrypted.copyOfRange(18, 26)

        logger.trace("ltk = <redacted>")
        logger.trace("ediv = ${toHexString(ediv)}")
        logger.trace("rand = ${toHexString(rand)}")

        // Persisting them lets a later auth request for this connectionId report bonded and send
        // the reconnect message.
        authDelegate.setBondKeys(connectionId, ltk, ediv, rand)
        this.longTermKey = ltk
        this.ediv = ediv
        this.rand = rand

        sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x00u).toByteArray())
    }

    /**
     * Returns null only for status 2, which runKeyGeneration treats as a restart; status 1 and any
     * other nonzero status throw, and only IOException and DeviceRequestException are wrapped.
     */
    private suspend fun requestStkRand(masterRand: ByteArray): ByteArray? {
        val response = try {
            messenger.sendMessage(5105, masterRand)
        } catch (e: IOException) {
            throw SyncException2("Failed to send STK Rand Number request", e)
        } catch (e: DeviceRequestException) {
            throw SyncException2("Failed to send STK Rand Number request", e)
        }
        val status = readUInt8(response, 0)
        when (status) {
            0 -> {}
            2 -> {
                // Confirm value mismatch. Need to restart auth.
                logger.warn("Confirm value failed. Restarting auth")
                return null
            }
            else -> {
                val msg = when (status) {
                    1 -> "Auth not started"
                    else -> "Unknown status ($status)"
                }
                throw SyncException2("STK Rand Number failed: $msg")
            }
        }
        if (response.size < 17) {
            throw SyncException2("Received STK Rand Number response with invalid length: ${response.size}")
        }

        return response.copyOfRange(1, 17)
    }

    private fun handleSessionDiversifier(payload: ByteArray, responder: StatusReporter) {
        // The diversifier is the first 8 payload bytes.
        if (payload.size < 8) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val longTermKey = longTermKey
        if (longTermKey == null) {
            logger.warn("Received session key diversifier with no long term key")
            sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x01u).toByteArray())
            return
        }

        val diversifier = payload.copyOfRange(0, 8)
        val random = GfdiAuth.generateRandom()
        // Uses bytes 8 to 15 of the generated random as our 8-byte value; the reply is status 0
        // followed by it, 9 bytes.
        val rand = random.copyOfRange(8, 16)
        val sessionKey = GfdiAuth.computeSessionKey(longTermKey, rand, diversifier)
        this.sessionKey = sessionKey

        val out = ByteArrayOutputStream()
        out.write(0)
        out.write(rand)
        sendResponse(responder, scope, FrameStatus.ACK, out.toByteArray())
    }

    private fun handlePasskeyMode(payload: ByteArray, responder: StatusReporter) {
        if (payload.size < 6) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
        }

        // Timeout in seconds from bytes 1 and 2; visible mode turns 0 into 30.
        var timeout = readUInt16(payload, 1)

        // 0: PK visible mode, 1: PK zero mode, 2: PK OOB mode
        val mode = if (payload.size >= 6) readUInt8(payload, 5) else 0

        // Only modes 0, 1 and 2 are accepted; anything else fails the result after the reply is
        // sent.
        val unsupported = mode < 0 || mode > 2

        val out = ByteArrayOutputStream()
        writeUInt8(out, 0)
        writeUInt8(out, if (unsupported) mode else 0xff)
        sendResponse(responder, scope, FrameStatus.ACK, out.toByteArray())

        if (unsupported) {
            result.completeExceptionally(
                SyncException2("Authentication failed: Unsupported passkey mode ($mode)")
            )
        } else {
            when (mode) {
                1 -> {
                    // Starts key generation at once with the shared zeroKey constant, without
                    // asking for a passkey.
                    startKeyGeneration(zeroKey)
                }
                0 -> {
                    logger.debug("Visible mode requested! Waiting for user to enter passkey...")
                    if (timeout == 0) {
                        timeout = DEFAULT_PASSKEY_TIMEOUT_SECONDS
                    }
                    // Restarts the window from this message with the device's timeout, e.g. 45
                    // seconds becomes 45000 ms.
                    synchronized(stateLock) {
                        passkeyStartTime = SystemClock.elapsedRealtime()
                        passkeyTimeoutMs = timeout * 1000L
                    }
                    // Repeated callbacks are harmless because startKeyGeneration drops every call
                    // after the first.
                    authDelegate.requestPasskey(
                        connectionId,
                        timeout,
                        object : PasskeyHandler {
                            override fun onTemporaryKeyEntered(passkey: ByteArray) {
                                startKeyGeneration(passkey)
                            }
                        }
                    )
                }
                2 -> {
                    logger.warn("Out-of-band passkey mode requested! Waiting for the OOB passkey...")
                    synchronized(stateLock) {
                        passkeyStartTime = SystemClock.elapsedRealtime()
                        // Out-of-band mode always gets the fixed 30000 ms window.
                        passkeyTimeoutMs = PASSKEY_TIMEOUT_MS
                    }
                    authDelegate.requestPasskey(
                        connectionId,
                        object : PasskeyHandler {
                            override fun onTemporaryKeyEntered(passkey: ByteArray) {
                                logger.debug("Out-of-band mode requested! OOB passkey available, proceeding...")
                                startKeyGeneration(passkey)
                            }
                        }
                    )
                }
                else -> error("Unhandled passkey mode")
            }
        }
    }

    private fun handleSessionKeyVerify(payload: ByteArray, responder: StatusReporter) {
        // One leading byte followed by 24 encrypted bytes starting at offset 1.
        if (payload.size < 25) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }

        val sk = sessionKey
        if (sk == null) {
            logger.warn("Receive session key verification with no session key")
            sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x01u).toByteArray())
            return
        }

        val decrypted = XxteaCipher.decrypt(payload, 1, 24, sk, false)
        // Matches when the first 16 decrypted bytes equal the session key; replies are 0 for
        // match, 2 for mismatch and 1 when no key exists.
        if (sk.contentEquals(decrypted.copyOfRange(0, 16))) {
            sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x00u).toByteArray())
        } else {
            sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x02u).toByteArray())
        }
    }

    /**
     * The out-of-band passkey the device sends for this connection. Its first 16 bytes go to the
     * passkey request of the out-of-band mode (5103 mode 2), or are kept until that request comes.
     */
    private fun handleOobPasskey(payload: ByteArray, responder: StatusReporter) {
        if (payload.size < 16) {
            sendResponse(responder, scope, FrameStatus.LENGTH_ERROR)
            return
        }
        sendResponse(responder, scope, FrameStatus.ACK, ubyteArrayOf(0x00u).toByteArray())
        // Only the first 16 bytes are stored; anything after them is ignored.
        authDelegate.setPasskey(connectionId, payload.copyOfRange(0, 16))
    }

    private fun startKeyGeneration(passkey: ByteArray) {
        // getAndSet makes the check and set one atomic step, so two concurrent passkeys cannot
        // both start generation.
        if (keyGenStarted.getAndSet(true)) {
            logger.warn("Key generation already started")
            return
        }
        // require throws IllegalArgumentException to the caller, outside the coroutine.
        require(passkey.size == 16) { "16-byte passkey required" }

        scope.launch {
            try {
                runKeyGeneration(passkey)
            } catch (e: SyncException2) {
                result.completeExceptionally(e)
            }
        }
    }

    /**
     * Order matters: our confirm is sent first, the device's random comes back second, and only
     * then can the device's earlier confirm be checked against it.
     */
    private suspend fun runKeyGeneration(tempKey: ByteArray) {
        val masterRandom = GfdiAuth.generateRandom()
        val masterResponse = GfdiAuth.computeChallengeResponse(tempKey, masterRandom, connectionId)
        val slaveResponse = requestStkConfirm(masterResponse)

        val slaveRandom = requestStkRand(masterRandom)
        // Null means the device reported a confirm mismatch; restartAuth clears keyGenStarted so a
        // fresh passkey round can run.
        if (slaveRandom == null) {
            restartAuth()
            return
        }

        val expectedSlaveResponse = GfdiAuth.computeChallengeResponse(tempKey, slaveRandom, connectionId)
        if (!slaveResponse.contentEquals(expectedSlaveResponse)) {
            // Slave confirm mismatch: report failure to the device, then fail
            try {
                messenger.sendMessage(5106, byteArrayOf(0x01))
            } catch (e: Exception) {
                logger.error("Failed to send STK Begin Generation", e)
            }
            throw SyncException2("Slave confirm did not match")
        }

        // Set before the 5106 success message so the LTK distribution that follows finds a
        // short-term key.
        shortTermKey = GfdiAuth.computeKeyFromRandoms(tempKey, masterRandom, slaveRandom)

        try {
            messenger.sendMessage(5106, byteArrayOf(0x00))
        } catch (e: Exception) {
            throw SyncException2("Failed to send STK Being Generation", e)
        }
    }

    /**
     * Sends our own auth request: status 0 plus our 4-byte mask, the same layout the device's
     * request uses.
     */
    private suspend fun restartAuth() {
        synchronized(stateLock) {
            passkeyStartTime = SystemClock.elapsedRealtime()
            passkeyTimeoutMs = PASSKEY_TIMEOUT_MS
        }
        keyGenStarted.set(false)
        val response = try {
            val out = ByteArrayOutputStream()
            writeUInt8(out, 0)
            writeUInt32(out, GfdiAuth.algorithmMask().toLong())
            messenger.sendMessage(5101, out.toByteArray())
        } catch (e: Exception) {
            result.completeExceptionally(
                SyncException2("Failed to restart authentication", e)
            )
            return
        }
        // An empty or nonzero reply fails the result.
        val status = response.firstOrNull()?.toInt() ?: -1
        if (status != 0) {
            result.completeExceptionally(
                SyncException2("No common algorithms")
            )
        }
    }

    /**
     * Polls until result is done; e.g. start 10000, now 25000, timeout 30000 waits up to 15000 ms,
     * and a null timeout loops to re-read the window in case it was reset meanwhile.
     */
    private suspend fun awaitPasskeyTimeout() {
        while (result.isActive) {
            val now = SystemClock.elapsedRealtime()
            val startTime: Long
            val timeout: Long
            synchronized(stateLock) {
                startTime = passkeyStartTime
                timeout = passkeyTimeoutMs
            }
            if (now - startTime > timeout) {
                result.completeExceptionally(
                    SyncException2("Authentication failed: Timeout")
                )
                return
            }
            try {
                val job = withTimeoutOrNull(timeout - (now - startTime)) {
                    result.await()
                }
                // A non-null value means result completed normally; an exceptional completion
                // throws from await, is logged, and the loop ends because result is no longer
                // active.
                if (job != null) return
            } catch (e: Exception) {
                logger.error("Garmin Auth failed")
            }
        }
    }

    companion object {

        private const val PASSKEY_TIMEOUT_MS = 30_000L
        private const val DEFAULT_PASSKEY_TIMEOUT_SECONDS = 30

        /**
         * A single instance shared by all connections and never written here.
         */
        private val zeroKey = ByteArray(16)
        /**
         * One SecureRandom shared by every instance for the secure-session reply bytes.
         */
        private val secureRandom = SecureRandom()
    }
}
