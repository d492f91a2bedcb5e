/*
 * Checks and decrypts one framed message per call. A two-byte total length must equal the buffer
 * size, and the rest goes through XxteaCipher.decrypt with the session key. The decrypted header
 * must then carry a packet counter no lower than the last one seen and the device IV given at
 * construction. The counter persists between calls, so messages must be passed in arrival order;
 * any failed check logs and returns null.
 */
package com.garmin.health

import org.slf4j.LoggerFactory

class AuthMessageDecryptor(private val sessionKey: ByteArray, deviceInitializationVector: ByteArray) :
    Decryptor {
    private val logger =
        LoggerFactory.getLogger(GfdiLog.formatTag("GarminAuthMessageDecryptor", this, null))

    /**
     * Only the first four bytes of the device IV take part in the comparison.
     */
    private val expectedDiv = readUInt32(deviceInitializationVector, 0)
    private var lastCounter = 0L

    override fun decrypt(encrypted: ByteArray): ByteArray? {
        if (encrypted.size < 2) {
            logger.error("Message decryption failed: buffer is too small")
            return null
        }

        val expectedTotalLength = readUInt16(encrypted, 0)
        if (expectedTotalLength != encrypted.size) {
            logger.error(
                "Message decryption failed: buffer is not the correct length {} != {}",
                expectedTotalLength,
                encrypted.size
            )
            return null
        }

        // Decrypted header: packet counter at offset 0, device IV at offset 4,
        // message length at offset 8.
        val decrypted = XxteaCipher.decrypt(
            encrypted,
            2,
            encrypted.size - 2,
            sessionKey,
            false
        )

        if (decrypted.size < 10) {
            logger.error("Decryption Failed: not enough bytes for header")
            return null
        }

        // CTR must not decrease
        val ctr = readUInt32(decrypted, 0)
        if (ctr < lastCounter) {
            logger.error("Decryption Failed: packet counter < expected")
            return null
        }
        // Stored before the IV check, so a message with a wrong IV still raises the counter; an
        // equal counter passes.
        lastCounter = ctr

        val div = readUInt32(decrypted, 4)
        if (div != expectedDiv) {
            logger.error("Decryption Failed: incorrect div")
            return null
        }

        // A length field of 20 needs at least 28 decrypted bytes and yields bytes 8 to 27.
        val expectedDecryptedSize = 8 + readUInt16(decrypted, 8)
        if (decrypted.size < expectedDecryptedSize) {
            logger.error(
                "Decryption Failed: decrypted size ({}) < expected ({})",
                decrypted.size,
                expectedDecryptedSize
            )
            return null
        }

        return decrypted.copyOfRange(8, expectedDecryptedSize)
    }
}
