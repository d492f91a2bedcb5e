package com.garmin.health

/**
 * A [MessageListener] with default start implementations.
 */
interface CallbackStartable : MessageListener {
  override fun start() {}

  /**
   * Reports `false` to [callback].
   */
  override fun start(callback: Callback) {
    // Completes at once with false, so callers of the default are never left waiting.
    callback.onResult(false)
  }
}
