/*
 * Read-only SeekableInput over a file that RandomAccessFile opens in "r" mode.
 */
package com.garmin.health

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

internal class RandomAccessFileSource(file: File) : SeekableInput {
    private val file: RandomAccessFile = RandomAccessFile(file, "r")
    override fun close() {
        file.close()
    }

    @Throws(IOException::class)
    override fun read(): Int {
        return file.read()
    }

    override fun readFully(buffer: ByteArray, offset: Int, size: Int): Int {
        // Clamps the read to the bytes left after the file pointer. For example, a 100-byte file
        // at position 90 asked for 20 returns 10, and a read at the end returns 0.
        val remainingLength = Math.min((file.length() - file.filePointer).toInt(), size)
        var totalLengthRead = 0
        while (totalLengthRead < remainingLength) {
            val length = file.read(buffer, offset + totalLengthRead, remainingLength - totalLengthRead)
            if (length == -1) break
            totalLengthRead += length
        }
        return totalLengthRead
    }

    override fun getSize(): Int {
        return file.length().toInt()
    }

    override fun seek(position: Int) {
        // Positions at or beyond the size are ignored silently, leaving the pointer where it was.
        if (position < getSize()) file.seek(position.toLong())
    }
}
