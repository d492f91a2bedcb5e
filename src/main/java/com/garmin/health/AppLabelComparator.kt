/*
 * Orders AppInfo entries by label, comparing them with compareValues.
 */
package com.garmin.health

class AppLabelComparator : Comparator<AppInfo> {
    override fun compare(left: AppInfo, right: AppInfo): Int {
        return compareValues(left.label, right.label)
    }
}
