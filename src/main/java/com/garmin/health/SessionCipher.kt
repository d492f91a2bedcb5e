package com.garmin.health

/**
 * A stateful byte array transform that encrypts outgoing messages with a session key.
 */
class SessionCipher(private val sessionKey: ByteArray, private val hostInitializationVector: ByteArray) :
    ByteTransform {
    private var sequenceNumber: Long = 0

    override fun apply(buffer: ByteArray): ByteArray {
        val clearMessageLength2 = buffer.size + HEADER_LENGTH + TRAILER_LENGTH
        // Pads to a multiple of 4, always adding at least one byte: a 5-byte buffer gives 13 then
        // 16; a 4-byte buffer gives 12 then 16.
        val clearMessageLength4 = clearMessageLength2 + (Int.SIZE_BYTES - clearMessageLength2 % Int.SIZE_BYTES)

        // Add space for the cipherLength field.
        val clearMessage = ByteArray(clearMessageLength4 + 2)

        writeUInt32At(clearMessage, 0, sequenceNumber++)

        hostInitializationVector.copyInto(clearMessage, HEADER_LENGTH, 0, 4)
        // The payload starts at 8, after the 4-byte sequence number and the 4 IV bytes.
        buffer.copyInto(clearMessage, 8, 0, buffer.size)

        val cipheredMessage = XxteaCipher.encrypt(
            clearMessage,
            0,
            clearMessageLength4,
            sessionKey,
            false
        )

        // Patch in the cipherLength field now that it is known.
        writeUInt16At(clearMessage, 0, cipheredMessage.size + 2)
        cipheredMessage.copyInto(clearMessage, 2, 0, cipheredMessage.size)

        return clearMessage
    }
    companion object {
        const val HEADER_LENGTH: Int = 4
        const val TRAILER_LENGTH: Int = 4

    }
}
