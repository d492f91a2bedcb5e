/*
 * Gson type token for Any, used by the generic JSON helper in DiscoveryProbeManager.
 */
package com.garmin.health

import com.google.gson.reflect.TypeToken

internal class GenericTypeToken : TypeToken<Any>()
