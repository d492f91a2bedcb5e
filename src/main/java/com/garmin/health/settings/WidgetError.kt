/*
 * Sealed set of widget failures, each a Throwable carrying a message, so a when over them can
 * cover every case.
 */
package com.garmin.health.settings

sealed class WidgetError(override val message: String) : Throwable(message) {

  class NotConnected(message: String) : WidgetError(message)

  class NotSupported(message: String) : WidgetError(message)

  class CouldNotRetrieve(message: String) : WidgetError(message)

  class InvalidWidgets(message: String) : WidgetError(message)
}
