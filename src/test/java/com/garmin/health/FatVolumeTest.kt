/*
 * Builds FAT12, FAT16 and FAT32 disk images by hand in byte buffers, writes each to a temporary
 * file and checks that the file system layer opens it. It also checks that the layer reads the
 * volume label, the long file name and a 1200-byte file spread over clusters that are not
 * contiguous. fat16Image lays out the boot sector, both FAT copies, the root directory (through
 * directory) and the file data. fat12Image and fat32Image reuse directory and the same content,
 * and assertVolumeReadsFile is the shared check. Other tests change a FAT16 file's length, feed an
 * empty or looping image, and work on directory entries and the boot sector alone.
 */
package com.garmin.health

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class FatVolumeTest {
    private val longName = "Long file name.txt"
    /**
     * Byte i holds (i * 7 + 3) cut to a byte, so a cluster read from the wrong place shows up as a
     * content mismatch. The 1200 bytes fill clusters of 512, 512 and 176 bytes.
     */
    private val content = ByteArray(1200) { (it * 7 + 3).toByte() }

    /**
     * FAT16, 512-byte sectors, 1 sector per cluster: boot sector, two one-sector FATs, a one-sector
     * root directory (16 entries), then the data area where cluster 2 starts at byte 2048.
     */
    private fun fat16Image(chain: Map<Int, Int>): ByteArray {
        val image = ByteBuffer.allocate(64 * 512).order(ByteOrder.LITTLE_ENDIAN)
        // These are the standard boot sector fields: 512 bytes per sector, 1 sector per cluster, 1
        // reserved sector, 2 FATs, 16 root entries, 64 sectors and 1 sector per FAT.
        image.putShort(0x0B, 512).put(0x0D, 1).putShort(0x0E, 1).put(0x10, 2)
            .putShort(0x11, 16).putShort(0x13, 64).putShort(0x16, 1)
        "FAT16   ".forEachIndexed { i, c -> image.put(0x36 + i, c.code.toByte()) }
        for (fat in 1..2) {
            // Entries 0 and 1 are the reserved media and end markers. Each chain pair then sets
            // entry "cluster" at byte cluster * 2 in both copies, so the two FATs start out
            // identical.
            image.putShort(fat * 512, 0xFFF8.toShort()).putShort(fat * 512 + 2, 0xFFFF.toShort())
            chain.forEach { (cluster, next) -> image.putShort(fat * 512 + cluster * 2, next.toShort()) }
        }
        // The root directory starts at sector 3 (byte 1536), after the boot sector and the two
        // one-sector FATs.
        directory(image, 3 * 512, firstCluster = 2)
        // The file's clusters 2, 3 and 5 are not contiguous.
        listOf(2, 3, 5).forEachIndexed { i, cluster ->
            val length = minOf(512, content.size - i * 512)
            // Cluster c starts at byte 2048 + (c - 2) * 512, so cluster 5 sits at byte 3584 and
            // takes the last 176 bytes.
            System.arraycopy(content, i * 512, image.array(), 2048 + (cluster - 2) * 512, length)
        }
        return image.array()
    }

    /** The FAT16 layout with 12-bit FAT entries packed two to three bytes; 2 → 3 → 5. */
    private fun fat12Image(): ByteArray {
        // Starts from the FAT16 image with an empty chain and rewrites only the type string and
        // both FAT sectors, so the directory and data stay where fat16Image put them.
        val image = ByteBuffer.wrap(fat16Image(emptyMap())).order(ByteOrder.LITTLE_ENDIAN)
        "FAT12   ".forEachIndexed { i, c -> image.put(0x36 + i, c.code.toByte()) }
        for (fat in 1..2) {
            java.util.Arrays.fill(image.array(), fat * 512, fat * 512 + 512, 0)
            mapOf(0 to 0xFF8, 1 to 0xFFF, 2 to 3, 3 to 5, 5 to 0xFFF).forEach { (cluster, next) ->
                val at = fat * 512 + cluster * 3 / 2
                val old = image.getShort(at).toInt()
                val packed = if (cluster % 2 == 0) (old and 0xF000) or next else (old and 0x000F) or (next shl 4)
                image.putShort(at, packed.toShort())
            }
        }
        return image.array()
    }

    /** Volume label, the two long-name parts of longName and its short entry, at byte root. */
    private fun directory(image: ByteBuffer, root: Int, firstCluster: Int) {
        "TESTVOL    ".forEachIndexed { i, c -> image.put(root + i, c.code.toByte()) }
        // Attribute 0x08 marks this entry as the volume label. assertVolumeReadsFile expects it as
        // the volume name and not in the listing.
        image.put(root + 11, 0x08)
        val shortName = "LONGFI~1TXT".toByteArray(Charsets.US_ASCII)
        var sum = 0
        // This is the long-name checksum over the 11-byte short name: rotate the running byte
        // right by one bit, then add the next byte, modulo 256. Each long-name part carries the
        // result at byte 13 to tie it to the short entry.
        shortName.forEach { sum = (((sum and 1) shl 7) + ((sum and 0xFF) shr 1) + (it.toInt() and 0xFF)) and 0xFF }
        // Long-name parts come last part first, ordinal 2 flagged 0x40, each with 13 UTF-16 chars.
        for ((slot, part) in listOf(2, 1).withIndex()) {
            // Slot 0 (byte root + 32) holds part 2, flagged 0x40 as the last part, and slot 1
            // holds part 1. Attribute 0x0F marks both as long-name entries.
            val at = root + 32 * (slot + 1)
            image.put(at, (if (part == 2) 0x42 else 0x01).toByte()).put(at + 11, 0x0F).put(at + 13, sum.toByte())
            val offsets = (0 until 5).map { 1 + 2 * it } + (0 until 6).map { 14 + 2 * it } + listOf(28, 30)
            offsets.forEachIndexed { i, off ->
                val index = (part - 1) * 13 + i
                // The 18-character name fills part 1 (indices 0 to 12) and indices 13 to 17 of
                // part 2. Index 18 gets the 0 terminator, and indices 19 to 25 get 0xFFFF padding.
                val ch = when {
                    index < longName.length -> longName[index].code
                    index == longName.length -> 0
                    else -> 0xFFFF
                }
                image.putShort(at + off, ch.toShort())
            }
        }
        val entry = root + 32 * 3
        shortName.forEachIndexed { i, b -> image.put(entry + i, b) }
        // Attribute 0x20 makes this a plain file entry, with its first cluster at byte 26 and its
        // size of 1200 at byte 28.
        image.put(entry + 11, 0x20).putShort(entry + 26, firstCluster.toShort()).putInt(entry + 28, content.size)
    }

    /**
     * FAT32, 512-byte sectors, 1 sector per cluster: boot sector, FSInfo, two one-sector FATs, then
     * cluster 2 (the root directory) at byte 2048; the file lies in clusters 3, 4 and 6.
     */
    private fun fat32Image(): ByteArray {
        val image = ByteBuffer.allocate(64 * 512).order(ByteOrder.LITTLE_ENDIAN)
        // The reserved sectors are the boot sector and FSInfo. Total sectors and sectors per FAT
        // are 32-bit fields, the root directory is cluster 2 and FSInfo is sector 1. This puts the
        // FATs at sectors 2 and 3 and cluster 2 at byte 2048.
        image.putShort(0x0B, 512).put(0x0D, 1).putShort(0x0E, 2).put(0x10, 2)
            .putInt(0x20, 64).putInt(0x24, 1).putInt(0x2C, 2).putShort(0x30, 1)
        "FAT32   ".forEachIndexed { i, c -> image.put(0x52 + i, c.code.toByte()) }
        // Writes the FSInfo sector at byte 512: its signature words, a free count of 50 and a
        // next-free hint of 6.
        image.putInt(512, 0x41615252).putInt(512 + 484, 0x61417272).putInt(512 + 488, 50).putInt(512 + 492, 6)
        for (fat in 2..3) {
            // The root directory is a one-cluster chain at cluster 2, and the file runs 3 to 4 to
            // 6, with each 32-bit entry at byte cluster * 4.
            mapOf(0 to 0x0FFFFFF8, 1 to 0x0FFFFFFF, 2 to 0x0FFFFFFF, 3 to 4, 4 to 6, 6 to 0x0FFFFFFF)
                .forEach { (cluster, next) -> image.putInt(fat * 512 + cluster * 4, next) }
        }
        directory(image, 2048, firstCluster = 3)
        listOf(3, 4, 6).forEachIndexed { i, cluster ->
            System.arraycopy(content, i * 512, image.array(), 2048 + (cluster - 2) * 512, minOf(512, content.size - i * 512))
        }
        return image.array()
    }

    /**
     * The label must come back without its space padding, the root must list only the long name,
     * and one read from offset 0 must return all 1200 bytes in order across the cluster gaps.
     */
    private fun assertVolumeReadsFile(volume: BlockFileHandle) {
        assertEquals("TESTVOL", volume.name)
        val root = volume.blockDevice
        assertArrayEquals(arrayOf(longName), root.list)
        val file = root.getChild(longName)
        assertEquals(content.size.toLong(), file.length)
        val data = ByteBuffer.allocate(content.size)
        file.read(0, data)
        assertArrayEquals(content, data.array())
    }

    private fun device(image: ByteArray, blockSize: Int = 512): BlockDevice {
        // Each image gets its own temporary file, deleted when the JVM exits, and the device reads
        // it in blocks of blockSize bytes.
        val file = File.createTempFile("fat", ".img").apply { deleteOnExit(); writeBytes(image) }
        return FileBlockDevice(file, 0, blockSize)
    }

    @Test
    fun probesFat16VolumeListsLongNameAndReadsMultiClusterFile() {
        val device = device(fat16Image(mapOf(2 to 3, 3 to 5, 5 to 0xFFFF)))
        assertEquals(1, BlockDeviceParsers.parse(device).items.size)

        assertVolumeReadsFile(FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), OffsetBlockDevice(device)))
    }

    @Test
    fun fat16ChainEndingInAnotherEndMarkerIsReadToItsEnd() {
        // In FAT16, 0xFFF8 ends a chain just as 0xFFFF does, so all three clusters must still be
        // read.
        val device = device(fat16Image(mapOf(2 to 3, 3 to 5, 5 to 0xFFF8)))
        assertVolumeReadsFile(FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), OffsetBlockDevice(device)))
    }

    @Test
    fun readsFat12VolumeWithPackedTable() {
        assertVolumeReadsFile(FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), OffsetBlockDevice(device(fat12Image()))))
    }

    @Test
    fun readsFat32VolumeWithRootDirectoryInClusterChain() {
        assertVolumeReadsFile(FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), OffsetBlockDevice(device(fat32Image()))))
    }

    /** 32-byte blocks: the FAT is read in windows of 32 entries, and the new chain 3..32 ends in the next window. */
    @Test
    fun fat16NewChainEndingInTheNextTableWindowLeavesBothTablesAlike() {
        val device = OffsetBlockDevice(device(fat16Image(mapOf(2 to 3, 3 to 5, 5 to 0xFFFF)), 32))
        val file = FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), device).blockDevice.getChild(longName)
        // Truncating to 0 frees the chain 2, 3, 5. Growing to 30 * 512 bytes then allocates 30
        // one-sector clusters, and both FAT copies must record the same chain.
        file.truncate(0)
        file.truncate(30 * 512L)
        val fats = List(2) { ByteBuffer.allocate(512).also { fat -> device.read(512L * (it + 1), fat) }.array() }
        assertArrayEquals(fats[1], fats[0])
    }

    @Test
    fun deletedEntryIsMarkedDeletedAndStaysAFile() {
        val entry = FatLfnDirectoryEntry2(longName, ShortFileName("LONGFI~1", "TXT"))
        entry.delete()
        assertEquals(listOf(true, false), entry.getActualEntry().let { listOf(it.isDeleted, it.isDirectory) })
    }

    @Test
    fun updatingTheCreateTimeStampsTheCreationTime() {
        // This is a 32-byte entry: "A" padded to 11 characters, then 21 zero bytes, so every time
        // field starts at zero.
        val zeroed = ByteBuffer.wrap("A          ".toByteArray() + ByteArray(21))
        val entry = FatLfnDirectoryEntry2.createEntry(FatDirectoryEntry2.parseEntry(zeroed)!!, emptyList())
        entry.updateCreateTime()
        assertTrue(entry.getActualEntry().createTime > 1_600_000_000_000L)
    }

    /** The code of a FAT12 boot sector's numeric reading is its bytes per sector; setting it leaves the sectors per cluster. */
    @Test
    fun settingTheBootSectorsCodeSetsItsBytesPerSector() {
        val bootSector: NumericReading<Int> = Fat12BootSector.parse(ByteBuffer.wrap(fat12Image()))
        bootSector.setCode(1024)
        // The code becomes 1024, while the divisor keeps the image's 1 sector per cluster.
        assertEquals(listOf<Short>(1024, 1), listOf(bootSector.code, bootSector.divisor))
    }

    @Test
    fun deviceWithoutFileSystemIsRejected() {
        assertThrows(FileSystemRegistry.NoFileSystemException::class.java) {
            // An all-zero image carries no boot sector fields or type string for the registry to
            // recognise.
            FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), OffsetBlockDevice(device(ByteArray(64 * 512))))
        }
    }

    @Test
    fun clusterChainThatLoopsIsAnError() {
        // The chain 2, 3, 2 never reaches an end marker. Opening the volume still succeeds, and
        // only the child lookup must fail with IOException.
        val device = OffsetBlockDevice(device(fat16Image(mapOf(2 to 3, 3 to 2))))
        val root = FileSystemRegistry.openFileSystem(PartitionEntry(0, 0, 0), device).blockDevice
        assertThrows(IOException::class.java) { root.getChild(longName) }
    }
}
