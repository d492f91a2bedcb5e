/*
 * Collects written byte arrays in memory through a ByteArrayOutputStream and returns them as one
 * array. size counts every byte written so far, and close has no effect on ByteArrayOutputStream,
 * so toByteArray still works after it.
 */
package com.garmin.health

import java.io.ByteArrayOutputStream

class ByteArrayBuffer : ByteSink {
    private val output: ByteArrayOutputStream

    constructor() {
        output = ByteArrayOutputStream()
    }

    fun toByteArray(): ByteArray {
        return output.toByteArray()
    }

    override val size: Int
        get() = output.size()

    override fun write(data: ByteArray) {
        output.write(data)
    }

    override fun close() {
        output.close()
    }
}
