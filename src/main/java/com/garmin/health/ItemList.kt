/*
 * Exposes a list of partition entries together with a size count.
 */
package com.garmin.health

interface ItemList {
    val items: List<PartitionEntry>

    val size: Int
}
