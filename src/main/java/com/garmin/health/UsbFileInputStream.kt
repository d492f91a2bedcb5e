/*
 * Exposes a VirtualFile as an InputStream by keeping its own byte offset, passing that offset to
 * each file.read call, and clamping every read and skip to the bytes left in the file.
 */
package com.garmin.health

import android.util.Log
import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Simple wrapper around VirtualFile to provide a stream-like read option conveniently.
 */
internal class UsbFileInputStream(private val file: VirtualFile) : InputStream() {
    private var position: Long = 0

    init {
        if (file.isDirectory) {
            throw UnsupportedOperationException( "UsbFileInputStream cannot be created on directory!")
        }
    }

    override fun available(): Int {
        Log.d(TAG, "available")
        return 0
    }

    override fun close() {
        file.close()
    }

    override fun read(): Int {
        if (position >= file.length) return -1
        // The 512-byte buffer is limited to one byte, so each call reads exactly one byte at the
        // current offset.
        val buffer = ByteBuffer.allocate(512)
        buffer.limit(1)
        file.read(position, buffer)
        ++position
        buffer.flip()
        // return the byte unsigned so that 0xFF is not mistaken for end of stream
        return buffer.get().toInt() and 0xFF
    }

    override fun skip(byteCount: Long): Long {
        // With 100 bytes and position 90, skipping 50 moves to 100 and returns 10.
        return byteCount.coerceAtMost(file.length - position).also {
            position += it
        }
    }

    override fun read(buffer: ByteArray): Int {
        if (position >= file.length) return -1
        // With a 512-byte buffer at offset 1000 of 1200, the count is clamped to 200, so only 200
        // bytes are read and 200 is returned.
        val bytesToRead = buffer.size.toLong().coerceAtMost(file.length - position)
        val buff = ByteBuffer.wrap(buffer)
        buff.limit(bytesToRead.toInt())
        file.read(position, buff)
        position += bytesToRead
        return bytesToRead.toInt()
    }

    override fun read(buffer: ByteArray, byteOffset: Int, byteCount: Int): Int {
        if (position >= file.length) return -1
        val bytesToRead = byteCount.toLong().coerceAtMost(file.length - position)
        val buff = ByteBuffer.wrap(buffer)
        // Position and limit mark the window from byteOffset to byteOffset plus the count inside
        // the caller's array.
        buff.position(byteOffset)
        buff.limit(byteOffset + bytesToRead.toInt())
        file.read(position, buff)
        position += bytesToRead
        return bytesToRead.toInt()
    }

    companion object {
        private val TAG = "di1"
    }
}
