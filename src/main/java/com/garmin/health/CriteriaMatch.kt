/*
 * Enumerates three match outcomes: ACCEPT, REJECT and NOT_MATCH.
 */
package com.garmin.health

enum class CriteriaMatch {
    ACCEPT,

    REJECT,

    NOT_MATCH
}
