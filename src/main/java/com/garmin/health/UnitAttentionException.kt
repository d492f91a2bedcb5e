/*
 * Wraps a Response in a ResponseException with the message "Unit attention".
 */
package com.garmin.health

internal class UnitAttentionException(response: Response) :
    ResponseException(response, "Unit attention") {
}
