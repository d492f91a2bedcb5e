/*
 * Exposes a file, opened read-write through RandomAccessFile, as a block device of fixed-size
 * sectors that begin at a byte offset. Reads and writes seek to the sector index times the sector
 * size plus the offset, then move the ByteBuffer position past the bytes handled. The URL
 * constructor first copies the stream into a temporary file that is deleted when the JVM exits.
 */
package com.garmin.health

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.Channels

/**
 * [BlockDevice] implementation based on [File].
 */
class FileBlockDevice @Throws(FileNotFoundException::class) @JvmOverloads constructor(
    file: File,
    private val byteOffset: Int = 0,
    private val blockSize: Int = 512,
) : BlockDevice {
    private val file: RandomAccessFile = RandomAccessFile(file, "rw")

    /**
     * Creates a new instance which is backed by a temporary file.
     */
    @Throws(IOException::class)
    @JvmOverloads
    constructor(url: URL, byteOffset: Int = 0, blockSize: Int = 512) : this(downloadToTempFile(url), byteOffset, blockSize)

    @Throws(IOException::class)
    override fun read(deviceOffset: Long, buffer: ByteBuffer) {
        // With sector 3, a block size of 512 and an offset of 100, the seek goes to byte 1636.
        file.seek(deviceOffset * sectorSize + byteOffset)
        // Uses the buffer's backing array, so the buffer must be array-backed; a read may return
        // fewer bytes than remain, and only that count is added to the position.
        val read = file.read(buffer.array(), buffer.position(), buffer.remaining())

        // A return of -1 means the seek landed at or past the end of the file.
        if (read == -1) {
            throw IOException("EOF")
        }

        (buffer as Buffer).position(buffer.position() + read)
    }

    @Throws(IOException::class)
    override fun write(deviceOffset: Long, buffer: ByteBuffer) {
        file.seek(deviceOffset * sectorSize + byteOffset)
        // Writes every remaining byte, so the position then moves to the limit.
        file.write(buffer.array(), buffer.position(), buffer.remaining())
        (buffer as Buffer).position(buffer.limit())
    }

    override val sectorSize: Int
        get() = blockSize

    override val capacity: Long
        /**
         * Integer division drops a partial last sector: a 1000-byte file with 512-byte sectors
         * reports 1.
         */
        @Throws(IOException::class)
        get() = file.length() / sectorSize

    @Throws(IOException::class)
    override fun flush() {}

    companion object {
        private fun downloadToTempFile(url: URL): File {
            val rbc = Channels.newChannel(url.openStream())
            val result = File.createTempFile("libaums_file_blockdevice", ".bin")
            // The temporary copy is removed only when the JVM exits, not when this device is
            // dropped.
            result.deleteOnExit()
            FileOutputStream(result).channel.transferFrom(rbc, 0, Long.MAX_VALUE)
            return result
        }
    }
}
