/*
 * NotReadyException subtype carrying a Response with a fixed "try again later" message.
 */
package com.garmin.health

class NotReadyException2(response: Response) :
    NotReadyException(response, "Not ready; try again later")
