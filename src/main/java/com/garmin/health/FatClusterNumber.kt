package com.garmin.health

/**
 * A cluster number as FatTable2 reads and takes it: the same Long the cluster chains hold.
 */
typealias FatClusterNumber = Long
