package com.garmin.health

/**
 * Decrypts data.
 */
interface Decryptor {

    /**
     * Decrypts the received encrypted data.
     * @param encrypted The encrypted data to be decrypted.
     * @return The decrypted data.
     */
    fun decrypt(encrypted: ByteArray): ByteArray?
}
