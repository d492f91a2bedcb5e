/*
 * The pairing authentication of the wearable stand-in (see Watch), the device's end of what the
 * library's AuthManager answers: the watch shows a passkey, asks the phone to authenticate, checks
 * the phone's confirm value against it, hands out its long-term key and opens a session whose
 * messages both sides encrypt with the library's own SessionCipher/AuthMessageDecryptor. Its key
 * arithmetic is the watch's own, on the library's XXTEA cipher.
 */
package standin

import com.garmin.health.Dispatcher
import com.garmin.health.FrameStatus
import com.garmin.health.MessageHandler2
import com.garmin.health.MessageTypes
import com.garmin.health.PasskeyUtils
import com.garmin.health.StatusReporter
import com.garmin.health.XxteaCipher
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class WatchAuth(private val watch: Watch, private val dispatcher: Dispatcher, private val scope: CoroutineScope) {
    private val random = SecureRandom()
    private val key = PasskeyUtils.computeTemporaryKey(watch.passkey!!)
    private var slaveRandom = ByteArray(16)
    private var masterConfirm = ByteArray(16)
    private var masterRandom = ByteArray(16)
    /** The phone's word on each short-term key it generated; after a wrong passkey it starts over instead. */
    private val generated = Channel<Boolean>(Channel.UNLIMITED)
    /** The key the phone hands back on LTK reconnect. */
    private val reconnected = Channel<ByteArray>(Channel.UNLIMITED)

    /** The phone's half of the short-term key exchange, and its restart after a wrong passkey. */
    fun register() {
        dispatcher.registerListener(MessageTypes.CONFIRM_NUMBER, answer { payload ->
            masterConfirm = payload.copyOf(16)
            random.nextBytes(slaveRandom)
            // A watch that refuses the pairing does not confirm.
            if (watch.acceptsBond) byteArrayOf(0) + challenge(slaveRandom) else byteArrayOf(1)
        })
        dispatcher.registerListener(MessageTypes.STK_RAND_NUMBER, answer { payload ->
            masterRandom = payload.copyOf(16)
            if (challenge(masterRandom).contentEquals(masterConfirm)) byteArrayOf(0) + slaveRandom else byteArrayOf(2)
        })
        dispatcher.registerListener(MessageTypes.STK_GENERATION_STATUS, answer { payload ->
            generated.trySend(payload[0].toInt() == 0)
            byteArrayOf(0)
        })
        dispatcher.registerListener(MessageTypes.RESERVED_5102, answer { payload ->
            reconnected.trySend(payload)
            byteArrayOf(0)
        })
        dispatcher.registerListener(MessageTypes.AUTH_NEGOTIATION_BEGIN, answer {
            // The phone starts over after a wrong passkey: the watch asks for it again.
            scope.launch { askForPasskey() }
            byteArrayOf(0)
        })
    }

    /** Runs the whole exchange; false when the phone gave up or the keys did not match. */
    suspend fun authenticate(): Boolean {
        val negotiated = dispatcher.sendMessage(MessageTypes.AUTH_NEGOTIATION_BEGIN, byteArrayOf(0, XXTEA, 0, 0, 0))
        if (negotiated[0].toInt() != 0) return false
        // A phone that kept the watch's long-term key (bonded flag) proves it by LTK reconnect: no passkey is asked again.
        val ltk = watch.longTermKey?.takeIf { negotiated[1].toInt() == 1 && reconnected.receive().copyOf(16).contentEquals(it) } ?: run {
            askForPasskey()
            if (!generated.receive()) return false
            val shortTermKey = XxteaCipher.encrypt(masterRandom.copyOf(8) + slaveRandom.copyOf(8), key, false)
            val ltk = ByteArray(16).also { random.nextBytes(it) }
            val keys = ltk + byteArrayOf(0x12, 0x34) + ByteArray(8).also { random.nextBytes(it) } + ByteArray(6)
            if (dispatcher.sendMessage(MessageTypes.LTK_KEY_DISTRIBUTION, byteArrayOf(0) + XxteaCipher.encrypt(keys, shortTermKey, false))[0].toInt() != 0) return false
            ltk.also { watch.longTermKey = it }
        }

        val diversifier = ByteArray(8).also { random.nextBytes(it) }
        val phoneRandom = dispatcher.sendMessage(MessageTypes.SESSION_KEY_SKD_DISTRIBUTION, diversifier).copyOfRange(1, 9)
        val sessionKey = XxteaCipher.encrypt(diversifier + phoneRandom, ltk, false)
        val verified = dispatcher.sendMessage(MessageTypes.SESSION_KEY_VERIFICATION, byteArrayOf(0) + XxteaCipher.encrypt(sessionKey + ByteArray(8), sessionKey, false))
        if (verified[0].toInt() != 0) return false

        val watchIv = ByteArray(4).also { random.nextBytes(it) }
        val opened = dispatcher.sendMessage(MessageTypes.SECURE_SESSION, XxteaCipher.encrypt(ByteArray(8) + watchIv + ByteArray(4), sessionKey, false))
        val phoneIv = XxteaCipher.decrypt(opened, 0, 16, sessionKey, false).copyOfRange(8, 12)
        dispatcher.initializeSession(sessionKey, phoneIv, watchIv)
        return true
    }

    /** The passkey the watch shows: visible mode, 30 seconds to type it. */
    private suspend fun askForPasskey() {
        dispatcher.sendMessage(MessageTypes.STK_BEGIN_GENERATION, byteArrayOf(0, 30, 0, 0, 0, 0))
    }

    /** The confirm value of a random, bound to the watch's address. */
    private fun challenge(value: ByteArray): ByteArray {
        val address = ByteArray(16)
        watch.address.split(":").reversed().forEachIndexed { i, octet -> address[i] = octet.toInt(16).toByte() }
        val once = XxteaCipher.encrypt(value, key, false)
        return XxteaCipher.encrypt(ByteArray(16) { (once[it].toInt() xor address[it].toInt() xor value[it].toInt()).toByte() }, key, false)
    }

    private fun answer(reply: (ByteArray) -> ByteArray) = object : MessageHandler2 {
        override fun handleMessage(messageType: Int, payload: ByteArray, responder: StatusReporter) {
            runBlocking { responder.sendStatusWithPayload(FrameStatus.ACK, reply(payload)) }
        }
    }

    private companion object {
        /** The only cipher the watch has: XXTEA, bit 0 of the algorithm mask. */
        const val XXTEA: Byte = 1
    }
}
