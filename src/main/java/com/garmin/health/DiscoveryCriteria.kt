/*
 * Holds an ordered list of device-discovery rules, Android scan filters and a scan mode, and
 * checks on construction that every rule's timeout lies between zero and thirty seconds. Each of
 * the three create functions in the companion puts an ExcludedMacRule first. It may then add a
 * reject rule for unsupported product numbers, then accept rules whose timeouts stagger when each
 * becomes active. isThresholdReached in RuleUtils treats a rule as active once the elapsed seconds
 * reach its timeout.
 */
package com.garmin.health

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Build

data class DiscoveryCriteria(
    val rules: List<DeviceOperation> = listOf(BasicAcceptRule.FACTORY.acceptAll()),
    val nativeFilters: List<ScanFilter> = emptyList(),
    val scanMode: Int = DiscoveryCriteriaFactory.defaultScanMode(),
) {

    init {
        require(rules.isNotEmpty()) { "Must supply at least one rule" }
        // Each rule's timeout must lie in 0..30 inclusive, or construction throws
        // IllegalArgumentException; e.g. 30 passes and 31 fails.
        require(rules.all { it.timeout >= ZERO_SECONDS }) {
            "All rules must have non-negative threshold seconds"
        }
        require(rules.all { it.timeout <= THIRTY_SECONDS }) {
            "All rules must be active at $THIRTY_SECONDS seconds"
        }
    }

    companion object DiscoveryCriteriaFactory {
        fun defaultScanMode(): Int =
            when {
                // API 28 (P) and above scan in low-latency mode; older releases use balanced mode.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> ScanSettings.SCAN_MODE_LOW_LATENCY
                else -> ScanSettings.SCAN_MODE_BALANCED
            }

        /**
         * The lower level constructor, in case you want to customize the rule lists | filters
         * directly
         */
        fun createWithRules(
            excludedMacAddresses: Collection<String>,
            rules: List<DeviceOperation> = listOf(BasicAcceptRule.FACTORY.acceptAll()),
            nativeFilters: List<ScanFilter> = emptyList(),
            scanMode: Int = defaultScanMode(),
        ): DiscoveryCriteria {
            // This is checked before the exclusion rule is prepended, because afterwards the list
            // is never empty and the constructor's own check could not catch an empty caller list.
            require(rules.isNotEmpty()) { "Must supply at least one rule" }
            val allRules = mutableListOf<DeviceOperation>()
            // The exclusion rule always precedes the caller's rules; excludedMacAddresses reads it
            // back from the first ExcludedMacRule found.
            allRules.add(ExcludedMacRule(excludedMacAddresses))
            allRules.addAll(rules)
            return DiscoveryCriteria(allRules, nativeFilters, scanMode)
        }

        fun createWithProductNumbers(
            excludedMacAddresses: Collection<String>,
            allSupportedProductNumbers: Collection<String>,
            scanMode: Int = defaultScanMode(),
        ): DiscoveryCriteria {
            val rules = mutableListOf<DeviceOperation>()
            rules.add(ExcludedMacRule(excludedMacAddresses))
            // With an empty product list no reject rule is added, so every product number reaches
            // the final accept rule.
            if (allSupportedProductNumbers.isNotEmpty()) {
                rules.add(BasicRejectRule.createUnsupportedProductRule(allSupportedProductNumbers))
            }
            rules.add(BasicAcceptRule.FACTORY.forAnyProductNumber())

            return DiscoveryCriteria(rules, emptyList(), scanMode)
        }

        /**
         * Builds a tiered list in which preferred products, pair mode, preferred unit IDs and
         * bonded devices get their own accept rules before an accept-any fallback. ruleCount
         * counts those preference rules, and the timeouts are derived from it; when it stays zero,
         * every timeout collapses to zero.
         */
        fun createPreferred(
            excludedMacAddresses: Collection<String>,
            allSupportedProductNumbers: Collection<String> = emptySet(),
            preferredProductNumbers: Collection<String> = emptySet(),
            preferPairMode: Boolean = false,
            preferredUnitIds: Set<Long> = emptySet(),
            preferBonded: Boolean = true,
        ): DiscoveryCriteria {
            val rules = mutableListOf<DeviceOperation>()
            // 0. Always exclude selected devices
            rules.add(ExcludedMacRule(excludedMacAddresses))

            // 1. Always reject unsupported
            if (allSupportedProductNumbers.isNotEmpty()) {
                rules.add(BasicRejectRule.createUnsupportedProductRule(allSupportedProductNumbers))
            }

            // 2. Prefer selected products
            var ruleCount = 0
            if (preferredProductNumbers.isNotEmpty()) {
                val preferProductRule =
                    BasicAcceptRule.FACTORY.forProductNumbers(
                        preferredProductNumbers,
                        if (preferPairMode) FIVE_SECONDS else ZERO_SECONDS
                    )
                // 2a. Accept pair mode along with preferred product
                if (preferPairMode) {
                    val preferProductRuleWithWait =
                        BasicAcceptRule.FACTORY.allOf(
                            setOf(
                                BasicAcceptRule.FACTORY.forPairMode(),
                                preferProductRule,
                            ),
                            minSecondsElapsed = ZERO_SECONDS
                        )
                    // Added before the plain product rule, so the combined rule precedes it in
                    // list order.
                    rules.add(preferProductRuleWithWait)
                    ruleCount++
                }
                rules.add(preferProductRule)
                ruleCount++
            }

            // The pair-mode-only rule starts at zero seconds if no product preference was added,
            // otherwise at fifteen seconds.
            if (preferPairMode) {
                // 3. Accept by pair mode
                rules.add(
                    BasicAcceptRule.FACTORY.forPairMode(
                        minSecondsElapsed =
                            if (ruleCount == 0) ZERO_SECONDS else FIFTEEN_SECONDS
                    )
                )
                ruleCount++
            }

            // Both timeouts are fixed from the product and pair-mode rules only, before unit-ID
            // and bonded rules are counted; e.g. preferPairMode alone gives ruleCount 1, so
            // unit-ID rules wait 10 s and the bonded rule 15 s.
            val longTimeout = if (ruleCount == 0) ZERO_SECONDS else TEN_SECONDS
            val bondedTimeout = if (ruleCount == 0) ZERO_SECONDS else FIFTEEN_SECONDS

            if (preferredUnitIds.isNotEmpty()) {
                // 4. Accept device with preferred unit ID
                rules.add(
                    BasicAcceptRule.FACTORY.forUnitIds(preferredUnitIds, longTimeout)
                )
                ruleCount++
            }

            if (preferBonded) {
                // 5. Prefer bonded
                rules.add(BasicAcceptRule.FACTORY.forAlreadyBonded(bondedTimeout))
                ruleCount++
            }

            // With default arguments only the bonded rule is added: bondedTimeout was computed as
            // zero while ruleCount was still 0, ruleCount then becomes 1, and with no product or
            // pair-mode preference the fallback waits 5 s.
            val anyTimeout =
                if (ruleCount == 0) ZERO_SECONDS
                else if (preferPairMode || preferredProductNumbers.isNotEmpty())
                    TWENTY_SECONDS
                else FIVE_SECONDS

            // 6. Fallback to any
            rules.add(BasicAcceptRule.FACTORY.forAnyProductNumber(anyTimeout))

            // Uses the default empty native filters and the default scan mode.
            return DiscoveryCriteria(rules)
        }

        /**
         * ZERO_SECONDS and THIRTY_SECONDS are public and bound the range the constructor checks.
         */
        const val ZERO_SECONDS: Long = 0L

        private const val FIVE_SECONDS: Long = 5L
        private const val TEN_SECONDS: Long = 10L
        private const val FIFTEEN_SECONDS: Long = 15L
        private const val TWENTY_SECONDS: Long = 20L
        const val THIRTY_SECONDS: Long = 30L
    }

    /**
     * Returns the addresses from the first ExcludedMacRule in the list, or an empty list when the
     * rules contain none.
     */
    val excludedMacAddresses: Collection<String>
        get() =
            rules.filterIsInstance<ExcludedMacRule>().firstOrNull()?.excludedMacAddresses
                ?: emptyList()
}
