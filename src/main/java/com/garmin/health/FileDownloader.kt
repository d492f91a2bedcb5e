package com.garmin.health

/**
 * Takes the file types to download as a set of Int codes; start begins downloading.
 */
interface FileDownloader {
    /**
     * Sets the file types to download.
     *
     * @param downloadFileTypes Set of file types
     */
    fun setDownloadFileTypes(downloadFileTypes: Set<Int>)

    /**
     * Start downloading
     */
    fun start()
}
