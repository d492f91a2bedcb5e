package com.garmin.health

class LogFile(var name: String, var filePath: String) {

    // Derived from the name as given, before any trailing '#' part is removed
    private val logFileName = "${LoggingSetup.manager.toFileKey(name)}.log"

    init {
        // An empty path stays empty; any other path gets exactly one trailing '/' so a file name
        // can be appended directly.
        if (filePath.isNotEmpty() and !filePath.endsWith("/")) {
            this.filePath = "$filePath/"
        }

        // Only the final '#' is dropped, e.g. "app#" becomes "app", while logFileName keeps the
        // form with '#'.
        if (name.endsWith("#")) {
            this.name = name.substring(0, name.lastIndexOf('#'))
        }
    }

    fun getLogFileName() = logFileName

    override fun equals(other: Any?): Boolean {
        return (other is LogFile && name == other.name && filePath == other.filePath)
    }
}
