/*
 * Parses a 13-byte command status block (three 4-byte ints and one status byte) from a ByteBuffer
 * into fields that the getters expose. The getters return the defaults until readFrom has run.
 */
package com.garmin.health

import android.util.Log

import java.nio.ByteBuffer
import java.nio.ByteOrder

class CommandStatusWrapper() {

    private var signature: Int = SIGNATURE
    private var tag: Int = 0
    private var dataResidue: Int = 0
    private var status: Byte = 0

    companion object {
        private const val TAG = "pf"

        const val STATUS_PASSED: Int = 0

        const val STATUS_FAILED: Int = 1

        const val STATUS_PHASE_ERROR: Int = 2

        /* expected dCSWSignature */
        private const val SIGNATURE: Int = 0x53425355

        /** signature + tag + dataResidue + status */
        const val SIZE: Int = 13
    }

    fun getStatus() : Byte {
        return status
    }

    fun getDataResidue(): Int {
        return dataResidue
    }

    fun getTag(): Int {
        return tag
    }

    /**
     * Reads four, four, four and then one byte from the buffer's current position, advancing it. A
     * wrong signature is only logged and parsing goes on. The buffer is switched to little-endian
     * order and stays that way.
     */
    fun readFrom(buffer: ByteBuffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        signature = buffer.int
        if (signature != SIGNATURE) {
            Log.e(TAG, "unexpected dCSWSignature $signature")
        }
        tag = buffer.int
        dataResidue = buffer.int
        status = buffer.get()
    }

}
