/*
 * Holds a device registration record in mutable fields and fills its primary activity tracker id
 * and name from a JSON array of device objects. updateFromJson writes into the result it is given
 * and reports through the completion listener, so callers read result after onSuccess.
 */
package com.garmin.health

import com.garmin.device.pairing.devices.DeviceDTO

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class DeviceRegistrationDTO(

    /***
     * The primary activity tracker id.
     */
    var primaryActivityTrackerID: Long = 0,

    /***
     * The primary activity tracker name.
     */
    var primaryActivityTrackerName: String? = null,


    /***
     * The device id.
     */
    var deviceID: Long = 0,

    var aatOnThisAccount: Boolean = false,

    /***
     * Is this device associated with another account?
     */
    var thisDeviceAATOnOtherAccount: Boolean = false,

    /***
     * Was this device previously associated with another account?
     */
    var previousAssociationWithOther: Boolean = false
) {

    companion object {

        @JvmStatic
        fun updateFromJson(
            jsonArray: JSONArray?, result: DeviceRegistrationDTO,
            completion: CompletionListener4
        ) {
            // A null array counts as success, and result is left untouched.
            if (jsonArray == null) {
                completion.onSuccess()
                return
            }

            val parser = DeviceDtoParser()

            try {
                val arrayLength = jsonArray.length()
                for (index in 0 until arrayLength) {
                    val deviceObject: JSONObject = jsonArray.getJSONObject(index)
                    val deviceDTO: DeviceDTO? = parser.parse(deviceObject)
                    // Only the first device flagged as primary tracker is taken. With flags
                    // [false, true, true], index 1 wins. If none is flagged or parse returns null
                    // each time, result is unchanged and onSuccess still fires.
                    if (deviceDTO != null && deviceDTO.isPrimaryActivityTrackerIndicator) {
                        result.primaryActivityTrackerID = deviceDTO.deviceId
                        result.primaryActivityTrackerName = deviceDTO.displayName
                        break
                    }
                }
                completion.onSuccess()
            } catch (e: JSONException) {
                completion.onFailure(e)
            }
        }
    }
}
