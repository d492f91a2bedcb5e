/*
 * Picks a parser for a block device by asking each registered factory in registration order and
 * returning the first non-null result. If no factory accepts the device it throws
 * NoParserFoundException. The init block registers FatVolumeProbe and then ParserVersionTwo.
 */
package com.garmin.health

import java.io.IOException

object BlockDeviceParsers {

    class NoParserFoundException: IOException() {}

    interface BlockDeviceParserFactory {
        @Throws(IOException::class)
        fun createParser(blockDevice: BlockDevice): ItemList?
    }

    private val creators: ArrayList<BlockDeviceParserFactory> = ArrayList()

    @Throws(IOException::class)
    fun parse(blockDevice: BlockDevice): ItemList {
        for (creator in creators) {
            val fs = creator.createParser(blockDevice)
            // A null result means this factory declined the device, so the loop moves on to the
            // next one.
            if (fs != null) {
                return fs
            }
        }
        throw NoParserFoundException()
    }

    @Synchronized
    fun registerCreator(creator: BlockDeviceParserFactory) {
        creators.add(creator)
    }

    init {
        registerCreator(FatVolumeProbe())
        registerCreator(ParserVersionTwo())
    }
}
