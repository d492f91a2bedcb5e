/*
 * Wraps the USB file streams of a VirtualFile in buffered streams, using the handle's flags value
 * as the buffer size, which must be positive.
 */
package com.garmin.health

import java.io.BufferedInputStream
import java.io.BufferedOutputStream

object StreamFactory {

    @JvmStatic
    fun openBufferedInput(file: VirtualFile, fs: BlockFileHandle): BufferedInputStream {
        return BufferedInputStream(UsbFileInputStream(file), fs.flags)
    }

    @JvmStatic
    fun openBufferedOutput(file: VirtualFile, fs: BlockFileHandle): BufferedOutputStream {
        return BufferedOutputStream(UsbFileOutputStream(file), fs.flags)
    }

}
