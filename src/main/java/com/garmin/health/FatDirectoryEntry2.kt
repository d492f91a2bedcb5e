/*
 * Reads and writes one 32-byte FAT directory record held in a private little-endian ByteBuffer.
 * Getters decode fields at fixed offsets: attribute flags, a start cluster split across two 16-bit
 * words, the file size, and packed FAT dates and times in FileSystemRegistry.TimeZone. Setters
 * encode those fields back into the same buffer, and writeTo copies it out. Factory builds
 * instances by parsing raw directory data, by creating a volume label, or by creating one
 * long-file-name piece of 13 UTF-16 characters, whose layout appendLongName reads back. The no-arg
 * constructor stamps the creation, access and write times with the current clock.
 */
package com.garmin.health

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.Calendar

/**
 * Represents one entry in a FAT filesystem directory.
 */
class FatDirectoryEntry2 private constructor(private var buffer: ByteBuffer){

    /**
     * Cached short name; getShortName returns it only while byte 0 of the buffer is nonzero.
     */
    private var shortName: ShortFileName? = null

    /**
     * The init block runs before this body, so the zeroed buffer is first read for a short name
     * and only then stamped with the current time.
     */
    constructor() : this(ByteBuffer.allocate(SIZE)) {
        val now = System.currentTimeMillis()
        setCreateTime(now)
        setLastAccessDate(now)
        setWriteDateTime(now)
    }

    init {
        // Sets little-endian order before anything reads multi-byte values; the getShort calls in
        // appendLongName depend on it.
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        setShortName(ShortFileName.fromBuffer(buffer))
        buffer.clear()
    }

    fun setShortName(sn: ShortFileName?) {
        shortName = sn
        // Writing begins at position 0, and the clear afterwards leaves the position at 0 again; a
        // null name leaves the bytes unchanged.
        buffer.clear()
        shortName?.writeTo(buffer)
        buffer.clear()
    }

    fun getShortName(): ShortFileName? {
        // A zero first byte is treated as an empty slot, the same test parseEntry uses.
        if(buffer.get(0).toInt() == 0) {
            return null
        }
        return shortName
    }

    val rawName: String
        get() {
            // Reads at most the 11 name bytes and stops at the first zero byte, mapping each byte
            // directly to a Char with no charset decoding.
            val name = StringBuilder()
            (0..10).forEach { i->
                val c = buffer.get(i)
                if (c.toInt() == 0) {
                    return name.toString()
                }
                name.append(c.toChar())
            }
            return name.toString()
        }

    val isSpecialEntry: Boolean
        get() = isHidden and isVolumeLabel and isReadOnly and isSystem

    val isHidden: Boolean
        get() = hasFlag(FLAG_HIDDEN)
    val isVolumeLabel: Boolean
        get() = hasFlag(FLAG_VOLUME_LABEL)

    val isReadOnly: Boolean
        get() = hasFlag(FLAG_READ_ONLY)

    val isSystem: Boolean
        get() = hasFlag(FLAG_SYSTEM)

    val isVolumeEntry: Boolean
        get() = !isSpecialEntry and (readAttributes() and (FLAG_DIRECTORY or FLAG_VOLUME_LABEL) == FLAG_VOLUME_LABEL)

    val isDirectory: Boolean
        get() = (readAttributes() and (FLAG_DIRECTORY or FLAG_VOLUME_LABEL) == FLAG_DIRECTORY)

    val isArchive: Boolean
        get() = hasFlag(FLAG_ARCHIVE)


    val isDeleted: Boolean
        get() = readUnsignedByte(0) == DELETED_MARKER


    val isExtensionLowerCase: Boolean
        get() = (buffer.get(CASE_FLAGS_OFFSET).toInt() and 16) != 0

    val isBaseNameLowerCase: Boolean
        get() = (buffer.get(CASE_FLAGS_OFFSET).toInt() and 8) != 0

    val startCluster: Long
        get() {
            val high = readUnsignedShort(CLUSTER_HIGH_OFFSET)
            val low = readUnsignedShort(CLUSTER_LOW_OFFSET)
            // Joins the high word at offset 20 with the low word at offset 26; high 0x0001 and low
            // 0x0002 give 65538.
            return (high.toLong() shl 16) or low.toLong()
        }

    val fileSize: Long
        get() = readUint32(FILE_SIZE_OFFSET)

    /**
     * Returns the last access date in epoch millis; only the date is stored, not the time of day.
     */
    val lastAccessTime: Long
        get() = decodeDateTime(readUnsignedShort(ACCESS_DATE_OFFSET), 0)

    /**
     * Decodes to local time in FileSystemRegistry.TimeZone, with 2-second resolution.
     */
    val lastWriteTime: Long
        get() {
            val date = readUnsignedShort(WRITE_DATE_OFFSET)
            val time = readUnsignedShort(WRITE_TIME_OFFSET)
            return decodeDateTime(date, time)
        }

    val createTime: Long
        get() {
            val date = readUnsignedShort(CREATE_DATE_OFFSET)
            val time = readUnsignedShort(CREATE_TIME_OFFSET)
            return decodeDateTime(date, time)
        }


    private fun addAttributeFlag(flag: Int) {
        val c = readAttributes()
        // ORs the flag into the existing attribute byte, so flags set earlier stay set.
        buffer.put(ATTRIBUTE_OFFSET, (flag or c).toByte())
    }

    fun setDirectory() {
        addAttributeFlag(FLAG_DIRECTORY)
    }

    fun setDeleted() {
        // Overwrites only byte 0; the rest of the entry, including the tail of the name, stays
        // readable.
        buffer.put(0, DELETED_MARKER.toByte())
    }

    private fun hasFlag(flag: Int): Boolean {
        return flag and readAttributes() != 0
    }

    fun setStartCluster(newStartCluster: Long) {
        // Inverse of startCluster: 65538 stores 1 at offset 20 and 2 at offset 26, and any bits
        // above 32 are dropped.
        writeUnsignedShort(CLUSTER_HIGH_OFFSET, (newStartCluster shr 16 and 0xFFFF).toInt())
        writeUnsignedShort(CLUSTER_LOW_OFFSET, (newStartCluster and 0xFFFF).toInt())
    }

    fun setFileSize(newSize: Long) {
        this.writeUint32(FILE_SIZE_OFFSET, newSize)
    }

    fun setCreateTime(dateTime: Long) {
        writeUnsignedShort(CREATE_DATE_OFFSET, encodeDate(dateTime))
        writeUnsignedShort(CREATE_TIME_OFFSET, encodeTime(dateTime))
    }

    fun setLastAccessDate(dateTime: Long) {
        writeUnsignedShort(ACCESS_DATE_OFFSET, encodeDate(dateTime))
    }

    fun setWriteDateTime(dateTime: Long) {
        writeUnsignedShort(WRITE_DATE_OFFSET, encodeDate(dateTime))
        writeUnsignedShort(WRITE_TIME_OFFSET, encodeTime(dateTime))
    }

    private fun readUnsignedByte(offset: Int): Int {
        return buffer.get(offset).toInt() and 0xFF
    }

    private fun readUnsignedShort(offset: Int): Int {
        // Assembles the value little-endian by hand, whatever the buffer order: the bytes 0x34
        // 0x12 give 0x1234.
        val lo = buffer.get(offset).toInt() and 0xFF
        val hi = buffer.get(offset + 1).toInt() and 0xFF
        return (hi shl 8) or lo
    }

    private fun readAttributes(): Int {
        // Returned sign-extended rather than masked; every flag constant used with it fits in the
        // low six bits.
        return buffer.get(ATTRIBUTE_OFFSET).toInt()
    }

    private fun readUint32(offset: Int): Long {
        val b0 = (buffer.get(offset).toLong() and 0xFF)
        val b1 = (buffer.get(offset + 1).toLong() and 0xFF)
        val b2 = (buffer.get(offset + 2).toLong() and 0xFF)
        val b3 = (buffer.get(offset + 3).toLong() and 0xFF)
        return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
    }

    private fun writeUnsignedShort(offset: Int, value: Int) {
        // Writes the low byte first, matching the layout readUnsignedShort expects.
        buffer.put(offset, (value and 0xFF).toByte())
        buffer.put(offset + 1, (value ushr 8 and 0xFF).toByte())
    }


    private fun writeUint32(offset: Int, value: Long) {
        // Keeps only the low 32 bits of value and writes the low byte first.
        buffer.put(offset, (value and 0xFF).toInt().toByte())
        buffer.put(offset + 1, (value ushr 8 and 0xFF).toInt().toByte())
        buffer.put(offset + 2, (value ushr 16 and 0xFF).toInt().toByte())
        buffer.put(offset + 3, (value ushr 24 and 0xFF).toInt().toByte())
    }

    fun writeTo(buffer: ByteBuffer) {
        // Copies all 32 backing bytes at the target's position, whatever this buffer's position
        // is; throws BufferOverflowException if fewer than 32 bytes remain.
        buffer.put(this.buffer.array())
    }


    fun appendLongName(name: StringBuilder) {
        val chars = CharArray(13)
        // The 13 UTF-16 units sit at offsets 1-9, 14-24 and 28-30, skipping the attribute, type,
        // checksum and cluster fields; createLongNameEntry writes to the same offsets.
        chars[0] = buffer.getShort(1).toChar()
        chars[1] = buffer.getShort(3).toChar()
        chars[2] = buffer.getShort(5).toChar()
        chars[3] = buffer.getShort(7).toChar()
        chars[4] = buffer.getShort(9).toChar()
        // offset 11 = attributes
        chars[5] = buffer.getShort(14).toChar()
        chars[6] = buffer.getShort(16).toChar()
        chars[7] = buffer.getShort(18).toChar()
        chars[8] = buffer.getShort(20).toChar()
        chars[9] = buffer.getShort(22).toChar()
        chars[10] = buffer.getShort(24).toChar()
        chars[11] = buffer.getShort(28).toChar()
        chars[12] = buffer.getShort(30).toChar()

        var len = 0
        // Stops at the first NUL, so the 0xFFFF padding that follows the terminator in the last
        // piece is never appended.
        while (len < chars.size) {
            if (chars[len].code == 0x0) {
                break
            }
            ++len
        }

        name.append(chars, 0, len)
    }

    override fun toString(): String {
        // getShortName is null when byte 0 is zero, and the !! then throws NullPointerException.
        return "[FatDirectoryEntry shortName=" + getShortName()!!.formatName() + "]"
    }

    companion object Factory {

        fun parseEntry(data: ByteBuffer): FatDirectoryEntry2? {
            val entry = ByteArray(SIZE)
            // uninitialized space in buffer
            if (data.get(data.position()).toInt() == 0) {
                return null
            }
            // Consumes 32 bytes into a fresh array, so the entry owns bytes separate from data;
            // throws BufferUnderflowException when fewer than 32 remain.
            data.get(entry)
            val buffer = ByteBuffer.wrap(entry)
            return FatDirectoryEntry2(buffer)
        }

        fun createVolumeLabel(volumeLabel: String): FatDirectoryEntry2 {
            val entry = FatDirectoryEntry2()
            // This buffer replaces the constructor's below, so the timestamps the constructor
            // wrote are discarded and only the label bytes and the attribute remain.
            val buffer = ByteBuffer.allocate(SIZE)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            val encoding = Charset.forName("ASCII")
            val bContent = volumeLabel.toByteArray(encoding)
            // The label must fit in the 11 name bytes: longer text runs into the attribute byte
            // and later fields, and more than 32 characters makes arraycopy throw.
            System.arraycopy(bContent, 0, buffer.array(), 0, volumeLabel.length)
            entry.buffer = buffer
            entry.addAttributeFlag(FLAG_VOLUME_LABEL)
            return entry
        }

        fun createLongNameEntry(
            unicodeName: String,
            offset: Int,
            checksum: Byte,
            i: Int,
            isLast: Boolean
        ): FatDirectoryEntry2 {
            var str = unicodeName
            var off = offset
            val entry = FatDirectoryEntry2()
            // Only the final piece may have fewer than 13 characters left; any other piece needs
            // 13 characters from offset, or indexing throws.
            if (isLast && str.length - off < 13) {
                val sb = StringBuilder(13)
                sb.append(str, off, str.length)
                // add the terminator
                sb.append('\u0000')
                // now fill it with the 0xffff value
                var padding = 13 - (str.length - off)
                while (padding-- > 0) {
                    sb.append('\uFFFF')
                }
                str = sb.toString()
                off = 0
            }
            val buffer = ByteBuffer.allocate(SIZE)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            // Bit 0x40 marks the last piece; i = 3 with isLast gives 0x43.
            val sequenceByte = if (isLast) i + 0x40 else i
            buffer.put(0, sequenceByte.toByte())
            // first Char of long name
            buffer.putShort(1, str[off].code.toShort())
            buffer.putShort(3, str[off + 1].code.toShort())
            buffer.putShort(5, str[off + 2].code.toShort())
            buffer.putShort(7, str[off + 3].code.toShort())
            buffer.putShort(9, str[off + 4].code.toShort())
            // Attribute 0x0F marks a long-name piece, and isSpecialEntry recognizes it.
            buffer.put(11, 0x0F)
            buffer.put(12, 0)
            // checksum of short name entry.
            buffer.put(13, checksum)
            // next six chars
            buffer.putShort(14, str[off + 5].code.toShort())
            buffer.putShort(16, str[off + 6].code.toShort())
            buffer.putShort(18, str[off + 7].code.toShort())
            buffer.putShort(20, str[off + 8].code.toShort())
            buffer.putShort(22, str[off + 9].code.toShort())
            buffer.putShort(24, str[off + 10].code.toShort())
            // first cluster field is zero
            buffer.putShort(26, 0)
            // next two chars
            buffer.putShort(28, str[off + 11].code.toShort())
            buffer.putShort(30, str[off + 12].code.toShort())
            entry.buffer = buffer
            return entry
        }

        /**
         * Decode the fat date/time format.
         *
         * @param d is the date
         * @param t is the time
         * @return the time in the epoch reference frame
         */
        private fun decodeDateTime(d: Int, t: Int): Long {
            val cal = Calendar.getInstance(FileSystemRegistry.TimeZone)
            // Date bits: 9-15 hold years since 1980, 5-8 the month 1-12 (Calendar wants 0-11), and
            // 0-4 the day of the month.
            cal.set(Calendar.YEAR, (d shr 9) + 1980)
            cal.set(Calendar.MONTH, (d shr 5 and 0xF) - 1)
            cal.set(Calendar.DAY_OF_MONTH, d and 0x1F)
            // Time bits: 11-15 hold the hour, 5-10 the minute and 0-4 the seconds halved; 28079
            // decodes to 13:45:30.
            cal.set(Calendar.HOUR_OF_DAY, t shr 11)
            cal.set(Calendar.MINUTE, t shr 5 and 0x3F)
            cal.set(Calendar.SECOND, (t and 0x1F) * 2)
            return cal.timeInMillis
        }

        private fun encodeDate(timeInMillis: Long): Int {
            val cal = Calendar.getInstance(FileSystemRegistry.TimeZone)
            cal.timeInMillis = timeInMillis
            // Packs the same fields decodeDateTime unpacks, adding 1 to Calendar's zero-based
            // month.
            return (cal.get(Calendar.YEAR) - 1980 shl 9) + (cal.get(Calendar.MONTH) + 1 shl 5) + cal.get(Calendar.DAY_OF_MONTH)
        }

        private fun encodeTime(timeInMillis: Long): Int {
            val cal = Calendar.getInstance(FileSystemRegistry.TimeZone)
            cal.timeInMillis = timeInMillis
            // Odd seconds lose one: 13:45:31 packs 15 into the low field, which decodes as 30
            // seconds.
            return (cal.get(Calendar.HOUR_OF_DAY) shl 11) + (cal.get(Calendar.MINUTE) shl 5) + cal.get(Calendar.SECOND) / 2
        }

        /**
         * Byte length of every directory record; parseEntry, writeTo and the factories all rely on
         * it.
         */
        const val SIZE = 32

        /**
         * Offset of attribute flags.
         */
        private const val ATTRIBUTE_OFFSET = 11
        /**
         * Layout of the 32-byte record: create time 14, create date 16, access date 18, cluster
         * high 20, write time 22, write date 24, cluster low 26 and size 28.
         */
        private const val CLUSTER_HIGH_OFFSET = 20
        private const val CLUSTER_LOW_OFFSET = 26
        private const val FILE_SIZE_OFFSET = 28
        private const val ACCESS_DATE_OFFSET = 18
        private const val CREATE_DATE_OFFSET = 16
        private const val CREATE_TIME_OFFSET = 14
        private const val WRITE_DATE_OFFSET = 24
        private const val WRITE_TIME_OFFSET = 22
        /**
         * FAT flag settings
         */
        private const val FLAG_READ_ONLY = 0x01
        private const val FLAG_HIDDEN = 0x02
        private const val FLAG_SYSTEM = 0x04
        private const val FLAG_VOLUME_LABEL = 0x08
        private const val FLAG_DIRECTORY = 0x10
        private const val FLAG_ARCHIVE = 0x20
        private const val CASE_FLAGS_OFFSET = 12
        /**
         * Compared with the unsigned byte 0 in isDeleted, and written there by setDeleted.
         */
        const val DELETED_MARKER = 0xE5
    }
}
