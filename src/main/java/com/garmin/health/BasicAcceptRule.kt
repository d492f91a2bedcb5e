/*
 * Wraps a device-identity predicate as a DeviceOperation whose builder maps true to
 * CriteriaMatch.ACCEPT and false to NOT_MATCH, while timeout reports minSecondsElapsed and name
 * reports ruleIdentifier. The FACTORY companion builds rules from product numbers, unit ids, bond
 * state or a discovery flag, and can combine several rules into one.
 */
package com.garmin.health

import android.text.TextUtils
import com.garmin.device.discovery.DiscoveredDevice

data class BasicAcceptRule(
        val shouldAccept: (DeviceIdentity) -> Boolean,
        val minSecondsElapsed: Long = 0L,
        val ruleIdentifier: String? = null
) : DeviceOperation {

    override val timeout get() = minSecondsElapsed
    override val name get() = ruleIdentifier

    override val builder = { identity : DeviceIdentity ->
        if (shouldAccept(identity)) CriteriaMatch.ACCEPT else CriteriaMatch.NOT_MATCH
    }

    /**
     * Convenience methods to create simple AcceptRule instances.
     */
    companion object FACTORY {

        fun acceptAll(minSecondsElapsed: Long = 0L): BasicAcceptRule {
            return BasicAcceptRule({ true }, minSecondsElapsed)
        }

        fun allOf(rules: Collection<BasicAcceptRule>, minSecondsElapsed: Long = 0L): BasicAcceptRule {
            // Accepts only when every rule accepts, so an empty collection accepts all devices.
            // Names are joined with dashes and a null name becomes an empty segment, so
            // "ProductNumber" and null give "ProductNumber-". The minSecondsElapsed values of the
            // parts are not used.
            return BasicAcceptRule({ device -> rules.all { it.shouldAccept(device) } }, minSecondsElapsed, rules.joinToString("-") { it.ruleIdentifier ?: "" })
        }

        fun forProductNumbers(preferredProductNumbers: Collection<String>, minSecondsElapsed: Long = 0L): BasicAcceptRule {
            return BasicAcceptRule({ device -> preferredProductNumbers.contains(device.productNumber) }, minSecondsElapsed, "ProductNumber")
        }

        fun forAnyProductNumber(minSecondsElapsed: Long = 0L): BasicAcceptRule {
            // A null or empty product number fails this rule.
            return BasicAcceptRule({ device -> !TextUtils.isEmpty(device.productNumber) }, minSecondsElapsed, "HasAnyProductNumber")
        }

        fun forUnitIds(preferredUnitIds: Collection<Long>, minSecondsElapsed: Long = 0L): BasicAcceptRule {
            // Devices with no unit id never match.
            return BasicAcceptRule({ device -> device.unitId != null && preferredUnitIds.contains(device.unitId!!) }, minSecondsElapsed, "PreferredUnitId")
        }

        fun forAlreadyBonded(minSecondsElapsed: Long = 0L): BasicAcceptRule {
            return BasicAcceptRule({ device -> device.isBonded() }, minSecondsElapsed, "AlreadyBonded")
        }

        fun forPairMode(minSecondsElapsed: Long = 0L): BasicAcceptRule {
            // Identities that are not DiscoveredDevice never match.
            return BasicAcceptRule({ device -> (device as? DiscoveredDevice)?.isFlagOneSet == true }, minSecondsElapsed, "PairMode")
        }
    }
}
