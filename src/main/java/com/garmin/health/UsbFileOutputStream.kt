/*
 * Writes bytes into a VirtualFile at a running position and advances it after each write. On
 * close, the file is truncated to that position, so the written data becomes the new end of the
 * file.
 */
package com.garmin.health

import java.io.OutputStream
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Output stream that writes to a [VirtualFile]
 */
class UsbFileOutputStream @JvmOverloads constructor(private val file: VirtualFile, append: Boolean = false) : OutputStream() {

    /**
     * File position of the next write; with append it starts at the current file length.
     */
    private var bytesWritten: Long = 0

    init {
        if (file.isDirectory) {
            throw UnsupportedOperationException("UsbFileOutputStream cannot be created on directory!")
        }
        if (append) {
            bytesWritten = file.length
        }
    }

    override fun close() {
        // Without append, a file that was longer than what was written loses its old tail here.
        file.truncate(bytesWritten)
        file.close()
    }

    override fun flush() {
        file.flush()
    }

    override fun write(oneByte: Int) {
        val byteBuffer = ByteBuffer.wrap(byteArrayOf(oneByte.toByte()))
        file.write(bytesWritten, byteBuffer)
        bytesWritten ++
    }

    override fun write(buffer: ByteArray) {
        val byteBuffer = ByteBuffer.wrap(buffer)
        file.write(bytesWritten, byteBuffer)
        bytesWritten += buffer.size
    }

    override fun write(buffer: ByteArray, offset: Int, count: Int) {
        // The wrapped buffer is narrowed to the range offset to offset + count, so only that slice
        // is written.
        val byteBuffer = ByteBuffer.wrap(buffer)
        (byteBuffer as Buffer).position(offset)
        (byteBuffer as Buffer).limit(offset + count)
        file.write(bytesWritten, byteBuffer)
        bytesWritten += count
    }
}
