/*
 * Mutable record of one partition, holding its type, starting logical block address and total
 * sector count.
 */
package com.garmin.health

@Suppress("unused")
class PartitionEntry(partitionType: Int, logicalBlockAddress: Int, totalNumberOfSectors: Int) {
    var logicalBlockAddress: Int = logicalBlockAddress
    var partitionType: Int = partitionType
    var totalSectors: Int = totalNumberOfSectors
}
