package com.garmin.health

/**
 * Builds 8.3 names from two name chars, four hex digits, a tilde and one digit, plus a three-char
 * extension.
 */
object FatShortNameGenerator {
    private fun containsInvalidChars(str: String): Boolean {
        for (c in str) {
            if (!isValidShortNameChar(c)) {
                return true
            }
        }
        return false
    }

    private fun sanitize(str: String): String {
        val sb = StringBuilder(str.length)
        for (c in str) {
            if (isValidShortNameChar(c)) {
                sb.append(c)
            } else {
                sb.append("_")
            }
        }
        return sb.toString()
    }

    /**
     * Increments number in hex by one and formats it in hex with length chars. If result does not
     * fit into length chars, null is returned.
     *
     * @param number the number as a hex string
     * @param length desired length of the returned number
     * @return hex incremented by one, formatted in right length.
     */
    private fun incrementHexSuffix(number: String, length: Int): String? {
        // Example: "00ff" parses as 255 and gives "100". The input must be valid hex.
        val newSuffix = java.lang.Long.toHexString(number.toLong(16) + 1)

        // Pads with zeros on the left, so "100" becomes "0100" at length 4. "ffff" gives "10000",
        // which does not fit, so null is returned.
        return if (newSuffix.length <= length) {
            val sb = StringBuilder()
            for (i in 0 until length - newSuffix.length) {
                sb.append("0")
            }
            sb.toString() + newSuffix
        } else null
    }

    /**
     * Creates a plausible 8.3 format name for a long file name.
     *
     * @param lfnName            long file name
     * @param existingShortNames other short file names in directory
     * @return a FAT compliant short name
     */
    fun createShortName(
        lfnName: String,
        existingShortNames: Collection<ShortFileName>
    ): ShortFileName {
        // Strips spaces and control chars, then leading dots, so ".bashrc" becomes the name
        // "BASHRC" with no extension.
        var name = lfnName.uppercase().trim { it <= ' ' }.trimStart('.')
        name = name.replace(" ", "")
        var extension = ""
        // Only the last dot splits off the extension. Earlier dots stay in the name and are later
        // replaced by underscores.
        val extensionPos = name.lastIndexOf(".")

        if (extensionPos != -1) {
            extension = name.substring(extensionPos + 1)
            name = name.substring(0, extensionPos)
            if (extension.length > 3) {
                extension = extension.substring(0, 3)
            }
        }

        if (containsInvalidChars(name)) {
            name = sanitize(name)
        }

        if (containsInvalidChars(extension)) {
            extension = sanitize(extension)
        }

        // The name is forced to exactly two chars so that it fills the eight-char base with the
        // four hex digits, "~" and one digit.
        name = if (name.isEmpty()) {
            "__"
        } else if (name.length == 1) {
            name + "_"
        } else if (name.length > 2) {
            name.substring(0, 2)
        } else {
            name
        }

        extension = if (extension.isEmpty()) {
            "000"
        } else if (extension.length == 1) {
            extension + "00"
        } else if (extension.length == 2) {
            extension + "0"
        } else {
            extension
        }

        var suffix = "0000"
        var shortName = ShortFileName(name + suffix + "~0", extension)
        var uniqueness = 0
        // Each clash bumps the hex suffix. After "ffff" the suffix returns to "0000" and the digit
        // after "~" goes up.
        while (hasShortNameClash(existingShortNames, shortName)) {
            val inc = incrementHexSuffix(suffix, 4)
            if (inc != null) {
                suffix = inc
            } else {
                uniqueness++
                if (uniqueness >= 10) {
                    return shortName
                }
                suffix = "0000"
            }
            shortName = ShortFileName(name + suffix + "~" + uniqueness, extension)
        }
        return shortName
    }

    private fun hasShortNameClash(
        shortNames: Collection<ShortFileName>,
        shortName: ShortFileName
    ): Boolean {
        for (candidate in shortNames) {
            // Names are compared in formatted form, ignoring case.
            if (candidate.formatName().equals(shortName.formatName(), ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Only ASCII digits, uppercase letters and the listed symbols pass. Lowercase fails, so input
     * must be uppercased first.
     */
    private fun isValidShortNameChar(c: Char): Boolean {
        //0-9 , A-Z, other special chars
        return c.code in 48..57 ||
                c.code in 65..90 || c == '$' || c == '%' || c == '\'' || c == '-' || c == '_' || c == '@' || c == '~' || c == '`' || c == '!' || c == '(' || c == ')' || c == '{' || c == '}' || c == '^' || c == '#' || c == '&'
    }
}
