/*
 * Stand-in for a watch attached over USB as mass storage. Its disk is a FAT16 image made from the
 * files it holds (paths such as "GARMIN/GarminDevice.xml"; names that are not upper-case 8.3 also
 * get long-name entries), and it answers the bulk-only SCSI transport the library speaks: READ
 * CAPACITY, READ(10), WRITE(10), every other command with zeros of the asked length. The cable
 * itself is the test's Robolectric UsbDeviceConnection shadow, which hands it each bulk transfer.
 */
package standin

import java.nio.ByteBuffer
import java.nio.ByteOrder

class UsbWatch(files: Map<String, ByteArray>) {

    private class Node(val name: String, val data: ByteArray? = null) {
        val children = LinkedHashMap<String, Node>()
        var cluster = 0
        val size get() = data?.size ?: 32 * children.values.sumOf { entries(it.name) }
    }

    val image: ByteArray
    private var reply = ByteArray(0)
    private var sent = 0
    private var tag = 0
    private var writeAt = -1
    private var writeLeft = 0

    init {
        val root = Node("")
        for ((path, data) in files) {
            val parts = path.split('/')
            var dir = root
            for (part in parts.dropLast(1)) dir = dir.children.getOrPut(part) { Node(part) }
            dir.children[parts.last()] = Node(parts.last(), data)
        }
        // One 512-byte sector a cluster, clusters handed out depth first from 2.
        var next = 2
        fun allocate(node: Node) {
            node.children.values.forEach { child ->
                child.cluster = if (child.size == 0) 0 else next
                next += (child.size + 511) / 512
                allocate(child)
            }
        }
        allocate(root)
        val fatSectors = (next * 2 + 511) / 512
        val dataStart = 1 + 2 * fatSectors + 1
        val sectors = dataStart + next
        val disk = ByteBuffer.allocate(sectors * 512).order(ByteOrder.LITTLE_ENDIAN)
        // Only these boot-sector fields are set, so the jump bytes, the media descriptor and the
        // closing signature of a standard FAT boot sector stay zero; the FAT specification calls a
        // volume with fewer than 4085 clusters FAT12, so this image is FAT16 only by its label and
        // its two-byte entries.
        disk.putShort(0x0B, 512).put(0x0D, 1).putShort(0x0E, 1).put(0x10, 2)
            .putShort(0x11, 16).putShort(0x13, sectors.toShort()).putShort(0x16, fatSectors.toShort())
        "FAT16   ".forEachIndexed { i, c -> disk.put(0x36 + i, c.code.toByte()) }
        fun sector(cluster: Int) = (dataStart + cluster - 2) * 512
        fun fat(cluster: Int, value: Int) {
            for (copy in 0..1) disk.putShort((1 + copy * fatSectors) * 512 + cluster * 2, value.toShort())
        }
        fat(0, 0xFFF8); fat(1, 0xFFFF)
        fun write(dir: Node, at: Int) {
            var pos = at
            var shortIndex = 1
            for (child in dir.children.values) {
                val short = shortName(child.name, shortIndex)
                if (entries(child.name) > 1) {
                    shortIndex++
                    pos = longName(disk, pos, child.name, short)
                }
                short.forEachIndexed { i, c -> disk.put(pos + i, c.code.toByte()) }
                disk.put(pos + 11, (if (child.data == null) 0x10 else 0x20).toByte())
                    .putShort(pos + 26, child.cluster.toShort()).putInt(pos + 28, child.data?.size ?: 0)
                pos += 32
                val clusters = (child.size + 511) / 512
                for (c in 0 until clusters) fat(child.cluster + c, if (c == clusters - 1) 0xFFFF else child.cluster + c + 1)
                if (child.data != null) child.data.copyInto(disk.array(), sector(child.cluster))
                else write(child, sector(child.cluster))
            }
        }
        write(root, (1 + 2 * fatSectors) * 512)
        image = disk.array()
    }

    /** One bulk transfer from the phone's side: out carries a command block or WRITE data, in takes data then status. */
    fun bulkTransfer(out: Boolean, buffer: ByteArray, offset: Int, length: Int): Int {
        if (out && writeLeft > 0) {
            buffer.copyInto(image, writeAt, offset, offset + length)
            writeAt += length; writeLeft -= length
            return length
        }
        if (out) {
            val cbw = ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN)
            tag = cbw.getInt(4)
            val size = cbw.getInt(8)
            val lba = cbw.order(ByteOrder.BIG_ENDIAN).getInt(17) * 512
            // Unlike a SCSI disk, this answers every other command, INQUIRY included, with zeros
            // of the CBW's length, and READ(10) sends that length from the LBA rather than the
            // block count in the command.
            reply = when (buffer[offset + 15].toInt()) {
                0x25 -> ByteBuffer.allocate(8).putInt(image.size / 512 - 1).putInt(512).array()
                0x28 -> image.copyOfRange(lba, lba + size)
                0x2A -> { writeAt = lba; writeLeft = size; ByteArray(0) }
                else -> ByteArray(size)
            }
            sent = 0
            return length
        }
        if (sent < reply.size) {
            val n = minOf(length, reply.size - sent)
            reply.copyInto(buffer, offset, sent, sent + n)
            sent += n
            return n
        }
        // The status always reports success with zero residue, where a bulk-only device reports
        // the command's outcome and any bytes it left unsent.
        ByteBuffer.wrap(buffer, offset, 13).order(ByteOrder.LITTLE_ENDIAN).putInt(0x53425355).putInt(tag).putInt(0).put(0)
        return 13
    }

    private companion object {
        fun isShort(name: String) = name == name.uppercase() &&
            name.substringBefore('.').length <= 8 && name.substringAfter('.', "").length <= 3 && name.count { it == '.' } <= 1

        /** Directory entries a name takes: its short entry, and a long-name part for every 13 characters. */
        fun entries(name: String) = if (isShort(name)) 1 else 2 + (name.length - 1) / 13

        fun shortName(name: String, index: Int): String {
            val base = name.substringBeforeLast('.').uppercase().filter { it.isLetterOrDigit() }
            val ext = if (name.contains('.')) name.substringAfterLast('.').uppercase().take(3) else ""
            return if (isShort(name)) base.padEnd(8) + ext.padEnd(3) else (base.take(6) + "~" + index).padEnd(8) + ext.padEnd(3)
        }

        /** Writes the long-name parts, last part first, and returns where the short entry goes. */
        fun longName(disk: ByteBuffer, at: Int, name: String, short: String): Int {
            var sum = 0
            short.forEach { sum = (((sum and 1) shl 7) + ((sum and 0xFF) shr 1) + it.code) and 0xFF }
            val parts = (name.length + 12) / 13
            val offsets = (0 until 5).map { 1 + 2 * it } + (0 until 6).map { 14 + 2 * it } + listOf(28, 30)
            var pos = at
            for (part in parts downTo 1) {
                disk.put(pos, (if (part == parts) 0x40 or part else part).toByte()).put(pos + 11, 0x0F).put(pos + 13, sum.toByte())
                offsets.forEachIndexed { i, off ->
                    val index = (part - 1) * 13 + i
                    disk.putShort(pos + off, (if (index < name.length) name[index].code else if (index == name.length) 0 else 0xFFFF).toShort())
                }
                pos += 32
            }
            return pos
        }
    }
}
