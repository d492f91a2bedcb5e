/*
 * Decryptor that returns its input array itself, unchanged.
 */
package com.garmin.health

class IdentityEncryptor : Decryptor {
    override fun decrypt(encrypted: ByteArray): ByteArray {
        return encrypted
    }
}
