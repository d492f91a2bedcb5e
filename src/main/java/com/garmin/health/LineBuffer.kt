/*
 * Holds an ordered list of text lines. Out-of-range indexes are ignored by removeLine and give
 * null from getLine, so neither method throws.
 */
package com.garmin.health

class LineBuffer {
   private val lines = mutableListOf<String>()

    fun addLines(contents: List<String>) {
        lines.addAll(contents)
    }

    fun removeLine(index: Int) {
        if (index >= 0 && index < lines.size) {
            lines.removeAt(index)
        }
    }

    val lineCount: Int
        get() = lines.size

    fun getLine(index: Int): String? {
        return lines.getOrNull(index)
    }

}
