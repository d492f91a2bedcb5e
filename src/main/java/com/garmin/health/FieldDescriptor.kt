/*
 * Holds metadata for one field; firstKey and secondKey are read once from identifier, at indexes 0
 * and 1.
 */
package com.garmin.health

class FieldDescriptor(
    val index: Int,
    val dataType: Int,
    val identifier: ByteArray,
    val flags: Set<AccessFlag>,
    val size: Int,
    val timestamp: Long,
    val xmlDataType: String?,
) {

    val firstKey = identifier.readUInt8(0)
    val secondKey = identifier.readUInt16(1)

}
