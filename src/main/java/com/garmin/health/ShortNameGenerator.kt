package com.garmin.health

import java.util.Locale

/**
 * Short names are a 2-character base, 4 hex digits, '~' and one tail digit, plus a 3-character
 * extension, e.g. "readme.txt" gives "RE0000~0" with "TXT".
 */
object ShortNameGenerator {

    private fun containsInvalidChars(str: String): Boolean {
        for (i in str.indices) {
            if (!isValidChar(str[i])) {
                return true
            }
        }
        return false
    }

    private fun sanitize(str: String) : String {
        val sz = str.length
        val buffer = StringBuilder(sz)
        for (i in 0 until sz) {
            val ch = str[i]
            if (isValidChar(ch)) {
                buffer.append(ch)
            } else {
                buffer.append("_")
            }
        }
        return buffer.toString()
    }

    /**
     * The result is zero-padded to the given width, e.g. "00FF" gives "0100"; "FFFF" would need
     * five digits, so it returns null.
     */
    private fun incrementHexSuffix(hexPart: String, digits: Int): String? {
        val hexPartNum = hexPart.toLong(16)
        val nextSuffixNum = hexPartNum + 1
        // If the next hex part has more than requested digits
        // then this hexPart was maxed out.
        val nextHexPart = nextSuffixNum.toString(16)
        if (nextHexPart.length <= digits) {
            val leadingZeros = StringBuilder()
            for (i in 0 until digits - nextHexPart.length) {
                leadingZeros.append("0")
            }
            return leadingZeros.toString() + nextHexPart
        } else {
            return null
        }
    }

    fun generateShortName(lfnName: String, existingShortNames: Collection<DirectoryEntryName>): DirectoryEntryName {
        var name = lfnName
        // 1. Convert the long file name to upper case. Skip leading '.'
        name = name.uppercase(Locale.ROOT)

        var start = 0;
        var end = name.length - 1;
        var checkLeading = true
        // Characters up to ' ', including control characters, are trimmed from the front first,
        // then from the back; an all-blank name ends up empty.
        while(start <= end) {
            val i = if (checkLeading) start else end
            if (name[i] <= ' ') {
                if (checkLeading) {
                    start++
                } else {
                    end--
                }
            } else {
                if (checkLeading) {
                    checkLeading = false
                } else {
                    break
                }
            }
        }
        name = name.subSequence(start, end + 1).toString()

        start = 0;
        // Leading periods are dropped only after trimming, so " .cfg" becomes "CFG" with no
        // extension.
        while (start < name.length && name[start] == '.') {
            start = start + 1
        }
        name = name.substring(start)


        // Spaces are removed before the extension is found, so "my file.txt" gives base "MYFILE".
        name =  name.replace(" ", "")
        // 2. Remove embedded spaces
        // 3. Scan for last embedded period (following any leading period)
        //    and extract an extension. If the extension length is > 3, the
        //    extension shall be truncated to the first three characters following
        //    the period.
        val extSeparatorIndex =  name.lastIndexOf(".")
        var extension = ""
        var sanitizedName = name
        // Without a period the extension stays empty and is later padded to "000"; with several,
        // only the text after the last one counts, so "A.B.C" has base "A.B".
        if (extSeparatorIndex != -1) {
            sanitizedName =  name.substring(0, extSeparatorIndex)
            extension =  name.substring(extSeparatorIndex + 1)
            if (extension.length > 3) {
                extension  = extension.substring(0,3)
            }
        }

        // 4. Scan the resultant string for invalid characters
        if (containsInvalidChars(sanitizedName)) {
            sanitizedName = sanitize(sanitizedName)
        }
        if (containsInvalidChars(extension)) {
            extension = sanitize(extension)
        }

        // 5. The base name is cut or padded with '_' to exactly two characters.
        if (sanitizedName.isEmpty()) {
            sanitizedName = "__"
        } else if (sanitizedName.length == 1) {
            sanitizedName = sanitizedName + "_"
        } else if (sanitizedName.length == 2) {
            // Already at least two chars, no need to do anything.
        } else if (sanitizedName.length > 2) {
            sanitizedName = sanitizedName.substring(0, 2)
        }

        // 6. Pad the extension with '0' if its length is less than three
        //    characters.
        if (extension.isEmpty()) {
            extension = "000"
        } else if (extension.length == 1) {
            extension = extension + "00"
        } else if (extension.length == 2) {
            extension = extension + "0"
        }

        // 7. Append a four digit hex part and a numeric tail starting at ~0, and
        //    count up while the name matches one of the existing short names.
        var tail = 0
        var hexPart = "0000"
        var nextShortName = DirectoryEntryName(sanitizedName + hexPart + "~" + tail, extension)
        // Candidates run through hex 0000 to FFFF for each tail from 0 to 9; when the hex part
        // overflows, the tail goes up and the hex part restarts at 0000.
        while(containsShortName(existingShortNames, nextShortName)) {
            val nextHexPart = incrementHexSuffix(hexPart, 4)
            if (nextHexPart != null) {
                hexPart = nextHexPart
            } else {
                tail++
                if (tail >= 10) {
                    // Give up after tail ~9 and return the last candidate.
                    return nextShortName
                }
                hexPart = "0000"
            }
            nextShortName = DirectoryEntryName(sanitizedName + hexPart + "~" + tail, extension)
        }
        // 8. The resultant compressed name shall be used as the short name for the UFN entry.
        return nextShortName
    }

    private fun containsShortName(shortNames: Collection<DirectoryEntryName>, shortName: DirectoryEntryName): Boolean {
        for (testShortName in shortNames) {
            // Names are compared case-insensitively on their formatted form.
            if (testShortName.formatName().equals(shortName.formatName(), true)) {
                return true
            }
        }
        return false
    }

    /**
     * Only digits, uppercase ASCII letters and these symbols are allowed; everything else is
     * replaced with '_'.
     */
    private fun isValidChar(c: Char): Boolean =
            c in '0'..'9' ||
            c in 'A'..'Z' ||
            c == '$' ||
            c == '%' ||
            c == '\'' ||
            c == '-' ||
            c == '_' ||
            c == '@' ||
            c == '~' ||
            c == '`' ||
            c == '!' ||
            c == '(' ||
            c == ')' ||
            c == '{' ||
            c == '}' ||
            c == '^' ||
            c == '#' ||
            c == '&'
}
